/*
 * Checks the right menu's vehicle tree through MainScreen: the followed list at the top,
 * enterprise and team counts, teams that expand and collapse, the status filter, star taps that
 * follow or unfollow through the stub server, and rows that open the vehicle page. Expected lists
 * and counts come from the stub fleet, with operator 3001 as the admin's followed set, and the
 * server's record is checked after each star tap. Every test logs in as admin and opens the menu
 * itself.
 */
package com.alvebex.kypt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.view.Bicycle_HomeActivity;
import com.alvebex.kypt.view.R;

import stub.server.Fleet;

/** Right menu: vehicle tree, filters, followed vehicles, follow/unfollow, opening a vehicle. */
@RunWith(RobolectricTestRunner.class)
public class RightMenuTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private static List<String> followed(MainScreen s) {
		List<String> list = new ArrayList<String>();
		// Followed rows start at position 2 and run while the view type stays 2, so the first row
		// of another type ends the list; position 0 holds the filter radios.
		for (int i = 2; s.tree().getAdapter().getItemViewType(i) == 2; i++) {
			list.add(((TextView) s.row(i).findViewById(R.id.text)).getText().toString());
		}
		return list;
	}

	private static String num(MainScreen s, String name) {
		// The name must be listed, because treeRow returns -1 for a row that is not shown.
		return ((TextView) s.row(s.treeRow(name)).findViewById(R.id.num)).getText().toString();
	}

	private static int carIcon(MainScreen s, String vehicleNo) {
		ImageView icon = (ImageView) s.row(s.treeRow(vehicleNo)).findViewById(R.id.bar_icon);
		// The icon is told apart by the resource it was created from, such as
		// right_menu_car_runing or right_menu_car_offline.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void treeShowsEnterpriseTeamsAndVehiclesUnderTheFollowedList() {
		MainScreen s = new MainScreen(app);
		s.rightMenu();
		List<String> follows = new ArrayList<String>();
		for (Fleet.Follow f : app.server.getFleet().follows) {
			// Operator 3001's follows, in fleet order and mapped to plates, must equal the rows
			// shown.
			if (f.opId.equals("3001")) follows.add(app.server.getFleet().vehicle(f.vid).vehicleNo);
		}
		assertEquals(follows, followed(s));

		assertEquals(String.valueOf(app.server.getFleet().vehicles.size()), num(s, "北京宏达客运有限公司"));
		assertEquals("3", num(s, "一车队"));
		// Teams start collapsed; a vehicle appears only after its team is tapped.
		assertEquals(-1, s.treeRow("京A·D1002"));
		s.tapRow(s.treeRow("一车队"));
		assertTrue(s.treeRow("京A·D1002") > 0);
		assertEquals(R.drawable.right_menu_car_runing, carIcon(s, "京A·D1002"));
		// Opening the second team leaves the first open; tapping the first again hides only its
		// vehicles.
		s.tapRow(s.treeRow("二车队"));
		assertEquals(R.drawable.right_menu_car_offline, carIcon(s, "京B·D2002"));
		s.tapRow(s.treeRow("一车队"));
		assertEquals(-1, s.treeRow("京A·D1002"));
		assertTrue(s.treeRow("京B·D2002") > 0);
	}

	@Test
	public void filterAsksForTheTreeAgainWithItsFlag() {
		MainScreen s = new MainScreen(app);
		s.rightMenu();
		// Each filter choice asks the server again, and the counts follow the new tree.
		AppDriver.click(s.row(0).findViewById(R.id.right_radio_offline));
		app.idleFor(1000);
		// With the offline filter the enterprise counts one vehicle and 一车队 drops out of the tree.
		assertEquals("1", num(s, "北京宏达客运有限公司"));
		assertEquals(-1, s.treeRow("一车队"));
		s.tapRow(s.treeRow("二车队"));
		assertTrue(s.treeRow("京B·D2002") > 0);
		assertEquals(-1, s.treeRow("京B·D2001"));

		AppDriver.click(s.row(0).findViewById(R.id.right_radio_running));
		app.idleFor(1000);
		int running = 0;
		for (Fleet.Vehicle v : app.server.getFleet().vehicles) {
			// Same running rule as the home dashboard: online and faster than 5.
			if (v.online == 1 && v.speed > 5) running++;
		}
		assertEquals(String.valueOf(running), num(s, "北京宏达客运有限公司"));

		AppDriver.click(s.row(0).findViewById(R.id.right_radio_all));
		app.idleFor(1000);
		assertEquals(String.valueOf(app.server.getFleet().vehicles.size()), num(s, "北京宏达客运有限公司"));
	}

	@Test
	public void starFollowsAVehicleAndUnstarUnfollowsIt() {
		MainScreen s = new MainScreen(app);
		Fleet fleet = app.server.getFleet();
		s.rightMenu();
		s.tapRow(s.treeRow("一车队"));

		s.tapIn(s.treeRow("京A·D1002"), R.id.star);
		assertEquals("关注成功", AppDriver.lastToast());
		// The follow is checked on the server's fleet too, not only on screen.
		assertNotNull(fleet.follow("3001", "10002"));
		assertTrue(followed(s).contains("京A·D1002"));

		// The star on the followed row unfollows the vehicle.
		s.tapIn(s.followRow("京A·D1002"), R.id.star);
		assertEquals("已取消关注", AppDriver.lastToast());
		assertNull(fleet.follow("3001", "10002"));
		assertEquals(-1, s.followRow("京A·D1002"));

		// A followed vehicle's star in the tree unfollows it too.
		s.tapIn(s.treeRow("京A·D1001"), R.id.star);
		assertEquals("已取消关注", AppDriver.lastToast());
		assertNull(fleet.follow("3001", "10001"));
		assertEquals(-1, s.followRow("京A·D1001"));
	}

	@Test
	public void followAndUnfollowWithoutTheServerSayTheyFailed() {
		MainScreen s = new MainScreen(app);
		s.rightMenu();
		s.tapRow(s.treeRow("一车队"));
		// With the server stopped both requests fail and the lists stay as they were.
		app.server.stop();
		s.tapIn(s.treeRow("京A·D1002"), R.id.star);
		assertEquals("关注失败", AppDriver.lastToast());
		assertEquals(-1, s.followRow("京A·D1002"));
		s.tapIn(s.followRow("京A·D1003"), R.id.star);
		assertEquals("取消关注失败", AppDriver.lastToast());
		assertTrue(s.followRow("京A·D1003") > 0);
	}

	@Test
	public void vehicleRowOpensTheVehiclePage() {
		MainScreen s = new MainScreen(app);
		s.rightMenu();
		// A followed row opens the vehicle page with its vid and plate.
		s.tapRow(s.followRow("京A·D1003"));
		Intent next = shadowOf(s.main).getNextStartedActivity();
		assertEquals(Bicycle_HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10003", next.getStringExtra("vid"));
		assertEquals("京A·D1003", next.getStringExtra("vehicleNo"));

		s.tapRow(s.treeRow("二车队"));
		s.tapRow(s.treeRow("京B·D2001"));
		next = shadowOf(s.main).getNextStartedActivity();
		assertEquals(Bicycle_HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10004", next.getStringExtra("vid"));
		assertEquals("京B·D2001", next.getStringExtra("vehicleNo"));
	}

	/**
	 * Returns the first star with a click listener in depth-first order, or null when none exists.
	 */
	private static View clickableStar(View v) {
		if (v.getId() == R.id.star && v.hasOnClickListeners()) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = clickableStar(((ViewGroup) v).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void followingOnTheVehiclePageRefreshesTheFollowedList() {
		MainScreen s = new MainScreen(app);
		s.rightMenu();
		s.tapRow(s.treeRow("一车队"));
		s.tapRow(s.treeRow("京A·D1002"));
		Activity page = app.follow();
		assertTrue(page instanceof Bicycle_HomeActivity);
		app.idleFor(1000);
		AppDriver.click(app.find(R.id.img_lay)); // the first start's hint over the page

		AppDriver.click(clickableStar(page.getWindow().getDecorView()));
		app.idleFor(1000);
		assertEquals("关注车辆成功", AppDriver.lastToast());
		// The main screen's followed list, behind the vehicle page, already includes the vehicle.
		assertTrue(followed(s).contains("京A·D1002"));
	}
}
