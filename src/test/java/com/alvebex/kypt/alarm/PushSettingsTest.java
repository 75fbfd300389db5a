package com.alvebex.kypt.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.view.AlarmSetActivity;
import com.alvebex.kypt.view.R;
import com.baidu.android.pushservice.PushManager;

/** Alarm push settings: Settings' alarm switch and the alarm settings screen (AlarmSetActivity). */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** What the server holds for the operator's alarm or announcement push, once it has the given value. */
	private Map<String, String> awaitPush(String kind, String key, String value) {
		Map<String, String> s = null;
		for (int i = 0; i < 50; i++) {
			s = app.server.getFleet().pushSettings.get("3001/" + kind);
			if (s != null && value.equals(s.get(key))) {
				break;
			}
			app.idleFor(100);
		}
		return s;
	}

	private boolean checked(int id) {
		return ((CheckBox) app.find(id)).isChecked();
	}

	private void pickTime(int hour, int minute) {
		AlarmScreens.pickTime(R.id.wheel_one, R.id.wheel_two, R.id.wheel_dialog_ok, hour, minute);
	}

	@Test
	public void alarmSwitchAndEachSettingSaveAndSendTheSubscription() {
		app.login();
		AppDriver.click(app.find(R.id.img_lay));
		AppDriver.click(app.find(R.id.bNew));
		AppDriver.click(app.find(R.id.item_six));
		app.idleFor(300);

		// Settings: the alarm switch takes the subscription off and on again; the settings row opens only while on.
		assertTrue(checked(R.id.alarm_checkbox));
		AppDriver.click(app.find(R.id.set_alarm));
		assertEquals("0", awaitPush("alarm", "on", "0").get("on"));
		AppDriver.click(app.find(R.id.set_alarmset));
		assertNull(app.follow());
		AppDriver.click(app.find(R.id.set_alarm));
		Map<String, String> sent = awaitPush("alarm", "on", "1");
		assertEquals("1", sent.get("on"));
		assertEquals("1", sent.get("isEmergency"));
		assertEquals("0", sent.get("isOverspeed"));
		AppDriver.click(app.find(R.id.set_alarmset));
		Activity set = app.follow();
		assertTrue(set instanceof AlarmSetActivity);

		// The screen opens with the saved settings and sends nothing.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SETTING", 0);
		assertTrue(checked(R.id.emergency_alarm_checkbox));
		assertTrue(!checked(R.id.overspeed_alarm_checkbox));
		assertTrue(checked(R.id.remind_checkbox));
		assertEquals(View.GONE, app.find(R.id.start).getVisibility());
		assertTrue(sent == app.server.getFleet().pushSettings.get("3001/alarm"));

		// Each type's switch is saved and sent with the others.
		AppDriver.click(app.find(R.id.overspeed_alarm));
		assertTrue(prefs.getBoolean("overspeed_alarm", false));
		sent = awaitPush("alarm", "isOverspeed", "1");
		assertEquals("1", sent.get("isOverspeed"));
		assertEquals("1", sent.get("isEmergency"));
		assertEquals("0", sent.get("isStealoil"));
		assertTrue(!checked(R.id.touyou_alarm_checkbox));
		AppDriver.click(app.find(R.id.one_warning));
		assertEquals("1", awaitPush("alarm", "isOverload", "1").get("isOverload"));
		AppDriver.click(app.find(R.id.emergency_alarm));
		sent = awaitPush("alarm", "isEmergency", "0");
		assertEquals("0", sent.get("isEmergency"));
		assertEquals("1", sent.get("isOverspeed"));

		// The announcement switch sends its own subscription.
		AppDriver.click(app.find(R.id.gonggao_alarm));
		assertEquals("0", awaitPush("publish", "pushType", "0").get("pushType"));
		assertTrue(!prefs.getBoolean("gonggao_alarm", true));

		// The sound switch widens the no-disturb window to the whole day.
		AppDriver.click(app.find(R.id.audio_alarm));
		assertTrue(!prefs.getBoolean("audio_alarm", true));
		assertArrayEquals(new int[] {0, 0, 23, 59}, PushManager.getNoDisturbMode());

		// All day off: no-disturb covers the hours outside the start and end shown; a start after
		// the end is refused and not stored.
		AppDriver.click(app.find(R.id.remind));
		assertEquals(View.VISIBLE, app.find(R.id.start).getVisibility());
		assertArrayEquals(new int[] {18, 0, 8, 0}, PushManager.getNoDisturbMode());
		AppDriver.click(app.find(R.id.start));
		pickTime(20, 0);
		assertEquals("开始时间不能大于结束时间!", AppDriver.lastToast());
		assertEquals("08:00", ((TextView) app.find(R.id.txt_start_time)).getText().toString());
		assertEquals("08:00", prefs.getString("all_day_alarm_start", ""));
		AppDriver.click(app.find(R.id.start));
		pickTime(9, 30);
		assertEquals("09:30", ((TextView) app.find(R.id.txt_start_time)).getText().toString());
		AppDriver.click(app.find(R.id.end));
		pickTime(17, 0);
		assertEquals("17:00", ((TextView) app.find(R.id.txt_end_time)).getText().toString());
		assertArrayEquals(new int[] {17, 0, 9, 0}, PushManager.getNoDisturbMode());
		assertTrue(!prefs.getBoolean("all_day_alarm", true));
		assertEquals("17:00", prefs.getString("all_day_alarm_end", ""));
	}
}
