package com.alvebex.kypt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.alvebex.kypt.application.KyptApplication;

import stub.server.PlatformServer;

/**
 * Plays Android's part for tests and the start command: runs the stand-in platform server, points the JVM's HTTP
 * proxy at it, starts the launcher activity and then each activity the app itself starts.
 */
public class AppDriver {
	public final PlatformServer server = new PlatformServer();
	public Activity current;
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	public AppDriver() throws IOException {
		// Robolectric's clock starts in 1970; the app mixes it with Calendar, so run it on the wall clock.
		SystemClock.setCurrentTimeMillis(new java.util.Date().getTime());
		freshProcessStatics();
		server.start(0);
		PlatformServer.setProxy(server.getPort());
		// Robolectric's native graphics sets up its JNI constants on first use, which two video decoder threads
		// doing it at once can crash; have it done here, on the main thread.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsFromBuffer(java.nio.ByteBuffer.allocate(4));
		bindable(com.alvebex.kypt.service.LocationService.class);
	}

	/** The app's statics outlive a test in this JVM; a new process starts with these values. */
	private static void freshProcessStatics() {
		KyptApplication.index = 1;
		KyptApplication.flag = true;
		KyptApplication.weath = false;
		KyptApplication.announcementResponse = null;
		KyptApplication.pushResponse = null;
		KyptApplication.isAnnouncementPushReceived = false;
		KyptApplication.isAlarmChaoYuanPushReceived = false;
		KyptApplication.isAlarmOtherPushReceived = false;
		KyptApplication.isTouYouPushReceived = false;
	}

