package com.alvebex.kypt.alarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.robolectric.shadows.ShadowDialog;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.PullToRefreshListView;
import com.alvebex.kypt.widget.wheel.WheelView;

import stub.server.Fleet;

/** What a person does on the alarm screens: pull a list, turn the date and time wheels; and the server's counts. */
class AlarmScreens {

	static ListView list(PullToRefreshListView ptr) {
		return ptr.getRefreshableView();
	}

	/** Runs the app until the list holds the given number of rows. */
	static void awaitRows(AppDriver app, ListView lv, int rows) {
		for (int i = 0; i < 60 && lv.getAdapter().getCount() != rows; i++) {
			app.idleFor(100);
		}
		app.idleFor(200);
	}

	/** Runs the app until the text shows the given value. */
	static void awaitText(AppDriver app, TextView tv, String text) {
		for (int i = 0; i < 60 && !text.equals(tv.getText().toString()); i++) {
			app.idleFor(100);
		}
		app.idleFor(200);
	}

	/** A finger pull on the list: down from the top (refresh) or up from the bottom (next page). */
	static void pull(PullToRefreshListView ptr, boolean up) {
		ListView lv = ptr.getRefreshableView();
		if (up) {
			lv.setSelection(lv.getCount() - 1);
		} else {
			lv.setSelection(0);
		}
		ptr.measure(View.MeasureSpec.makeMeasureSpec(ptr.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(ptr.getHeight(), View.MeasureSpec.EXACTLY));
		ptr.layout(ptr.getLeft(), ptr.getTop(), ptr.getRight(), ptr.getBottom());
		float x = ptr.getWidth() / 2f;
		float y = ptr.getHeight() / 2f;
		float step = up ? -60 : 60;
		long t = SystemClock.uptimeMillis();
		touch(ptr, MotionEvent.ACTION_DOWN, t, x, y);
		touch(ptr, MotionEvent.ACTION_MOVE, t + 10, x, y + step);
		touch(ptr, MotionEvent.ACTION_MOVE, t + 20, x, y + step * 5);
		touch(ptr, MotionEvent.ACTION_UP, t + 30, x, y + step * 5);
	}

	private static void touch(View v, int action, long time, float x, float y) {
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Turns the wheels of the open date dialog to the day and presses OK. */
	static void pickDate(Calendar day) {
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) d.findViewById(R.id.wheel_one);
		WheelView month = (WheelView) d.findViewById(R.id.wheel_two);
		WheelView dayWheel = (WheelView) d.findViewById(R.id.wheel_three);
		int shownYear = Calendar.getInstance().get(Calendar.YEAR);
		year.setCurrentItem(year.getCurrentItem() + day.get(Calendar.YEAR) - shownYear);
		month.setCurrentItem(day.get(Calendar.MONTH));
		dayWheel.setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
		AppDriver.click(d.findViewById(R.id.wheel_dialog_ok));
	}

	/** Turns the wheels of the open time dialog (hour, minute) and presses OK. */
	static void pickTime(int hourWheel, int minuteWheel, int okButton, int hour, int minute) {
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(hourWheel)).setCurrentItem(hour);
		((WheelView) d.findViewById(minuteWheel)).setCurrentItem(minute);
		AppDriver.click(d.findViewById(okButton));
	}

	static void pickAlarmTime(int hour, int minute) {
		pickTime(R.id.hours, R.id.mins, R.id.btn_ok, hour, minute);
	}

	/** Today, or the given number of days before, at 00:00. */
	static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c;
	}

	static String ymd(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
	}

	/** The server's alarms of a vehicle (null: all) with one of the codes, from date+start to date+end (HH:mm). */
	static int count(Fleet fleet, String vid, String date, String start, String end, String... codes) {
		long from = ms(date + " " + start);
		long to = ms(date + " " + end);
		List<String> types = Arrays.asList(codes);
		int n = 0;
		for (Fleet.Alarm a : fleet.alarms) {
			if ((vid == null || vid.equals(a.vid)) && types.contains(a.code) && a.utc >= from && a.utc <= to) {
				n++;
			}
		}
		return n;
	}

	static long ms(String dateTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(dateTime).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Runs the main looper without moving its clock, letting background work post its results. */
	static void idleNow(int millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
