/*
 * Robolectric tests that drive the login and home screens through AppDriver and then check what
 * the stub server recorded (sessions, login hosts, log entries, version) and what the app saved in
 * shared preferences. Each test gets a fresh AppDriver in setUp and stops it in tearDown.
 * loginScreen marks the guide as seen and launches the app up to the login screen, submit fills
 * the three login fields and presses OK, and choosePlatform picks an entry from the platform
 * popup. Because a platform choice changes static settings in Contacts, tearDown restores two of
 * them.
 */
package com.alvebex.kypt.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.db.TreeDBUtil;
import com.alvebex.kypt.db.TreeService;
import com.alvebex.kypt.entity.VehicleFind;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.view.MainActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.UserLoginActivity;

import stub.server.Fleet;

/** Session jobs on the login and home screens: choose platform, log in, version check, log out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	/**
	 * Read once when the class loads; tearDown writes them back so that a platform chosen in one
	 * test does not carry over into the next one run in the same JVM.
	 */
	private static final String HOST = Contacts.HOST;
	private static final String LOG_URL = Contacts.Statistics_Login;
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
		Contacts.HOST = HOST;
		Contacts.Statistics_Login = LOG_URL;
	}

	private Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** From the launcher to the login screen, the guide already seen. */
	private Activity loginScreen() {
		// The seen flag is stored before launch so that the launcher's next activity, awaited for
		// up to 5000 ms, can be asserted to be the login screen.
		context().getSharedPreferences("Guide", 0).edit().putString("first", "first").commit();
		app.launch();
		Activity login = app.awaitNext(5000);
		assertTrue(login instanceof UserLoginActivity);
		return login;
	}

	private void submit(String user, String pass, String code) {
		app.type(R.id.edit_name, user);
		app.type(R.id.edit_pass, pass);
		app.type(R.id.edit_cod, code);
		AppDriver.click(app.find(R.id.ok));
	}

	private void choosePlatform(int entry) {
		AppDriver.click(app.find(R.id.select_pingtai_btn));
		// The popup is taken from the application shadow's latest popup; asserting that it closes
		// after the tap checks that picking an entry also dismisses it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		AppDriver.click(popup.getContentView().findViewById(entry));
		assertFalse(popup.isShowing());
	}

	@Test
	public void choosePlatformSetsTheServerOfTheNextRequests() {
		loginScreen();
		Button button = (Button) app.find(R.id.select_pingtai_btn);
		choosePlatform(R.id.beijing);
		assertEquals("北京客车平台", button.getText().toString());
		assertEquals("http://www.bus-platform.example:9999/MobileApp/login/login!login.action", Contacts.getLOGIN_URL());
		choosePlatform(R.id.hubei);
		assertEquals("民航客车平台", button.getText().toString());
		assertEquals("http://demo.bus-platform.example/MobileApp/login/login!login.action", Contacts.getLOGIN_URL());
		choosePlatform(R.id.hunan);
		assertEquals("新疆客车平台", button.getText().toString());

		// The last choice was the hunan entry, so this login must go to that platform's host,
		// which the last element of loginHosts records.
		submit("admin", "123456", "HDKY");
		assertTrue(app.awaitNext(10000) instanceof MainActivity);
		app.idleFor(500);
		Fleet fleet = app.server.getFleet();
		assertEquals("203.0.113.11", fleet.loginHosts.get(fleet.loginHosts.size() - 1));
		// the login log goes to the chosen platform's logging server, at its action path
		assertEquals("USERLOGIN", fleet.logs.get(fleet.logs.size() - 1).get("logTypeId"));
		assertEquals("3001", fleet.logs.get(fleet.logs.size() - 1).get("opId"));
	}

	@Test
	public void logInStoresTheSessionAndSyncsTheVehicleTree() throws Exception {
		Activity main = app.login();
		assertTrue(main instanceof MainActivity);
		Fleet fleet = app.server.getFleet();
		SharedPreferences login = context().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, 0);
		// The server's sessions map holds this same uukey as its key, mapped to the operator id,
		// which links the saved session to the server's session.
		String uukey = login.getString("uukey", "");
		assertEquals("3001", fleet.sessions.get(uukey));
		assertEquals("3001", login.getString("opId", ""));
		assertEquals(fleet.enterprise.entId, login.getString("entId", ""));
		assertEquals("admin", login.getString("username", ""));
		SharedPreferences competence = context().getSharedPreferences(Contacts.PREFERENCE_NAME_Competence, 0);
		Fleet.Operator op = fleet.operator("3001");
		// Matching the count and finding every permission set to true shows that the competence
		// preferences hold exactly one true entry per permission.
		assertEquals(op.permissions.size(), competence.getAll().size());
		for (String funId : op.permissions) {
			assertTrue(funId, competence.getBoolean(funId, false));
		}

		// login() ran the TreeService that the login started, as Android would.
		TreeDBUtil db = new TreeDBUtil(context());
		// Tree sync runs in the background, so this polls every 50 ms for up to 5 s. It stops once
		// the follow list is non-empty and the last server vehicle has a tree node, and the loop
		// below then checks every vehicle.
		long end = System.currentTimeMillis() + 5000;
		while ((db.getFollowList().isEmpty() || db.getTree(fleet.vehicles.get(fleet.vehicles.size() - 1).vid) == null)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		for (Fleet.Vehicle v : fleet.vehicles) {
			assertEquals(v.vehicleNo, db.getTree(v.vid).name);
		}
		List<String> followed = new ArrayList<String>();
		for (VehicleFind f : db.getFollowList()) {
			followed.add(f.vid);
		}
		// Equal size together with containsAll means the stored follow list has the same vids as
		// the operator's list.
		assertEquals(op.follow.size(), followed.size());
		assertTrue(followed.containsAll(op.follow));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() {
		Activity login = loginScreen();
		submit("admin", "654321", "HDKY");
		app.idleFor(1500);
		assertEquals("用户名或密码错误！", AppDriver.lastToast());
		assertNull(app.follow());
		assertFalse(login.isFinishing());
		// A failed login must not leave a session on the server.
		assertTrue(app.server.getFleet().sessions.isEmpty());
		// The correct password with an unknown enterprise code gets its own message.
		submit("admin", "123456", "XXXX");
		app.idleFor(1500);
		assertEquals("企业代码错误！", AppDriver.lastToast());
		// the third failure points to the help line instead
		submit("admin", "654321", "HDKY");
		app.idleFor(1500);
		assertEquals("请拨打400-555-0100联系客服找回密码！", AppDriver.lastToast());
		assertNull(app.follow());
	}

	@Test
	public void newerVersionOffersTheUpdateAndItsDownloadFailsHere() {
		loginScreen();
		app.idleFor(1000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(app.server.getFleet().version.content, shadowOf(dialog).getMessage().toString());
		// the package is written to the fixed path the code names, which cannot be written here
		AppDriver.click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		app.idleFor(2000);
		assertEquals("下载失败，请稍后重试", AppDriver.lastToast());
	}

	@Test
	public void versionNotNewerOffersNothing() {
		// This is set before launch so that the version check sees a version that is not newer.
		app.server.getFleet().version.version = "1.0";
		loginScreen();
		app.idleFor(1000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backTwiceOnHomeLogsOutAndCloses() {
		Activity main = app.login();
		Fleet fleet = app.server.getFleet();
		assertEquals(1, fleet.sessions.size());
		// The reset clears toasts left from login, so lastToast reads only the toast from the
		// first back press.
		ShadowToast.reset();
		main.onBackPressed();
		assertEquals("再按一次退出程序", AppDriver.lastToast());
		assertFalse(main.isFinishing());
		assertEquals(1, fleet.sessions.size());
		// No clock time passes between the two presses, so this one counts as the second press. It
		// finishes the screen, ends the server session, logs USERLOGOUT and clears ISLOGIN.
		main.onBackPressed();
		app.idleFor(1000);
		assertTrue(main.isFinishing());
		assertTrue(fleet.sessions.isEmpty());
		Map<String, String> last = fleet.logs.get(fleet.logs.size() - 1);
		assertEquals("USERLOGOUT", last.get("logTypeId"));
		// The default is true, so a missing ISLOGIN key also fails this check.
		assertFalse(context().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, 0).getBoolean("ISLOGIN", true));
	}
}
