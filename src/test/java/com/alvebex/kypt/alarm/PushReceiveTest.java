/*
 * Sends push-service message broadcasts into a logged-in app and checks which screens open and
 * which application flags change. Each test logs in, delivers a JSON message through push(), then
 * walks the started activities with app.follow(): the main screen comes first, and the pushed
 * screen, when there is one, comes after it. Expected dates, times and counts are taken from the
 * stub server's fleet, so the assertions follow its data rather than fixed values. Going back from
 * a pushed screen must clear its flag and land on the main screen again.
 */
package com.alvebex.kypt.alarm;

import static com.alvebex.kypt.alarm.AlarmScreens.awaitText;
import static com.alvebex.kypt.alarm.AlarmScreens.count;
import static com.alvebex.kypt.alarm.AlarmScreens.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.report.Touch;
import com.alvebex.kypt.view.AlarmDetailListActivity_Push;
import com.alvebex.kypt.view.MainActivity;
import com.alvebex.kypt.view.PhotoGalleryActivity_Push;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.PullToRefreshListView;

import stub.server.Fleet;

/** A Baidu push message reaching the app (the push service is the host here: the test sends its broadcast). */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Delivers the message the way the push service would, with the JSON in the message_string
	 * extra; the 200 ms idle lets the receiver run and start its activities before the caller
	 * follows them.
	 */
	private void push(String json) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", json));
		app.idleFor(200);
	}

	/**
	 * Searches the fleet's alarms by id one by one and returns null when the id is absent, so a
	 * missing id makes the caller fail at a.utc.
	 */
	private Fleet.Alarm alarm(String id) {
		for (Fleet.Alarm a : app.server.getFleet().alarms) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	@Test
	public void anAlarmPushOpensTheVehiclesRecordsUpToTheAlarmAndBackGoesHome() {
		app.login();
		Fleet.Alarm a = alarm("A001");
		// The utc field carries the alarm's epoch milliseconds as a string, and the records screen
		// must show that moment as its date and end time.
		push("{\"vid\":\"10001\",\"vehicleNo\":\"京A·D1001\",\"alarmCode\":\"1\",\"utc\":\"" + a.utc + "\"}");
		assertTrue(KyptApplication.isAlarmOtherPushReceived);
		assertTrue(app.follow() instanceof MainActivity);
		Activity records = app.follow();
		assertTrue(records instanceof AlarmDetailListActivity_Push);
		assertEquals("京A·D1001", ((TextView) app.find(R.id.tv_title)).getText().toString());
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(a.utc));
		String end = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(a.utc));
		assertEquals(date, ((TextView) app.find(R.id.tv_alarm_detail_date)).getText().toString());
		assertEquals(end, ((TextView) app.find(R.id.tv_alarm_time_end)).getText().toString());
		// The push screen asks up to two minutes after the alarm's minute.
		String asked = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(AlarmScreens.ms(date + " " + end) + 120000));
		// Counts the server's alarms of vehicle 10001 with the six listed codes between midnight
		// and two minutes past the shown end; for example, an end of 14:37 gives a window from
		// 00:00 to 14:39.
		int total = count(app.server.getFleet(), "10001", date, "00:00", asked, "1", "231", "2", "110", "0", "111");
		assertTrue(total > 0);
		awaitText(app, (TextView) app.find(R.id.tv_alarm_total), total + "个");
		assertEquals(total + "个", ((TextView) app.find(R.id.tv_alarm_total)).getText().toString());
		ListView lv = list((PullToRefreshListView) app.find(R.id.ptr_alarm_detail_list));
		// The first page holds at most ten rows: a total of 13 shows 10 rows, and a total of 4
		// shows 4.
		assertEquals(Math.min(total, 10), lv.getAdapter().getCount());

		records.onBackPressed();
		assertFalse(KyptApplication.isAlarmOtherPushReceived);
		assertTrue(app.follow() instanceof MainActivity);
	}

	@Test
	public void overloadAnnouncementAndOilTheftPushesOpenTheirScreens() {
		app.login();
		Fleet.Alarm a = alarm("A003");
		push("{\"vid\":\"10002\",\"vehicleNo\":\"京A·D1002\",\"alarmCode\":\"231\",\"utc\":\"" + a.utc + "\"}");
		assertTrue(KyptApplication.isAlarmChaoYuanPushReceived);
		assertTrue(app.follow() instanceof MainActivity);
		Activity photos = app.follow();
		assertTrue(photos instanceof PhotoGalleryActivity_Push);
		String hour = new SimpleDateFormat("HH", Locale.getDefault()).format(new Date(a.utc));
		// The gallery asks for the alarm's whole hour: an alarm at 14:37 gives a start of 14:00
		// and the shown range 14:00 -- 14:59.
		assertEquals(hour + ":00", photos.getIntent().getStringExtra(PhotoGalleryActivity_Push.KEY_START_TIME));
		assertEquals("10002", photos.getIntent().getStringExtra(PhotoGalleryActivity_Push.KEY_VEHICLE_ID));
		assertTrue(app.visibleTexts().contains(hour + ":00 -- " + hour + ":59"));
		photos.onBackPressed();
		assertFalse(KyptApplication.isAlarmChaoYuanPushReceived);
		assertTrue(app.follow() instanceof MainActivity);

		// This message has no utc; instead of opening another screen, it switches the main
		// screen's fragment and makes a prompt point visible.
		push("{\"vid\":\"10004\",\"vehicleNo\":\"京B·D2001\",\"alarmCode\":\"111\"}");
		assertTrue(KyptApplication.isTouYouPushReceived);
		assertTrue(app.follow() instanceof MainActivity);
		assertNotNull(((MainActivity) app.current).getSupportFragmentManager().findFragmentByTag("A"));
		assertEquals(View.VISIBLE, app.find(R.id.huiguanyou_promot_point).getVisibility());

		push("{\"infoId\":\"N001\",\"infoTheme\":\"关于加强冬季行车安全的通知\",\"sendType\":\"1\"}");
		assertTrue(KyptApplication.isAnnouncementPushReceived);
		assertTrue(app.follow() instanceof MainActivity);
		assertNotNull(((MainActivity) app.current).getSupportFragmentManager().findFragmentByTag("G"));
		assertEquals(View.VISIBLE, app.find(R.id.point).getVisibility());
		// the pushed list, paged on and then turned, shows its first page again
		app.idleFor(1000);
		// Pulling up loads the next page; after the rotation recreates the screen, the list must
		// be back to a single page of ten rows.
		Touch.pullUp((PullToRefreshListView) app.find(R.id.ptr_alarm_list));
		app.idleFor(1000);
		app.rotate();
		app.idleFor(1000);
		assertEquals(10, ((PullToRefreshListView) app.find(R.id.ptr_alarm_list)).getRefreshableView().getAdapter().getCount());
	}
}
