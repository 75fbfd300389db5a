package com.alvebex.kypt.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.VehicleDetailActivity;
import com.alvebex.kypt.view.VehicleDvrActivity;
import com.ixrimex.app.view.IscanMcVideoView;

import stub.server.Fleet;

/**
 * Live video of vehicles whose DVRs are of the other kinds (iScan 15/151, RUIMING 4, HAIKANG 2, gviewer 11), the
 * violation screenshot upload, the details button and the clock. Same Robolectric configuration as YouweiVideoTest
 * (the native stand-ins bind to one class loader).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OtherVideoTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		if (app.current instanceof VehicleDvrActivity && !app.current.isFinishing()) {
			app.current.finish();
			app.closeFinished();
		}
		app.stop();
	}

	/** Opens the video screen of a vehicle with the extras the vehicle page sends and answers its question with OK. */
	private Activity openVideo(String vid) {
		Fleet.Vehicle v = app.server.getFleet().vehicle(vid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleDvrActivity.class);
		intent.putExtra("vehicleNo", v.vehicleNo);
		intent.putExtra("vid", vid);
		Activity dvr = app.start(intent);
		Dialog question = null;
		int questions = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.dialog_msg) != null) {
				question = d;
				questions++;
			}
		}
		// On mobile data only the data-charge question shows.
		assertEquals(1, questions);
		assertEquals("当前为非WIFI网络环境,会产生流量资费，是否打开实时视频？",
				((TextView) question.findViewById(R.id.dialog_msg)).getText().toString());
		AppDriver.click(question.findViewById(R.id.dialog_ok));
		return dvr;
	}

	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private void awaitToast(String text) {
		for (int i = 0; i < 50 && !text.equals(AppDriver.lastToast()); i++) {
			app.idleFor(100);
		}
		assertEquals(text, AppDriver.lastToast());
	}

	@Test
	public void liveViewKind04StartsStopsAndUploadsViolationScreenshot() throws Exception {
		openVideo("10003");
		app.idleFor(4500); // the stream starts (the app waits 3 s before it clears the surface)
		View surface = app.find(R.id.vehicledvr_surfaceView);
		assertEquals(View.VISIBLE, surface.getVisibility());

		// nothing ticked
		AppDriver.click(app.find(R.id.vehicledvr_ok));
		assertEquals("请至少勾选一项！", AppDriver.lastToast());

		int photos = app.server.getFleet().photos.size();
		AppDriver.click(app.find(R.id.chc_phone));
		AppDriver.click(app.find(R.id.chc_anquan));
		AppDriver.click(app.find(R.id.vehicledvr_ok));
		awaitToast(app.current.getString(R.string.p_s));
		assertEquals(photos + 1, app.server.getFleet().photos.size());
		Fleet.Photo p = app.server.getFleet().photos.get(photos);
		assertEquals("10003", p.vid);
		assertEquals("1,3", p.driverConduct);
		assertTrue(p.image.length > 0);

		// another channel: the stream of the old one stops and the new one starts
		AppDriver.click(app.find(R.id.txt_chewei));
		app.idleFor(4500);
		assertTrue(((TextView) app.find(R.id.txt_chewei)).isEnabled());
	}

	@Test
	public void liveViewKind02LogsInFindsTheCameraPlaysAndUploadsCapture() {
		// the phone's media player plays the cameras' RTSP streams (with the device account the platform gives);
		// camera 4 sends nothing
		for (int cam = 1; cam <= 3; cam++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtsp://admin:888888@127.0.0.1:554/HK-0007_" + cam
					+ "?streamType=0"), new ShadowMediaPlayer.MediaInfo(600000, 200));
		}
		// the phone's memory card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		openVideo("10007");
		View surface = app.find(R.id.vehicledvr_surfaceView);
		awaitTransparent(surface);
		AppDriver.click(app.find(R.id.txt_chewei)); // camera 3
		awaitTransparent(surface);

		AppDriver.click(app.find(R.id.vehicledvr_ok));
		assertEquals("请至少勾选一项！", AppDriver.lastToast());
		AppDriver.click(app.find(R.id.chc_chaoyuan));
		int photos = app.server.getFleet().photos.size();
		AppDriver.click(app.find(R.id.vehicledvr_ok));
		awaitToast(app.current.getString(R.string.p_s));
		Fleet.Photo p = app.server.getFleet().photos.get(photos);
		assertEquals("10007", p.vid);
		assertEquals(1, p.isOverload);
		assertTrue(p.image.length > 0);

		// back from the background: the loading dialog shows while the camera plays again
		app.leaveAndReturn();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertNull(loading.findViewById(R.id.dialog_msg));
		for (int i = 0; i < 50 && loading.isShowing(); i++) {
			app.idleFor(100);
		}
		assertFalse(loading.isShowing());
		awaitTransparent(surface);

		// no picture from camera 4
		AppDriver.click(app.find(R.id.txt_lukuang));
		awaitToast("获取视频失败！");
		AppDriver.click(app.find(R.id.vehicledvr_ok));
		assertEquals("非播放状态不能抓拍", AppDriver.lastToast()); // after 截屏失败
		assertEquals(photos + 1, app.server.getFleet().photos.size());
	}

	private void awaitTransparent(View surface) {
		for (int i = 0; i < 50 && !transparent(surface); i++) {
			app.idleFor(100);
		}
		assertTrue("the picture shows", transparent(surface));
	}

	private static boolean transparent(View v) {
		return v.getBackground() instanceof android.graphics.drawable.ColorDrawable
				&& ((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor() == 0;
	}

	@Test
	public void screenshotAfterAnotherVehiclesStreamFilesNoPictureOfIt() {
		openVideo("10003");
		app.idleFor(4500); // its picture shows
		app.current.finish();
		app.closeFinished();
		openVideo("10008");
		app.idleFor(500);
		int photos = app.server.getFleet().photos.size();
		String toast = AppDriver.lastToast();
		AppDriver.click(app.find(R.id.chc_phone));
		AppDriver.click(app.find(R.id.vehicledvr_ok));
		// The earlier screen's kind is not kept, so this kind takes no screenshot path.
		assertEquals(toast, AppDriver.lastToast());
		assertEquals(photos, app.server.getFleet().photos.size());
	}

	@Test
	public void liveViewKind11StartsSwitchesAndStops() {
		openVideo("10008");
		app.idleFor(500);
		com.babelstar.gviewer.VideoView view = (com.babelstar.gviewer.VideoView) app.find(R.id.vv_yjw);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertTrue(view.isViewing());
		AppDriver.click(app.find(R.id.txt_siji));
		assertTrue(view.isViewing());
		assertEquals(View.VISIBLE, app.find(R.id.img_siji).getVisibility());
		app.current.finish();
		app.closeFinished();
		assertFalse(view.isViewing());
	}

	@Test
	public void liveViewKind15LogsInPlaysAndSwitchesChannels() throws Exception {
		openVideo("10006");
		IscanMcVideoView view = null;
		for (int i = 0; i < 50 && (view == null || !view.isPlaying); i++) {
			app.idleFor(100);
			view = find(app.find(R.id.vehicledvr_ixrimex_relative), IscanMcVideoView.class);
		}
		assertNotNull(view);
		assertTrue(view.isPlaying);
		assertEquals("rtsp://127.0.0.1:554/127.0.0.1_9000_0IS-0006_3_0.iscan", view.path);

		AppDriver.click(app.find(R.id.tv_one));
		app.idleFor(300);
		assertEquals("rtsp://127.0.0.1:554/127.0.0.1_9000_0IS-0006_1_0.iscan", view.path);
		assertTrue(view.isPlaying);
		assertEquals(View.VISIBLE, app.find(R.id.img_one).getVisibility());
		AppDriver.click(app.find(R.id.tv_four));
		app.idleFor(300);
		assertEquals("rtsp://127.0.0.1:554/127.0.0.1_9000_0IS-0006_4_0.iscan", view.path);

		// the vehicle has four channels
		AppDriver.click(app.find(R.id.tv_fif));
		assertEquals("该车辆只有4路视频", AppDriver.lastToast());
		assertEquals("rtsp://127.0.0.1:554/127.0.0.1_9000_0IS-0006_4_0.iscan", view.path);

		// no play icon while the view plays
		assertFalse(view.play_icon.isShown());
		assertTrue(view.isPlaying);

		// leaving the screen stops the view
		app.current.finish();
		app.closeFinished();
		assertFalse(view.isPlaying);
	}

	@Test
	public void liveViewKind15LoginErrorsShowTheirMessages() {
		Map<String, String> dvr = app.server.getFleet().vehicle("10006").dvr;
		String[][] cases = { { "iscanPassword", "654321", "用户名或密码错误" }, { "iscanUser", "other", "无效用户" },
				{ "iscanExpires", "2001-01-01", "用户有效期已过" } };
		for (String[] c : cases) {
			dvr.put(c[0], c[1]);
			openVideo("10006");
			awaitToast(c[2]);
			assertTrue(find(app.find(R.id.vehicledvr_ixrimex_relative), IscanMcVideoView.class) == null);
			dvr.remove(c[0]);
			app.current.finish();
			app.closeFinished();
		}
	}

	@Test
	public void titleOpensDetailsAndClockRuns() {
		openVideo("10003");
		app.idleFor(1200);
		String time = ((TextView) app.find(R.id.v_time)).getText().toString();
		for (int i = 0; i < 40 && time.equals(((TextView) app.find(R.id.v_time)).getText().toString()); i++) {
			app.idleFor(100);
		}
		assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertNotEquals(time, ((TextView) app.find(R.id.v_time)).getText().toString());
		AppDriver.click(app.find(R.id.title_detail));
		assertTrue(app.awaitNext(5000) instanceof VehicleDetailActivity);
	}
}
