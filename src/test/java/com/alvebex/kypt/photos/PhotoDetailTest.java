/*
 * Checks the photo detail screen, reached from the photo gallery, under Robolectric. setUp logs
 * in, and each test reaches the gallery its own way: one through PhotoGalleryTest.openLatestHour,
 * the other through the right menu, the vehicle page and the album. The first test checks the
 * title, the date and time from the media's utc, a loaded bitmap, and switching photos through the
 * strip. The second marks a photo and follows the mark to the server, the strip, the gallery and a
 * reopened detail.
 */
package com.alvebex.kypt.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.response.VehicleMedia;
import com.alvebex.kypt.view.PhotoDetailActivity;
import com.alvebex.kypt.view.PhotoGalleryActivity;
import com.alvebex.kypt.view.R;

import org.ixvedor.support.v4.widget.HGridView;

import stub.server.Fleet;

/** A photo's detail: the image, its strip of the hour's photos, and marking it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
		// Logging in here leaves app.current on the main screen, whose right menu the marking test
		// searches.
		app.login();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private Activity openPhoto(int position) {
		GridView grid = (GridView) app.find(R.id.gv_photo_gallery);
		// The click passes the position as the item id, then follows the started detail and waits
		// 1.5 s so the image can load.
		grid.performItemClick(PhotoGalleryTest.cell(grid, position), position, position);
		Activity detail = app.follow();
		assertTrue(detail instanceof PhotoDetailActivity);
		app.idleFor(1500);
		return detail;
	}

	private String text(int id) {
		return ((TextView) app.find(id)).getText().toString();
	}

	private static String time(String utc, String pattern) {
		// The utc string is parsed as epoch milliseconds, so text that is not numeric throws
		// NumberFormatException. Locale.US fixes the digits, while the time zone is the default
		// one.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(Long.parseLong(utc)));
	}

	private View stripCell(int position) {
		// Indexes the strip's child views as laid out.
		return ((HGridView) app.find(R.id.hgv_photo_list)).getChildAt(position);
	}

	/** Taps the strip's photo at the position as a finger does. */
	private void tapStrip(int position) {
		HGridView strip = (HGridView) app.find(R.id.hgv_photo_list);
		View child = strip.getChildAt(position);
		// The cell's centre minus the strip's scroll converts its x to the strip's visible
		// coordinates.
		float x = (child.getLeft() + child.getRight()) / 2f - strip.getScrollX();
		float y = (child.getTop() + child.getBottom()) / 2f;
		// A down and an up at the same point, 10 ms apart, are read as a tap.
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		app.idle();
	}

	@Test
	public void showsTheImagePlateAndTimeAndTheStripSwitchesPhotos() {
		PhotoGalleryTest.openLatestHour(app, "10001", "京A·D1001");
		GridView grid = (GridView) app.find(R.id.gv_photo_gallery);
		VehicleMedia first = (VehicleMedia) grid.getAdapter().getItem(0);
		openPhoto(0);
		assertEquals("京A·D1001", text(R.id.tv_title));
		assertEquals(time(first.getUtc(), "yyyy-MM-dd"), text(R.id.tv_date));
		assertEquals(time(first.getUtc(), "HH:mm:ss"), text(R.id.tv_time));
		Drawable image = ((ImageView) app.find(R.id.iv_photo_detail)).getDrawable();
		assertTrue(image instanceof BitmapDrawable);
		// A real bitmap, not the placeholder drawable.
		assertNotEquals(R.drawable.none_gonggao, shadowOf(image).getCreatedFromResId());

		HGridView strip = (HGridView) app.find(R.id.hgv_photo_list);
		// The strip holds the gallery's photos; the switch is only checked when there are at least
		// two.
		assertEquals(grid.getAdapter().getCount(), strip.getAdapter().getCount());
		if (strip.getAdapter().getCount() > 1) {
			VehicleMedia second = (VehicleMedia) strip.getAdapter().getItem(1);
			tapStrip(1);
			assertEquals(time(second.getUtc(), "HH:mm:ss"), text(R.id.tv_time));
			// The tapped cell gets the selected-frame background.
			assertEquals(R.drawable.shape_photo_sharp_rect,
					shadowOf(stripCell(1).findViewById(R.id.rl_main_wrapper).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void markingTwoConductsAndOverloadReachesTheServerTheStripAndTheGallery() {
		// the vehicle page's photo count, the latest hour
		android.widget.ListView right = (android.widget.ListView) app.current.findViewById(R.id.rightMenu).findViewById(android.R.id.list);
		// Taps the row with this plate in the main screen's right menu, which opens the vehicle
		// page.
		for (int i = 0; i < right.getAdapter().getCount(); i++) {
			View row = right.getAdapter().getView(i, null, right);
			TextView plate = (TextView) row.findViewById(R.id.text);
			if (plate != null && plate.getText().toString().equals("京A·D1001")) {
				right.performItemClick(row, i, i);
				break;
			}
		}
		// Waits up to 3 s for the vehicle page to start.
		assertTrue(app.awaitNext(3000) instanceof com.alvebex.kypt.view.Bicycle_HomeActivity);
		app.idleFor(1000);
		AppDriver.click(app.find(R.id.img_lay)); // the first start's hint over the page
		AppDriver.click(app.find(R.id.bicycle_head_photo));
		Activity album = app.follow();
		assertTrue(album instanceof com.alvebex.kypt.view.NewPhotoListActivity);
		app.idleFor(1000);
		// The album's first row is the latest hour.
		Album.tapRow(album, 0);
		assertTrue(app.follow() instanceof PhotoGalleryActivity);
		app.idleFor(1000);
		GridView grid = (GridView) app.find(R.id.gv_photo_gallery);
		String mediaId = ((VehicleMedia) grid.getAdapter().getItem(0)).getMediaId();
		Activity detail = openPhoto(0);
		// Three boxes are ticked. The server stores the first two as driverConduct "1,2" and the
		// overload apart as isOverload 1, while the reopened media below reads "1,2,4", with the
		// overload as 4.
		AppDriver.click(app.find(R.id.cb_answer_phone));
		AppDriver.click(app.find(R.id.cb_smoking));
		AppDriver.click(app.find(R.id.cb_overload));
		app.type(R.id.et_overload_count, "3");
		app.type(R.id.et_remark, "接电话并吸烟");
		// The strip's mark icon stays hidden until the mark is sent.
		assertEquals(View.GONE, stripCell(0).findViewById(R.id.iv_mark).getVisibility());
		AppDriver.click(app.find(R.id.btn_mark_photo));
		app.idleFor(1000);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.photo_mark_s), AppDriver.lastToast());
		Fleet.Photo marked = app.server.getFleet().photo(mediaId);
		assertEquals("1,2", marked.driverConduct);
		assertEquals(1, marked.isOverload);
		assertEquals("3", marked.overloadNum);
		assertEquals("接电话并吸烟", marked.memo);
		assertEquals(View.VISIBLE, stripCell(0).findViewById(R.id.iv_mark).getVisibility());

		// back in the gallery the photo shows its mark
		detail.onBackPressed();
		// returnResult goes back to the gallery, whose first cell must now show the mark.
		assertTrue(app.returnResult() instanceof PhotoGalleryActivity);
		grid = (GridView) app.find(R.id.gv_photo_gallery);
		assertEquals(View.VISIBLE, PhotoGalleryTest.cell(grid, 0).findViewById(R.id.iv_mark).getVisibility());

		// reopened, it carries the conducts it was marked with
		Activity again = openPhoto(0);
		// The reopened detail takes its photo list from the intent extra, so the mark must have
		// reached the gallery's data.
		VehicleMedia media = (VehicleMedia) ((ArrayList<?>) again.getIntent().getSerializableExtra("photoList")).get(0);
		assertEquals("1,2,4", media.getDriverConduct());
		assertTrue(((CheckBox) app.find(R.id.cb_answer_phone)).isChecked());
		assertTrue(((CheckBox) app.find(R.id.cb_smoking)).isChecked());
		// This box was never ticked, so it stays clear.
		assertFalse(((CheckBox) app.find(R.id.cb_unfasten)).isChecked());
		assertTrue(((CheckBox) app.find(R.id.cb_overload)).isChecked());
		assertEquals("接电话并吸烟", text(R.id.et_remark));
	}
}
