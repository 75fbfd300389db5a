/*
 * Drives the today's-alarms list through an AppDriver against the stub server: it logs in, works
 * out the expected vehicles from the fleet's own alarm records, opens the list from the home grid,
 * and checks several things. These are the rows, the follow star, paging past the end, the viewed
 * mark after a round trip to one vehicle's records, and the rows kept on the phone for the next
 * visit. Expected counts come from server data rather than fixed numbers, so they track whatever
 * alarms the fleet holds today.
 */
package com.alvebex.kypt.alarm;

import static com.alvebex.kypt.alarm.AlarmScreens.awaitRows;
import static com.alvebex.kypt.alarm.AlarmScreens.day;
import static com.alvebex.kypt.alarm.AlarmScreens.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.response.ThVehicleAlarmEvent;
import com.alvebex.kypt.view.AlarmDetailListActivity;
import com.alvebex.kypt.view.AlarmListActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.PullToRefreshListView;

import stub.server.Fleet;

/** Today's alarms (AlarmListActivity), from the home grid's last cell of an operator without oil management. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
	/**
	 * Recreated in setUp for every test, so no login, screen or server state carries between
	 * tests.
	 */
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		// Runs even when an assertion fails, so the driver is always stopped.
		app.stop();
	}

	/** Vehicles with an alarm today, per the server. */
	private List<String> vehiclesAlarmedToday() {
		// The lower bound is the time of AlarmScreens.day(0); alarms stamped after the current
		// clock are left out.
		long from = day(0).getTimeInMillis();
		List<String> vids = new ArrayList<String>();
		for (Fleet.Alarm a : app.server.getFleet().alarms) {
			// The contains check keeps one entry per vehicle in first-seen order, matching the
			// list's one row per vehicle: alarms for vids A, B, A give [A, B].
			if (a.utc >= from && a.utc <= System.currentTimeMillis() && !vids.contains(a.vid)) {
				vids.add(a.vid);
			}
		}
		return vids;
	}

	/**
	 * Linear scan of the adapter's items by vid; returns -1 when no row has it, which the
	 * cached-row loop below checks for.
	 */
	private int rowOf(ListView lv, String vid) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (vid.equals(((ThVehicleAlarmEvent) lv.getAdapter().getItem(i)).getVid())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void todaysAlarmsShowPerVehicleWithFollowStarAndARowComesBackViewedAndIsCachedFirstNextTime() {
		Activity main = app.login("viewer", "654321", "HDKY");
		List<String> vids = vehiclesAlarmedToday();
		// At least one vehicle is needed, since the first one becomes the followed vehicle.
		assertTrue(vids.size() >= 1);
		// The operator follows the first of them (on the server).
		String followed = vids.get(0);
		app.server.getFleet().addFollow("3002", followed);

		// Closes the main screen's first-run hint so the home grid is showing.
		AppDriver.click(app.find(R.id.img_lay));
		GridView grid = (GridView) app.find(R.id.gridview);
		// Child 5 is the grid's sixth cell, the last one for this operator.
		AppDriver.click(grid.getChildAt(5).findViewById(R.id.lin_1));
		Activity alarms = app.follow();
		assertTrue(alarms instanceof AlarmListActivity);
		ListView lv = list((PullToRefreshListView) app.find(R.id.ptr_alarm_list));
		// Waits for the server's rows before counting, so the count does not race the reply.
		awaitRows(app, lv, vids.size());
		assertEquals(vids.size(), lv.getAdapter().getCount());

		// One row per vehicle: its plate, its address, and the star only on the followed one.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			ThVehicleAlarmEvent e = (ThVehicleAlarmEvent) lv.getAdapter().getItem(i);
			assertEquals(e.getVehicleNo(), ((TextView) row.findViewById(R.id.tv_item_vehicle_no)).getText().toString());
			TextView address = (TextView) row.findViewById(R.id.tv_item_event_addr);
			View star = row.findViewById(R.id.iv_focus);
			// Address and star fill in later; this polls up to 30 × 100 ms (3 s) until the address
			// has the expected prefix and, for the followed vehicle only, the star is visible (&&
			// binds before ||).
			for (int w = 0; w < 30 && (!address.getText().toString().startsWith("北京市")
					|| e.getVid().equals(followed) && star.getVisibility() != View.VISIBLE); w++) {
				app.idleFor(100);
			}
			assertTrue(address.getText().toString(), address.getText().toString().startsWith("北京市"));
			assertEquals(e.getVid(), e.getVid().equals(followed) ? View.VISIBLE : View.GONE, star.getVisibility());
		}

		// A pull from the bottom asks for the next page; past the last one the server's prompt shows and the rows stay.
		AlarmScreens.pull((PullToRefreshListView) app.find(R.id.ptr_alarm_list), true);
		// Gives the page request time to come back before checking the prompt and that no rows
		// were added.
		app.idleFor(500);
		assertEquals("暂无数据", AppDriver.lastToast());
		assertEquals(vids.size(), lv.getAdapter().getCount());

		// A row opens that vehicle's records; back on the list the row is marked as viewed.
		int pos = rowOf(lv, vids.get(0));
		ThVehicleAlarmEvent event = (ThVehicleAlarmEvent) lv.getAdapter().getItem(pos);
		assertEquals(View.VISIBLE, lv.getAdapter().getView(pos, null, lv).findViewById(R.id.iv_new_event).getVisibility());
		// Scrolling to the row makes it a laid-out child; subtracting the first visible position
		// turns the adapter position into a child index, e.g. position 12 with 8 first visible is
		// child 4.
		lv.setSelection(pos);
		app.idleFor(200);
		View rowView = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		lv.performItemClick(rowView, pos, pos);
		// Robolectric records a for-result start instead of launching it, so the test starts the
		// activity itself and later hands its result back with receiveResult.
		ShadowActivity.IntentForResult opened = shadowOf(alarms).getNextStartedActivityForResult();
		assertEquals(AlarmDetailListActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(event.getVid(), opened.intent.getStringExtra("vid"));
		Activity records = app.start(opened.intent);
		assertEquals(event.getVehicleNo(), ((TextView) app.find(R.id.tv_title)).getText().toString());
		records.onBackPressed();
		assertTrue(records.isFinishing());
		Intent back = shadowOf(records).getResultIntent();
		// The records screen returns the clicked position, which the list uses to clear that row's
		// new mark.
		assertEquals(pos, back.getIntExtra("justClickedPosition", -1));
		shadowOf(alarms).receiveResult(opened.intent, shadowOf(records).getResultCode(), back);
		assertEquals(View.GONE, lv.getAdapter().getView(pos, null, lv).findViewById(R.id.iv_new_event).getVisibility());
		// The stored value equals this one autoId, so after one visit only that event is kept as
		// viewed.
		assertEquals(event.getAutoId(), RuntimeEnvironment.getApplication().getSharedPreferences("viewedAlarms", 0)
				.getString("viewedAlarms", ""));

		// The next visit shows the rows kept on the phone before the server is asked (its request waits 500 ms).
		AppDriver.click(grid.getChildAt(5).findViewById(R.id.lin_1));
		// The second visit is built straight from the captured intent with a controller, so its
		// rows can be read shortly after setup.
		Intent again = shadowOf(main).getNextStartedActivity();
		ActivityController<AlarmListActivity> c = Robolectric.buildActivity(AlarmListActivity.class, again).setup();
		ListView cached = list((PullToRefreshListView) c.get().findViewById(R.id.ptr_alarm_list));
		AlarmScreens.idleNow(1000);
		assertTrue(cached.getAdapter().getCount() >= vids.size());
		// Kept rows have the end map longitude the server sent.
		for (int i = 0; i < cached.getAdapter().getCount(); i++) {
			ThVehicleAlarmEvent kept = (ThVehicleAlarmEvent) cached.getAdapter().getItem(i);
			// Rows are matched by vid, and coordinates compared only when the autoIds agree, so
			// another event of the same vehicle is skipped.
			int sent = rowOf(lv, kept.getVid());
			if (sent >= 0 && kept.getAutoId().equals(((ThVehicleAlarmEvent) lv.getAdapter().getItem(sent)).getAutoId())) {
				assertEquals(((ThVehicleAlarmEvent) lv.getAdapter().getItem(sent)).getEndMaplon(), kept.getEndMaplon());
				assertEquals(((ThVehicleAlarmEvent) lv.getAdapter().getItem(sent)).getEndLon(), kept.getEndLon());
			}
		}
		// This controller was built outside the driver, so its lifecycle is ended here.
		c.pause().stop().destroy();
	}
}
