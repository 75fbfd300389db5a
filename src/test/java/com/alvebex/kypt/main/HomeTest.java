/*
 * Checks the home dashboard against the stub fleet: vehicle totals, online and running counts,
 * last-hour alarm badges by code, the oil-theft badge, the newest announcement with its pager
 * dots, and the weather line. Expected values are recomputed from the fleet's own lists, and
 * location behaviour is steered by system properties that tearDown clears. Later tests tap grid
 * cells and gallery pages and check the intent started, and one stops the server to show the last
 * counts are kept.
 */
package com.alvebex.kypt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.custom.MyGallery;
import com.alvebex.kypt.view.AlarmDetailListActivity;
import com.alvebex.kypt.view.AnnouncementDetailActivity;
import com.alvebex.kypt.view.HuiGuanYouMainTouYouActivity;
import com.alvebex.kypt.view.R;

import stub.server.Fleet;

/** Home dashboard: fleet counts, last-hour alarm grid, announcement gallery, weather. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
		// Cleared so a city or location type set by one test does not reach the next.
		System.clearProperty("baidu.location.city");
		System.clearProperty("baidu.location.locType");
	}

	/** The badge of a grid cell ("" when hidden). */
	private static String badge(MainScreen s, int cell) {
		// A hidden badge reads as empty even if its text view still holds an older number.
		TextView num = (TextView) ((GridView) s.main.findViewById(R.id.gridview)).getChildAt(cell).findViewById(R.id.num);
		return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
	}

	private static int dot(MainScreen s, int id) {
		// Resource id the pager dot's drawable was created from: turn_d marks the current page and
		// turn_n the others, as the gallery test shows.
		return shadowOf(((ImageView) s.main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The home page's announcements (types 001, 002, 005), newest first. */
	private static List<Fleet.Announcement> announcements(Fleet fleet) {
		List<Fleet.Announcement> list = new ArrayList<Fleet.Announcement>();
		for (Fleet.Announcement a : fleet.announcements) {
			// contains on the joined string accepts any infoType found within it; insertion keeps
			// descending utc and places a newcomer after equal times, so times 5, 9, 7 end as 9,
			// 7, 5.
			if ("001,002,005".contains(a.infoType)) {
				int i = 0;
				while (i < list.size() && list.get(i).utc >= a.utc) i++;
				list.add(i, a);
			}
		}
		return list;
	}

	@Test
	public void dashboardShowsTheFleetTheLastHoursAlarmsAnnouncementsAndWeather() throws Exception {
		System.setProperty("baidu.location.city", "天津市");
		MainScreen s = new MainScreen(app);
		Fleet fleet = app.server.getFleet();
		// Running means online with a speed above 5; RightMenuTest applies the same rule to its
		// running filter.
		int online = 0, running = 0;
		for (Fleet.Vehicle v : fleet.vehicles) {
			online += v.online;
			running += v.online == 1 && v.speed > 5 ? 1 : 0;
		}
		assertEquals(String.valueOf(fleet.vehicles.size()), s.text(R.id.txt_vehicle));
		assertEquals(String.valueOf(online), s.text(R.id.txt_online_vehicle));
		assertEquals(String.valueOf(running), s.text(R.id.txt_running_vehicles));

		// Overspeed, overload, fatigue, night, emergency, then oil theft (the operator has the oil menu).
		String[] codes = {"1", "231", "2", "110", "0"};
		// The bound is inclusive, so an alarm exactly one hour old still counts.
		long hourAgo = fleet.now - 3600000L;
		for (int cell = 0; cell < 5; cell++) {
			int n = 0;
			for (Fleet.Alarm a : fleet.alarms) {
				n += a.code.equals(codes[cell]) && a.utc >= hourAgo ? 1 : 0;
			}
			// Zero alarms means a hidden badge, read as the empty string.
			assertEquals("cell " + cell, n == 0 ? "" : String.valueOf(n), badge(s, cell));
		}
		int thefts = 0;
		for (Fleet.OilEvent e : fleet.oil.thefts) {
			thefts += e.utc >= hourAgo ? 1 : 0;
		}
		assertEquals(thefts == 0 ? "" : String.valueOf(thefts), badge(s, 5));

		// The title shows the newest announcement, the first in the sorted list.
		assertEquals(announcements(fleet).get(0).infoTheme, s.text(R.id.gonggao_title));
		assertEquals(R.drawable.turn_d, dot(s, R.id.image1));
		assertEquals(R.drawable.turn_n, dot(s, R.id.image2));

		// The fix names the city; the weather request for it is HTTPS, which nothing here can answer.
		String url = "https://www.sojson.com/open/api/weather/json.shtml?city=" + URLEncoder.encode("天津市", "utf-8");
		boolean asked = false;
		// The request URL is found among the logged messages rather than on the network.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			asked |= url.equals(item.msg);
		}
		assertTrue(asked);
		assertEquals("获取天气信息失败！", s.text(R.id.home_city));
	}

	@Test
	public void withoutALocationFixTheWeatherIsNotAsked() {
		// With this location type the screen shows the location-off text and hides the weather
		// view.
		System.setProperty("baidu.location.locType", "167");
		MainScreen s = new MainScreen(app);
		assertEquals("定位没有打开，天气信息无法获取", s.text(R.id.home_city));
		assertEquals(View.GONE, s.main.findViewById(R.id.home_weather).getVisibility());
		// No log message may mention the weather host.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertTrue(item.msg == null || !item.msg.contains("sojson"));
		}
	}

	@Test
	public void alarmCellWithAlarmsOpensTheRecordsAndAnEmptyCellSaysSo() {
		MainScreen s = new MainScreen(app);
		GridView grid = (GridView) s.main.findViewById(R.id.gridview);
		// Cell 0 holds two alarms within the stub data's last hour.
		assertEquals("2", badge(s, 0));
		AppDriver.click(grid.getChildAt(0).findViewById(R.id.lin_1));
		Intent next = shadowOf(s.main).getNextStartedActivity();
		assertEquals(AlarmDetailListActivity.class.getName(), next.getComponent().getClassName());
		// The cell index is passed on as the alarm type position.
		assertEquals(0, next.getIntExtra("alarmTypePositon", -1));
		assertTrue(next.getBooleanExtra("isFromHomePage", false));

		// Cell 3 has no alarms, so tapping it starts nothing and toasts main_e.
		assertEquals("", badge(s, 3));
		AppDriver.click(grid.getChildAt(3).findViewById(R.id.lin_1));
		assertEquals(null, shadowOf(s.main).getNextStartedActivity());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.main_e), AppDriver.lastToast());

		// Cell 5, the oil-theft cell, opens a different activity from the alarm cells.
		AppDriver.click(grid.getChildAt(5).findViewById(R.id.lin_1));
		next = shadowOf(s.main).getNextStartedActivity();
		assertEquals(HuiGuanYouMainTouYouActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isFromHomePage", false));
	}

	@Test
	public void galleryPageShowsItsTitleAndOpensTheAnnouncement() {
		MainScreen s = new MainScreen(app);
		Fleet.Announcement second = announcements(app.server.getFleet()).get(1);
		MyGallery gallery = (MyGallery) s.main.findViewById(R.id.gallery);
		// Selecting page 1 swaps the title and the pager dots.
		gallery.setSelection(1);
		app.idle();
		assertEquals(second.infoTheme, s.text(R.id.gonggao_title));
		assertEquals(R.drawable.turn_n, dot(s, R.id.image1));
		assertEquals(R.drawable.turn_d, dot(s, R.id.image2));

		// performItemClick with position and id 1 is used in place of a tap on the selected page.
		gallery.performItemClick(gallery.getSelectedView(), 1, 1);
		Intent next = shadowOf(s.main).getNextStartedActivity();
		assertEquals(AnnouncementDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(second.infoId, next.getStringExtra("infoId"));
		assertEquals(second.infoTheme, next.getStringExtra("infoTheme"));
		// publishTime carries the announcement's utc as a long.
		assertEquals(second.utc, next.getLongExtra("publishTime", 0));
	}

	@Test
	public void withoutTheServerHomeKeepsTheLastCountsAndSaysTheNetworkFailed() {
		MainScreen s = new MainScreen(app);
		// Leaving home and coming back makes a fresh load, which now fails with the server
		// stopped.
		s.menu(R.id.item_six);
		app.server.stop();
		s.menu(R.id.item_one);
		app.idleFor(1000);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), AppDriver.lastToast());
		// The figures from the first load stay on screen.
		assertEquals(String.valueOf(app.server.getFleet().vehicles.size()), s.text(R.id.txt_vehicle));
		assertEquals("2", badge(s, 0));
	}
}
