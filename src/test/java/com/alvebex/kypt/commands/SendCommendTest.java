/*
 * Drives the command screen through an AppDriver that logs in against a stub platform server, then
 * checks both what the screen shows and what the server's fleet recorded. Each test opens the
 * screen through the right menu's batch pick or with an intent built by commandScreen, types or
 * taps, runs SendCommendService, and compares row icons, the latest toast and the commands
 * appended after a count taken at the start. The failure tests point the app at a closed or silent
 * port and restore the real port in finally blocks, so later steps reach the server again.
 */
package com.alvebex.kypt.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.entity.CommendVehicleBean;
import com.alvebex.kypt.service.SendCommendService;
import com.alvebex.kypt.view.CommendHistoryActivity;
import com.alvebex.kypt.view.NewPhotoListActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.SendCommendActivity;
import com.github.kevinsawicki.http.HttpRequest;

import stub.server.Fleet;
import stub.server.PlatformServer;

/** The command screen: text messages and photo orders to the picked vehicles. */
@RunWith(RobolectricTestRunner.class)
public class SendCommendTest {
	/**
	 * Created and logged in afresh for each test; setUp leaves the main screen as the current
	 * activity.
	 */
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
		app.login();
		AppDriver.click(app.find(R.id.img_lay)); // the first start's hint over the main screen
	}

	@After
	public void tearDown() {
		// Clears any connection factory a test installed, so the short read timeout of one test
		// does not carry into the next.
		HttpRequest.setConnectionFactory(null);
		app.stop();
	}

	/** The intent the right menu's batch pick (selectType 0/1) and the vehicle page's tiles send. */
	static Intent commandScreen(Fleet fleet, int selectType, String... vids) {
		// Each bean takes the plate, OEM code and communication address from the stub fleet, with
		// "1" as its last argument; every picked vid also goes into the followed set, while the
		// tree set stays empty.
		ArrayList<CommendVehicleBean> beans = new ArrayList<CommendVehicleBean>();
		HashSet<String> follow = new HashSet<String>();
		for (String vid : vids) {
			Fleet.Vehicle v = fleet.vehicle(vid);
			beans.add(new CommendVehicleBean(vid, v.vehicleNo, v.oemCode, v.commaddr, "1"));
			follow.add(vid);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendCommendActivity.class);
		i.putParcelableArrayListExtra("beans", beans);
		// The sets are cast so putExtra takes its Serializable overload, which HashSet satisfies.
		i.putExtra("selectedFollowList", (Serializable) follow);
		i.putExtra("selectedTreeList", (Serializable) new HashSet<String>());
		// As these tests use it, 0 opens the text-message layout and 1 the photo layout, where
		// photo_lay is shown.
		i.putExtra("selectType", selectType);
		return i;
	}

	/**
	 * Builds a fresh view for each adapter position instead of reading on-screen children, so
	 * every row counts; the resource id an icon was created from tells loading, succeed and remove
	 * apart.
	 */
	private List<Integer> rowIcons() {
		GridView grid = (GridView) app.find(R.id.gridview);
		List<Integer> icons = new ArrayList<Integer>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			icons.add(shadowOf(((ImageView) row.findViewById(R.id.firstimage)).getDrawable()).getCreatedFromResId());
		}
		return icons;
	}

	/**
	 * Copies the tail from the given index, because subList is a view of the fleet's live list and
	 * would fail once the server appends further commands.
	 */
	private List<Fleet.Command> commandsAfter(int from) {
		List<Fleet.Command> all = app.server.getFleet().commands;
		return new ArrayList<Fleet.Command>(all.subList(from, all.size()));
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Asserts that the most recent dialog is showing with exactly this message, then taps its OK
	 * button.
	 */
	private static void confirm(String expectedMessage) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(expectedMessage, ((TextView) d.findViewById(R.id.dialog_msg)).getText().toString());
		AppDriver.click(d.findViewById(R.id.dialog_ok));
	}

	@Test
	public void aTextToTwoVehiclesPickedInTheRightMenuGoesFromSendingToSentAndShowsInTheirHistory() {
		// Commands already held by the fleet are skipped, so commandsAfter(before) holds only what
		// this test sent.
		int before = app.server.getFleet().commands.size();
		Activity main = app.current;
		assertTrue(Screens.batchPick(app, main, 0, "京A·D1001", "京A·D1003") instanceof SendCommendActivity);
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(Arrays.asList("批量信息", "京A·D1001", "京A·D1003")));

		app.type(R.id.commend_edit, "前方拥堵，请绕行");
		AppDriver.click(app.find(R.id.send));
		// Straight after the tap both rows show the loading icon, before the service has run.
		assertEquals(Arrays.asList(R.drawable.commend_loading, R.drawable.commend_loading), rowIcons());
		// The service is given up to 5000 ms, and the test requires runService to report true.
		assertTrue(app.runService(SendCommendService.class, 5000));
		assertEquals(Arrays.asList(R.drawable.commend_succeed, R.drawable.commend_succeed), rowIcons());
		assertEquals(str(R.string.send_msg_s), AppDriver.lastToast());
		List<Fleet.Command> sent = commandsAfter(before);
		assertEquals(2, sent.size());
		// Compared as sets, because the order in which the two commands reach the server is not
		// asserted.
		assertEquals(new HashSet<String>(Arrays.asList("10001", "10003")),
				new HashSet<String>(Arrays.asList(sent.get(0).vid, sent.get(1).vid)));
		for (Fleet.Command c : sent) {
			assertEquals("message", c.type);
			assertEquals("前方拥堵，请绕行", c.text);
		}

		// the same text once more: the screen asks before sending it again
		app.type(R.id.commend_edit, "前方拥堵，请绕行");
		AppDriver.click(app.find(R.id.send));
		confirm(str(R.string.send_mes_s));
		assertTrue(app.runService(SendCommendService.class, 5000));
		// The confirmed repeat adds one command per vehicle, so four since the start.
		assertEquals(4, commandsAfter(before).size());

		// the vehicle page's message history ends with it
		Screens.vehiclePage(app, main, "京A·D1003");
		AppDriver.click(app.find(R.id.bicycle_head_message));
		assertTrue(app.follow() instanceof CommendHistoryActivity);
		app.idleFor(500);
		List<String> texts = app.visibleTexts();
		// The entry just before the last 已发 label in the history list must be this text.
		assertEquals("前方拥堵，请绕行", texts.get(texts.lastIndexOf("已发") - 1));
	}

	@Test
	public void photoOrderFromTheVehiclePageSendsTheTickedCameras() {
		int before = app.server.getFleet().commands.size();
		app.start(commandScreen(app.server.getFleet(), 1, "10001"));
		assertTrue(app.find(R.id.photo_lay).isShown());
		AppDriver.click(app.find(R.id.camera));
		// all four cameras start ticked; untick the driver's and the whole-car camera
		CheckBox driver = (CheckBox) app.find(R.id.pop_siji);
		CheckBox car = (CheckBox) app.find(R.id.pop_zhengche);
		// Only three boxes are asserted ticked here; after two are cleared, the two remaining
		// cameras are ordered.
		assertTrue(driver.isChecked() && car.isChecked() && ((CheckBox) app.find(R.id.pop_chewei)).isChecked());
		AppDriver.click(driver);
		AppDriver.click(car);
		AppDriver.click(app.find(R.id.takephoto)); // a tap outside the bubble closes it
		// Lets the bubble close before the second tap, which sends the order.
		app.idleFor(300);
		AppDriver.click(app.find(R.id.takephoto));
		assertTrue(app.runService(SendCommendService.class, 5000));
		assertEquals(str(R.string.send_p_s), AppDriver.lastToast());
		assertEquals(Arrays.asList(R.drawable.commend_succeed), rowIcons());
		List<Fleet.Command> sent = commandsAfter(before);
		// One picture command per camera left ticked: four minus the two cleared.
		assertEquals(2, sent.size());
		for (Fleet.Command c : sent) {
			assertEquals("10001", c.vid);
			assertEquals("picture", c.type);
		}
		// The two commands carry locations 3 and 4, in that order.
		assertEquals(Arrays.asList("3", "4"), Arrays.asList(sent.get(0).location, sent.get(1).location));

		// a second order asks first; while it is on its way a third is refused
		AppDriver.click(app.find(R.id.takephoto));
		confirm(str(R.string.send_send_s));
		// While the confirmed order is still unsent, another tap only toasts send_sending; the
		// total of four shows it added nothing.
		AppDriver.click(app.find(R.id.takephoto));
		assertEquals(str(R.string.send_sending), AppDriver.lastToast());
		assertTrue(app.runService(SendCommendService.class, 5000));
		assertEquals(4, commandsAfter(before).size());
	}

	@Test
	public void emptyTextSendingTwiceRemovingVehiclesAndAnEmptyListShowTheirToasts() {
		app.start(commandScreen(app.server.getFleet(), 0, "10001", "10002", "10003"));
		AppDriver.click(app.find(R.id.send));
		// Send with an empty text box only toasts and queues nothing.
		assertEquals(str(R.string.send_edit), AppDriver.lastToast());

		app.type(R.id.commend_edit, "请按时回场");
		AppDriver.click(app.find(R.id.send));
		// The second tap comes before the service has run, so the first send is still pending and
		// the repeat is refused with send_sen.
		AppDriver.click(app.find(R.id.send));
		assertEquals(str(R.string.send_sen), AppDriver.lastToast());
		assertTrue(app.runService(SendCommendService.class, 5000));

		// a row's remove button drops that vehicle
		app.type(R.id.commend_edit, "新的消息");
		GridView grid = (GridView) app.find(R.id.gridview);
		// Position 1 is 京A·D1002, the second of the three picked, and its first image is the view
		// tapped to remove it.
		View row = app.row(grid, 1);
		AppDriver.click(row.findViewById(R.id.firstimage));
		// The counter falls from 3 to 2, against the limit of 100 shown.
		assertTrue(app.visibleTexts().contains("已选车辆(2/100)"));
		assertFalse(app.visibleTexts().contains("京A·D1002"));

		// remove all, after confirming
		AppDriver.click(app.find(R.id.delete));
		confirm(str(R.string.send_delete));
		assertTrue(app.visibleTexts().contains("已选车辆(0/100)"));
		// With no vehicles left, each action gives its own toast: send_select for text, send_n_s
		// for the album and for delete-all, send_cheliang for a photo order.
		AppDriver.click(app.find(R.id.send));
		assertEquals(str(R.string.send_select), AppDriver.lastToast());
		AppDriver.click(app.find(R.id.photo));
		AppDriver.click(app.find(R.id.picture));
		assertEquals(str(R.string.send_n_s), AppDriver.lastToast());
		AppDriver.click(app.find(R.id.delete));
		assertEquals(str(R.string.send_n_s), AppDriver.lastToast());
		AppDriver.click(app.find(R.id.takephoto));
		assertEquals(str(R.string.send_cheliang), AppDriver.lastToast());
	}

	@Test
	public void pictureButtonOpensTheAlbumOfThePickedVehicles() {
		app.start(commandScreen(app.server.getFleet(), 0, "10001", "10002"));
		AppDriver.click(app.find(R.id.photo));
		AppDriver.click(app.find(R.id.picture));
		Activity album = app.follow();
		assertTrue(album instanceof NewPhotoListActivity);
		// The album receives the picked vids joined by commas, in bean order.
		assertEquals("10001,10002", album.getIntent().getStringExtra("vId"));
		app.idleFor(1000);
		// the photos of both vehicles since midnight, by hour
		long midnight = app.server.getFleet().dayStart(0);
		int both = 0;
		for (Fleet.Photo p : app.server.getFleet().photos) {
			if ((p.vid.equals("10001") || p.vid.equals("10002")) && p.utc >= midnight) {
				both++;
			}
		}
		int shown = 0;
		// Only adapter items that are Map entries count, each value being one hour's list of
		// photos; other items add nothing.
		android.widget.ListView hours = ((com.alvebex.kypt.widget.PullToRefreshListView) album.findViewById(R.id.ptr_photo_list))
				.getRefreshableView();
		for (int i = 0; i < hours.getAdapter().getCount(); i++) {
			Object hour = hours.getAdapter().getItem(i);
			if (hour instanceof java.util.Map.Entry) {
				shown += ((List<?>) ((java.util.Map.Entry<?, ?>) hour).getValue()).size();
			}
		}
		assertEquals(both, shown);
	}

	@Test
	public void aRefusedPhotoOrderCanBeRemovedOrSentAgain() throws IOException {
		app.start(commandScreen(app.server.getFleet(), 1, "10001"));
		// nothing listens where the phone is sent
		ServerSocket closed = new ServerSocket(0);
		// Closing at once leaves a port that was free a moment ago with nothing listening, so the
		// connection is refused.
		closed.close();
		try {
			PlatformServer.setProxy(closed.getLocalPort());
			AppDriver.click(app.find(R.id.takephoto));
			assertTrue(app.runService(SendCommendService.class, 5000));
		} finally {
			// Restored in finally, so a failing assertion does not leave later steps aimed at the
			// dead port.
			PlatformServer.setProxy(app.server.getPort());
		}
		// A refused order leaves its row with the remove icon.
		assertEquals(Arrays.asList(R.drawable.commend_remove), rowIcons());
	}

	@Test
	public void aTimedOutPhotoOrderOffersTheRetryWhichSendsThePhotoOrderAgain() throws IOException {
		int before = app.server.getFleet().commands.size();
		app.start(commandScreen(app.server.getFleet(), 1, "10001"));
		// the network swallows the request: a server that accepts and never answers, and a phone that gives up
		ServerSocket silent = new ServerSocket(0);
		try {
			PlatformServer.setProxy(silent.getLocalPort());
			// Wraps every connection the library opens, with or without a proxy, so reads give up
			// after 500 ms instead of waiting on a socket that accepts but never replies.
			HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
				public HttpURLConnection create(URL url) throws IOException {
					return timeout((HttpURLConnection) url.openConnection());
				}

				public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
					return timeout((HttpURLConnection) url.openConnection(proxy));
				}

				private HttpURLConnection timeout(HttpURLConnection c) {
					c.setReadTimeout(500);
					return c;
				}
			});
			AppDriver.click(app.find(R.id.takephoto));
			// The socket is bound but never accepts, so the connection waits in its backlog and
			// the request hangs until the read timeout.
			assertTrue(app.runService(SendCommendService.class, 5000));
		} finally {
			HttpRequest.setConnectionFactory(null);
			PlatformServer.setProxy(app.server.getPort());
			silent.close();
		}
		// Nothing reached the stub server through the silent port, so no command was recorded.
		assertEquals(0, commandsAfter(before).size());
		// the failed row can be removed or sent again
		assertEquals(Arrays.asList(R.drawable.commend_remove), rowIcons());
		// The retry dialog, send_m_f, is already up after the failure; OK sends the order again
		// and the row returns to loading.
		confirm(str(R.string.send_m_f));
		assertEquals(Arrays.asList(R.drawable.commend_loading), rowIcons());
		assertTrue(app.runService(SendCommendService.class, 5000));
		List<Fleet.Command> sent = commandsAfter(before);
		// With all four cameras still ticked, the resend adds four picture commands.
		assertEquals(4, sent.size());
		for (Fleet.Command c : sent) {
			assertEquals("picture", c.type);
		}
		assertEquals(str(R.string.send_p_s), AppDriver.lastToast());
	}
}
