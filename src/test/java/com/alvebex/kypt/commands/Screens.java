package com.alvebex.kypt.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.view.Bicycle_HomeActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.PathView;

/** The ways into the command screens a person takes from the main screen. */
public class Screens {

	/** The right menu's vehicle list of the main screen. */
	static ListView rightList(Activity main) {
		return (ListView) main.findViewById(R.id.rightMenu).findViewById(android.R.id.list);
	}

	static int rowOf(ListView list, String vehicleNo) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text);
			if (t != null && vehicleNo.equals(t.getText().toString())) {
				return i;
			}
		}
		throw new AssertionError(vehicleNo + " not in the right menu");
	}

	/** Right menu: open it and its batch menu, take an item (0 message, 1 photo), tick the vehicles, confirm. */
	static Activity batchPick(AppDriver app, Activity main, int item, String... vehicleNos) {
		AppDriver.click(main.findViewById(R.id.bPersonal));
		app.idleFor(300);
		PathView path = (PathView) main.findViewById(R.id.mPathView);
		AppDriver.click(path.getChildAt(path.getChildCount() - 1));
		app.idleFor(300); // the items fan out
		AppDriver.click(path.getChildAt(item));
		ListView list = rightList(main);
		for (String no : vehicleNos) {
			View row = app.row(list, rowOf(list, no));
			CheckBox box = (CheckBox) row.findViewById(R.id.checkbox);
			assertEquals(View.VISIBLE, box.getVisibility());
			AppDriver.click(box);
		}
		AppDriver.click(main.findViewById(R.id.rightMenu).findViewById(R.id.menu_ok));
		return app.follow();
	}

	/** Right menu: a vehicle's row opens its page. */
	static Activity vehiclePage(AppDriver app, Activity main, String vehicleNo) {
		app.current = main;
		ListView list = rightList(main);
		int row = rowOf(list, vehicleNo);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Activity page = app.awaitNext(3000);
		assertTrue(page instanceof Bicycle_HomeActivity);
		app.idleFor(1000);
		AppDriver.click(app.find(R.id.img_lay)); // the first start's hint over the page
		return page;
	}
}
