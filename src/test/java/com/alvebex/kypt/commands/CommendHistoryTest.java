/*
 * Tests one vehicle's message history and the preset list that two message boxes share. Each test
 * logs in first; openHistory starts the history screen directly with the extras the vehicle page
 * would pass, while the first test reaches that screen through the right menu instead. Expected
 * values come from the stub server: messagesOf orders the vehicle's message commands by time,
 * presets keeps the server's order, and both are compared with what the adapters render.
 */
package com.alvebex.kypt.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.view.CommendHistoryActivity;
import com.alvebex.kypt.view.CommendPreListActivity;
import com.alvebex.kypt.view.R;

import stub.server.Fleet;

/** A vehicle's message history and its message box; the preset messages both message boxes offer. */
@RunWith(RobolectricTestRunner.class)
public class CommendHistoryTest {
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

	/** The vehicle page's message tile opens the history with these extras. */
	private Activity openHistory(String vid) {
		Fleet.Vehicle v = app.server.getFleet().vehicle(vid);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommendHistoryActivity.class);
		i.putExtra("vid", vid);
		i.putExtra("vehicleNo", v.vehicleNo);
		i.putExtra("omeCode", v.oemCode);
		i.putExtra("commaddr", v.commaddr);
		Activity a = app.start(i);
		app.idleFor(500);
		return a;
	}

	/** The texts of the sent bubbles, top to bottom. */
	private List<String> bubbles() {
		ListView list = (ListView) app.find(R.id.list);
		ListAdapter a = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// Passing a null convert view makes the adapter inflate each row, so rows that are off
			// screen are read as well.
			texts.add(((TextView) a.getView(i, null, list).findViewById(R.id.message_send)).getText().toString());
		}
		return texts;
	}

	private List<String> messagesOf(String vid) {
		List<Fleet.Command> mine = new ArrayList<Fleet.Command>();
		for (Fleet.Command c : app.server.getFleet().commands) {
			if (c.vid.equals(vid) && "message".equals(c.type)) {
				mine.add(c);
			}
		}
		// Sorts oldest first by utc, the order the history is expected to show; Long.compare gives
		// the sign without subtracting.
		Collections.sort(mine, new Comparator<Fleet.Command>() {
			public int compare(Fleet.Command a, Fleet.Command b) {
				return Long.compare(a.utc, b.utc);
			}
		});
		List<String> texts = new ArrayList<String>();
		for (Fleet.Command c : mine) {
			texts.add(c.text);
		}
		return texts;
	}

	@Test
	public void sentMessagesOldestFirstAndSendingOneAppendsIt() {
		Screens.vehiclePage(app, app.current, "京A·D1001");
		AppDriver.click(app.find(R.id.bicycle_head_message));
		assertTrue(app.follow() instanceof CommendHistoryActivity);
		app.idleFor(500);
		List<String> sent = messagesOf("10001");
		// Two or more messages are needed for the order comparison to mean anything.
		assertTrue(sent.size() >= 2);
		assertEquals(sent, bubbles());
		assertTrue(app.visibleTexts().contains("京A·D1001"));

		// Sending with an empty box only shows the comm_s toast; the later comparison with
		// messagesOf shows that no command was stored.
		AppDriver.click(app.find(R.id.send));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.comm_s), AppDriver.lastToast());

		app.type(R.id.commend_edit, "到站后请报平安");
		AppDriver.click(app.find(R.id.send));
		app.idleFor(1000);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.comm_ss), AppDriver.lastToast());
		// A successful send empties the box, and the new text is appended last both on screen and
		// on the server.
		assertEquals("", ((EditText) app.find(R.id.commend_edit)).getText().toString());
		sent.add("到站后请报平安");
		assertEquals(sent, bubbles());
		assertEquals(sent, messagesOf("10001"));
	}

	private List<String> presets() {
		List<String> texts = new ArrayList<String>();
		for (Fleet.Preset p : app.server.getFleet().presetMessages) {
			texts.add(p.msgContent);
		}
		return texts;
	}

	/** Opens the preset list from the current screen's list button, picks the entry, returns to the caller. */
	private void pickPreset(int position) {
		AppDriver.click(app.find(R.id.edit_list));
		assertTrue(app.follow() instanceof CommendPreListActivity);
		app.idleFor(500);
		ListView list = (ListView) app.find(R.id.commend_pre_list);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(list.getAdapter().getItem(i).toString());
		}
		assertEquals(presets(), shown);
		// Position and id are both the index; the list screen must then finish, and returnResult
		// hands its result to the caller so the box fills.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertTrue(app.current.isFinishing());
		app.returnResult();
	}

	@Test
	public void bothMessageBoxesFillFromThePresetList() {
		openHistory("10003");
		pickPreset(2);
		assertEquals(presets().get(2), ((EditText) app.find(R.id.commend_edit)).getText().toString());

		// The second box is the batch command screen that SendCommendTest.commandScreen builds for
		// vehicles 10001 and 10002.
		app.start(SendCommendTest.commandScreen(app.server.getFleet(), 0, "10001", "10002"));
		pickPreset(4);
		assertEquals(presets().get(4), ((EditText) app.find(R.id.commend_edit)).getText().toString());
	}
}
