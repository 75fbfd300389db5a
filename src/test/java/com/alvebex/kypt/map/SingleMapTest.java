/*
 * Checks that SingleMapActivity puts a theft row's vehicle on the map at the row's position and
 * opens an info window on tap. latestTheft fetches the first row straight from the stub server
 * with the keys the login stored, and the test hands that row to the screen as JSON in the extra
 * "json". The row's coordinates are divided by 600000 before they are compared with the marker and
 * the map's centre.
 */
package com.alvebex.kypt.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.entity.StolenModel;
import com.alvebex.kypt.response.StolenOilListResponse;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.SingleMapActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

/** One vehicle on a map (SingleMapActivity), with the row an oil-theft list sends as extra "json". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleMapTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** The latest theft row of the enterprise, as the fleet oil-theft list fetches it. */
	private StolenModel latestTheft() {
		// The request needs the uukey, entId and entType that app.login stored in the login
		// preferences; called before login it would send the defaults "" and 0.
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("requestParam.equalMap.uukey", sp.getString("uukey", ""));
		data.put("requestParam.equalMap.entId", sp.getString("entId", ""));
		data.put("requestParam.equalMap.entType", sp.getLong("entType", 0) + "");
		// Asks for page 1 of 20 rows with changeType 01; only row 0 is used.
		data.put("requestParam.equalMap.changeType", "01");
		data.put("requestParam.page", "1");
		data.put("requestParam.rows", "20");
		String json = HttpRequest.post(Contacts.getFindstealonReportPie()).form(data).body();
		// Throws if the server returns no rows, since get(0) is taken without a check.
		return new Gson().fromJson(json, StolenOilListResponse.class).getRows().get(0);
	}

	@Test
	public void theftRowShowsItsVehicleAndTheInfoWindowOnTap() {
		app.login();
		StolenModel row = latestTheft();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleMapActivity.class);
		// The row goes back to the screen as Gson JSON, so the screen parses the same fields the
		// server sent.
		intent.putExtra("json", new Gson().toJson(row));
		app.start(intent);

		BaiduMap map = MapScreen.map(app.current, R.id.bmapView);
		// Exactly one marker: the screen shows only this row's vehicle.
		assertEquals(1, MapScreen.markers(map).size());
		Marker marker = MapScreen.markers(map).get(0);
		// Row coordinates are strings counted in 1/600000 of a degree; a maplat of 23945220, for
		// example, gives 39.9087.
		double lat = Double.parseDouble(row.getMaplat()) / 600000;
		double lon = Double.parseDouble(row.getMaplon()) / 600000;
		assertEquals(lat, marker.getPosition().latitude, 1e-9);
		assertEquals(lon, marker.getPosition().longitude, 1e-9);
		// The map's camera must be centred on the vehicle; only latitude is checked.
		assertEquals(lat, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(row.getVid(), marker.getExtraInfo().getString("vid"));
		// vehicle 10004 is online without a fix
		assertEquals("10004", row.getVid());
		assertTrue(MapScreen.centreDot(app.current, marker, R.drawable.d_huang));

		// No window before the tap, so the non-null check after it proves the tap opened one.
		assertNull(map.getInfoWindow());
		assertTrue(map.performMarkerClick(marker));
		assertNotNull(map.getInfoWindow());
	}
}
