/*
 * Steps through the main screen's left menu and the Back key. The admin login reaches each item's
 * fragment in turn with no toast; the viewer login has the fuel item hidden and three items
 * refused with a toast while home stays; Back on another page returns home, and two presses on
 * home finish the activity.
 */
package com.alvebex.kypt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.fragment.AnalysisFragment;
import com.alvebex.kypt.fragment.AnnouncementFragment;
import com.alvebex.kypt.fragment.HomeFragment;
import com.alvebex.kypt.fragment.HuiGuanYouMainFragment;
import com.alvebex.kypt.fragment.MonitorFragment;
import com.alvebex.kypt.fragment.ReportFragment;
import com.alvebex.kypt.fragment.SettingFragment;
import com.alvebex.kypt.view.R;

/** Left menu of the main screen, and Back. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void eachItemOpensItsScreenUnderTheOperatorsNames() {
		MainScreen s = new MainScreen(app);
		assertEquals("北京宏达客运有限公司", s.text(R.id.entName));
		assertEquals("张调度", s.text(R.id.roleName));
		assertTrue(s.content() instanceof HomeFragment);

		// items and screens are parallel arrays, so items[i] must open screens[i]; item_one last
		// brings the content back home.
		int[] items = {R.id.item_two, R.id.item_three, R.id.item_four, R.id.item_five, R.id.item_huiguanyou,
				R.id.item_six, R.id.item_one};
		Class<?>[] screens = {MonitorFragment.class, ReportFragment.class, AnalysisFragment.class,
				AnnouncementFragment.class, HuiGuanYouMainFragment.class, SettingFragment.class, HomeFragment.class};
		for (int i = 0; i < items.length; i++) {
			s.menu(items[i]);
			assertEquals(screens[i], s.content().getClass());
		}
		// No toast was shown at any step.
		assertEquals(null, AppDriver.lastToast());
	}

	@Test
	public void itemsTheOperatorMayNotUseShowNoPermission() {
		MainScreen s = new MainScreen(app, "viewer", "654321");
		assertEquals("李值班", s.text(R.id.roleName));
		assertEquals(View.GONE, s.main.findViewById(R.id.item_huiguanyou).getVisibility());
		String none = RuntimeEnvironment.getApplication().getString(R.string.wuquanxian);
		for (int item : new int[] {R.id.item_three, R.id.item_four, R.id.item_five}) {
			org.robolectric.shadows.ShadowToast.reset();
			s.menu(item);
			assertEquals(none, AppDriver.lastToast());
			// A refused item leaves the home fragment in place.
			assertTrue(s.content() instanceof HomeFragment);
		}
		s.menu(R.id.item_two);
		assertTrue(s.content() instanceof MonitorFragment);
	}

	@Test
	public void backReturnsHomeAndTwiceOnHomeExits() {
		MainScreen s = new MainScreen(app);
		s.menu(R.id.item_six);
		assertTrue(s.content() instanceof SettingFragment);
		s.main.onBackPressed();
		app.idle();
		assertTrue(s.content() instanceof HomeFragment);
		// The static page index reads 1 after returning home, alongside the home title.
		assertEquals(1, KyptApplication.index);
		assertEquals("车辆监控", s.text(R.id.main_title));

		s.main.onBackPressed();
		// The first Back on home only warns; the activity keeps running until the second press.
		assertEquals("再按一次退出程序", AppDriver.lastToast());
		assertTrue(!s.main.isFinishing());
		s.main.onBackPressed();
		assertTrue(s.main.isFinishing());
	}
}
