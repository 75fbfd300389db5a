/*
 * Tests the album that lists one vehicle's photos in hourly rows, using the test server's fleet
 * data as the reference. Every expected row list comes from Album.expectedRows over the same
 * window the screen is set to, so assertions compare the screen with a recomputation rather than
 * with fixed values. The first test checks today's default window and the extras handed to the
 * gallery. The second walks through the time pickers, the date wheels, the refusal of a bad start
 * time and the drop-down of earlier ranges.
 */
package com.alvebex.kypt.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.view.PhotoGalleryActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.wheel.WheelView;

import static org.robolectric.Shadows.shadowOf;

/** The album of a vehicle's photos, grouped by hour. */
@RunWith(RobolectricTestRunner.class)
public class PhotoListTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
		app.login();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Formats a timestamp as yyyy-MM-dd in the default time zone, the form the album shows and the
	 * gallery receives as currentDate.
	 */
	private static String day(long utc) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(utc));
	}

	/** Picks a time in the time dialog that is showing and confirms it. */
	private static void pickTime(int hour, int minute) {
		// Uses the latest dialog, so it must be called right after the click that opens a time
		// picker. Wheel indexes are taken to be the hour (0-23) and minute (0-59) themselves.
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.hours)).setCurrentItem(hour);
		((WheelView) d.findViewById(R.id.mins)).setCurrentItem(minute);
		AppDriver.click(d.findViewById(R.id.btn_ok));
	}

	@Test
	public void theDaysPhotosByHourLatestFirstAndAnHourOpensItsGallery() {
		Activity album = app.start(Album.fromVehiclePage("10001", "京A·D1001"));
		app.idleFor(1000);
		List<String> texts = app.visibleTexts();
		assertTrue(texts.contains("京A·D1001"));
		Calendar now = Calendar.getInstance();
		long end = Album.today(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		List<String> expected = Album.expectedRows(app.server.getFleet(), Arrays.asList("10001"), Album.today(0, 0), end);
		// Guards against a vacuous pass: without photos today, an empty expectation would equal an
		// empty screen.
		assertFalse(expected.isEmpty());
		assertEquals(expected, Album.shownRows(album));

		Album.tapRow(album, 0);
		Intent gallery = app.follow().getIntent();
		assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// The row text starts with the hour before ':'. A single digit is padded, e.g. "9:…"
		// becomes "09", so the gallery is expected to get 09:00 to 09:59, the full hour.
		String hour = expected.get(0).substring(0, expected.get(0).indexOf(':'));
		hour = hour.length() == 1 ? "0" + hour : hour;
		assertEquals(hour + ":00", gallery.getStringExtra("startTime"));
		assertEquals(hour + ":59", gallery.getStringExtra("endTime"));
		assertEquals(day(System.currentTimeMillis()), gallery.getStringExtra("currentDate"));
		assertEquals("10001", gallery.getStringExtra("vId"));
		assertEquals("京A·D1001", gallery.getStringExtra("vehicleNo"));
	}

	@Test
	public void anotherDateOrRangeReloadsAnEndBeforeTheStartIsRefusedAndEarlierRangesCanBePicked() {
		Activity album = app.start(Album.fromVehiclePage("10001", "京A·D1001"));
		app.idleFor(1000);
		// the whole day
		AppDriver.click(app.find(R.id.tv_photo_time_end));
		// Setting the end to 23:59 first means the date change below reloads a whole day, and the
		// start can later move to noon without passing the end.
		pickTime(23, 59);
		app.idleFor(500);
		// the day before
		AppDriver.click(app.find(R.id.ll_calendar));
		Dialog d = ShadowDialog.getLatestDialog();
		Calendar y = Calendar.getInstance();
		y.add(Calendar.DAY_OF_MONTH, -1);
		// The year wheel starts on this year. Adding the year difference moves it back one item
		// only when yesterday falls in last year, e.g. on 1 January.
		WheelView year = (WheelView) d.findViewById(R.id.wheel_one);
		year.setCurrentItem(year.getCurrentItem() + y.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
		((WheelView) d.findViewById(R.id.wheel_two)).setCurrentItem(y.get(Calendar.MONTH));
		((WheelView) d.findViewById(R.id.wheel_three)).setCurrentItem(y.get(Calendar.DAY_OF_MONTH) - 1);
		// The month wheel index is Calendar.MONTH (zero-based) and the day wheel index is the day
		// minus one, so all three wheels land on yesterday before confirming.
		AppDriver.click(d.findViewById(R.id.wheel_dialog_ok));
		app.idleFor(1000);
		// Yesterday's midnight, 86400000 ms (one day) before today's.
		long dayStart = Album.today(0, 0) - 86400000L;
		assertTrue(app.visibleTexts().contains(day(dayStart)));
		// 86340000 ms is 23 h 59 min, matching the 23:59 end picked above.
		List<String> wholeDay = Album.expectedRows(app.server.getFleet(), Arrays.asList("10001"), dayStart,
				dayStart + 86340000L);
		// Must be non-empty, or the later comparison after resetting the range would prove
		// nothing.
		assertFalse(wholeDay.isEmpty());
		assertEquals(wholeDay, Album.shownRows(album));

		// a start after the end is refused and changes nothing
		AppDriver.click(app.find(R.id.tv_photo_time_start));
		pickTime(23, 59);
		// A start equal to the 23:59 end is already refused, so the app needs the start to be
		// strictly before the end. The toast text comes from the app's string resource.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.starttime_endtime_error_tips), AppDriver.lastToast());
		// The start still reads 00:00, so the refused pick was not applied.
		assertTrue(app.visibleTexts().contains("00:00"));

		// the afternoon only
		AppDriver.click(app.find(R.id.tv_photo_time_start));
		pickTime(12, 0);
		app.idleFor(1000);
		// Noon is 12 × 3600000 ms after midnight, so only hours from noon through 23:59 are
		// expected.
		assertEquals(Album.expectedRows(app.server.getFleet(), Arrays.asList("10001"), dayStart + 12 * 3600000L,
				dayStart + 86340000L), Album.shownRows(album));

		// the earlier ranges of that day, and back to the whole day
		AppDriver.click(app.find(R.id.ib_photo_drop_down));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ListView ranges = (ListView) menu.getContentView().findViewById(R.id.pop_lv);
		// Two earlier ranges are listed, and the one starting at 00:00 is the whole day.
		assertEquals(2, ranges.getAdapter().getCount());
		int whole = -1;
		// Builds each row to read its time text and clicks the one that begins with 00:00. whole
		// records that row's index, so if no row matches, the check below fails.
		for (int i = 0; i < 2; i++) {
			android.view.View row = ranges.getAdapter().getView(i, null, ranges);
			String time = ((android.widget.TextView) row.findViewById(R.id.tv_time)).getText().toString();
			if (time.startsWith("00:00")) {
				whole = i;
				ranges.performItemClick(row, i, i);
			}
		}
		assertTrue(whole >= 0);
		app.idleFor(1000);
		assertTrue(app.visibleTexts().contains("00:00"));
		// Picking the earlier range restores exactly the whole-day rows computed before.
		assertEquals(wholeDay, Album.shownRows(album));
	}
}
