/*
 * Checks that the vehicle details screen shows the stub fleet's record for a vehicle and that its
 * phone button starts a dial intent. openDetails starts the vehicle page with vid and vehicleNo,
 * clears the hint over it when shown, clicks the title button and returns the activity that
 * follows. The test then edits the fleet so one vehicle has no phone and no power value, and
 * checks what the screen shows in their place.
 */
package com.alvebex.kypt.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.view.Bicycle_HomeActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.VehicleDetailActivity;

/** Vehicle details, from the vehicle page's title button; the phone button dials the driver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehicleDetailTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private Activity openDetails(String vid, String vehicleNo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Bicycle_HomeActivity.class);
		intent.putExtra("vid", vid);
		intent.putExtra("vehicleNo", vehicleNo);
		app.start(intent);
		app.idleFor(300);
		// Checked with isShown because the hint is only there on some starts; the second
		// openDetails in the test may find it gone.
		if (app.find(R.id.img_lay).isShown()) {
			AppDriver.click(app.find(R.id.img_lay)); // the first start's hint over the page
		}
		AppDriver.click(app.find(R.id.title_detail));
		// Waits up to 3000 ms for the next activity and returns it; the caller checks its type.
		return app.awaitNext(3000);
	}

	private String text(int id) {
		return ((TextView) app.find(id)).getText().toString();
	}

	@Test
	public void detailsShowTheRecordAndThePhoneDialsTheDriver() {
		app.login();
		// Each label is compared as plain text with the stub record for 10001.
		assertTrue(openDetails("10001", "京A·D1001") instanceof VehicleDetailActivity);
		assertEquals("京A·D1001", text(R.id.title_txt));
		assertEquals("宇通", text(R.id.vbrandcode));
		assertEquals("大型客车", text(R.id.vehicletypename));
		assertEquals("ZK6122H", text(R.id.vehiclexinghao));
		assertEquals("北京宏达客运有限公司", text(R.id.vehicleshqy));
		assertEquals("一车队", text(R.id.vehiclechedui));
		assertEquals("北京市北京市", text(R.id.vehicleshengshi));
		assertEquals("王建国", text(R.id.vehiclejiashiyuan));
		assertEquals("13800001001", text(R.id.vehiclejiashishouji));
		assertEquals("WP7A-0001", text(R.id.vehiclefadongjihao));
		assertEquals("营运", text(R.id.vehicleyyzt));
		assertEquals("已投保", text(R.id.vehicletbzt));
		assertEquals("199000W", text(R.id.vehicleclgl));
		assertEquals("24V", text(R.id.vehiccldy));

		AppDriver.click(app.find(R.id.v_phone));
		// The phone button must start ACTION_DIAL with a tel: URI holding the driver's number, not
		// place a call.
		Intent dial = shadowOf(app.current).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800001001", dial.getDataString());

		// a vehicle without a driver's phone or power: no dial button, power "0.0W"
		app.server.getFleet().vehicle("10004").mobilephone = null;
		app.server.getFleet().vehicle("10004").detail.remove("watt");
		openDetails("10004", "京B·D2001");
		assertEquals("", text(R.id.vehiclejiashishouji));
		assertEquals(View.GONE, app.find(R.id.v_phone).getVisibility());
		assertEquals("0.0W", text(R.id.vehicleclgl));
	}
}
