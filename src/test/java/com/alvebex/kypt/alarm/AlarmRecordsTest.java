package com.alvebex.kypt.alarm;

import static com.alvebex.kypt.alarm.AlarmScreens.awaitRows;
import static com.alvebex.kypt.alarm.AlarmScreens.awaitText;
import static com.alvebex.kypt.alarm.AlarmScreens.count;
import static com.alvebex.kypt.alarm.AlarmScreens.day;
import static com.alvebex.kypt.alarm.AlarmScreens.list;
import static com.alvebex.kypt.alarm.AlarmScreens.ymd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.view.AlarmDetailListActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.PullToRefreshListView;

/** Alarm records (AlarmDetailListActivity): from the home grid and for one vehicle. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRecordsTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private PullToRefreshListView ptr() {
		return (PullToRefreshListView) app.find(R.id.ptr_alarm_detail_list);
	}

	private String text(int id) {
		return ((TextView) app.find(id)).getText().toString();
	}

	@Test
	public void homeGridCellShowsTheTypesRecordsWithAddressesAndTheCacheFirstNextTime() {
		Activity main = app.login();
		AppDriver.click(app.find(R.id.img_lay));
		GridView grid = (GridView) app.find(R.id.gridview);
		AppDriver.click(grid.getChildAt(0).findViewById(R.id.lin_1));
		Activity records = app.follow();
		assertTrue(records instanceof AlarmDetailListActivity);
		assertEquals("超速告警", text(R.id.tv_title));

		String today = ymd(day(0));
		assertEquals(today, text(R.id.tv_alarm_detail_date));
		int expected = count(app.server.getFleet(), null, today, "00:00", text(R.id.tv_alarm_time_end), "1");
		ListView lv = list(ptr());
		awaitRows(app, lv, Math.min(expected, 10));
		assertEquals(expected + "个", text(R.id.tv_alarm_total));
		assertEquals(Math.min(expected, 10), lv.getAdapter().getCount());
		View row = lv.getChildAt(0);
		TextView address = (TextView) row.findViewById(R.id.tv_alarm_address);
		for (int i = 0; i < 30 && !address.getText().toString().startsWith("北京市"); i++) {
			app.idleFor(100);
		}
		assertTrue(address.getText().toString(), address.getText().toString().startsWith("北京市"));

		// The next visit shows the rows kept on the phone before the server is asked (its request waits 500 ms).
		app.current = main;
		AppDriver.click(grid.getChildAt(0).findViewById(R.id.lin_1));
		Intent again = shadowOf(main).getNextStartedActivity();
		ActivityController<AlarmDetailListActivity> c = Robolectric.buildActivity(AlarmDetailListActivity.class, again).setup();
		ListView cached = list((PullToRefreshListView) c.get().findViewById(R.id.ptr_alarm_detail_list));
		AlarmScreens.idleNow(1000);
		assertEquals(Math.min(expected, 10), cached.getAdapter().getCount());
		assertEquals("", ((TextView) c.get().findViewById(R.id.tv_alarm_total)).getText().toString());
		c.pause().stop().destroy();
	}
}
