/*
 * Tests the engine screen against the stub server: a diagnosis on the command tab, the grouped
 * status flags and the day-by-day diagnosis history. Each test logs in, then openEngine starts the
 * screen directly with the extras the vehicle page would pass, including the vehicle's online
 * flag. The helpers read what the adapters render: codes skips list headers, and flags flattens
 * groups and children into name=status strings. Expected lists are built from fleet data with the
 * same row prefix, so the two compare as plain string lists. One test stops the server to drive
 * the failure path.
 */
package com.alvebex.kypt.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.view.EngineActivity;
import com.alvebex.kypt.view.EngineHistoryActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.wheel.WheelView;

import stub.server.Fleet;

/** Engine diagnosis, the vehicle's status flags and the diagnosis history. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
		app.login();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** The vehicle page's diagnosis tile opens the screen with these extras. */
	private Activity openEngine(String vid) {
		Fleet.Vehicle v = app.server.getFleet().vehicle(vid);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EngineActivity.class);
		i.putExtra("vehicleNo", v.vehicleNo);
		i.putExtra("vid", vid);
		i.putExtra("isonline", v.online);
		Activity a = app.start(i);
		app.idleFor(500);
		return a;
	}

	/** The fault codes a list shows, in its order. */
	private static List<String> codes(ListView list) {
		ListAdapter a = list.getAdapter();
		List<String> codes = new ArrayList<String>();
		// Adapter positions include header views, so counting starts after them; with one header
		// and two faults the count is 3, and rows 1 and 2 are read.
		for (int i = list.getHeaderViewsCount(); i < a.getCount(); i++) {
			codes.add(((TextView) a.getView(i, null, list).findViewById(R.id.history_code)).getText().toString());
		}
		return codes;
	}

	private List<String> faultCodesOf(String vid, boolean cleared) {
		List<String> codes = new ArrayList<String>();
		for (Fleet.Fault f : app.server.getFleet().engine.faults) {
			if (f.vid.equals(vid) && f.cleared == cleared) {
				// The prefix matches the row text, so expected and shown codes compare directly.
				codes.add("故障码：" + f.bugCode);
			}
		}
		return codes;
	}

	private String text(int id) {
		return ((TextView) app.find(id)).getText().toString();
	}

	@Test
	public void aDiagnosisListsTheFaultsAndEcuVersionThenClearsThem() {
		openEngine("10001");
		AppDriver.click(app.find(R.id.engine_act_tab_command));
		AppDriver.frames(app.current.getWindow().getDecorView(), 800); // the pager settles on the tab's page
		AppDriver.click(app.find(R.id.engine_start_btn));
		app.idleFor(1500);
		assertEquals("车辆诊断完毕！", text(R.id.engine_command_text1));
		assertEquals("ECU版本：" + app.server.getFleet().engine.ecuVersion, text(R.id.ecu_2));
		ListView list = (ListView) app.find(android.R.id.list);
		List<String> faults = faultCodesOf("10001", false);
		// Vehicle 10001 has exactly two uncleared faults in the stub data.
		assertEquals(2, faults.size());
		assertEquals(faults, codes(list));

		View clear = app.find(R.id.engine_start_btn_2);
		assertTrue(clear.isShown());
		// Clearing empties the same list, and the server must mark exactly those faults as
		// cleared.
		AppDriver.click(clear);
		app.idleFor(1000);
		assertEquals("清楚故障码成功！", text(R.id.engine_command_text1));
		assertEquals(Collections.emptyList(), codes(list));
		assertEquals(faults, faultCodesOf("10001", true));
	}

	@Test
	public void aDiagnosisThatCannotReachTheServerOffersTheStartAgain() {
		openEngine("10001");
		AppDriver.click(app.find(R.id.engine_act_tab_command));
		AppDriver.frames(app.current.getWindow().getDecorView(), 800);
		// Stopping the server before the start makes the request fail, so the screen shows the
		// net_error toast and returns to its prompt with the start button shown.
		app.server.stop();
		AppDriver.click(app.find(R.id.engine_start_btn));
		app.idleFor(1500);
		assertEquals(app.current.getString(R.string.net_error), AppDriver.lastToast());
		assertEquals("点击下方按钮开始诊断", text(R.id.engine_command_text1));
		assertTrue(app.find(R.id.engine_start_btn).isShown());
	}

	/** Group names, then each flag's name and status, as the status page's list shows them. */
	private static List<String> flags(ExpandableListView lv) {
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		List<String> out = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			// A null convert view inflates fresh group and child rows; each child becomes
			// name=status, built from its two text views.
			out.add(((TextView) a.getGroupView(g, false, null, lv).findViewById(R.id.lblListHeader)).getText().toString());
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				View row = a.getChildView(g, c, false, null, lv);
				out.add(((TextView) row.findViewById(R.id.lblListItem)).getText() + "="
						+ ((TextView) row.findViewById(R.id.engine_status_text)).getText());
			}
		}
		return out;
	}

	@Test
	public void statusFlagsInFiveGroupsAndAnOfflineVehicleShowsEveryFlagOffline() {
		openEngine("10003");
		List<String> shown = flags((ExpandableListView) app.find(R.id.lvExp));
		List<String> groups = new ArrayList<String>();
		int abnormal = 0;
		int normal = 0;
		// Entries without = are group headers; the rest are counted by status, and 2 abnormal plus
		// 19 normal gives 21 flags.
		for (String s : shown) {
			if (!s.contains("=")) {
				groups.add(s);
			} else if (s.endsWith("=异常")) {
				abnormal++;
			} else if (s.endsWith("=正常")) {
				normal++;
			}
		}
		assertEquals(Arrays.asList("严重警告", "阻塞警告", "终端状态", "高温警告", "其他警告"), groups);
		assertTrue(shown.contains("发动机油压=异常"));
		assertTrue(shown.contains("空滤堵塞=异常"));
		assertEquals(2, abnormal);
		assertEquals(19, normal);

		// For 10005, each of the 21 flag rows must show the offline status, matching the 21 flags
		// of the first vehicle.
		openEngine("10005");
		shown = flags((ExpandableListView) app.find(R.id.lvExp));
		int offline = 0;
		for (String s : shown) {
			if (s.contains("=")) {
				assertTrue(s, s.endsWith("=离线"));
				offline++;
			}
		}
		assertEquals(21, offline);
	}

	private List<String> reportedOn(String vid, Calendar day) {
		// Reports are matched on the calendar day in the default time zone by comparing formatted
		// dates, then sorted newest first, the order the history lists them.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		List<Fleet.FaultReport> reports = new ArrayList<Fleet.FaultReport>();
		for (Fleet.FaultReport r : app.server.getFleet().faultReports) {
			if (r.vid.equals(vid) && f.format(new Date(r.utc)).equals(f.format(day.getTime()))) {
				reports.add(r);
			}
		}
		Collections.sort(reports, new java.util.Comparator<Fleet.FaultReport>() {
			public int compare(Fleet.FaultReport a, Fleet.FaultReport b) {
				return Long.compare(b.utc, a.utc);
			}
		});
		List<String> codes = new ArrayList<String>();
		for (Fleet.FaultReport r : reports) {
			codes.add("故障码：" + r.fault.bugCode);
		}
		return codes;
	}

	@Test
	public void theHistoryOfADayWithPreviousNextAndADatePicker() {
		openEngine("10001");
		AppDriver.click(app.find(R.id.engine_act_history));
		assertTrue(app.follow() instanceof EngineHistoryActivity);
		app.idleFor(500);
		ListView list = (ListView) app.find(android.R.id.list);
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		// add rolls over month and year, so on the first of a month yesterday is the last day of
		// the previous month.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		String todayText = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today.getTime());
		String yesterdayText = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime());
		assertEquals(todayText, text(R.id.a_time));
		List<String> before = reportedOn("10001", yesterday);
		assertFalse(before.isEmpty());
		// The stub may hold no reports for today, so today's list is compared only when the server
		// has some.
		if (!reportedOn("10001", today).isEmpty()) {
			assertEquals(reportedOn("10001", today), codes(list));
		}

		// The left arrow steps back one day and reloads; the right arrow steps forward again.
		AppDriver.click(app.find(R.id.imt_left));
		app.idleFor(500);
		assertEquals(yesterdayText, text(R.id.a_time));
		assertEquals(before, codes(list));

		AppDriver.click(app.find(R.id.imt_right));
		app.idleFor(500);
		assertEquals(todayText, text(R.id.a_time));

		AppDriver.click(app.find(R.id.a_time));
		Dialog picker = ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) picker.findViewById(R.id.wheel_one);
		// The year wheel is taken to show this year, so it moves by the year difference. On the
		// first of January it moves back one item, the month wheel goes to 11 (December,
		// zero-based) and the day wheel goes to 30 for the 31st.
		year.setCurrentItem(year.getCurrentItem() + yesterday.get(Calendar.YEAR) - today.get(Calendar.YEAR));
		((WheelView) picker.findViewById(R.id.wheel_two)).setCurrentItem(yesterday.get(Calendar.MONTH));
		((WheelView) picker.findViewById(R.id.wheel_three)).setCurrentItem(yesterday.get(Calendar.DAY_OF_MONTH) - 1);
		AppDriver.click(picker.findViewById(R.id.wheel_dialog_ok));
		app.idleFor(500);
		assertEquals(yesterdayText, text(R.id.a_time));
		assertEquals(before, codes(list));
	}
}
