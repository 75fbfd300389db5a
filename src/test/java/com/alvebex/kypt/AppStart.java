package com.alvebex.kypt;

import android.app.Activity;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.alvebex.kypt.view.R;

/**
 * The start command (see README): starts the app as the phone does, from the manifest's launcher intent, with the
 * stand-in platform server, and prints each screen it reaches (activity and visible texts) with a PNG screenshot in
 * target/screens. The guide's start button is pressed; with -Dstart.user=NAME -Dstart.pass=PASS -Dstart.code=CODE
 * the login form is filled in and sent, as a person would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver();
		try {
			app.launch();
			show(app, 1);
			app.idleFor(2500); // the splash fades out
			Activity next = app.follow();
			int n = 2;
			if (next != null && next.getClass().getSimpleName().equals("GuideActivity")) {
				show(app, n++);
				AppDriver.click(app.find(R.id.guide_start));
				next = app.follow();
			}
			if (next == null) {
				return;
			}
			show(app, n++);
			String user = System.getProperty("start.user");
			if (user != null && app.find(R.id.edit_name) != null) {
				((EditText) app.find(R.id.edit_name)).setText(user);
				((EditText) app.find(R.id.edit_pass)).setText(System.getProperty("start.pass", ""));
				((EditText) app.find(R.id.edit_cod)).setText(System.getProperty("start.code", ""));
				AppDriver.click(app.find(R.id.ok));
				app.idleFor(3000);
				if (app.follow() != null) {
					app.runServices();
					app.idleFor(2000);
				}
				show(app, n++);
				if (app.find(R.id.img_lay) != null && app.find(R.id.img_lay).isShown()) {
					// The main screen's first-run hint: a tap closes it and shows the home dashboard.
					AppDriver.click(app.find(R.id.img_lay));
					app.idleFor(1000);
					show(app, n++);
				}
			}
		} finally {
			app.stop();
		}
	}

	private static void show(AppDriver app, int n) throws Exception {
		String name = app.current.getClass().getSimpleName();
		System.out.println("== screen " + n + ": " + name);
		for (String text : app.visibleTexts()) {
			System.out.println("   " + text);
		}
		File png = new File("target/screens/" + n + "-" + name + ".png");
		app.screenshot(png);
		System.out.println("   screenshot: " + png);
	}
}
