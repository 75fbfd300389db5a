package com.alvebex.kypt.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.VehicleDvrActivity;
import com.android.gossMobile3GCtrl.monitor.ImagePlayerCtrl;
import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl;

@RunWith(RobolectricTestRunner.class)
public class YouweiVideoTest {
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
	public void explore() throws Exception {
		long t0 = System.currentTimeMillis();
		Activity main = app.login();
		System.out.println("login took " + (System.currentTimeMillis() - t0));
		Intent intent = new Intent(main, VehicleDvrActivity.class);
		intent.putExtra("vehicleNo", "京A·D1001");
		intent.putExtra("vid", "10001");
		app.start(intent);
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("dialog " + d + " " + app.visibleTexts());
		AppDriver.click(d.findViewById(R.id.dialog_ok));
		app.idleFor(3000);
		System.out.println("toast " + AppDriver.lastToast() + " subs " + app.server.videoServers);
		AppDriver.click(app.find(R.id.txt_siji));
		app.idleFor(2000);
		AppDriver.click(app.find(R.id.txt_zhengche));
		app.idleFor(3000);
		for (ImagePlayerCtrl p : Monitor3GCtrl.getLayer().mPlayerList) {
			System.out.println("win " + p.getBh() + " real " + p.isRealPlaying());
		}
		System.out.println("toast " + AppDriver.lastToast());
		System.out.println("took " + (System.currentTimeMillis() - t0));
	}
}
