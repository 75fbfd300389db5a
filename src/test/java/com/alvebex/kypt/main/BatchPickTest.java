/*
 * Checks the right menu's batch actions on the main screen. choose fans out the menu and picks
 * message, photo or map; pickTwoAndConfirm ticks one followed and one tree vehicle and taps OK;
 * each test then reads the intent the main activity started. Message and photo lead to
 * SendCommendActivity with selectType equal to the item, map leads to MonitorMapActivity with
 * selectType 2 and the picked ids, and the viewer login gets a no-permission toast for every item.
 */
package com.alvebex.kypt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.entity.CommendVehicleBean;
import com.alvebex.kypt.view.MonitorMapActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.SendCommendActivity;

/** Right menu batch pick: message, photo or map for the picked vehicles. */
@RunWith(RobolectricTestRunner.class)
public class BatchPickTest {
	/**
	 * Created per test but not logged in; each test's MainScreen does the login.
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

	/** Opens the right menu unless open, fans out its menu and taps item 0 message, 1 photo or 2 map. */
	private static void choose(MainScreen s, int item) {
		ViewGroup fan = (ViewGroup) s.main.findViewById(R.id.mPathView);
		// Opens the menu only when the fan is not on screen, so a call with the menu already open
		// does not toggle it.
		if (!fan.isShown()) {
			s.rightMenu();
		}
		// The start button sits on top of the three items, which are in their order below it.
		AppDriver.click(fan.getChildAt(fan.getChildCount() - 1));
		s.app.idleFor(300); // the items fan out
		AppDriver.click(fan.getChildAt(item));
		s.app.idle();
	}

	/** Ticks the followed 京A·D1001 and, in the second team (opened if closed), 京B·D2001; then OK. */
	private static void pickTwoAndConfirm(MainScreen s) {
		s.tapIn(s.followRow("京A·D1001"), R.id.checkbox);
		// The team row is tapped only when the vehicle is not yet listed, because tapping an open
		// team collapses it.
		if (s.treeRow("京B·D2001") < 0) {
			s.tapRow(s.treeRow("二车队"));
		}
		s.tapIn(s.treeRow("京B·D2001"), R.id.checkbox);
		AppDriver.click(s.main.findViewById(R.id.menu_ok));
		s.app.idle();
	}

	private static Set<String> set(Collection<String> c) {
		return new HashSet<String>(c);
	}

	@Test
	public void messageOrPhotoOpensTheCommandScreenWithThePickedVehicles() {
		MainScreen s = new MainScreen(app);
		// type is both the fan item tapped and the selectType expected: 0 message, 1 photo.
		for (int type = 0; type <= 1; type++) {
			choose(s, type);
			// Choosing a batch item shows the check boxes on vehicle rows.
			assertEquals(View.VISIBLE, s.row(s.followRow("京A·D1001")).findViewById(R.id.checkbox).getVisibility());
			pickTwoAndConfirm(s);
			Intent next = shadowOf(s.main).getNextStartedActivity();
			assertEquals(SendCommendActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(type, next.getIntExtra("selectType", -1));
			ArrayList<CommendVehicleBean> beans = next.getParcelableArrayListExtra("beans");
			Set<String> ids = new HashSet<String>();
			for (CommendVehicleBean b : beans) {
				ids.add(b.entId);
				// 10004 is 京B·D2001, ticked in the second team; its bean's name and address are
				// checked as well.
				if (b.entId.equals("10004")) {
					assertEquals("京B·D2001", b.entName);
					assertEquals("13912340004", b.commaddr);
				}
			}
			assertEquals(set(Arrays.asList("10001", "10004")), ids);
			// Only the followed vehicle lands in selectedFollowList, since 京B·D2001 was ticked in
			// the tree.
			assertEquals(set(Arrays.asList("10001")), next.getSerializableExtra("selectedFollowList"));
			// The pick is cleared and the check boxes hidden again.
			assertEquals(View.INVISIBLE, s.row(s.followRow("京A·D1001")).findViewById(R.id.checkbox).getVisibility());
		}
	}

	@Test
	public void mapOpensTheMonitorMapWithThePickedVehiclesAndNothingPickedSaysSo() {
		MainScreen s = new MainScreen(app);
		choose(s, 2);
		// OK with nothing ticked toasts tree_n_s and starts no activity.
		AppDriver.click(s.main.findViewById(R.id.menu_ok));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tree_n_s), AppDriver.lastToast());
		assertNull(shadowOf(s.main).getNextStartedActivity());

		pickTwoAndConfirm(s);
		Intent next = shadowOf(s.main).getNextStartedActivity();
		assertEquals(MonitorMapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("selectType", -1));
		// Compared as sets, since the order of ids is not asserted.
		assertEquals(set(Arrays.asList("10001", "10004")), set(next.getStringArrayListExtra("ids")));
	}

	@Test
	public void batchItemsNeedTheirPermission() {
		// The viewer account lacks the batch rights; LeftMenuTest uses the same login for
		// restricted items.
		MainScreen s = new MainScreen(app, "viewer", "654321");
		String none = RuntimeEnvironment.getApplication().getString(R.string.wuquanxian);
		for (int item = 0; item <= 2; item++) {
			// Reset so lastToast reflects this item and not an earlier one.
			org.robolectric.shadows.ShadowToast.reset();
			choose(s, item);
			assertEquals(none, AppDriver.lastToast());
			// The selection bar never becomes visible.
			assertTrue(s.main.findViewById(R.id.menu_select_layout).getVisibility() != View.VISIBLE);
		}
	}
}
