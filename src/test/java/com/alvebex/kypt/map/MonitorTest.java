/*
 * Drives the map monitor in two ways and checks the markers it draws against the stub server's
 * fleet. The first test logs in, reaches the monitor through the menus, then compares the marker
 * count, each vehicle's state dot (read through MapScreen.monitorDot) and the intent a marker tap
 * starts. The second starts MonitorMapActivity directly through openPicked with a list of vehicle
 * ids, changes vehicles on the server and checks that the refresh button and the timed refresh
 * redraw the markers. Each test gets a fresh AppDriver in setUp and stops it in tearDown.
 */
package com.alvebex.kypt.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.util.SharedPreferencesUtils;
import com.alvebex.kypt.view.Bicycle_HomeActivity;
import com.alvebex.kypt.view.MonitorMapActivity;
import com.alvebex.kypt.view.R;
import com.baidu.mapapi.map.BaiduMap;

import stub.server.Fleet;

/** Map monitor: from the left menu's Monitor item, and MonitorMapActivity for the right menu's map pick. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitorTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		// JUnit runs this after every test, even a failing one, so each AppDriver made in setUp is
		// stopped.
		app.stop();
	}

	@Test
	public void monitorShowsEveryVehicleByStateAndMarkerOpensVehiclePage() {
		app.login();
		// Reaches the Monitor item through the menus in the class comment, with a pause between
		// steps before the next view is looked up.
		AppDriver.click(app.find(R.id.img_lay));
		AppDriver.click(app.find(R.id.bNew));
		app.idleFor(300);
		AppDriver.click(app.find(R.id.item_two));
		app.idleFor(1500);

		BaiduMap map = MapScreen.map(app.current, R.id.bmapsView);
		// Every vehicle in the server's fleet must have exactly one marker on the map.
		assertEquals(app.server.getFleet().vehicles.size(), MapScreen.markers(map).size());
		// Each of 10001 to 10005 is expected to show a different dot drawable; markerOf returns
		// null for an unknown vid, and monitorDot would then fail on that null rather than in an
		// assertion.
		assertTrue(MapScreen.monitorDot(app.current, MapScreen.markerOf(map, "10001"), R.drawable.d_lv));
		assertTrue(MapScreen.monitorDot(app.current, MapScreen.markerOf(map, "10002"), R.drawable.d_lan));
		assertTrue(MapScreen.monitorDot(app.current, MapScreen.markerOf(map, "10003"), R.drawable.d_hong));
		assertTrue(MapScreen.monitorDot(app.current, MapScreen.markerOf(map, "10004"), R.drawable.d_huang));
		assertTrue(MapScreen.monitorDot(app.current, MapScreen.markerOf(map, "10005"), R.drawable.d_hui));

		// A tap on 10003's marker must start the vehicle page with that vehicle's vid and plate as
		// extras.
		assertTrue(map.performMarkerClick(MapScreen.markerOf(map, "10003")));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Bicycle_HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10003", next.getStringExtra("vid"));
		assertEquals("京A·D1003", next.getStringExtra("vehicleNo"));
	}

	@Test
	public void pickedVehiclesOnlyReloadedByButtonAndTimerAndNoPositionsToast() {
		// Only the two picked ids are drawn, not the whole fleet, and 10005 starts with the d_hui
		// dot.
		BaiduMap map = openPicked("10003", "10005");
		assertEquals(2, MapScreen.markers(map).size());
		assertTrue(MapScreen.monitorDot(app.current, MapScreen.markerOf(map, "10005"), R.drawable.d_hui));

		// the vehicle comes online: the refresh button shows it
		Fleet.Vehicle v = app.server.getFleet().vehicle("10005");
		// The change is made on the server; clicking mon_show makes the screen fetch again, and
		// 10005's dot must switch to d_lan while the count stays two.
		v.online = 1;
		AppDriver.click(app.find(R.id.mon_show));
		app.idleFor(500);
		assertEquals(2, MapScreen.markers(map).size());
		assertTrue(MapScreen.monitorDot(app.current, MapScreen.markerOf(map, "10005"), R.drawable.d_lan));

		// with Settings' timed refresh on, it moves off by itself
		SharedPreferencesUtils.saveBooleanValue("isMapTimerRefesh", true);
		SharedPreferencesUtils.saveIntValue("MapTimerRefeshSpace", 1);
		map = openPicked("10003", "10005");
		v.speed = 40;
		app.idleFor(2500);
		assertTrue(MapScreen.monitorDot(app.current, MapScreen.markerOf(map, "10005"), R.drawable.d_lv));

		// Locking on the fleet keeps the clear from overlapping a reply being built on the
		// server's own thread.
		synchronized (app.server.getFleet()) { // the server answers the timed refresh meanwhile
			app.server.getFleet().vehicles.clear();
		}
		AppDriver.click(app.find(R.id.mon_show));
		app.idleFor(500);
		// With no vehicles left the reload finds no positions: the screen shows the toast and
		// keeps its earlier markers, so 10003 is still found.
		assertEquals("暂无坐标信息！", AppDriver.lastToast());
		assertNotNull(MapScreen.markerOf(map, "10003"));
	}

	/** MonitorMapActivity as the right menu's map pick starts it. */
	private BaiduMap openPicked(String... vids) {
		// An ArrayList<String> goes through the Serializable overload of putExtra, so it can be
		// read back as a string list; a String[] from the varargs could not.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorMapActivity.class);
		intent.putExtra("ids", new ArrayList<String>(Arrays.asList(vids)));
		intent.putExtra("selectType", 2);
		app.start(intent);
		app.idleFor(300);
		// The map comes from the new current activity each time, so callers must use the returned
		// map and not one from an earlier screen.
		return MapScreen.map(app.current, R.id.bmapsView);
	}
}
