package com.alvebex.kypt.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.entity.YouweiCarInfo;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.VehicleDvrActivity;
import com.android.gossMobile3GCtrl.VideoControlState;
import com.android.gossMobile3GCtrl.monitor.ImagePlayerCtrl;
import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl;
import com.android.gossMobile3GCtrl.monitor.View264Ctrl;

import stub.server.VideoServer;

/**
 * Live video of a vehicle whose DVR is of kind 7 (the centre socket server): the stand-in video server at the
 * record's port, the native decoder stand-ins, the monitor grid and its function buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class YouweiVideoTest {
	private static final int TERMINAL = 30001;
	private AppDriver app;
	private VideoServer video;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
		video = app.server.videoServers.get(6605);
	}

	@After
	public void tearDown() {
		// leave the screen as a person does, so its windows stop (their state outlives the screen, as on a phone)
		if (app.current instanceof VehicleDvrActivity && !app.current.isFinishing()) {
			app.current.finish();
			app.closeFinished();
		}
		app.stop();
	}

	private Activity openVideo() {
		Activity dvr = askForVideo();
		app.idleFor(500);
		return dvr;
	}

	/**
	 * Opens the video screen of 京A·D1001 with the extras the vehicle page sends and answers the question with OK: the
	 * request for the vehicle's DVR goes out.
	 */
	private Activity askForVideo() {
		// wifi-only video is on (Settings), and the phone is on mobile data
		RuntimeEnvironment.getApplication().getSharedPreferences(Contacts.PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE)
				.edit().putBoolean("wifi", true).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleDvrActivity.class);
		intent.putExtra("vehicleNo", "京A·D1001");
		intent.putExtra("vid", "10001");
		Activity dvr = app.start(intent);
		Dialog question = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.dialog_msg) != null) {
				question = d;
			}
		}
		assertEquals("当前为非WIFI网络环境,会产生流量资费，是否打开实时视频？",
				((TextView) question.findViewById(R.id.dialog_msg)).getText().toString());
		AppDriver.click(question.findViewById(R.id.dialog_ok));
		return dvr;
	}

	/** Opens the screen and waits until the client has logged in and fetched the vehicle list. */
	private void openAndLogIn() {
		openVideo();
		awaitReceived("sendmdlist_rsp");
		app.idleFor(200);
	}

	private void awaitStreaming(boolean expected, String media) {
		for (int i = 0; i < 50 && video.streaming().contains(media) != expected; i++) {
			app.idleFor(100);
		}
		assertEquals(media + " in " + video.streaming(), expected, video.streaming().contains(media));
	}

	/** The file of the given extension the monitor saved under external storage, and its row in the file table. */
	private File savedFile(String extension, int type) {
		File dir = new File(Environment.getExternalStorageDirectory(), "3Gvideo/"
				+ new SimpleDateFormat("yyyyMM").format(new Date()));
		File found = null;
		for (File f : dir.listFiles()) {
			if (f.getName().startsWith("京A·D1001_") && f.getName().endsWith(extension)) {
				found = f;
			}
		}
		assertNotNull(extension + " in " + dir, found);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("FILE_DB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select count(*) from tb_file_record where filename = ? and type = ? and path = ?",
				new String[] { found.getName(), String.valueOf(type), dir.getAbsolutePath() });
		c.moveToFirst();
		assertTrue(found.getName() + " recorded", c.getInt(0) > 0);
		c.close();
		db.close();
		return found;
	}

	/** Picks a layout in the popup of the grid's first button. */
	private void layout(int buttonId) {
		app.idleFor(600); // the button ignores taps quicker than 0.5 s
		grid("切换视图");
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		AppDriver.click(popup.getContentView().findViewById(buttonId));
		app.idleFor(300);
	}

	private void awaitReceived(String cmd) {
		for (int i = 0; i < 50 && !video.received.contains(cmd); i++) {
			app.idleFor(100);
		}
		assertTrue(cmd + " in " + video.received, video.received.contains(cmd));
	}

	/** The monitor's windows in order. */
	private List<ImagePlayerCtrl> windows() {
		List<ImagePlayerCtrl> out = new ArrayList<ImagePlayerCtrl>();
		collect(app.current.getWindow().getDecorView(), ImagePlayerCtrl.class, out);
		List<ImagePlayerCtrl> ordered = new ArrayList<ImagePlayerCtrl>();
		for (int bh = 0; bh < out.size(); bh++) {
			for (ImagePlayerCtrl w : out) {
				if (w.getBh() == bh && w.isShown()) {
					ordered.add(w);
				}
			}
		}
		return ordered;
	}

	private static <T> void collect(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	/** Waits until the window's spinner has given way to the picture. */
	private void awaitPicture(ImagePlayerCtrl w) throws Exception {
		for (int i = 0; i < 50 && !(w.isRealPlaying() && picture(w) != 0); i++) {
			app.idleFor(100);
		}
		assertTrue("window " + w.getBh() + " plays", w.isRealPlaying());
		List<VideoControlState> state = new ArrayList<VideoControlState>();
		collect(w, VideoControlState.class, state);
		assertEquals(View.GONE, state.get(0).getVisibility());
		assertTrue("window " + w.getBh() + " shows a picture", picture(w) != 0);
	}

	/** The colour in the middle of the picture the window shows (0: black). */
	private static int picture(ImagePlayerCtrl w) throws Exception {
		Field f = View264Ctrl.class.getDeclaredField("VideoBit");
		f.setAccessible(true);
		Bitmap b = (Bitmap) f.get(w.m264Video);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xffffff;
	}

	/** Taps a button of the function grid under the windows by its caption. */
	private void grid(String caption) {
		List<TextView> texts = new ArrayList<TextView>();
		collect(app.current.getWindow().getDecorView(), TextView.class, texts);
		for (TextView t : texts) {
			if (caption.equals(t.getText().toString())) {
				List<ImageButton> buttons = new ArrayList<ImageButton>();
				collect((View) t.getParent(), ImageButton.class, buttons);
				AppDriver.click(buttons.get(0));
				app.idleFor(200);
				return;
			}
		}
		List<String> all = new ArrayList<String>();
		for (TextView t : texts) {
			all.add(t.getText() + (t.isShown() ? "" : "(hidden)"));
		}
		throw new AssertionError("no grid button " + caption + " in " + all);
	}

	@Test
	public void opensLogsInPlaysTwoCamerasAndStopsThemOnLeaving() throws Exception {
		openAndLogIn();
		assertEquals("选择播放视频", AppDriver.lastToast());
		assertTrue(video.received.contains("login_req"));
		boolean listed = false;
		for (YouweiCarInfo car : VehicleDvrActivity.mCarsListFromMideaServer) {
			listed |= car.terID == TERMINAL && "京A·D1001".equals(car.num);
		}
		assertTrue("vehicle list from the video server", listed);

		// each tab plays the next camera in the next free window
		AppDriver.click(app.find(R.id.txt_siji));
		AppDriver.click(app.find(R.id.txt_zhengche));
		List<ImagePlayerCtrl> windows = windows();
		assertEquals(4, windows.size());
		awaitPicture(windows.get(0));
		awaitPicture(windows.get(1));
		assertTrue("cameras show their own pictures", picture(windows.get(0)) != picture(windows.get(1)));
		assertFalse(windows.get(2).isRealPlaying());
		assertTrue(video.received.contains("subscribe_req " + TERMINAL + "/0/0"));
		assertTrue(video.received.contains("subscribe_req " + TERMINAL + "/1/0"));

		AppDriver.click(app.find(R.id.back));
		app.closeFinished();
		awaitStreaming(false, TERMINAL + "/0/0");
		awaitStreaming(false, TERMINAL + "/1/0");
	}

	@Test
	public void gridTakesSnapshotRecordsListensSwitchesTipsAndLayoutsAndStops() throws Exception {
		openAndLogIn();
		AppDriver.click(app.find(R.id.txt_siji));
		ImagePlayerCtrl first = windows().get(0);
		awaitPicture(first);
		AppDriver.click(first.m264Video); // selects the window

		grid("拍照");
		assertTrue(AppDriver.lastToast(), AppDriver.lastToast().startsWith("Photographed completed,Photos ara saved in "));
		assertTrue(savedFile(".png", 0).length() > 0);

		grid("录像");
		assertEquals("Start 1 window video record!", AppDriver.lastToast());
		app.idleFor(1000);
		grid("录像");
		assertTrue(AppDriver.lastToast(), AppDriver.lastToast().startsWith("1 window video record completed,its saved in "));
		assertTrue(savedFile(".h264", 1).length() > 0);

		grid("录音监听");
		assertEquals("打开当前窗口监听！", AppDriver.lastToast());
		awaitStreaming(true, TERMINAL + "/0/1");
		app.idleFor(1000);
		grid("录音监听");
		assertTrue(AppDriver.lastToast(), AppDriver.lastToast().startsWith("Close the current monitoring window ,Saved in "));
		awaitStreaming(false, TERMINAL + "/0/1");
		assertTrue(savedFile(".amr", 2).length() > 0);

		grid("显示车牌");
		assertTrue(Monitor3GCtrl.isShowTip());
		grid("显示车牌");
		assertFalse(Monitor3GCtrl.isShowTip());

		layout(-1626734575); // 1+3
		assertEquals(4, windows().size());
		assertTrue(windows().get(0).getWidth() > windows().get(1).getWidth());
		layout(-1626734545); // 1+5
		assertEquals(6, windows().size());
		layout(-1626734573); // 9
		assertEquals(9, windows().size());
		layout(-1626734576); // 4
		assertEquals(4, windows().size());
		assertTrue("the window plays on in the new layout", windows().get(0).isRealPlaying());

		AppDriver.click(windows().get(0).m264Video);
		grid("关闭当前");
		assertEquals("关闭当前窗口视频播放！", AppDriver.lastToast());
		awaitStreaming(false, TERMINAL + "/0/0");
		assertFalse(windows().get(0).isRealPlaying());

		AppDriver.click(app.find(R.id.txt_zhengche));
		awaitStreaming(true, TERMINAL + "/1/0");
		grid("关闭全部");
		assertEquals("关闭全部窗口视频播放！", AppDriver.lastToast());
		awaitStreaming(false, TERMINAL + "/1/0");

		layout(-1626734574); // 8, for the phone turned sideways
		assertEquals(8, windows().size());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.current.getRequestedOrientation());
	}

	@Test
	public void aRefusedLoginSaysSo() throws Exception {
		askForVideo();
		Thread.sleep(1000); // the platform's answer waits for the main thread
		// by the time the client logs in with that answer, the account on the video server has another password
		app.server.getFleet().vehicle("10001").dvr.put("dvrserPassword", "000000");
		for (int i = 0; i < 50 && !"登录流媒体服务器失败".equals(AppDriver.lastToast()); i++) {
			app.idleFor(100);
		}
		assertEquals("登录流媒体服务器失败", AppDriver.lastToast());
	}

	@Test
	public void withoutLoginOrPlayingWindowTheButtonsOnlyExplain() throws Exception {
		video.stop(); // the video server is down, so the client never logs in
		openVideo();
		app.idleFor(1000);
		AppDriver.click(app.find(R.id.txt_siji));
		assertEquals("请首先登陆系统", AppDriver.lastToast());
		assertFalse(windows().get(0).isRealPlaying());

		grid("关闭当前");
		assertEquals("请先开启视频选择正确活动窗口！", AppDriver.lastToast());
		grid("拍照");
		assertEquals("拍照失败，请检查当前窗口是否启动！", AppDriver.lastToast());
		grid("录像");
		assertEquals("录像失败，请检查当前窗口是否启动！", AppDriver.lastToast());
		grid("录音监听");
		assertEquals("请先开启视频或选择活动窗口后再打开监听！", AppDriver.lastToast());
	}
}
