/*
 * Exercises the alarm-records screen along two paths. From the home grid's first cell it shows one
 * alarm type for today, and on the next visit the rows kept on the phone show first. For vehicle
 * 10001, opened with the vehicle page's extras, the test drives the date, the time range, the
 * earlier-ranges menu, paging, the play buttons and the type filter. Expected totals are recounted
 * from the stub fleet with AlarmScreens.count, using the date and times read back from the screen,
 * so each check follows the range the screen currently shows. Every test gets a fresh AppDriver,
 * stopped afterwards.
 */
package com.alvebex.kypt.alarm;

import static com.alvebex.kypt.alarm.AlarmScreens.awaitRows;
import static com.alvebex.kypt.alarm.AlarmScreens.awaitText;
import static com.alvebex.kypt.alarm.AlarmScreens.count;
import static com.alvebex.kypt.alarm.AlarmScreens.day;
import static com.alvebex.kypt.alarm.AlarmScreens.list;
import static com.alvebex.kypt.alarm.AlarmScreens.ymd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.response.ThVehicleAlarmEvent;
import com.alvebex.kypt.view.AlarmDetailListActivity;
import com.alvebex.kypt.view.PhotoGalleryActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.TrackResumeActivity;
import com.alvebex.kypt.widget.PullToRefreshListView;

