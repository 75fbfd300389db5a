/*
 * Drives the logged-in app through its oil screens under Robolectric and checks the shown figures
 * against values recomputed from the server's fleet data. Helpers filter the fleet's theft and
 * refuel events and its daily records by an inclusive time range and an optional vehicle list.
 * They then format the results the way the screens do, so each assertion compares a recomputed
 * string with a view's text. Each test starts from openOil, so the expected values follow whatever
 * data that server holds. Tests that move between screens set app.current back to the dashboard
 * before they click its tiles again.
 */
package com.alvebex.kypt.oil;

import static com.alvebex.kypt.report.Touch.month;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.Fleet;
import stub.server.Fleet.OilEvent;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.entity.AddOilModel;
import com.alvebex.kypt.entity.BaiGongLiYouHaoModel;
import com.alvebex.kypt.entity.ChartModel;
import com.alvebex.kypt.entity.StolenModel;
import com.alvebex.kypt.report.Touch;
import com.alvebex.kypt.view.HuiGuanYouMainJiaYouActivity;
import com.alvebex.kypt.view.HuiGuanYouMainTouYouActivity;
import com.alvebex.kypt.view.HuiGuanYouMainYouHaoOrBuLiangActivity;
import com.alvebex.kypt.view.HuiGuanYouSingleAddOilDetailsListActivity;
import com.alvebex.kypt.view.HuiGuanYouSingleMainActivity;
import com.alvebex.kypt.view.HuiGuanYouSingleTouYouActivity;
import com.alvebex.kypt.view.HuiGuanYouSingleYouHaoBuLiangActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.SingleMapActivity;
import com.alvebex.kypt.widget.PullToRefreshListView;

