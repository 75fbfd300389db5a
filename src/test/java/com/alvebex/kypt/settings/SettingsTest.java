package com.alvebex.kypt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.db.AlarmDetailDBService;
import com.alvebex.kypt.db.PhotoDBService;
import com.alvebex.kypt.db.TrackDBService;
import com.alvebex.kypt.db.VehicleAlarmEventDBService;
import com.alvebex.kypt.entity.AlarmDetailHistory;
import com.alvebex.kypt.entity.PhotoHistory;
import com.alvebex.kypt.entity.TrackHistory;
import com.alvebex.kypt.response.ThVehicleAlarmEvent;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.EncryptUtil;
import com.alvebex.kypt.view.AboutActivity;
import com.alvebex.kypt.view.ChangePassActivity;
import com.alvebex.kypt.view.ContactUsActivity;
import com.alvebex.kypt.view.FeedBackActivity;
import com.alvebex.kypt.view.GuideActivity;
import com.alvebex.kypt.view.MainActivity;
import com.alvebex.kypt.view.R;

import stub.server.Fleet;

/** Settings (menu item six) and the screens its rows open: password, feedback, about, contact us, help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static final String[] CACHES = {"t_alarm_detail_history", "t_photo_history", "t_track_history",
			"T_VehicleAlarmEvent"};
	private AppDriver app;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
		main = app.login();
		AppDriver.click(app.find(R.id.img_lay));
		AppDriver.click(app.find(R.id.bNew));
		AppDriver.click(app.find(R.id.item_six));
		app.idle();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Taps a settings row and starts the screen it asks for. */
	private Activity open(int row) {
		app.current = main;
		AppDriver.click(app.find(row));
		return app.follow();
	}

	private long rows(String table) {
		SQLiteDatabase db = context().openOrCreateDatabase("kypt.db", 0, null);
		try {
			return DatabaseUtils.queryNumEntries(db, table);
		} finally {
			db.close();
		}
	}

	@Test
	public void switchesAreSavedAndRowsOpenTheirScreens() {
		SharedPreferences setting = context().getSharedPreferences(Contacts.PREFERENCE_NAME_SETTING, 0);
		SharedPreferences login = context().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, 0);
		assertTrue(setting.getBoolean("wifi", false));
		AppDriver.click(app.find(R.id.wifi_checkbox));
		assertFalse(setting.getBoolean("wifi", true));
		AppDriver.click(app.find(R.id.set_wifi)); // the row toggles it too
		assertTrue(setting.getBoolean("wifi", false));

		assertFalse(app.find(R.id.btn_refursh_time).isShown());
		AppDriver.click(app.find(R.id.btn_refresh_checkbox));
		assertTrue(login.getBoolean("isMapTimerRefesh", false));
		assertTrue(app.find(R.id.btn_refursh_time).isShown());
		TextView interval = (TextView) app.find(R.id.info_refursh_time);
		assertEquals("30", interval.getText().toString());
		AppDriver.click(app.find(R.id.imt_left));
		assertEquals("30", interval.getText().toString());
		for (String expected : new String[] {"40", "50", "60", "60"}) {
			AppDriver.click(app.find(R.id.imt_right));
			assertEquals(expected, interval.getText().toString());
		}
		assertEquals(60, login.getInt("MapTimerRefeshSpace", 0));
		AppDriver.click(app.find(R.id.imt_left));
		assertEquals(50, login.getInt("MapTimerRefeshSpace", 0));

		assertTrue(open(R.id.set_idea) instanceof FeedBackActivity);
		assertTrue(open(R.id.set_changpass) instanceof ChangePassActivity);
		assertTrue(open(R.id.set_about) instanceof AboutActivity);
		assertTrue(open(R.id.set_weixin) instanceof ContactUsActivity);
		assertEquals("400-555-0100", ((TextView) app.find(R.id.contact_us_phone)).getText().toString());
		// help shows the guide, which only closes
		assertTrue(open(R.id.set_help) instanceof GuideActivity);
		app.finishGuide();
		assertTrue(app.current.isFinishing());
		assertNull(app.follow());
	}

	@Test
	public void clearCacheEmptiesTheFourLocalTables() {
		new AlarmDetailDBService(main).saveOrUpdateCache(new AlarmDetailHistory().setVehicleId("10001").setAlarmType("1")
				.setDate("2026-01-01").setStartTime("08:00").setEndTime("09:00").setNum("2"));
		new PhotoDBService(main).saveOrUpdateCache(new PhotoHistory().setVehicleId("10001").setDate("2026-01-01")
				.setStartTime("08:00").setEndTime("09:00").setNum("3"));
		new TrackDBService(main).saveOrUpdateCache(new TrackHistory().setVehicleId("10001").setDate("2026-01-01")
				.setStartTime("08:00").setEndTime("09:00").setNum("12"));
		ThVehicleAlarmEvent event = new ThVehicleAlarmEvent();
		event.setAutoId("A001");
		event.setVid("10001");
		new VehicleAlarmEventDBService(main).saveOrUpdateCache(event);
		for (String table : CACHES) {
			assertEquals(table, 1, rows(table));
		}

		AppDriver.click(app.find(R.id.set_clear));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		AppDriver.click(dialog.findViewById(R.id.dialog_ok));
		assertFalse(dialog.isShowing());
		for (String table : CACHES) {
			assertEquals(table, 0, rows(table));
		}
	}

	@Test
	public void logOutEndsTheSessionClearsTheLoginAndCloses() {
		new TrackDBService(main).saveOrUpdateCache(new TrackHistory().setVehicleId("10001").setDate("2026-01-01")
				.setStartTime("08:00").setEndTime("09:00").setNum("12"));
		assertEquals(1, rows("t_track_history"));
		Fleet fleet = app.server.getFleet();
		assertEquals(1, fleet.sessions.size());
		AppDriver.click(app.find(R.id.btn_exit));
		app.idleFor(1500);
		assertTrue(fleet.sessions.isEmpty());
		Map<String, String> last = fleet.logs.get(fleet.logs.size() - 1);
		assertEquals("USERLOGOUT", last.get("logTypeId"));
		assertTrue(context().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, 0).getAll().isEmpty());
		assertEquals(0, rows("t_track_history"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void changePasswordChecksItsFieldsAndChangesItAtTheServer() {
		open(R.id.set_changpass);
		String[][] cases = {{"", "abc", "abc", "请输入原密码"}, {"123456", "", "abc", "请输入新密码"},
				{"123456", "abc", "", "请再次输入新密码"}, {"123456", "abc", "abd", "两次输入的新密码不一致"},
				{"111111", "abc", "abc", "原密码错误！"}, {"123456", "abc123", "abc123", "密码修改成功！"}};
		for (String[] c : cases) {
			app.type(R.id.old_pass, c[0]);
			app.type(R.id.new_pass, c[1]);
			app.type(R.id.confirm_pass, c[2]);
			AppDriver.click(app.find(R.id.btn_ok));
			app.idleFor(c[3].endsWith("！") ? 1000 : 0);
			assertEquals(c[3], AppDriver.lastToast());
		}
		assertEquals(EncryptUtil.sha("abc123"), app.server.getFleet().operator("3001").passSha1);

		// the next login needs the new password
		assertTrue(app.login("admin", "abc123", "HDKY") instanceof MainActivity);
	}

	@Test
	public void feedbackChecksItsFieldsAndIsStored() {
		open(R.id.set_idea);
		app.type(R.id.feed_contact, "13800000000");
		AppDriver.click(app.find(R.id.feed_ok));
		assertEquals("请输入反馈内容！", AppDriver.lastToast());
		app.type(R.id.feed_content, "轨迹回放希望能调速");
		app.type(R.id.feed_contact, " ");
		AppDriver.click(app.find(R.id.feed_ok));
		assertEquals("请输入联系方式！", AppDriver.lastToast());
		assertTrue(app.server.getFleet().feedbacks.isEmpty());
		app.type(R.id.feed_contact, "13800000000");
		AppDriver.click(app.find(R.id.feed_ok));
		app.idleFor(1000);
		assertEquals("反馈已提交，谢谢您的意见", AppDriver.lastToast());
		Map<String, String> stored = app.server.getFleet().feedbacks.get(0);
		assertEquals("轨迹回放希望能调速", stored.get("replyContent"));
		assertEquals("13800000000", stored.get("contactWay"));
		assertEquals("3001", stored.get("opId"));
	}

	@Test
	public void aboutShowsTheVersionAndChecksForANewerOne() {
		open(R.id.set_about);
		assertEquals("版本\t1.0", ((TextView) app.find(R.id.about_txt)).getText().toString());
		AppDriver.click(app.find(R.id.about_ok));
		app.idleFor(1000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.server.getFleet().version.content, shadowOf(dialog).getMessage().toString());
		// the package goes to the fixed path the code names, which cannot be written here, and no installer is
		// there to open it
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		AppDriver.click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		app.idleFor(2000);
		assertEquals("下载失败，请稍后重试", AppDriver.lastToast());

		app.server.getFleet().version.version = "1.0";
		AppDriver.click(app.find(R.id.about_ok));
		app.idleFor(1000);
		assertEquals("已是最新版本！", AppDriver.lastToast());
	}
}
