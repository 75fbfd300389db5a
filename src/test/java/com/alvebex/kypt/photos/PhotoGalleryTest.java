/*
 * Drives the photo gallery screen and checks what it shows against the test server's fleet data.
 * Each test logs in, then reaches the gallery through openLatestHour by tapping the album's newest
 * hour. openLatestHour returns that hour's count text, so a test can compare the gallery's cell
 * count with what the album showed. The first test follows a photo into its detail page and back.
 * The second changes the date through the wheel dialog and opens the vehicle details from the
 * title bar.
 */
package com.alvebex.kypt.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.response.VehicleMedia;
import com.alvebex.kypt.view.PhotoDetailActivity;
import com.alvebex.kypt.view.PhotoGalleryActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.VehicleDetailActivity;
import com.alvebex.kypt.widget.wheel.WheelView;

/** The gallery of one hour's photos. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {
	/**
	 * One driver per test. setUp creates it and logs in, and tearDown stops it, so no activity or
	 * server state carries over between tests.
	 */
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

	/** Vehicle page -> album -> its latest hour; returns the gallery and the count the album gave that hour. */
	static String openLatestHour(AppDriver app, String vid, String vehicleNo) {
		// Starts the album with the intent the vehicle page would build.
		Activity album = app.start(Album.fromVehiclePage(vid, vehicleNo));
		app.idleFor(1000);
		Calendar now = Calendar.getInstance();
		// Recomputes the album's rows for midnight up to the current minute, the same window the
		// album list test checks as its default. Tapping row 0 relies on the list being newest
		// first, so the tapped hour is the latest one.
		List<String> rows = Album.expectedRows(app.server.getFleet(), Arrays.asList(vid), Album.today(0, 0),
				Album.today(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
		Album.tapRow(album, 0);
		assertTrue(app.follow() instanceof PhotoGalleryActivity);
		app.idleFor(1000);
		// Entry 1 of the flat row list is the count text for the tapped hour: a number followed by
		// a one-character suffix, e.g. "12张".
		return rows.get(1);
	}

	static View cell(GridView grid, int position) {
		// Builds a fresh cell from the adapter with no convertView, so the checks do not depend on
		// which cells the grid has laid out.
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void theHoursPhotosWithTheirCountAndAPhotoOpensItsDetail() {
		String count = openLatestHour(app, "10001", "京A·D1001");
		List<String> texts = app.visibleTexts();
		assertTrue(texts.toString(), texts.contains(count));
		GridView grid = (GridView) app.find(R.id.gv_photo_gallery);
		// Stripping the suffix turns "12张" into 12, and the grid must then hold exactly that many
		// cells, one per photo.
		int n = Integer.parseInt(count.replace("张", ""));
		assertEquals(n, grid.getAdapter().getCount());
		for (int i = 0; i < n; i++) {
			assertEquals("京A·D1001", ((TextView) cell(grid, i).findViewById(R.id.tv_description)).getText().toString());
			// Every cell is captioned with the vehicle's plate and keeps its mark icon hidden.
			assertEquals(View.GONE, cell(grid, i).findViewById(R.id.iv_mark).getVisibility());
		}

		// Clicks the last cell, so both the passed position and the index into the photo list are
		// n - 1, and an off-by-one in either shows up.
		grid.performItemClick(cell(grid, n - 1), n - 1, n - 1);
		Activity detail = app.follow();
		assertTrue(detail instanceof PhotoDetailActivity);
		assertEquals(n - 1, detail.getIntent().getIntExtra("position", -1));
		VehicleMedia shown = (VehicleMedia) grid.getAdapter().getItem(n - 1);
		// The detail page receives the whole list, and the item at the passed position must be the
		// same media as the tapped cell.
		assertEquals(shown.getMediaId(),
				((VehicleMedia) ((java.util.ArrayList<?>) detail.getIntent().getSerializableExtra("photoList")).get(n - 1)).getMediaId());
		detail.onBackPressed();
		// Pressing back on the detail page returns to the gallery rather than to the album.
		assertTrue(app.returnResult() instanceof PhotoGalleryActivity);
	}

	@Test
	public void theDateRowOpensThePickerAndTheTitlesDetailsButtonOpensTheVehicleDetails() {
		openLatestHour(app, "10001", "京A·D1001");
		AppDriver.click(app.find(R.id.ll_calendar));
		// The most recently shown dialog here is the date picker that the date row opened.
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		WheelView year = (WheelView) picker.findViewById(R.id.wheel_one);
		// Moves the year wheel back one item, taken to be last year; the month and day wheels stay
		// where they were.
		year.setCurrentItem(year.getCurrentItem() - 1);
		AppDriver.click(picker.findViewById(R.id.wheel_dialog_ok));
		String lastYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
		// Only the year prefix is checked, because the month and day keep whatever the wheels
		// held.
		assertTrue(((TextView) app.find(R.id.tv_gallery_date)).getText().toString().startsWith(lastYear + "-"));
		// The picked day's photos are fetched: the fleet took none a year ago.
		app.idleFor(1000);
		assertEquals(0, ((GridView) app.find(R.id.gv_photo_gallery)).getAdapter().getCount());
		// The count text keeps its suffix even when it is zero.
		assertEquals("0张", ((TextView) app.find(R.id.tv_photo_gallery_count)).getText().toString());

		// The title bar's right button is the vehicle details entry, and it must be shown before
		// it is clicked.
		View details = app.find(R.id.common_title_layout_right_btn);
		assertTrue(details.isShown());
		AppDriver.click(details);
		// Waits up to 5000 ms for the next activity. It must carry the same vid and plate that the
		// album was opened with.
		Activity vehicle = app.awaitNext(5000);
		assertTrue(vehicle instanceof VehicleDetailActivity);
		assertEquals("10001", vehicle.getIntent().getStringExtra("vid"));
		assertEquals("京A·D1001", vehicle.getIntent().getStringExtra("vehicleNo"));
	}
}
