/*
 * Opens the vehicle page for one vehicle and checks it against the stub fleet: the day's counts
 * and distance in the header, the marker and its info window, the follow star's round trips to the
 * server, and the intents the tiles start. open starts the page with vid and vehicleNo and clicks
 * away the hint over it; head and drag reach the header views and pull the drawer down. Expected
 * numbers are computed from the fleet for the local day that todayStart begins, so they follow the
 * stub data.
 */
package com.alvebex.kypt.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.entity.CommendVehicleBean;
import com.alvebex.kypt.view.AlarmDetailListActivity;
import com.alvebex.kypt.view.Bicycle_HomeActivity;
import com.alvebex.kypt.view.CommendHistoryActivity;
import com.alvebex.kypt.view.EngineActivity;
import com.alvebex.kypt.view.HuiGuanYouSingleMainActivity;
import com.alvebex.kypt.view.NewPhotoListActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.SendCommendActivity;
import com.alvebex.kypt.view.TrackResumeActivity;
import com.alvebex.kypt.view.VehicleDvrActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

import stub.server.Fleet;

/** The vehicle page (Bicycle_HomeActivity) as the tree, a marker or a report row opens it: extras vid and vehicleNo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehiclePageTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private void open(String vid, String vehicleNo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Bicycle_HomeActivity.class);
		intent.putExtra("vid", vid);
		intent.putExtra("vehicleNo", vehicleNo);
		app.start(intent);
		app.idleFor(500);
		AppDriver.click(app.find(R.id.img_lay));
	}

	private static long todayStart() {
		// Local midnight today in milliseconds; every smaller field is zeroed so the counts start
		// at exactly 00:00:00.000.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private View head(int id) {
		// Scoped to view_head_scale so only the header's copy of an id is found.
		return app.find(R.id.view_head_scale).findViewById(id);
	}

	private static Intent nextStarted() {
		// Each call takes the next started intent from the application's queue, so tiles must be
		// checked in click order; null when none was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertStarted(Class<?> screen, Intent intent) {
		assertNotNull(screen.getSimpleName() + " not started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void pageShowsTodayAndItsMarkerWithInfoWindow() {
		app.login();
		open("10001", "京A·D1001");
		Fleet fleet = app.server.getFleet();
		long start = todayStart();
		// Counts commands and photos for 10001 since local midnight, the numbers the header must
		// show.
		int commands = 0;
		for (Fleet.Command c : fleet.commands) {
			if (c.vid.equals("10001") && c.utc >= start) commands++;
		}
		int photos = 0;
		for (Fleet.Photo p : fleet.photos) {
			if (p.vid.equals("10001") && p.utc >= start) photos++;
		}
		// Distance over the whole day, times 10, rounded, then divided by 10 in long arithmetic:
		// 12.46 km gives 125 and then 12, and the label must read 12.
		long km = Math.round(Fleet.distanceKm(fleet.trackPoints("10001", start, start + 86399000L)) * 10) / 10;

		assertEquals("京A·D1001", ((TextView) app.find(R.id.title_txt)).getText().toString());
		assertEquals("信息：" + commands, ((TextView) head(R.id.bicycle_head_message)).getText().toString());
		assertEquals("照片：" + photos, ((TextView) head(R.id.bicycle_head_photo)).getText().toString());
		assertEquals(String.valueOf(km), ((TextView) app.find(R.id.iv_mileage_value)).getText().toString());
		// 10001 starts out followed, so the star is checked.
		assertTrue(((CheckBox) head(R.id.star)).isChecked());

		BaiduMap map = MapScreen.map(app.current, R.id.bmapsView);
		assertEquals(1, MapScreen.markers(map).size());
		Marker marker = MapScreen.markers(map).get(0);
		// The page's marker icon is the dot itself, so centreDot reads its middle pixel.
		assertTrue(MapScreen.centreDot(app.current, marker, R.drawable.d_lv));
		assertNull(map.getInfoWindow());
		assertTrue(map.performMarkerClick(marker));
		assertNotNull(map.getInfoWindow());

		// the refresh button reloads: the vehicle has gone offline
		fleet.vehicle("10001").online = 0;
		AppDriver.click(app.find(R.id.mon_show));
		app.idleFor(500);
		assertEquals(1, MapScreen.markers(map).size());
		assertTrue(MapScreen.centreDot(app.current, MapScreen.markers(map).get(0), R.drawable.d_hui));
		assertNull(map.getInfoWindow());
	}

	@Test
	public void followStarFollowsAndUnfollowsThroughTheServer() {
		app.login();
		// An array so the anonymous receiver can raise a count the test reads; each follow and
		// unfollow must send exactly one local broadcast.
		final int[] broadcasts = {0};
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts[0]++;
			}
		}, new IntentFilter("com.alvebex.kypt.fragment.RightFragemnt.UpdateFollowListReceiver"));
		open("10002", "京A·D1002");
		Fleet fleet = app.server.getFleet();
		CheckBox star = (CheckBox) head(R.id.star);
		assertFalse(star.isChecked());

		AppDriver.click(star);
		app.idleFor(500);
		assertEquals("关注车辆成功", AppDriver.lastToast());
		assertTrue(star.isChecked());
		// The server must hold a follow entry after the star is checked and none after it is
		// cleared.
		assertNotNull(fleet.follow("3001", "10002"));
		assertEquals(1, broadcasts[0]);

		AppDriver.click(star);
		app.idleFor(500);
		assertEquals("取消关注车辆成功", AppDriver.lastToast());
		assertFalse(star.isChecked());
		assertNull(fleet.follow("3001", "10002"));
		assertEquals(2, broadcasts[0]);

		// With the server stopped the request fails: the screen toasts the failure and leaves the
		// star unchecked.
		app.server.stop();
		AppDriver.click(star);
		app.idleFor(500);
		assertEquals("关注车辆失败", AppDriver.lastToast());
		assertFalse(star.isChecked());
	}

	@Test
	public void tilesOpenTheirScreensWithTheVehicle() {
		app.login();
		open("10001", "京A·D1001");
		View drawer = app.find(R.id.view_drawer);

		// The track tile must send the vehicle's position as dlat and dlon strings with querySign
		// and chixu "0", the extras TrackReplayTest uses.
		AppDriver.click(drawer.findViewById(R.id.iv_track));
		Intent track = nextStarted();
		assertStarted(TrackResumeActivity.class, track);
		assertEquals("10001", track.getStringExtra("vid"));
		assertEquals("京A·D1001", track.getStringExtra("vehicleNo"));
		assertEquals("39.9087", track.getStringExtra("dlat"));
		assertEquals("116.3975", track.getStringExtra("dlon"));
		assertEquals("0", track.getStringExtra("querySign"));
		assertEquals("0", track.getStringExtra("chixu"));

		AppDriver.click(drawer.findViewById(R.id.huiguanyou_btn));
		Intent oil = nextStarted();
		assertStarted(HuiGuanYouSingleMainActivity.class, oil);
		assertEquals("10001", oil.getStringExtra("vid"));
		assertEquals("京A·D1001", oil.getStringExtra("vehicleNo"));

		AppDriver.click(drawer.findViewById(R.id.iv_alarm));
		Intent alarms = nextStarted();
		assertStarted(AlarmDetailListActivity.class, alarms);
		assertEquals("10001", alarms.getStringExtra("vid"));
		// The alarm list gets the plate under vName, not vehicleNo.
		assertEquals("京A·D1001", alarms.getStringExtra("vName"));

		AppDriver.click(head(R.id.bicycle_head_message));
		Intent messages = nextStarted();
		assertStarted(CommendHistoryActivity.class, messages);
		assertEquals("10001", messages.getStringExtra("vid"));
		// The message history gets the vehicle's omeCode and commaddr from the fleet record.
		assertEquals("YUTONG", messages.getStringExtra("omeCode"));
		assertEquals("13912340001", messages.getStringExtra("commaddr"));

		AppDriver.click(head(R.id.bicycle_head_photo));
		Intent album = nextStarted();
		assertStarted(NewPhotoListActivity.class, album);
		// The album's extra key is vId, with that casing.
		assertEquals("10001", album.getStringExtra("vId"));

		// pulling the drawer down opens the function tiles
		View pop = app.find(R.id.view_drawer_pop_down);
		assertFalse(pop.isShown());
		// The tile panel is hidden until a 200-pixel drag down on view_bg.
		drag(app.find(R.id.view_bg), 200);
		assertTrue(pop.isShown());

		AppDriver.click(pop.findViewById(R.id.iv_photo_v));
		Intent photo = nextStarted();
		assertStarted(SendCommendActivity.class, photo);
		// The photo and message tiles both open SendCommendActivity, told apart by selectType 1
		// and 0; the photo tile sends one bean.
		assertEquals(1, photo.getIntExtra("selectType", -1));
		ArrayList<CommendVehicleBean> beans = photo.getParcelableArrayListExtra("beans");
		assertEquals(1, beans.size());

		AppDriver.click(pop.findViewById(R.id.iv_message_v));
		Intent message = nextStarted();
		assertStarted(SendCommendActivity.class, message);
		assertEquals(0, message.getIntExtra("selectType", -1));

		AppDriver.click(pop.findViewById(R.id.iv_video_v));
		Intent video = nextStarted();
		assertStarted(VehicleDvrActivity.class, video);
		assertEquals("10001", video.getStringExtra("vid"));
		assertEquals("京A·D1001", video.getStringExtra("vehicleNo"));

		AppDriver.click(pop.findViewById(R.id.iv_diagnose_v));
		Intent engine = nextStarted();
		assertStarted(EngineActivity.class, engine);
		assertEquals("10001", engine.getStringExtra("vid"));
		// The diagnose tile passes isonline 1 for this online vehicle.
		assertEquals(1, engine.getIntExtra("isonline", -1));
	}

	@Test
	public void tilesWithoutPermissionToastAndOpenNothing() {
		// A login with fewer rights: each restricted tile must toast the no-permission text
		// instead of starting a screen.
		app.login("viewer", "654321", "HDKY");
		open("10002", "京A·D1002");
		String noPermission = app.current.getString(R.string.wuquanxian);
		View drawer = app.find(R.id.view_drawer);
		// The mileage tile still shows its label for this user.
		assertEquals("行驶里程", ((TextView) drawer.findViewById(R.id.iv_mileage_txt)).getText().toString());

		AppDriver.click(head(R.id.bicycle_head_message));
		assertEquals(noPermission, AppDriver.lastToast());
		AppDriver.click(head(R.id.bicycle_head_photo));
		assertEquals(noPermission, AppDriver.lastToast());

		drag(app.find(R.id.view_bg), 200);
		View pop = app.find(R.id.view_drawer_pop_down);
		for (int id : new int[] {R.id.iv_photo_v, R.id.iv_message_v, R.id.iv_video_v, R.id.iv_diagnose_v}) {
			// Reset before each click so lastToast shows this click's toast, not one left from the
			// click before.
			org.robolectric.shadows.ShadowToast.reset();
			AppDriver.click(pop.findViewById(id));
			assertEquals(noPermission, AppDriver.lastToast());
		}
		// None of the six clicks may have started an activity.
		assertNull(nextStarted());
	}

	/** A finger pulled down over a view by dy pixels. */
	private void drag(View v, float dy) {
		// One gesture: a down at (100, 100), ten moves 30 ms apart each dy/10 further down, then
		// an up at y + dy; a dy of 200 moves 20 px a step and ends at y 300.
		long t = SystemClock.uptimeMillis();
		float x = 100, y = 100;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x, y + dy, 0));
		app.idle();
	}
}
