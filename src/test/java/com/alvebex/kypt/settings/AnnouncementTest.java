package com.alvebex.kypt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.widget.wheel.WheelView;
import com.alvebex.kypt.entity.Announcement;
import com.alvebex.kypt.view.AnnouncementDetailActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.PullToRefreshListView;

import stub.server.Fleet;

/** Announcements (menu item five): day by day, picked day, type filter, paging, detail. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
		app.login();
		// the first start's hint over the home screen goes away with a tap
		AppDriver.click(app.find(R.id.img_lay));
		AppDriver.click(app.find(R.id.bNew));
		AppDriver.click(app.find(R.id.item_five));
		app.idleFor(1000);
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private ListView list() {
		return ((PullToRefreshListView) app.find(R.id.ptr_alarm_list)).getRefreshableView();
	}

	/** Titles of the rows the list shows. */
	private List<String> titles() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			out.add(((Announcement) list().getAdapter().getItem(i)).infoTheme);
		}
		return out;
	}

	/** Titles of the data file's announcements of a day (0 today, -1 yesterday), newest first, of the given types. */
	private List<String> expected(int dayOffset, String... types) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, dayOffset);
		List<Fleet.Announcement> all = new ArrayList<Fleet.Announcement>(app.server.getFleet().announcements);
		java.util.Collections.sort(all, new java.util.Comparator<Fleet.Announcement>() {
			@Override
			public int compare(Fleet.Announcement a, Fleet.Announcement b) {
				return Long.compare(b.utc, a.utc);
			}
		});
		List<String> out = new ArrayList<String>();
		for (Fleet.Announcement a : all) {
			if (day.format(new Date(a.utc)).equals(day.format(c.getTime()))
					&& (types.length == 0 || java.util.Arrays.asList(types).contains(a.infoType))) {
				out.add(a.infoTheme);
			}
		}
		return out;
	}

	/** A finger pulls the list down from its top (down) or up from its bottom. */
	private void pull(boolean down) {
		View ptr = app.find(R.id.ptr_alarm_list);
		list().setSelection(down ? 0 : list().getAdapter().getCount() - 1);
		app.idleFor(100);
		float[] ys = down ? new float[] {100, 130, 600, 600} : new float[] {600, 570, 100, 100};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
			ptr.dispatchTouchEvent(e);
			e.recycle();
		}
		app.idleFor(1000);
	}

	@Test
	public void dayByDayAndPickedDay() {
		View right = app.find(R.id.imt_right);
		assertFalse(right.isEnabled());
		AppDriver.click(app.find(R.id.imt_left));
		app.idleFor(1000);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -1);
		assertEquals(day.format(c.getTime()), ((TextView) app.find(R.id.a_time)).getText().toString());
		assertEquals(expected(-1), titles());
		assertTrue(right.isEnabled());
		AppDriver.click(right);
		app.idleFor(1000);
		assertEquals(expected(0), titles());
		assertFalse(right.isEnabled());

		// pick the day three days back on the date wheels
		AppDriver.click(app.find(R.id.imt_cal));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -3);
		WheelView year = (WheelView) dialog.findViewById(R.id.wheel_one);
		WheelView month = (WheelView) dialog.findViewById(R.id.wheel_two);
		WheelView dayWheel = (WheelView) dialog.findViewById(R.id.wheel_three);
		year.setCurrentItem(year.getCurrentItem() + c.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
		month.setCurrentItem(c.get(Calendar.MONTH));
		dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		AppDriver.click(dialog.findViewById(R.id.wheel_dialog_ok));
		app.idleFor(1000);
		assertEquals(day.format(c.getTime()), ((TextView) app.find(R.id.a_time)).getText().toString());
		assertEquals(expected(-3), titles());
		assertTrue(right.isEnabled());
	}

	@Test
	public void typeFilterShowsOnlyTheCheckedTypes() {
		AppDriver.click(app.find(R.id.imt_left));
		app.idleFor(1000);
		View panel = app.find(R.id.lv_alarm_type_filter);
		ListView filter = (ListView) panel;
		assertFalse(panel.isShown());
		// the title bar's filter button opens the panel; a tap on a type unchecks it and closes the panel
		AppDriver.click(app.find(R.id.bfilter));
		assertTrue(panel.isShown());
		filter.performItemClick(null, 0, 0);
		app.idleFor(100);
		assertFalse(panel.isShown());
		assertEquals(expected(-1, "001", "005"), titles());
		AppDriver.click(app.find(R.id.bfilter));
		filter.performItemClick(null, 1, 1);
		app.idleFor(100);
		assertEquals(expected(-1, "005"), titles());
		assertEquals(1, titles().size());
	}

	@Test
	public void pullToRefreshAndLoadMoreUntilTheLastPage() {
		int total = app.server.getFleet().announcements.size();
		assertEquals(10, titles().size());
		pull(false);
		assertEquals(total, titles().size());
		pull(false);
		assertEquals("已经是最后一页了", AppDriver.lastToast());
		assertEquals(total, titles().size());
		pull(true);
		assertEquals(10, titles().size());
	}

	@Test
	public void rowOpensTheDetailOfYesterdaysAnnouncement() {
		AppDriver.click(app.find(R.id.imt_left));
		app.idleFor(1000);
		// the one of yesterday with a picture
		int pos = 0;
		while (((Announcement) list().getAdapter().getItem(pos)).imageUri.length() == 0) {
			pos++;
		}
		Announcement first = (Announcement) list().getAdapter().getItem(pos);
		View row = list().getAdapter().getView(pos, null, list());
		list().performItemClick(row, pos, pos);
		assertTrue(app.follow() instanceof AnnouncementDetailActivity);
		app.idleFor(1500);
		Fleet.Announcement a = null;
		for (Fleet.Announcement x : app.server.getFleet().announcements) {
			if (x.infoId.equals(first.infoId)) a = x;
		}
		assertEquals(a.infoTheme, ((TextView) app.find(R.id.a_detail_title)).getText().toString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(a.utc)),
				((TextView) app.find(R.id.a_detail_time)).getText().toString());
		assertEquals(a.infoContent, ((TextView) app.find(R.id.content)).getText().toString());
		assertTrue(a.image);
		assertEquals(View.VISIBLE, app.find(R.id.a_detail_img).getVisibility());
	}
}