/** Alarm records (AlarmDetailListActivity): from the home grid and for one vehicle. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRecordsTest {
	/**
	 * Recreated per test in setUp and stopped in tearDown.
	 */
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
	 * Looked up again on each call through the driver rather than held, so it is the list of
	 * whichever records screen is current.
	 */
	private PullToRefreshListView ptr() {
		return (PullToRefreshListView) app.find(R.id.ptr_alarm_detail_list);
	}

	private String text(int id) {
		return ((TextView) app.find(id)).getText().toString();
	}

	@Test
	public void homeGridCellShowsTheTypesRecordsWithAddressesAndTheCacheFirstNextTime() {
		Activity main = app.login();
		// Closes the first-run hint so the home grid can be clicked.
		AppDriver.click(app.find(R.id.img_lay));
		GridView grid = (GridView) app.find(R.id.gridview);
		// The first cell opens one alarm type's records, counted below with code "1".
		AppDriver.click(grid.getChildAt(0).findViewById(R.id.lin_1));
		Activity records = app.follow();
		assertTrue(records instanceof AlarmDetailListActivity);
		assertEquals("超速告警", text(R.id.tv_title));

		String today = ymd(day(0));
		assertEquals(today, text(R.id.tv_alarm_detail_date));
		// Counted with no vehicle, for today from 00:00 to the end time the screen shows.
		int expected = count(app.server.getFleet(), null, today, "00:00", text(R.id.tv_alarm_time_end), "1");
		ListView lv = list(ptr());
		// The first page holds at most 10 rows, so an expected 23 gives 10 rows while the total
		// label reads 23.
		awaitRows(app, lv, Math.min(expected, 10));
		assertEquals(expected + "个", text(R.id.tv_alarm_total));
		assertEquals(Math.min(expected, 10), lv.getAdapter().getCount());
		View row = lv.getChildAt(0);
		TextView address = (TextView) row.findViewById(R.id.tv_alarm_address);
		// The address resolves later; this polls up to 3 s for its prefix.
		for (int i = 0; i < 30 && !address.getText().toString().startsWith("北京市"); i++) {
			app.idleFor(100);
		}
		assertTrue(address.getText().toString(), address.getText().toString().startsWith("北京市"));

		// The next visit shows the rows kept on the phone before the server is asked (its request waits 500 ms).
		app.current = main;
		AppDriver.click(grid.getChildAt(0).findViewById(R.id.lin_1));
		Intent again = shadowOf(main).getNextStartedActivity();
		// Built straight from the captured intent so the kept rows can be read before the delayed
		// server reply is relied on.
		ActivityController<AlarmDetailListActivity> c = Robolectric.buildActivity(AlarmDetailListActivity.class, again).setup();
		ListView cached = list((PullToRefreshListView) c.get().findViewById(R.id.ptr_alarm_detail_list));
		AlarmScreens.idleNow(1000);
		// The kept rows are exactly the first page shown before.
		assertEquals(Math.min(expected, 10), cached.getAdapter().getCount());
		// Kept rows have every coordinate the server sent, the end map longitude included.
		Map<String, ThVehicleAlarmEvent> sent = new HashMap<String, ThVehicleAlarmEvent>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			ThVehicleAlarmEvent e = (ThVehicleAlarmEvent) lv.getAdapter().getItem(i);
			sent.put(e.getAutoId(), e);
		}
		for (int i = 0; i < cached.getAdapter().getCount(); i++) {
			ThVehicleAlarmEvent kept = (ThVehicleAlarmEvent) cached.getAdapter().getItem(i);
			ThVehicleAlarmEvent e = sent.get(kept.getAutoId());
			assertEquals(e.getEndLon(), kept.getEndLon());
			assertEquals(e.getEndMaplon(), kept.getEndMaplon());
			assertEquals(e.getEndMaplat(), kept.getEndMaplat());
			assertEquals(e.getBeginMaplon(), kept.getBeginMaplon());
		}
		// With only kept rows shown, the total label stays empty.
		assertEquals("", ((TextView) c.get().findViewById(R.id.tv_alarm_total)).getText().toString());
		// The controller was built outside the driver, so its lifecycle is ended here.
		c.pause().stop().destroy();
	}

	/** Opens the records of vehicle 10001 with the extras the vehicle page's alarm tile sends. */
	private Activity openVehicleRecords() {
		app.login();
		// Started directly with the vehicle page's extras, so no vehicle page has to be navigated.
		Intent intent = new Intent(app.current, AlarmDetailListActivity.class).putExtra("vid", "10001").putExtra("vName", "京A·D1001");
		return app.start(intent);
	}

	private void awaitTotal(int total) {
		awaitText(app, (TextView) app.find(R.id.tv_alarm_total), total + "个");
		assertEquals(total + "个", text(R.id.tv_alarm_total));
	}

	/**
	 * Reads date and times from the screen at each call, so after every pick the expectation
	 * follows what is displayed; the codes select which alarm types count.
	 */
	private int serverCount(String... codes) {
		return count(app.server.getFleet(), "10001", text(R.id.tv_alarm_detail_date), text(R.id.tv_alarm_time_start),
				text(R.id.tv_alarm_time_end), codes);
	}

	/**
	 * Six codes, as many as the filter's six rows; "1" is the overspeed type left alone after the
	 * filter step.
	 */
	private static final String[] ALL = {"1", "231", "2", "110", "0", "111"};

	@Test
	public void vehicleRecordsFollowTheDateTimeRangeEarlierRangesPagingAndFilter() {
		openVehicleRecords();
		assertEquals("京A·D1001", text(R.id.tv_title));
		awaitTotal(serverCount(ALL));

		// Another date: four days ago, then the whole day as the time range.
		Calendar before = day(-4);
		// Opens the date picker, which pickDate answers.
		AppDriver.click(app.find(R.id.ll_calendar));
		AlarmScreens.pickDate(before);
		assertEquals(ymd(before), text(R.id.tv_alarm_detail_date));
		awaitTotal(serverCount(ALL));
		AppDriver.click(app.find(R.id.tv_alarm_time_end));
		AlarmScreens.pickAlarmTime(23, 59);
		assertEquals("23:59", text(R.id.tv_alarm_time_end));
		int wholeDay = serverCount(ALL);
		// A fixed 12 for this vehicle's whole day four days back, which the paging below splits as
		// 10 + 2.
		assertEquals(12, wholeDay);
		awaitTotal(wholeDay);
		AppDriver.click(app.find(R.id.tv_alarm_time_start));
		AlarmScreens.pickAlarmTime(12, 0);
		assertEquals("12:00", text(R.id.tv_alarm_time_start));
		awaitTotal(serverCount(ALL));

		// An end before the start is refused and changes nothing.
		AppDriver.click(app.find(R.id.tv_alarm_time_end));
		// 11:00 ends before the 12:00 start, so the pick is refused with a toast and the end stays
		// at 23:59.
		AlarmScreens.pickAlarmTime(11, 0);
		assertEquals("开始时间不能晚于结束时间", AppDriver.lastToast());
		assertEquals("23:59", text(R.id.tv_alarm_time_end));

		// The earlier-ranges menu lists the ranges looked at on that date; picking one shows it again.
		AppDriver.click(app.find(R.id.ib_drop_down));
		// The menu is a PopupWindow, reached through Robolectric's record of the latest one.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView ranges = (ListView) menu.getContentView().findViewById(R.id.pop_lv);
		int whole = -1;
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < ranges.getAdapter().getCount(); i++) {
			View item = ranges.getAdapter().getView(i, null, ranges);
			String range = ((TextView) item.findViewById(R.id.tv_time)).getText().toString();
			shown.add(range + " " + ((TextView) item.findViewById(R.id.tv_num)).getText());
			if (range.equals("00:00 - 23:59")) {
				whole = i;
			}
		}
		assertTrue(shown.toString(), shown.contains("00:00 - 23:59 12个"));
		assertTrue(shown.toString(), shown.contains("12:00 - 23:59 " + serverCount(ALL) + "个"));
		// whole is set here because the contains check above already proved the 00:00 - 23:59 row
		// exists.
		ranges.performItemClick(ranges.getAdapter().getView(whole, null, ranges), whole, whole);
		assertEquals("00:00", text(R.id.tv_alarm_time_start));
		awaitTotal(12);

		// Paging: ten rows, the next page on a pull from the bottom, then the end of the list.
		ListView lv = list(ptr());
		// 12 records at 10 per page: the first pull adds 2, and the next finds nothing more and
		// shows the end prompt.
		awaitRows(app, lv, 10);
		assertEquals(10, lv.getAdapter().getCount());
		AlarmScreens.pull(ptr(), true);
		awaitRows(app, lv, 12);
		assertEquals(12, lv.getAdapter().getCount());
		AlarmScreens.pull(ptr(), true);
		app.idleFor(300);
		assertEquals("没有更多数据了", AppDriver.lastToast());

		// A row's play button opens the track replay of the alarm, or the photos of its hour for an overload.
		Activity records = app.current;
		for (String code : new String[] {"1", "2", "231"}) {
			ThVehicleAlarmEvent event = null;
			View row = null;
			// The first row of each code is taken; all three codes must appear among the 12 loaded
			// rows, or the row stays null.
			for (int i = 0; i < lv.getAdapter().getCount() && event == null; i++) {
				ThVehicleAlarmEvent e = (ThVehicleAlarmEvent) lv.getAdapter().getItem(i);
				if (code.equals(e.getAlarmCode())) {
					event = e;
					row = app.row(lv, i);
				}
			}
			AppDriver.click(row.findViewById(R.id.ib_play));
			Intent opened = shadowOf(records).getNextStartedActivity();
			// For code 231 the photos of the alarm's hour open, e.g. the window 10:00 to 10:59 on
			// the picked date.
			if (code.equals("231")) {
				assertEquals(PhotoGalleryActivity.class.getName(), opened.getComponent().getClassName());
				assertEquals(ymd(before), opened.getStringExtra("currentDate"));
				assertEquals("10:00", opened.getStringExtra("startTime"));
				assertEquals("10:59", opened.getStringExtra("endTime"));
				assertEquals("10001", opened.getStringExtra("vId"));
			} else {
				assertEquals(TrackResumeActivity.class.getName(), opened.getComponent().getClassName());
				assertEquals("10001", opened.getStringExtra("vid"));
				assertEquals(event.getBeginUtc(), opened.getStringExtra("beginUtc"));
				assertEquals(event.getEndUtc(), opened.getStringExtra("endUtc"));
				// querySign "0" is sent only for code "2"; the other track replays carry none.
				assertEquals(code.equals("2") ? "0" : null, opened.getStringExtra("querySign"));
			}
		}
		// A pull from the top reloads from the first page, back to 10 rows.
		AlarmScreens.pull(ptr(), false);
		awaitRows(app, lv, 10);
		assertEquals(10, lv.getAdapter().getCount());

		// The type filter: every type checked at first; leaving overspeed only.
		AppDriver.click(app.find(R.id.common_title_layout_right_btn));
		ListView filter = (ListView) app.find(R.id.lv_alarm_type_filter);
		assertEquals(View.VISIBLE, filter.getVisibility());
		assertEquals(6, filter.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			assertTrue(((CheckBox) filter.getAdapter().getView(i, null, filter).findViewById(R.id.tv_alarm_type)).isChecked());
		}
		// Unchecks filter rows 5 down to 1, leaving row 0. Each pick hides the filter, so it is
		// reopened first; the item click needs no view.
		for (int pos = 5; pos >= 1; pos--) {
			if (filter.getVisibility() != View.VISIBLE) {
				AppDriver.click(app.find(R.id.common_title_layout_right_btn));
			}
			filter.performItemClick(null, pos, pos);
			assertEquals(View.GONE, filter.getVisibility());
			// Lets the reload for the new filter come back before the next pick.
			app.idleFor(300);
		}
		awaitTotal(serverCount("1"));
		// Of the 12 whole-day records, 7 are overspeed, and only those rows remain.
		assertEquals(7, serverCount("1"));
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			assertEquals("超速告警", ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_alarm_type)).getText().toString());
		}
	}
}
