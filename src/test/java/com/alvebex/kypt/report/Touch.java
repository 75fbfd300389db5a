package com.alvebex.kypt.report;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.PullToRefreshListView;
import com.alvebex.kypt.widget.wheel.WheelView;

/**
 * What a person does on the report and oil screens that AppDriver has no call for: taps a point of a chart, pulls a
 * list up, turns the wheels of the date and month dialogs, and ticks vehicles in the right menu.
 */
public final class Touch {
	private Touch() {
	}

	/** The first text view under root that shows exactly the text, or null. */
	public static View byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = byText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger put down and lifted at (x, y) of the view. */
	public static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Scrolls the list to its end and pulls it up past its last row, as for the next page. */
	public static void pullUp(PullToRefreshListView list) {
		list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 10;
		float density = list.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30 * density, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 300 * density, 0));
		ShadowLooper.idleMainLooper();
	}

	/** On the open date or month dialog (which opens on today), turns the wheels to the date and presses OK. */
	public static void pick(int year, int month, int day) {
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView y = (WheelView) d.findViewById(R.id.wheel_one);
		y.setCurrentItem(10 + year - java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
		((WheelView) d.findViewById(R.id.wheel_two)).setCurrentItem(month - 1);
		if (day > 0) {
			((WheelView) d.findViewById(R.id.wheel_three)).setCurrentItem(day - 1);
		}
		AppDriver.click(d.findViewById(R.id.wheel_dialog_ok));
	}

	/** Opens the right menu of the activity, ticks the rows showing the names and presses OK. */
	public static void tickVehicles(Activity a, String... names) {
		AppDriver.click(a.findViewById(R.id.bPersonal));
		ListView list = (ListView) a.findViewById(R.id.rightMenu).findViewById(android.R.id.list);
		Adapter adapter = list.getAdapter();
		for (String name : names) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				TextView t = (TextView) row.findViewById(R.id.text);
				if (t != null && name.equals(t.getText().toString())) {
					row.findViewById(R.id.checkbox).performClick();
					break;
				}
			}
		}
		AppDriver.click(a.findViewById(R.id.rightMenu).findViewById(R.id.menu_ok));
	}

	public static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** From the first to the last second of the month offset months from this one. */
	public static long[] month(int offset) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, offset);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long start = c.getTimeInMillis();
		c.add(Calendar.MONTH, 1);
		return new long[] {start, c.getTimeInMillis() - 1000L};
	}

	/** The vids of a team in the server's data. */
	public static java.util.List<String> team(stub.server.Fleet fleet, String teamId) {
		java.util.List<String> vids = new java.util.ArrayList<String>();
		for (stub.server.Fleet.Vehicle v : fleet.vehicles) {
			if (teamId.equals(v.team)) {
				vids.add(v.vid);
			}
		}
		return vids;
	}
}
