/*
 * Drives the app through AppDriver from a launcher start to the login form, checking the activity
 * each step lands on. One test starts the app twice in the same app state, and the second start
 * must skip the guide; the other opens the guide the way the help screen does.
 */
package com.alvebex.kypt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alvebex.kypt.AppDriver;

/** Splash, guide and login screen, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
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
	public void firstRunGoesThroughTheGuideThenNextStartSkipsIt() {
		assertTrue(app.launch() instanceof LogingActivity);
		assertTrue(app.awaitNext(5000) instanceof GuideActivity);
		app.finishGuide();
		assertTrue(app.follow() instanceof UserLoginActivity);
		assertNotNull(app.find(R.id.edit_name));
		assertNotNull(app.find(R.id.edit_pass));
		assertNotNull(app.find(R.id.edit_cod));
		assertNotNull(app.find(R.id.select_pingtai_btn));

		// The same AppDriver is reused, so whatever the first run stored is what makes this start
		// skip the guide.
		assertTrue(app.launch() instanceof LogingActivity);
		assertTrue(app.awaitNext(5000) instanceof UserLoginActivity);
	}

	@Test
	public void guideFromHelpOnlyCloses() {
		android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), GuideActivity.class);
		// With isshow false, finishing the guide must lead to no next screen and must leave the
		// "first" flag under "Guide" at its default.
		intent.putExtra("isshow", false);
		app.start(intent);
		app.finishGuide();
		assertTrue(app.current.isFinishing());
		assertEquals(null, app.follow());
		assertEquals("", org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("Guide", 0).getString("first", ""));
	}
}
