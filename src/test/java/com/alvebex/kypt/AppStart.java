package com.alvebex.kypt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.alvebex.kypt.view.R;

/**
 * The start command (see README): starts the app as the phone does, from the manifest's launcher intent, with the
 * stand-in platform server, and prints each screen it reaches (activity and visible texts) with a PNG screenshot in
 * target/screens. The guide's start button is pressed; with -Dstart.user=NAME -Dstart.pass=PASS -Dstart.code=CODE
 * the login form is filled in and sent, as a person would; with -Dstart.video=VID the video screen of that vehicle
 * follows (as its vehicle page's video tile opens it), its question answered with OK and -Dstart.cameras=N (default
 * 2) camera tabs tapped.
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
				app.finishGuide();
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
			String video = System.getProperty("start.video");
			if (video != null && app.server.getFleet().vehicle(video) != null) {
				// the video screen of that vehicle, as the vehicle page's video tile opens it; OK on its question,
				// then the first -Dstart.cameras (default 2) camera tabs
				Intent intent = new Intent(app.current, com.alvebex.kypt.view.VehicleDvrActivity.class);
				intent.putExtra("vehicleNo", app.server.getFleet().vehicle(video).vehicleNo);
				intent.putExtra("vid", video);
				app.start(intent);
				for (Dialog d : new java.util.ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
					if (d.isShowing() && d.findViewById(R.id.dialog_ok) != null) {
						AppDriver.click(d.findViewById(R.id.dialog_ok));
					}
				}
				app.idleFor(3000);
				int[] tabs = { R.id.txt_siji, R.id.txt_zhengche, R.id.txt_chewei, R.id.txt_lukuang };
				int cameras = Integer.parseInt(System.getProperty("start.cameras", "2"));
				for (int i = 0; i < cameras && i < tabs.length; i++) {
					AppDriver.click(app.find(tabs[i]));
					app.idleFor(1000);
				}
				app.idleFor(3000);
				show(app, n++);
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
