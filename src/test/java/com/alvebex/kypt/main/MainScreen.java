package com.alvebex.kypt.main;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.kypt.AppDriver;
import com.alvebex.kypt.entity.TreeNode;
import com.alvebex.kypt.entity.VehicleFind;
import com.alvebex.kypt.view.MainActivity;
import com.alvebex.kypt.view.R;

/** The main screen as a person sees it after login: content, left menu, right menu (vehicle tree). */
class MainScreen {
	final AppDriver app;
	final MainActivity main;

	/** Logs in and taps the first-run hint away. */
	MainScreen(AppDriver app, String user, String pass) {
		this.app = app;
		this.main = (MainActivity) app.login(user, pass, "HDKY");
		AppDriver.click(app.find(R.id.img_lay));
	}

	MainScreen(AppDriver app) {
		this(app, "admin", "123456");
	}

	Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Opens the left menu and taps an item. */
	void menu(int itemId) {
		AppDriver.click(main.findViewById(R.id.bNew));
		AppDriver.click(main.findViewById(itemId));
		app.idleFor(600);
	}

	/** Opens the right menu. */
	ListView rightMenu() {
		AppDriver.click(main.findViewById(R.id.bPersonal));
		app.idleFor(300);
		return tree();
	}

	ListView tree() {
		return (ListView) main.findViewById(android.R.id.list);
	}

	/** Position of the followed vehicle's row, or -1. */
	int followRow(String vehicleNo) {
		ListView list = tree();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItemViewType(i) == 2 && list.getAdapter().getItem(i) instanceof VehicleFind
					&& ((VehicleFind) list.getAdapter().getItem(i)).vehicleNo.equals(vehicleNo)) {
				return i;
			}
		}
		return -1;
	}

	/** Position of the tree row (enterprise, team or vehicle) shown with this name, or -1. */
	int treeRow(String name) {
		ListView list = tree();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItemViewType(i) == 2 && list.getAdapter().getItem(i) instanceof TreeNode
					&& ((TreeNode) list.getAdapter().getItem(i)).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The row on screen at the position, scrolled into view. */
	View row(int position) {
		return app.row(tree(), position);
	}

	/** Taps a row of the right menu. */
	void tapRow(int position) {
		ListView list = tree();
		View row = row(position);
		list.performItemClick(row, position, position);
		app.idleFor(300);
	}

	/** Taps a view inside a row (star, check box) and lets the request finish. */
	void tapIn(int position, int viewId) {
		AppDriver.click(row(position).findViewById(viewId));
		app.idleFor(1000);
	}
}
