/*
 * Drives the track replay screen and checks its map against the track points stored in the stub
 * fleet. openFromVehiclePage and the alarm test build the extras that open the screen; the helpers
 * then read the single polyline, the single marker and the info window's text, and pointsBetween
 * asks the fleet for the points in a time range so each line's size can be checked. The tests
 * cover playback and its speed steps, reloading on a new start time, end time or date, the list of
 * ranges already viewed, and an alarm still going on, which is shown without replay.
 */
package com.alvebex.kypt.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.widget.wheel.WheelView;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.TrackResumeActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import stub.server.Fleet;

/** Track replay (TrackResumeActivity), with the extras the vehicle page's track tile and an alarm row send. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackReplayTest {
	private AppDriver app;
	/**
	 * Set by whichever helper or test opens the screen; the other helpers read it, so they must
	 * not be called before that.
	 */
	private BaiduMap map;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** As the vehicle page's track tile opens it. */
	private void openFromVehiclePage(String vid, String vehicleNo) {
		Fleet.Vehicle v = app.server.getFleet().vehicle(vid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackResumeActivity.class);
		// Sends the vehicle's current lat and lon as strings, with querySign and chixu both "0",
		// the same extras VehiclePageTest expects from the track tile.
		intent.putExtra("vid", vid).putExtra("vehicleNo", vehicleNo).putExtra("dlat", String.valueOf(v.lat))
				.putExtra("dlon", String.valueOf(v.lon)).putExtra("querySign", "0").putExtra("chixu", "0");
		app.start(intent);
		app.idleFor(300);
		map = MapScreen.map(app.current, R.id.bmapView);
	}

	private String text(int id) {
		return ((TextView) app.find(id)).getText().toString();
	}

	private Polyline line() {
		// Asserts the screen drew exactly one line before returning it, so a test fails here if
		// the track is split or missing.
		assertEquals(1, MapScreen.lines(map).size());
		return MapScreen.lines(map).get(0);
	}

	private LatLng markerAt() {
		assertEquals(1, MapScreen.markers(map).size());
		return MapScreen.markers(map).get(0).getPosition();
	}

	/**
	 * Positions are doubles from the map, so equality is checked within 1e-9 degrees instead of
	 * with equals.
	 */
	private static boolean same(LatLng a, LatLng b) {
		return Math.abs(a.latitude - b.latitude) < 1e-9 && Math.abs(a.longitude - b.longitude) < 1e-9;
	}

	private String popText() {
		// The info window's text view is looked up under the map view; null when no window is
		// shown, so callers can assert both its absence and its text.
		TextView t = (TextView) app.find(R.id.bmapView).findViewById(R.id.mon_pop_von);
		return map.getInfoWindow() == null || t == null ? null : t.getText().toString();
	}

	private int pointsBetween(String vid, long start, long end) {
		// The fleet's count is the expected number of line points, so each check follows the stub
		// data rather than a fixed number.
		return app.server.getFleet().trackPoints(vid, start, end).size();
	}

	private static long at(String date, String hhmm) throws Exception {
		// Parses in the default time zone, so at(today, "00:00") is local midnight in
		// milliseconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(date + " " + hhmm).getTime();
	}

	@Test
	public void todaysTrackPlaysPausesStopsAtItsSpeed() throws Exception {
		app.login();
		openFromVehiclePage("10001", "京A·D1001");
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
		assertEquals("京A·D1001", text(R.id.tv_title));
		assertEquals(today, text(R.id.tv_track_date));
		assertEquals("00:00", text(R.id.tv_track_time_start));
		// Expected points run from local midnight to now; the line must hold every one of them,
		// and the marker starts on the first.
		int points = pointsBetween("10001", at(today, "00:00"), System.currentTimeMillis());
		Polyline line = line();
		assertEquals(points, line.getPoints().size());
		assertTrue(same(line.getPoints().get(0), markerAt()));
		assertEquals("里程：0.0", popText());
		assertEquals("1.0X", text(R.id.tv_current_speed));

		// Backward at 1.0X leaves the speed as it is, so 1.0X is the lowest step.
		AppDriver.click(app.find(R.id.ib_backward));
		assertEquals("1.0X", text(R.id.tv_current_speed));
		// Each ib_speed click doubles the rate: six clicks go 2, 4, 8, 16, 32 and then stay at
		// 32X, backward halves it to 16X, and the next click puts it back at 32X before playing.
		for (int i = 0; i < 6; i++) {
			AppDriver.click(app.find(R.id.ib_speed));
		}
		assertEquals("32.0X", text(R.id.tv_current_speed));
		AppDriver.click(app.find(R.id.ib_backward));
		assertEquals("16.0X", text(R.id.tv_current_speed));
		AppDriver.click(app.find(R.id.ib_speed));

		AppDriver.click(app.find(R.id.ib_play));
		// After 1300 ms of play at 32X the marker must have left the first point, and no info
		// window is shown while it moves.
		app.idleFor(1300);
		LatLng moved = markerAt();
		assertFalse(same(line.getPoints().get(0), moved));
		assertNull(map.getInfoWindow());
		// the marker is the car icon turned to the heading of the point it stands on
		java.util.List<Fleet.TrackPoint> track = app.server.getFleet().trackPoints("10001", at(today, "00:00"), System.currentTimeMillis());
		// Finds the heading of the track point the marker stands on; if the track passes the same
		// spot twice, the last match wins.
		int head = 0;
		for (int i = 0; i < points; i++) {
			if (same(line.getPoints().get(i), moved)) head = track.get(i).head;
		}
		// A heading that is a multiple of 360 would leave the rotated icon equal to the plain one,
		// so the comparison below would prove nothing.
		assertNotEquals(0, head % 360);
		// Builds the expected icon as the d_lv drawable rotated by the heading with filtering on,
		// and compares it pixel for pixel with the marker's icon.
		android.graphics.Matrix turn = new android.graphics.Matrix();
		turn.postRotate(head);
		android.graphics.Bitmap car = android.graphics.BitmapFactory.decodeResource(app.current.getResources(), R.drawable.d_lv);
		car = android.graphics.Bitmap.createBitmap(car, 0, 0, car.getWidth(), car.getHeight(), turn, true);
		assertTrue(car.sameAs(MapScreen.markers(map).get(0).getIcon().getBitmap()));

		// A second ib_play click pauses: the marker must sit on a track point past the first, and
		// the window shows a non-zero distance.
		AppDriver.click(app.find(R.id.ib_play));
		app.idleFor(800);
		LatLng paused = markerAt();
		int index = -1;
		for (int i = 0; i < points; i++) {
			if (same(line.getPoints().get(i), paused)) index = i;
		}
		assertTrue(index > 0);
		assertNotNull(popText());
		assertNotEquals("里程：0.0", popText());

		// Stop sends the marker back to the first point and resets the distance to zero.
		AppDriver.click(app.find(R.id.ib_stop));
		app.idle();
		assertTrue(same(line.getPoints().get(0), markerAt()));
		assertEquals("里程：0.0", popText());
	}

	private Dialog pickTime(int textId, int hour, int minute) {
		// Sets the hour and minute wheels by index, so item n is taken to be hour n or minute n,
		// then confirms and waits for the reload.
		AppDriver.click(app.find(textId));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.hours)).setCurrentItem(hour);
		((WheelView) dialog.findViewById(R.id.mins)).setCurrentItem(minute);
		AppDriver.click(dialog.findViewById(R.id.btn_ok));
		app.idleFor(400);
		return dialog;
	}

	@Test
	public void otherTimeOrDateReloadsAndEarlierRangesAreListed() throws Exception {
		app.login();
		openFromVehiclePage("10001", "京A·D1001");
		String today = text(R.id.tv_track_date);
		String end = text(R.id.tv_track_time_end);
		int wholeDay = line().getPoints().size();

		// a later start: fewer points
		Calendar from = Calendar.getInstance();
		// Forty-five minutes ago, clamped to midnight when that falls on the previous day; at
		// 00:20, for example, the start stays 00:00.
		from.add(Calendar.MINUTE, -45);
		if (!new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(from.getTime()).equals(today)) {
			from.setTimeInMillis(at(today, "00:00"));
		}
		String start = String.format(Locale.US, "%02d:%02d", from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE));
		pickTime(R.id.tv_track_time_start, from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE));
		assertEquals(start, text(R.id.tv_track_time_start));
		// The end label has minute precision, so 59999 ms are added to take in the whole minute;
		// an end of 14:30 covers points up to 14:30:59.999.
		long endUtc = at(today, end) + 59999;
		assertEquals(pointsBetween("10001", at(today, start), endUtc), line().getPoints().size());

		// an end before the start is refused
		pickTime(R.id.tv_track_time_end, 0, 0);
		assertEquals(app.current.getString(R.string.starttime_endtime_error_tips), AppDriver.lastToast());
		assertEquals(end, text(R.id.tv_track_time_end));

		// the ranges viewed today, newest or oldest first; picking one shows it again
		AppDriver.click(app.find(R.id.ib_track_drop_down));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ListView list = (ListView) menu.getContentView().findViewById(R.id.pop_lv);
		// Two ranges have been viewed so far, the whole day at opening and the later start; their
		// order is not fixed, so each row is matched against both.
		assertEquals(2, list.getAdapter().getCount());
		int whole = -1;
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			String range = ((TextView) row.findViewById(R.id.tv_time)).getText().toString();
			assertTrue(range, range.equals("00:00 - " + end) || range.equals(start + " - " + end));
			assertTrue(((TextView) row.findViewById(R.id.tv_num)).getText().toString().endsWith("km"));
			// Remembers which row is the whole-day range so it can be clicked whatever the order.
			if (range.startsWith("00:00")) whole = i;
		}
		// Picking it closes the popup and redraws the day's full line, with the point count seen
		// at opening.
		list.performItemClick(list.getAdapter().getView(whole, null, list), whole, whole);
		app.idleFor(400);
		assertFalse(menu.isShowing());
		assertEquals("00:00", text(R.id.tv_track_time_start));
		assertEquals(wholeDay, line().getPoints().size());

		// yesterday, same times
		Calendar day = Calendar.getInstance();
		// The year is read before stepping back a day, so on the first of January the year wheel
		// moves back by one.
		int year = day.get(Calendar.YEAR);
		day.add(Calendar.DAY_OF_MONTH, -1);
		AppDriver.click(app.find(R.id.tv_track_date));
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView years = (WheelView) dialog.findViewById(R.id.wheel_one);
		// The year wheel moves relative to its current item, while the month and day wheels are
		// set by zero-based index: the month from Calendar.MONTH, the day as day of month minus
		// one.
		years.setCurrentItem(years.getCurrentItem() + day.get(Calendar.YEAR) - year);
		((WheelView) dialog.findViewById(R.id.wheel_two)).setCurrentItem(day.get(Calendar.MONTH));
		((WheelView) dialog.findViewById(R.id.wheel_three)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
		AppDriver.click(dialog.findViewById(R.id.wheel_dialog_ok));
		app.idleFor(400);
		String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime());
		assertEquals(yesterday, text(R.id.tv_track_date));
		// Yesterday may have no stored points: then no line is drawn and play is disabled;
		// otherwise the line holds every point up to the same end time.
		int points = pointsBetween("10001", at(yesterday, "00:00"), at(yesterday, end) + 59999);
		if (points > 0) {
			assertEquals(points, line().getPoints().size());
		} else {
			assertEquals(0, MapScreen.lines(map).size());
			assertFalse(app.find(R.id.ib_play).isEnabled());
		}
	}

	@Test
	public void ongoingAlarmFromAnAlarmRowShowsItsStartWithoutReplay() throws Exception {
		app.login();
		// Alarm A002 must exist in the fixture; otherwise alarm stays null and the lookup below
		// throws.
		Fleet.Alarm alarm = null;
		for (Fleet.Alarm a : app.server.getFleet().alarms) {
			if (a.id.equals("A002")) alarm = a;
		}
		Fleet.Vehicle v = app.server.getFleet().vehicle(alarm.vid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackResumeActivity.class);
		// Sends what an alarm row sends: begin time from the alarm, chixu "1" and an end of now,
		// with no querySign.
		intent.putExtra("vid", v.vid).putExtra("beginUtc", String.valueOf(alarm.utc)).putExtra("vehicleNo", v.vehicleNo)
				.putExtra("chixu", "1").putExtra("dlat", String.valueOf(v.lat)).putExtra("dlon", String.valueOf(v.lon))
				.putExtra("endUtc", String.valueOf(System.currentTimeMillis()));
		app.start(intent);
		app.idleFor(300);
		map = MapScreen.map(app.current, R.id.bmapView);
		// The start label shows the alarm's local time and the end shows --; no line is drawn, one
		// marker stands at the start, and play is disabled.
		assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(alarm.utc)), text(R.id.tv_track_time_start));
		assertEquals("--", text(R.id.tv_track_time_end));
		assertEquals("0KM", text(R.id.tv_track_time_new));
		assertEquals(0, MapScreen.lines(map).size());
		assertNotNull(markerAt());
		assertNull(map.getInfoWindow());
		assertFalse(app.find(R.id.ib_play).isEnabled());
	}
}