/** Oil management ("HuiGuanYou", menu Oil): the fleet dashboard, its lists, and one vehicle's oil pages. */
@RunWith(RobolectricTestRunner.class)
public class OilTest {
	private AppDriver app;
	/**
	 * Taken from the driver's server in setUp, so it is the same data the app queries; the
	 * expected values are computed from it rather than written out.
	 */
	private Fleet fleet;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
		// Read right after the driver is built, so every helper below works on this test's server.
		fleet = app.server.getFleet();
	}

	@After
	public void tearDown() {
		// Runs after each test, failed ones included, so the driver is stopped every time.
		app.stop();
	}

	private Activity openOil() {
		// The returned main activity hosts the dashboard's tiles and charts, so later assertions
		// read them from it.
		Activity main = app.login();
		AppDriver.click(app.find(R.id.img_lay));
		AppDriver.click(app.find(R.id.bNew));
		AppDriver.click(app.find(R.id.item_huiguanyou));
		// The 1.5 s idle lets the dashboard's first loads finish before any caller reads its
		// tiles.
		app.idleFor(1500);
		return main;
	}

	static String format(long ms, String pattern) {
		// Uses the default locale and time zone; for example, the first millisecond of a month
		// with "yyyy-MM" gives the four-digit year, a dash and the two-digit month.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
	}

	static String f1(double d) {
		// Locale.US keeps a dot as the separator, so 12.34 gives "12.3" and 0 gives "0.0", the
		// text asserted for an empty refuel tile.
		return String.format(Locale.US, "%.1f", d);
	}

	private List<OilEvent> events(List<OilEvent> all, long[] range, List<String> vids) {
		List<OilEvent> list = new ArrayList<OilEvent>();
		for (OilEvent e : all) {
			// Both ends of the range are inclusive; a null vids list means all vehicles, while an
			// empty list matches none. Input order is kept.
			if (e.utc >= range[0] && e.utc <= range[1] && (vids == null || vids.contains(e.vid))) {
				list.add(e);
			}
		}
		return list;
	}

	/** Litres the events moved, as the dashboard shows them. */
	private String litres(List<OilEvent> all, long[] range, List<String> vids) {
		double sum = 0;
		for (OilEvent e : events(all, range, vids)) {
			// The signs are summed first and dropped only at the end, so the tile shows the size
			// of the net change; events of -20 and -5 litres give "25.0L".
			sum += e.after - e.before;
		}
		return f1(Math.abs(sum)) + "L";
	}

	/** Kilometres, litres and bad-driving count of the daily records. */
	private double[] consumption(long[] range, List<String> vids) {
		// Slots: 0 is kilometres, 1 is litres, 2 is the bad-driving count, all under the same
		// inclusive range and vehicle filter as events.
		double[] c = new double[3];
		for (Fleet.OilDay d : fleet.oil.days) {
			if (d.utc >= range[0] && d.utc <= range[1] && (vids == null || vids.contains(d.vid))) {
				c[0] += d.km;
				c[1] += d.litres;
				c[2] += d.badDriving;
			}
		}
		return c;
	}

	private String per100(long[] range, List<String> vids) {
		double[] c = consumption(range, vids);
		// Litres per 100 km rounded to one decimal: 30 L over 250 km gives 30/250*1000 = 120,
		// which rounds to 120 and divides to 12.0, so "12.0". Zero kilometres gives "0.0" instead
		// of the NaN or Infinity that a zero divisor would produce.
		return f1(c[0] == 0 ? 0 : Math.round(c[1] / c[0] * 1000) / 10.0);
	}

	private Set<String> plates(List<OilEvent> events) {
		// A vehicle with several events counts once. Set equality ignores order, so comparisons
		// with the shown plates don't depend on row order.
		Set<String> plates = new LinkedHashSet<String>();
		for (OilEvent e : events) {
			plates.add(fleet.vehicle(e.vid).vehicleNo);
		}
		return plates;
	}

	static ListView list(Activity a) {
		// Unwraps the pull-to-refresh widget to its inner ListView; each oil list screen here uses
		// this id.
		return ((PullToRefreshListView) a.findViewById(R.id.ptr_alarm_detail_list)).getRefreshableView();
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> rows(Activity a) {
		List<T> rows = new ArrayList<T>();
		ListView lv = list(a);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// The cast is unchecked; if T is not the adapter's item type, the ClassCastException
			// only shows where a caller uses the element.
			rows.add((T) lv.getAdapter().getItem(i));
		}
		return rows;
	}

	View row(Activity a, int position) {
		// Gets the row's view from the driver, so clicks can reach children such as ib_play or
		// main_layout.
		return app.row(list(a), position);
	}

	/** The three points of a dashboard chart, "yyyy-MM=value", oldest first. */
	static List<String> points(View chart) {
		List<String> points = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<ChartModel> list = (List<ChartModel>) Touch.field(chart, "mList");
		for (ChartModel m : list) {
			// Parsing and then concatenating the Double normalises the text, so "12" becomes
			// "12.0" and matches expectedPoints.
			points.add(m.getTime() + "=" + Double.parseDouble(m.getData()));
		}
		return points;
	}

	private List<String> expectedPoints(int monthOffset, List<String> vids, boolean perHundred) {
		List<String> points = new ArrayList<String>();
		// Three months ending at monthOffset, oldest first; an offset of -1 gives months -3, -2
		// and -1.
		for (int i = monthOffset - 2; i <= monthOffset; i++) {
			long[] m = month(i);
			// The per-100 value passes through per100's rounded string, so it rounds as the tile
			// does. The bad-driving count stays a double, so 4 prints as "4.0", the same as
			// points().
			double value = perHundred ? Double.parseDouble(per100(m, vids)) : consumption(m, vids)[2];
			points.add(format(m[0], "yyyy-MM") + "=" + value);
		}
		return points;
	}

	private void assertDashboard(Activity a, long[] range, List<String> vids, int monthOffset) {
		// The tiles use range and the charts use monthOffset, so callers must pass a matching
		// pair, such as month(-1) with -1.
		assertEquals(litres(fleet.oil.thefts, range, vids), Touch.text(a, R.id.touyou_counts));
		assertEquals(litres(fleet.oil.refuels, range, vids), Touch.text(a, R.id.jiayou_counts));
		assertEquals(per100(range, vids) + "L/100KM", Touch.text(a, R.id.youhao_counts));
		// Cast to int so the tile's count reads "3", not "3.0".
		assertEquals(String.valueOf((int) consumption(range, vids)[2]), Touch.text(a, R.id.buliang_counts));
		assertEquals(expectedPoints(monthOffset, vids, true), points(a.findViewById(R.id.youhao_chartView_layout)));
		assertEquals(expectedPoints(monthOffset, vids, false), points(a.findViewById(R.id.buliangjiashi_chartView_layout)));
	}

	@Test
	public void dashboardStepsBackOpensTheTheftListItsMapAndOneVehiclesRefuels() {
		Activity main = openOil();
		assertEquals(format(month(0)[0], "yyyy-MM"), Touch.text(main, R.id.a_time));
		assertDashboard(main, month(0), null, 0);
		// The current month cannot step forward: the click leaves a toast instead.
		AppDriver.click(app.find(R.id.imt_right));
		assertEquals("请选择正确的时间！", AppDriver.lastToast());

		AppDriver.click(app.find(R.id.imt_left));
		app.idle();
		long[] last = month(-1);
		// After a step back, the label uses the day pattern, starting at the month's first
		// millisecond, not the month pattern shown at opening.
		assertEquals(format(last[0], "yyyy-MM-dd"), Touch.text(main, R.id.a_time));
		assertDashboard(main, last, null, -1);

		AppDriver.click(app.find(R.id.main_touyou_btn));
		Activity thefts = app.follow();
		assertTrue(thefts instanceof HuiGuanYouMainTouYouActivity);
		app.idleFor(800);
		// The total counts events, but the rows are compared only as a set of plates, so how many
		// rows a vehicle gets is not pinned.
		List<OilEvent> expected = events(fleet.oil.thefts, last, null);
		assertEquals(String.valueOf(expected.size()), Touch.text(thefts, R.id.tv_alarm_total));
		List<StolenModel> rows = rows(thefts);
		Set<String> shown = new LinkedHashSet<String>();
		for (StolenModel m : rows) {
			shown.add(m.getVehicleNo());
		}
		assertEquals(plates(expected), shown);

		AppDriver.click(row(thefts, 0).findViewById(R.id.ib_play));
		// The map intent must carry the row's vid inside its JSON extra; it is then started so the
		// map screen is created too.
		Intent map = shadowOf(thefts).getNextStartedActivity();
		assertEquals(SingleMapActivity.class.getName(), map.getComponent().getClassName());
		assertTrue(map.getStringExtra("json").contains("\"vid\":\"" + rows.get(0).getVid() + "\""));
		app.start(map);
		AppDriver.click(row(thefts, 0).findViewById(R.id.shoujihao_value));
		// Tapping the phone number opens the dialer with a tel: URI of that vehicle's mobile
		// number.
		Intent dial = shadowOf(thefts).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + fleet.vehicle(rows.get(0).getVid()).mobilephone, dial.getDataString());

		// One vehicle's dashboard, from a row of the consumption ranking, and its refuel details.
		app.current = main;
		AppDriver.click(app.find(R.id.main_youhao_btn));
		Activity ranking = app.follow();
		app.idleFor(800);
		List<BaiGongLiYouHaoModel> ranked = rows(ranking);
		// Picks the first ranked vehicle with a refuel last month, so its refuel detail list is
		// not empty. If there is none, pick stays -1 and ranked.get(-1) throws.
		int pick = -1;
		for (int i = 0; i < ranked.size() && pick < 0; i++) {
			if (!events(fleet.oil.refuels, last, Arrays.asList(ranked.get(i).getVid())).isEmpty()) {
				pick = i;
			}
		}
		String vid = ranked.get(pick).getVid();
		AppDriver.click(row(ranking, pick).findViewById(R.id.main_layout));
		Activity single = app.follow();
		assertTrue(single instanceof HuiGuanYouSingleMainActivity);
		app.idleFor(800);
		assertEquals(fleet.vehicle(vid).vehicleNo, Touch.text(single, R.id.no));
		// The month chosen on the main dashboard carries into the vehicle's page, so the charts
		// end at offset -1.
		assertDashboard(single, last, Arrays.asList(vid), -1);

		AppDriver.click(single.findViewById(R.id.main_jiayou_btn));
		Activity refuels = app.follow();
		assertTrue(refuels instanceof HuiGuanYouSingleAddOilDetailsListActivity);
		app.idleFor(800);
		assertEquals(litres(fleet.oil.refuels, last, Arrays.asList(vid)), Touch.text(refuels, R.id.jiayou_counts));
		// Kilometres come from the same daily records as the consumption tile, formatted to one
		// decimal with "KM".
		assertEquals(f1(consumption(last, Arrays.asList(vid))[0]) + "KM", Touch.text(refuels, R.id.licheng_counts));
		assertEquals(per100(last, Arrays.asList(vid)) + "L/100KM", Touch.text(refuels, R.id.youhao_counts));
		// The detail list has one row per refuel event, not per day.
		assertEquals(events(fleet.oil.refuels, last, Arrays.asList(vid)).size(), list(refuels).getAdapter().getCount());
	}

	@Test
	public void monthPickerRefusesTheFutureAndARefuelTileWithoutRefuelsShowsItsToast() {
		Activity main = openOil();
		// Taken from the device clock, so year + 1 is always in the future.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		AppDriver.click(app.find(R.id.imt_cal));
		Touch.pick(year + 1, 1, 0);
		assertEquals("请选择正确的时间！", AppDriver.lastToast());
		// After the refusal, the label still shows the current month.
		assertEquals(format(month(0)[0], "yyyy-MM"), Touch.text(main, R.id.a_time));

		AppDriver.click(app.find(R.id.imt_cal));
		Touch.pick(year - 3, 1, 0);
		app.idle();
		// The picked January shows as "-01" after the year.
		assertEquals(String.format(Locale.US, "%04d-01", year - 3), Touch.text(main, R.id.a_time));
		// Written out rather than computed, so this holds only while the fleet has no refuels in
		// that month.
		assertEquals("0.0L", Touch.text(main, R.id.jiayou_counts));
		AppDriver.click(app.find(R.id.main_jiayou_btn));
		assertTrue(AppDriver.lastToast().startsWith("统计加油数据尚未上传"));
		// A refuel tile at zero litres gives its toast and starts no screen.
		assertNull(shadowOf(main).getNextStartedActivity());

		AppDriver.click(app.find(R.id.main_buliang_btn));
		Intent bad = shadowOf(main).getNextStartedActivity();
		assertEquals(HuiGuanYouMainYouHaoOrBuLiangActivity.class.getName(), bad.getComponent().getClassName());
		assertEquals("慧管油-不良驾驶行为", bad.getStringExtra("title"));
		// The bad-driving list still opens; it gets its title and the dashboard's label as
		// currDate.
		assertEquals(String.format(Locale.US, "%04d-01", year - 3), bad.getStringExtra("currDate"));
	}

	@Test
	public void fleetListsSortPageAndNarrowToPickedVehicles() {
		Activity main = openOil();
		long[] range = month(0);
		// Team vehicle ids come from the fleet; team1 below is written out instead.
		List<String> team2 = Touch.team(app.server.getFleet(), "2002");

		AppDriver.click(app.find(R.id.main_jiayou_btn));
		Activity refuels = app.follow();
		assertTrue(refuels instanceof HuiGuanYouMainJiaYouActivity);
		app.idleFor(800);
		List<AddOilModel> rows = rows(refuels);
		// One row per vehicle that refuelled this month, so the count equals the distinct plates.
		assertEquals(plates(events(fleet.oil.refuels, range, null)).size(), rows.size());
		double max = 0, min = Double.MAX_VALUE;
		for (AddOilModel m : rows) {
			// The row's total has no unit, so "L" is appended before it is compared with litres().
			assertEquals(litres(fleet.oil.refuels, range, Arrays.asList(m.getVid())), m.getTotalRefueling() + "L");
			max = Math.max(max, Double.parseDouble(m.getTotalRefueling()));
			min = Math.min(min, Double.parseDouble(m.getTotalRefueling()));
		}
		// The list opens with the largest total first; imt_sort flips it so the smallest comes
		// first. The 0.01 tolerance covers the one-decimal text.
		assertEquals(max, Double.parseDouble(rows.get(0).getTotalRefueling()), 0.01);
		AppDriver.click(refuels.findViewById(R.id.imt_sort));
		app.idleFor(800);
		assertEquals(min, Double.parseDouble(((AddOilModel) rows(refuels).get(0)).getTotalRefueling()), 0.01);
		// Pulling up asks for the next page; the toast shows the string for no more data.
		Touch.pullUp((PullToRefreshListView) refuels.findViewById(R.id.ptr_alarm_detail_list));
		app.idle();
		assertEquals(refuels.getString(R.string.list_refresh_no_more_data), AppDriver.lastToast());
		AppDriver.click(row(refuels, 0).findViewById(R.id.main_layout));
		// A row tap opens that vehicle's refuel details and passes its vid.
		Intent details = shadowOf(refuels).getNextStartedActivity();
		assertEquals(HuiGuanYouSingleAddOilDetailsListActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(((AddOilModel) rows(refuels).get(0)).getVid(), details.getStringExtra("vid"));
		// Ticking a team reloads the list with only that team's vehicles that refuelled this
		// month.
		Touch.tickVehicles(refuels, "二车队");
		app.idleFor(800);
		Set<String> narrowed = new LinkedHashSet<String>();
		for (Object m : rows(refuels)) {
			narrowed.add(((AddOilModel) m).getVehicleNo());
		}
		assertEquals(plates(events(fleet.oil.refuels, range, team2)), narrowed);

		app.current = main;
		AppDriver.click(app.find(R.id.main_touyou_btn));
		Activity thefts = app.follow();
		app.idleFor(800);
		// The theft list refuses a future month the same way the dashboard does.
		AppDriver.click(thefts.findViewById(R.id.imt_right));
		assertEquals("请选择正确的时间！", AppDriver.lastToast());
		Touch.tickVehicles(thefts, "一车队");
		app.idleFor(800);
		List<String> team1 = Arrays.asList("10001", "10002", "10003");
		assertEquals(String.valueOf(events(fleet.oil.thefts, range, team1).size()), Touch.text(thefts, R.id.tv_alarm_total));
		AppDriver.click(thefts.findViewById(R.id.imt_left));
		app.idleFor(800);
		// The team filter survives a month step: the count is for month -1 with team1.
		assertEquals(String.valueOf(events(fleet.oil.thefts, month(-1), team1).size()), Touch.text(thefts, R.id.tv_alarm_total));

		app.current = main;
		AppDriver.click(app.find(R.id.main_buliang_btn));
		Activity bad = app.follow();
		app.idleFor(800);
		assertEquals("慧管油-不良驾驶行为", Touch.text(bad, R.id.title_text));
		Touch.tickVehicles(bad, "二车队");
		app.idleFor(800);
		Set<String> ranked = new LinkedHashSet<String>();
		for (Object m : rows(bad)) {
			BaiGongLiYouHaoModel b = (BaiGongLiYouHaoModel) m;
			assertTrue(team2.contains(b.getVid()));
			// Each row's count is the vehicle's summed bad-driving records, printed as an int.
			assertEquals(String.valueOf((int) consumption(range, Arrays.asList(b.getVid()))[2]), b.getBadDrivingTotal());
			ranked.add(b.getVid());
		}
		// Makes sure the loop ran, so its checks were not empty.
		assertFalse(ranked.isEmpty());
	}

	@Test
	public void oneVehicleFromTheTreeShowsItsTankTheftsAndConsumptionAndSwitchesVehicle() {
		Activity main = openOil();
		long[] range = month(0);
		// The right menu in oil mode: a followed vehicle opens its oil dashboard.
		AppDriver.click(app.find(R.id.bPersonal));
		// The tree is searched by building each row with getView. Rows without a text view are
		// skipped, and a missing plate leaves position at -1, which fails below.
		ListView tree = (ListView) main.findViewById(R.id.rightMenu).findViewById(android.R.id.list);
		int position = -1;
		for (int i = 0; i < tree.getAdapter().getCount() && position < 0; i++) {
			View row = tree.getAdapter().getView(i, null, tree);
			View text = row.findViewById(R.id.text);
			if (text != null && "京A·D1001".equals(((android.widget.TextView) text).getText().toString())) {
				position = i;
			}
		}
		tree.performItemClick(tree.getAdapter().getView(position, null, tree), position, 0);
		Activity single = app.follow();
		assertTrue(single instanceof HuiGuanYouSingleMainActivity);
		app.idleFor(800);
		Fleet.Vehicle v = fleet.vehicle("10001");
		Fleet.Reading latest = null;
		for (Fleet.Reading r : v.tank.readings) {
			// A strict > keeps the first of readings with equal times.
			if (latest == null || r.utc > latest.utc) {
				latest = r;
			}
		}
		assertEquals(latest.litres + "L", Touch.text(single, R.id.youliang_value));
		// The reading time shows to the minute, and the tank volume shows as a plain number.
		assertEquals(format(latest.utc, "yyyy-MM-dd HH:mm"), Touch.text(single, R.id.shijian_value));
		assertEquals(String.valueOf(v.tank.volume), Touch.text(single, R.id.total_value));
		assertDashboard(single, range, Arrays.asList("10001"), 0);

		// Its monthly consumption list; tapping a vehicle's icon there shows that vehicle on the dashboard.
		app.current = single;
		AppDriver.click(single.findViewById(R.id.main_youhao_btn));
		// The intent is captured and started by hand, so its result can be fed back to the
		// dashboard at the receiveResult call.
		Intent consumptionIntent = shadowOf(single).getNextStartedActivity();
		assertEquals(HuiGuanYouSingleYouHaoBuLiangActivity.class.getName(), consumptionIntent.getComponent().getClassName());
		Activity consumption = app.start(consumptionIntent);
		app.idleFor(800);
		List<BaiGongLiYouHaoModel> rows = rows(consumption);
		// The list opens on the vehicle whose dashboard started it.
		assertEquals("10001", rows.get(0).getVid());
		// Another vehicle chosen in that screen's right menu reloads the list.
		pickFromMenu(consumption, "京A·D1003");
		assertEquals("10003", ((BaiGongLiYouHaoModel) rows(consumption).get(0)).getVid());
		AppDriver.click(row(consumption, 0).findViewById(R.id.report_item_img));
		assertTrue(consumption.isFinishing());
		// The icon tap finishes the screen with result code 6. That result is then handed to the
		// dashboard with receiveResult, which reloads it for vehicle 10003.
		assertEquals(6, shadowOf(consumption).getResultCode());
		shadowOf(single).receiveResult(consumptionIntent, 6, shadowOf(consumption).getResultIntent());
		app.idleFor(800);
		assertEquals("京A·D1003", Touch.text(single, R.id.no));
		assertDashboard(single, range, Arrays.asList("10003"), 0);

		// The dashboard's own right menu switches the vehicle too.
		app.current = single;
		// Uses the dashboard's own menu; the plate and the refuel tile switch back to 10001.
		pickFromMenu(single, "京A·D1001");
		assertEquals("京A·D1001", Touch.text(single, R.id.no));
		assertEquals(litres(fleet.oil.refuels, range, Arrays.asList("10001")), Touch.text(single, R.id.jiayou_counts));

		// A month back, its theft list.
		AppDriver.click(single.findViewById(R.id.imt_left));
		app.idleFor(800);
		long[] before = month(-1);
		// After one step back, the theft tile sums that vehicle's thefts in month -1.
		assertEquals(litres(fleet.oil.thefts, before, Arrays.asList("10001")), Touch.text(single, R.id.touyou_counts));
		AppDriver.click(single.findViewById(R.id.main_touyou_btn));
		Activity thefts = app.follow();
		assertTrue(thefts instanceof HuiGuanYouSingleTouYouActivity);
		app.idleFor(800);
		assertEquals(String.valueOf(events(fleet.oil.thefts, before, Arrays.asList("10001")).size()),
				Touch.text(thefts, R.id.tv_alarm_total));
		// Another vehicle from the list's own menu stays, with the month, when the phone is turned.
		pickFromMenu(thefts, "京A·D1003");
		// Rotation recreates the screen; the count for 10003 in month -1 shows that the vehicle
		// and the month were kept.
		thefts = app.rotate();
		app.idleFor(800);
		assertEquals(String.valueOf(events(fleet.oil.thefts, before, Arrays.asList("10003")).size()),
				Touch.text(thefts, R.id.tv_alarm_total));
		// Only the year and month are compared, since the label can carry a day after a step back.
		assertEquals(format(before[0], "yyyy-MM"), Touch.text(thefts, R.id.a_time).substring(0, 7));
	}

	@Test
	public void aTheftListLeftAtOnceRequestsNothingAndATurnedOneKeepsItsMonth() {
		Activity main = openOil();
		AppDriver.click(app.find(R.id.main_touyou_btn));
		// The intent is only captured, not followed, so the screen can be built apart from the
		// driver.
		Intent theftsIntent = shadowOf(main).getNextStartedActivity();
		// Back within half a second of opening: the list's delayed first request finds no screen.
		Robolectric.buildActivity(HuiGuanYouMainTouYouActivity.class, theftsIntent).create().start().stop().destroy();
		// The idle lets the delayed request come due after destroy; the test fails if that raises
		// anything.
		app.idleFor(800);

		// The same intent is then started through the driver for the rest of the test.
		Activity thefts = app.start(theftsIntent);
		app.idleFor(800);
		Touch.tickVehicles(thefts, "一车队");
		app.idleFor(800);
		AppDriver.click(thefts.findViewById(R.id.imt_left));
		app.idleFor(800);
		thefts = app.rotate();
		app.idleFor(800);
		List<String> team1 = Arrays.asList("10001", "10002", "10003");
		// Team, month and rotation together: the count still covers team1 in month -1.
		assertEquals(String.valueOf(events(fleet.oil.thefts, month(-1), team1).size()), Touch.text(thefts, R.id.tv_alarm_total));
		assertEquals(format(month(-1)[0], "yyyy-MM"), Touch.text(thefts, R.id.a_time).substring(0, 7));
	}

	/** Opens the screen's right menu and taps a vehicle there. */
	private void pickFromMenu(Activity a, String plate) {
		AppDriver.click(a.findViewById(R.id.bPersonal));
		ListView menu = (ListView) a.findViewById(R.id.rightMenu).findViewById(android.R.id.list);
		// Stops at the first row whose text matches; if none does, nothing is clicked, the wait
		// still runs, and the caller's assertions fail.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			View text = row.findViewById(R.id.text);
			if (text != null && plate.equals(((android.widget.TextView) text).getText().toString())) {
				menu.performItemClick(row, i, 0);
				break;
			}
		}
		app.idleFor(800);
	}
}