	/** Lets the app bind the service as Android would: bindService creates it and hands its binder to the app. */
	public void bindable(Class<? extends Service> cls) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, cls);
		Service service = Robolectric.buildService(cls, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
				service.onBind(intent));
	}

	/** Runs the intent services the app started (startService) as Android's worker thread would, one by one. */
	public void runServices() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<?> cls = Class.forName(next.getComponent().getClassName());
				if (IntentService.class.isAssignableFrom(cls)) {
					Robolectric.buildIntentService(cls.asSubclass(IntentService.class), next).create().handleIntent().destroy();
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public void stop() {
		for (ActivityController<? extends Activity> c : controllers) {
			try {
				if (!c.get().isDestroyed()) {
					c.pause().stop().destroy();
				}
			} catch (RuntimeException ignored) {
			}
		}
		server.stop();
		PlatformServer.clearProxy();
	}

	/** Starts the manifest's launcher activity as the phone's launcher does. */
	public Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			controllers.add(c);
			current = c.get();
			idle();
			return current;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the activity the app asked for last, if any; returns it (or null). */
	public Activity follow() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (current != null && next == null) {
			next = shadowOf(current).getNextStartedActivity();
		}
		return next == null ? null : start(next);
	}

	/** Sends the current screen to the background and brings it back (Home, then the app again). */
	public void leaveAndReturn() {
		for (ActivityController<? extends Activity> c : controllers) {
			if (c.get() == current) {
				c.pause().stop().restart().start().resume();
			}
		}
	}

	/** Turns the phone: Android builds the current screen again and hands on the fragments it retains. */
	public Activity rotate() {
		for (ActivityController<? extends Activity> c : controllers) {
			if (c.get() == current) {
				current = c.recreate().get();
				break;
			}
		}
		idle();
		return current;
	}

	/** Takes the activities that have finished (Back, finish()) through pause, stop and destroy, as the phone does. */
	public void closeFinished() {
		for (ActivityController<? extends Activity> c : controllers) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		idle();
	}

	/** Runs the main looper for the given time, letting background requests finish in between. */
	public void idleFor(long millis) {
		long end = System.nanoTime() + millis * 1000000L;
		do {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.nanoTime() < end);
		ShadowLooper.idleMainLooper();
	}

	public void idle() {
		idleFor(300);
	}

	/** Waits (running the main looper) until the app starts another activity, then starts it; null on time-out. */
	public Activity awaitNext(long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			idleFor(100);
			Activity next = follow();
			if (next != null) {
				return next;
			}
		}
		return null;
	}

	/**
	 * Runs the latest started service of the given class as Android would (its own start intent, an IntentService on
	 * its worker thread), running the main looper until it stops itself; false if the app started none.
	 */
	public boolean runService(Class<? extends android.app.Service> cls, long timeoutMillis) {
		org.robolectric.shadows.ShadowApplication sa = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent = null;
		for (Intent next; (next = sa.getNextStartedService()) != null; ) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
				intent = next;
			}
		}
		if (intent == null) {
			return false;
		}
		android.app.Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
			idleFor(50);
		}
		idle();
		return true;
	}

	/**
	 * After the current activity has finished with a result, hands that result to the activity below it, as Android
	 * does for startActivityForResult, and makes that one current again.
	 */
	public Activity returnResult() {
		Activity child = current;
		Activity parent = null;
		for (ActivityController<? extends Activity> c : controllers) {
			if (c.get() == child) {
				break;
			}
			if (!c.get().isFinishing()) {
				parent = c.get();
			}
		}
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		current = parent;
		idle();
		return parent;
	}

	/** Types into a text field as a person would. */
	public void type(int id, String text) {
		((android.widget.EditText) find(id)).setText(text);
	}

	/** From the launcher, with the guide already seen, logs in on the login screen; returns the main screen. */
	public Activity login(String user, String pass, String code) {
		RuntimeEnvironment.getApplication().getSharedPreferences("Guide", 0).edit().putString("first", "first").commit();
		launch();
		awaitNext(5000);
		type(com.alvebex.kypt.view.R.id.edit_name, user);
		type(com.alvebex.kypt.view.R.id.edit_pass, pass);
		type(com.alvebex.kypt.view.R.id.edit_cod, code);
		click(find(com.alvebex.kypt.view.R.id.ok));
		Activity main = awaitNext(10000);
		runServices();
		idleFor(1000);
		return main;
	}

	/** Logs in as the data file's operator with every permission. */
	public Activity login() {
		return login("admin", "123456", "HDKY");
	}

	/** The text of the latest toast, or null. */
	public static String lastToast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/**
	 * A finger on the view: its scrolling parents bring it into sight, then a touch goes down and up at its centre,
	 * dispatched to its window. Fails when the view isn't shown or has no area, which no finger can press.
	 */
	public static void click(View v) {
		if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
			throw new AssertionError("no finger can press " + v + ": shown " + v.isShown() + ", " + v.getWidth() + "x"
					+ v.getHeight() + " px");
		}
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		stroke(v, 0.5f, 0.5f, 1);
	}

	/** A finger swiping the view from right to left, a page onward; the display then shows the new page. */
	public static void swipeLeft(View v) {
		stroke(v, 0.9f, 0.1f, 10);
		frames(v.getRootView(), 800);
	}

	/** A finger put down on the view at fromX of its width, moved in steps to toX and lifted, at half its height. */
	private static void stroke(View v, float fromX, float toX, int steps) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float y = at[1] + v.getHeight() / 2f;
		View window = v.getRootView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + v.getWidth() * fromX, y, 0));
		for (int i = 1; i < steps; i++) {
			float x = at[0] + v.getWidth() * (fromX + (toX - fromX) * i / steps);
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 10 + 30, MotionEvent.ACTION_UP,
				at[0] + v.getWidth() * toX, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The display drawing the view for the given time: each 16 ms frame draws it if it was never drawn or has been
	 * invalidated since (a pager settles on its page, a chart animates).
	 */
	public static void frames(View v, long millis) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		try {
			java.lang.reflect.Field flags = View.class.getDeclaredField("mPrivateFlags");
			flags.setAccessible(true);
			for (long t = 0; t < millis; t += 16) {
				if ((flags.getInt(v) & 0x20) == 0 || v.isDirty()) { // View.PFLAG_DRAWN
					v.draw(canvas);
				}
				ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** On the guide, swipes on to its last page, where the start button shows, and presses that. */
	public void finishGuide() {
		for (int i = 0; i < 10 && !find(com.alvebex.kypt.view.R.id.guide_start).isShown(); i++) {
			swipeLeft(find(com.alvebex.kypt.view.R.id.guide_pager));
		}
		click(find(com.alvebex.kypt.view.R.id.guide_start));
	}

	/** The row of the list at the position as it stands on screen, scrolled into view. */
	public View row(android.widget.AbsListView list, int position) {
		list.setSelection(position);
		idleFor(200);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public View find(int id) {
		return current.findViewById(id);
	}

	/** The texts a person sees on the current screen. */
	public List<String> visibleTexts() {
		List<String> out = new ArrayList<String>();
		collect(current.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			} else if (((TextView) v).getHint() != null) {
				out.add("[" + ((TextView) v).getHint() + "]");
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the current screen into a PNG file. */
	public void screenshot(File file) throws IOException {
		View root = current.getWindow().getDecorView();
		int w = Math.max(1, root.getWidth());
		int h = Math.max(1, root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
