/*
 * Checks the report screens against values recomputed from the test server's fleet data: the alarm
 * pie with its total, slices and per-slice list; the alarm list with paging, sorting and a type
 * filter; the fuel bar chart and fuel ranking; and the analysis page. Tests either reach the
 * charts through openReports, which logs in and opens menu item three, or start a list activity
 * directly with the extras a chart would send. alarms, vehicles and slices mirror the alarm
 * counting the screens must match, and dailyAverages with monthAverage mirror the fuel averages.
 * After every period step, date pick or vehicle pick, the expectation is recomputed for the new
 * range and vehicle set.
 */
package com.alvebex.kypt.report;

import static com.alvebex.kypt.report.Touch.month;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.Fleet;
import stub.server.Fleet.Alarm;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.entity.AlarmReport;
import com.alvebex.kypt.view.Bicycle_HomeActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.ReportBarList;
import com.alvebex.kypt.view.ReportPieList;
import com.alvebex.kypt.widget.PieChart;
import com.alvebex.kypt.widget.PullToRefreshListView;

/** Reports (menu item three): the alarm statistics pie and its list, the fuel bar chart and its ranking; Analysis. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	/** Alarm codes in the order the pie adds its slices, and the slice names. */
	static final String[] CODES = {"1", "110", "0", "231", "2"};
	/**
	 * Parallel to CODES by index: NAMES[i] is the string resource for CODES[i], so a slice name
	 * maps back to its code by position.
	 */
	static final int[] NAMES = {R.string.overspeed_alarm, R.string.lllegal_operations_at_night, R.string.emergency_alarm,
			R.string.one_warning, R.string.fatigue_driving};

	private AppDriver app;
	/**
	 * The server's data, read once in setUp; every helper draws its expected values from it.
	 */
	private Fleet fleet;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
		fleet = app.server.getFleet();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private Activity openReports() {
		// Returns the main activity, whose own views the tests read for the chart, label and
		// period text.
		Activity main = app.login();
		AppDriver.click(app.find(R.id.img_lay));
		AppDriver.click(app.find(R.id.bNew));
		AppDriver.click(app.find(R.id.item_three));
		app.idleFor(1500);
		return main;
	}

	static long[] day(int offset) {
		// Returns today plus offset days as [midnight, midnight + 86399000]. 86399000 ms is
		// 23:59:59, so the range is inclusive up to the last second; e.g. day(-1) runs from
		// yesterday 00:00:00 to 23:59:59.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return new long[] {c.getTimeInMillis(), c.getTimeInMillis() + 86399000L};
	}

	static String format(long[] range, String pattern) {
		// Only the range start is formatted: with yyyy-MM a month range gives its month, and with
		// yyyy-MM-dd a day range gives its date.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(range[0]));
	}

	/** The data file's alarms of the codes (all if null) and vehicles (all if null) in the range. */
	private List<Alarm> alarms(long[] range, List<String> codes, List<String> vids) {
		// Both ends are inclusive. With codes null, only the five CODES count, so alarms of any
		// other code never enter a total. With codes given, only those are kept; e.g.
		// Arrays.asList("2") keeps code 2 alone.
		List<Alarm> list = new ArrayList<Alarm>();
		for (Alarm a : fleet.alarms) {
			if (a.utc >= range[0] && a.utc <= range[1] && (codes == null || codes.contains(a.code))
					&& (codes != null || Arrays.asList(CODES).contains(a.code)) && (vids == null || vids.contains(a.vid))) {
				list.add(a);
			}
		}
		return list;
	}

	private Set<String> vehicles(List<Alarm> alarms) {
		// Plates of the vehicles that have alarms, without duplicates, in the order they are first
		// seen.
		Set<String> plates = new LinkedHashSet<String>();
		for (Alarm a : alarms) {
			plates.add(fleet.vehicle(a.vid).vehicleNo);
		}
		return plates;
	}

	/** Slice names the pie must show for the range: one per alarm type with alarms. */
	private List<String> slices(long[] range, List<String> vids) {
		// Walks CODES in slice order and keeps a name only when that code has alarms. The result's
		// size is therefore the pie's slice count, and its first entry names the first slice.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < CODES.length; i++) {
			if (!alarms(range, Arrays.asList(CODES[i]), vids).isEmpty()) {
				names.add(app.current.getString(NAMES[i]));
			}
		}
		return names;
	}

	/** The pie's total in its middle, or its no-data label when there are no alarms. */
	private void assertTotal(Activity main, int total) {
		// With zero alarms the label switches to the no-data text and the number is hidden.
		// Otherwise the label shows the alarm-count text and the number must equal total.
		if (total == 0) {
			assertEquals(main.getString(R.string.no_data), Touch.text(main, R.id.bill_piechart_label));
			assertEquals(View.GONE, main.findViewById(R.id.bill_piechart_money).getVisibility());
		} else {
			assertEquals(main.getString(R.string.alarm_count), Touch.text(main, R.id.bill_piechart_label));
			assertEquals(String.valueOf(total), Touch.text(main, R.id.bill_piechart_money));
		}
	}

	private PieChart.CategoryList pie() {
		// Reads the pie chart's field named cateList; size() gives the slice count and get(i) each
		// slice.
		return (PieChart.CategoryList) Touch.field(app.find(R.id.PieChart), "cateList");
	}

	static List<AlarmReport> rows(PullToRefreshListView list) {
		// Collects every item the adapter holds, not only the rows laid out on screen.
		List<AlarmReport> rows = new ArrayList<AlarmReport>();
		ListView lv = list.getRefreshableView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			rows.add((AlarmReport) lv.getAdapter().getItem(i));
		}
		return rows;
	}

	static Set<String> plates(List<AlarmReport> rows) {
		// Set equality ignores order, so callers compare only which plates appear.
		Set<String> plates = new LinkedHashSet<String>();
		for (AlarmReport r : rows) {
			plates.add(r.vehicleNo);
		}
		return plates;
	}

	/** Taps a row of the list and returns the vehicle page the app asked for. */
	static Intent openRow(Activity a, PullToRefreshListView list, int position) {
		// Clicks with id 0. The next started activity must be the home activity, and callers read
		// the row's vid from its intent.
		ListView lv = list.getRefreshableView();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Bicycle_HomeActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void alarmPieByDayStepsBackAndOpensTheListOfASlice() {
		Activity main = openReports();
		long[] thisMonth = month(0);
		assertEquals(format(thisMonth, "yyyy-MM"), Touch.text(main, R.id.a_time));
		assertTotal(main, alarms(thisMonth, null, null).size());
		assertEquals(slices(thisMonth, null).size(), pie().size());
		// Clicking right on the current month leaves the arrow disabled, so no later period can be
		// reached.
		AppDriver.click(app.find(R.id.imt_right));
		assertFalse("no next month", app.find(R.id.imt_right).isEnabled());

		// Day mode opens on today's date and today's total.
		AppDriver.click(app.find(R.id.txt_day));
		app.idle();
		assertEquals(format(day(0), "yyyy-MM-dd"), Touch.text(main, R.id.a_time));
		assertTotal(main, alarms(day(0), null, null).size());
		AppDriver.click(app.find(R.id.imt_right));
		assertFalse("no next day", app.find(R.id.imt_right).isEnabled());

		// One step left moves to yesterday, which re-enables the right arrow.
		AppDriver.click(app.find(R.id.imt_left));
		app.idle();
		long[] yesterday = day(-1);
		assertEquals(format(yesterday, "yyyy-MM-dd"), Touch.text(main, R.id.a_time));
		assertTrue(app.find(R.id.imt_right).isEnabled());
		assertTotal(main, alarms(yesterday, null, null).size());
		List<String> names = slices(yesterday, null);
		assertEquals(names.size(), pie().size());

		// The pie comes in turning its first slice under the pointer, which then shows below it.
		View chart = app.find(R.id.PieChart);
		AppDriver.frames(chart, 2000);
		assertEquals(names.get(0), Touch.text(main, R.id.bill_piechart_category_name));
		// Tapping the last slice turns it under the pointer.
		int last = pie().size() - 1;
		float[] angle = (float[]) Touch.field(chart, "angle");
		// angle[last] is the slice's start in degrees and getTotalFee its sweep, so this gives the
		// slice's middle; e.g. a start of 300 and a sweep of 40 give 320°, converted to radians
		// for cos and sin.
		double mid = Math.toRadians(angle[last] + pie().get(last).getTotalFee() / 2);
		float r = chart.getWidth() * 0.38f;
		// Taps 0.38 of the width out from the centre along that angle, taking the centre as
		// (width/2, width/2).
		Touch.tap(chart, chart.getWidth() / 2f + (float) (r * Math.cos(mid)), chart.getWidth() / 2f + (float) (r * Math.sin(mid)));
		AppDriver.frames(chart, 1500);
		String name = names.get(last);
		assertEquals(name, Touch.text(main, R.id.bill_piechart_category_name));
		// Maps the shown name back to its code by its position in NAMES order; e.g. the third name
		// gives code "0".
		String code = CODES[Arrays.asList(main.getString(NAMES[0]), main.getString(NAMES[1]), main.getString(NAMES[2]),
				main.getString(NAMES[3]), main.getString(NAMES[4])).indexOf(name)];
		List<Alarm> ofSlice = alarms(yesterday, Arrays.asList(code), null);
		// The caption is the pie_num text followed directly by the slice's alarm count.
		assertEquals(main.getString(R.string.pie_num) + ofSlice.size(), Touch.text(main, R.id.bill_piechart_category_money));

		AppDriver.click(app.find(R.id.bill_piechart_bottom_button));
		Activity list = app.follow();
		assertTrue(list instanceof ReportPieList);
		assertEquals(format(yesterday, "yyyy-MM-dd"), Touch.text(list, R.id.a_time));
		// The slice's list keeps yesterday's date and shows exactly the vehicles that have that
		// code's alarms.
		assertEquals(vehicles(ofSlice), plates(rows((PullToRefreshListView) list.findViewById(R.id.ptr_alarm_list))));
	}

	@Test
	public void pieShowsTheGreyCircleWithoutAlarmsRefusesFutureMonthsAndNarrowsToPickedVehicles() {
		Activity main = openReports();
		String shown = Touch.text(main, R.id.a_time);
		Calendar c = Calendar.getInstance();
		AppDriver.click(app.find(R.id.a_time));
		Touch.pick(c.get(Calendar.YEAR) + 1, 1, 0);
		// Picking next year's January is refused with a toast, and the shown period stays as it
		// was.
		assertEquals("请选择正确的时间！", AppDriver.lastToast());
		assertEquals(shown, Touch.text(main, R.id.a_time));

		AppDriver.click(app.find(R.id.a_time));
		Touch.pick(c.get(Calendar.YEAR) - 3, 1, 0);
		app.idle();
		assertEquals(main.getString(R.string.no_data), Touch.text(main, R.id.bill_piechart_label));
		assertEquals(View.GONE, app.find(R.id.bill_piechart_money).getVisibility());
		assertEquals(View.GONE, app.find(R.id.bill_piechart_bottom_button).getVisibility());
		// The empty pie is one full 360° slice in colour index 5 of BillPieChartOutColors.
		assertEquals(1, pie().size());
		assertEquals(main.getResources().getIntArray(R.array.BillPieChartOutColors)[5], pie().get(0).getColor());
		assertEquals(360f, pie().get(0).getTotalFee(), 0.01f);

		AppDriver.click(app.find(R.id.a_time));
		// Returns to the current month. In month mode the month is passed 1-based and the day as
		// 0.
		Touch.pick(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 0);
		app.idle();
		Touch.tickVehicles(main, "二车队");
		app.idle();
		// Ticking the team in the vehicle menu narrows the total and slices to the vehicle ids
		// that Touch.team returns for it.
		List<String> team = Touch.team(app.server.getFleet(), "2002");
		assertTotal(main, alarms(month(0), null, team).size());
		assertEquals(slices(month(0), team).size(), pie().size());

		// Day mode keeps the picked vehicles; a past day can be picked, a future one cannot.
		AppDriver.click(app.find(R.id.txt_day));
		app.idle();
		assertTotal(main, alarms(day(0), null, team).size());
		Calendar before = Calendar.getInstance();
		before.add(Calendar.DAY_OF_MONTH, -1);
		AppDriver.click(app.find(R.id.a_time));
		// The day-mode picker takes the 1-based month and the day of the month. Yesterday is
		// accepted, and the team filter still applies.
		Touch.pick(before.get(Calendar.YEAR), before.get(Calendar.MONTH) + 1, before.get(Calendar.DAY_OF_MONTH));
		app.idle();
		assertEquals(format(day(-1), "yyyy-MM-dd"), Touch.text(main, R.id.a_time));
		assertTotal(main, alarms(day(-1), null, team).size());
		AppDriver.click(app.find(R.id.a_time));
		// A future date in day mode is refused as well, and yesterday stays shown.
		Touch.pick(c.get(Calendar.YEAR) + 1, 1, 1);
		assertEquals("请选择正确的时间！", AppDriver.lastToast());
		assertEquals(format(day(-1), "yyyy-MM-dd"), Touch.text(main, R.id.a_time));
	}

	@Test
	public void alarmListPagesSortsFiltersByTypeAndSteps() {
		app.login();
		long[] range = month(0);
		Intent intent = new Intent(app.current, ReportPieList.class);
		// These extras cover the whole current month, from its first day at 00:00:00 to the date
		// of range[1] at 23:59:59. The rows are then expected to cover the alarms of all five
		// CODES.
		intent.putExtra("selectType", "-1");
		intent.putExtra("select_start_time", format(range, "yyyy-MM-dd") + " 00:00:00");
		intent.putExtra("select_end_time", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(range[1])) + " 23:59:59");
		intent.putExtra("isday", false);
		intent.putExtra("ismonth", true);
		intent.putExtra("isFlag", false);
		Activity list = app.start(intent);
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.ptr_alarm_list);
		assertEquals(format(range, "yyyy-MM"), Touch.text(list, R.id.a_time));
		List<AlarmReport> rows = rows(ptr);
		assertEquals(vehicles(alarms(range, null, null)), plates(rows));
		int max = 0, min = Integer.MAX_VALUE;
		for (AlarmReport r : rows) {
			// Each row's alarmTotal must equal that vehicle's count over the five codes. The first
			// row holds the maximum, so the list opens in descending order.
			assertEquals(alarms(range, null, Arrays.asList(r.vid)).size(), r.alarmTotal);
			max = Math.max(max, r.alarmTotal);
			min = Math.min(min, r.alarmTotal);
		}
		assertEquals(max, rows.get(0).alarmTotal);
		// The sort button reverses the order, so the smallest total comes first.
		AppDriver.click(list.findViewById(R.id.imt_sort));
		app.idle();
		assertEquals(min, rows(ptr).get(0).alarmTotal);

		// All rows fit one page: pulling up for the next page says it was the last.
		Touch.pullUp(ptr);
		app.idle();
		assertEquals(list.getString(R.string.end_page), AppDriver.lastToast());
		// Pulling up for the last page leaves the row count unchanged.
		assertEquals(rows.size(), rows(ptr).size());

		// Type filter: fatigue driving only.
		AppDriver.click(list.findViewById(R.id.bfilter));
		ListView filter = (ListView) list.findViewById(R.id.lv_alarm_type_filter);
		assertEquals(View.VISIBLE, filter.getVisibility());
		// Item 2 of the type filter is checked against code "2" below. Choosing it closes the
		// filter.
		filter.performItemClick(filter.getAdapter().getView(2, null, filter), 2, 2);
		app.idle();
		assertEquals(View.GONE, filter.getVisibility());
		assertEquals(vehicles(alarms(range, Arrays.asList("2"), null)), plates(rows(ptr)));

		// Stepping back a month keeps the type filter.
		AppDriver.click(list.findViewById(R.id.imt_left));
		app.idle();
		assertEquals(format(month(-1), "yyyy-MM"), Touch.text(list, R.id.a_time));
		assertEquals(vehicles(alarms(month(-1), Arrays.asList("2"), null)), plates(rows(ptr)));
		// The first right click returns to this month. The second leaves this month shown with the
		// arrow disabled.
		AppDriver.click(list.findViewById(R.id.imt_right));
		AppDriver.click(list.findViewById(R.id.imt_right));
		app.idle();
		assertEquals(format(range, "yyyy-MM"), Touch.text(list, R.id.a_time));
		assertFalse(list.findViewById(R.id.imt_right).isEnabled());

		AppDriver.click(list.findViewById(R.id.imt_cal));
		// A future year picked from the calendar button is refused with the report_pie_time toast.
		Touch.pick(Calendar.getInstance().get(Calendar.YEAR) + 1, 1, 0);
		assertEquals(list.getString(R.string.report_pie_time), AppDriver.lastToast());

		// The first row opens that vehicle's page with its vid.
		Intent page = openRow(list, ptr, 0);
		assertEquals(rows(ptr).get(0).vid, page.getStringExtra("vid"));
	}

	/** Average litres per 100 km of the data file's daily records of each day of the month (null for none). */
	private Double[] dailyAverages(long[] month, List<String> vids) {
		// Indexed by day of the month, so the length is the month's day count + 1 and slot 0 stays
		// null; e.g. a 30-day month gives 31 slots.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(month[0]);
		Double[] avg = new Double[c.getActualMaximum(Calendar.DAY_OF_MONTH) + 1];
		double[] km = new double[avg.length], litres = new double[avg.length];
		// Sums km and litres per day. Setting a day to 0.0 marks it as having records, which keeps
		// it apart from days left null.
		for (Fleet.OilDay d : fleet.oil.days) {
			if (d.utc >= month[0] && d.utc <= month[1] && (vids == null || vids.contains(d.vid))) {
				c.setTimeInMillis(d.utc);
				int day = c.get(Calendar.DAY_OF_MONTH);
				km[day] += d.km;
				litres[day] += d.litres;
				avg[day] = 0.0;
			}
		}
		for (int i = 1; i < avg.length; i++) {
			if (avg[i] != null) {
				// Litres per 100 km, rounded to one decimal: 9 litres over 120 km gives 0.075 ×
				// 1000 = 75, which divided by 10 is 7.5. A day with zero km gives 0.
				avg[i] = km[i] == 0 ? 0 : Math.round(litres[i] / km[i] * 1000) / 10.0;
			}
		}
		return avg;
	}

	private static String monthAverage(Double[] daily) {
		// Averages only the days that have records; days whose average is 0 still count. The
		// result is formatted to one decimal in the default locale. With no such day, n is 0 and
		// the text is that of NaN.
		double sum = 0;
		int n = 0;
		for (Double d : daily) {
			if (d != null) {
				sum += d;
				n++;
			}
		}
		return String.format("%.1f", sum / n);
	}

	@Test
	public void fuelBarChartShowsDailyAveragesAndABarOpensThatDaysRanking() {
		Activity main = openReports();
		// Switches to the fuel tab by its label text.
		AppDriver.click(Touch.byText(main.getWindow().getDecorView(), "油耗统计"));
		AppDriver.frames(main.getWindow().getDecorView(), 800); // the pager settles on the tab's page
		app.idleFor(1000);
		long[] thisMonth = month(0);
		assertEquals(format(thisMonth, "yyyy-MM"), Touch.text(main, R.id.a_time));
		Double[] daily = dailyAverages(thisMonth, null);
		assertEquals(monthAverage(daily), Touch.text(main, R.id.vehicleOil));
		// In the current month the average text is disabled, unlike last month's in the next test.
		assertFalse("this month's average opens nothing yet", app.find(R.id.vehicleOil).isEnabled());

		// The bar view is the first child of the horizontal scroll view, and its field dataList
		// holds one value per slot.
		View bars = ((android.view.ViewGroup) app.find(R.id.horizontalScrollView)).getChildAt(0);
		@SuppressWarnings("unchecked")
		List<Float> data = (List<Float>) Touch.field(bars, "dataList");
		// dataList has one more entry than the averages array.
		assertEquals(daily.length + 1, data.size());
		int day = -1;
		for (int i = 1; i < daily.length; i++) {
			// Days without records, or with a zero average, expect a zero bar; the others expect
			// the average plus 12.24, within 0.01. day ends as the last day with a positive
			// average.
			assertEquals("day " + i, daily[i] == null || daily[i] == 0 ? 0f : (float) (daily[i] + 12.24), data.get(i), 0.01f);
			if (daily[i] != null && daily[i] > 0) {
				day = i;
			}
		}
		float density = bars.getResources().getDisplayMetrics().density;
		// x is the left padding plus day × 32 dp plus 11 dp, in pixels via the density; e.g. day 5
		// at density 2 gives padding + 320 + 22 px. y is half the height.
		Touch.tap(bars, bars.getPaddingLeft() + day * 32 * density + 11 * density, bars.getHeight() / 2f);
		Activity ranking = app.follow();
		assertTrue(ranking instanceof ReportBarList);
		app.idle();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(thisMonth[0]);
		c.set(Calendar.DAY_OF_MONTH, day);
		// The ranking covers that one day, from 00:00:00 through 23:59:59.
		long[] range = {c.getTimeInMillis(), c.getTimeInMillis() + 86399000L};
		assertEquals(format(range, "yyyy-MM-dd"), Touch.text(ranking, R.id.a_time));
		PullToRefreshListView ptr = (PullToRefreshListView) ranking.findViewById(R.id.ptr_alarm_list);
		List<AlarmReport> rows = rows(ptr);
		assertFalse(rows.isEmpty());
		for (AlarmReport r : rows) {
			// Each row's oilAvg equals that vehicle's own average for the day, and none exceeds
			// the first row's, so the default order is descending.
			assertEquals(dailyAverages(thisMonth, Arrays.asList(r.vid))[day], r.oilAvg, 0.001);
			assertTrue(r.oilAvg <= rows.get(0).oilAvg);
		}
		Intent page = openRow(ranking, ptr, 0);
		assertEquals(rows.get(0).vid, page.getStringExtra("vid"));
	}

	@Test
	public void fuelRankingOfAMonthSortsStepsAndNarrowsToPickedVehicles() {
		Activity main = openReports();
		AppDriver.click(Touch.byText(main.getWindow().getDecorView(), "油耗统计"));
		AppDriver.frames(main.getWindow().getDecorView(), 800); // the pager settles on the tab's page
		app.idleFor(1000);
		// Last month is used because its average text is enabled and opens the ranking.
		AppDriver.click(app.find(R.id.imt_left));
		app.idle();
		long[] lastMonth = month(-1);
		assertEquals(format(lastMonth, "yyyy-MM"), Touch.text(main, R.id.a_time));
		assertEquals(monthAverage(dailyAverages(lastMonth, null)), Touch.text(main, R.id.vehicleOil));
		assertTrue(app.find(R.id.vehicleOil).isEnabled());
		// Vehicles picked in the right menu narrow the chart and the ranking it opens.
		Touch.tickVehicles(main, "二车队");
		app.idle();
		List<String> team2 = Touch.team(app.server.getFleet(), "2002");
		assertEquals("本月所选车辆平均油耗", Touch.text(main, R.id.vehicle_quanbutext));
		assertEquals(monthAverage(dailyAverages(lastMonth, team2)), Touch.text(main, R.id.vehicleOil));

		AppDriver.click(app.find(R.id.vehicleOil));
		Activity ranking = app.follow();
		assertTrue(ranking instanceof ReportBarList);
		app.idle();
		assertEquals(format(lastMonth, "yyyy-MM"), Touch.text(ranking, R.id.a_time));
		PullToRefreshListView ptr = (PullToRefreshListView) ranking.findViewById(R.id.ptr_alarm_list);
		List<AlarmReport> rows = rows(ptr);
		// Expected plates are those of the team's vehicles with any fuel record last month,
		// compared as sets.
		Set<String> expected = new LinkedHashSet<String>();
		for (Fleet.OilDay d : fleet.oil.days) {
			if (d.utc >= lastMonth[0] && d.utc <= lastMonth[1] && team2.contains(d.vid)) {
				expected.add(fleet.vehicle(d.vid).vehicleNo);
			}
		}
		assertEquals(expected, new LinkedHashSet<String>(plates(rows)));
		double min = Double.MAX_VALUE;
		for (AlarmReport r : rows) {
			min = Math.min(min, r.oilAvg);
		}
		// The sort button reverses the order, so the smallest oilAvg comes first.
		AppDriver.click(ranking.findViewById(R.id.imt_sort));
		app.idle();
		assertEquals(min, rows(ptr).get(0).oilAvg, 0.001);
		Touch.pullUp(ptr);
		app.idle();
		assertEquals("已到尾页！", AppDriver.lastToast());

		// Right steps to this month. A second right click leaves the arrow disabled.
		AppDriver.click(ranking.findViewById(R.id.imt_right));
		app.idle();
		assertEquals(format(month(0), "yyyy-MM"), Touch.text(ranking, R.id.a_time));
		AppDriver.click(ranking.findViewById(R.id.imt_right));
		assertFalse(ranking.findViewById(R.id.imt_right).isEnabled());
		AppDriver.click(ranking.findViewById(R.id.imt_cal));
		Touch.pick(Calendar.getInstance().get(Calendar.YEAR) + 1, 1, 0);
		assertEquals("请选择正确的时间！", AppDriver.lastToast());

		// Ticking another team in the ranking's own menu replaces the filter. The expected plates
		// are those of vehicles 10001-10003 that have fuel records this month.
		Touch.tickVehicles(ranking, "一车队");
		app.idle();
		Set<String> team = new LinkedHashSet<String>();
		for (Fleet.OilDay d : fleet.oil.days) {
			if (d.utc >= month(0)[0] && d.utc <= month(0)[1] && Arrays.asList("10001", "10002", "10003").contains(d.vid)) {
				team.add(fleet.vehicle(d.vid).vehicleNo);
			}
		}
		assertFalse(team.isEmpty());
		assertEquals(team, new LinkedHashSet<String>(plates(rows(ptr))));

		// Back on the chart, the month picker of the fuel tab loads the picked month.
		app.current = main;
		AppDriver.click(app.find(R.id.imt_cal));
		long[] twoBack = month(-2);
		Calendar m = Calendar.getInstance();
		m.setTimeInMillis(twoBack[0]);
		Touch.pick(m.get(Calendar.YEAR), m.get(Calendar.MONTH) + 1, 0);
		app.idle();
		assertEquals(format(twoBack, "yyyy-MM"), Touch.text(main, R.id.a_time));
		// The team ticked on the chart earlier still applies, so two months back is expected to
		// show team2's average.
		assertEquals(monthAverage(dailyAverages(twoBack, team2)), Touch.text(main, R.id.vehicleOil));
	}

	@Test
	public void analysisShowsTheEnterprisesStatistics() {
		app.login();
		AppDriver.click(app.find(R.id.img_lay));
		AppDriver.click(app.find(R.id.bNew));
		AppDriver.click(app.find(R.id.item_four));
		app.idleFor(1500);
		String home = Touch.text(app.current, R.id.analysis_home);
		// Each team must appear as its name, then a line with the vehicle-count label and the
		// number of vehicles whose team equals its entId, then a line break.
		for (Fleet.Team t : fleet.teams) {
			int vehicles = 0;
			for (Fleet.Vehicle v : fleet.vehicles) {
				vehicles += v.team.equals(t.entId) ? 1 : 0;
			}
			assertTrue(home, home.contains(t.entName + "\n车辆总数：" + vehicles + "\n"));
		}
		// The analysis_thousand text must contain the first team's name.
		assertTrue(Touch.text(app.current, R.id.analysis_thousand).contains(fleet.teams.get(0).entName));
		assertTrue(Touch.text(app.current, R.id.analysis_standard).startsWith("是否启用："));
	}
}
