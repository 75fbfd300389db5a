package com.alvebex.kypt.photos;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.RuntimeEnvironment;

import com.alvebex.kypt.view.NewPhotoListActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.PullToRefreshListView;

import stub.server.Fleet;

/** What the album of the stand-in server's photos should show, and its entry from the vehicle page. */
class Album {

	/** The vehicle page's photo count opens the album with these extras. */
	static Intent fromVehiclePage(String vid, String vehicleNo) {
		return new Intent(RuntimeEnvironment.getApplication(), NewPhotoListActivity.class).putExtra("vId", vid)
				.putExtra("vehicleNo", vehicleNo);
	}

	/** Hour label and count of each hour of the vehicles' photos in [from, to], latest hour first. */
	static List<String> expectedRows(Fleet fleet, List<String> vids, long from, long to) {
		TreeMap<Integer, Integer> byHour = new TreeMap<Integer, Integer>(Collections.<Integer>reverseOrder());
		for (Fleet.Photo p : fleet.photos) {
			if (vids.contains(p.vid) && p.utc >= from && p.utc <= to) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(p.utc);
				int h = c.get(Calendar.HOUR_OF_DAY);
				byHour.put(h, byHour.containsKey(h) ? byHour.get(h) + 1 : 1);
			}
		}
		List<String> rows = new ArrayList<String>();
		for (Map.Entry<Integer, Integer> e : byHour.entrySet()) {
			rows.add(e.getKey() + ":00 ~ " + e.getKey() + ":59");
			rows.add(e.getValue() + "张");
		}
		return rows;
	}

	/** The hour label and count of each row of the album, top to bottom (all rows, scrolled or not). */
	static List<String> shownRows(Activity album) {
		ListView lv = list(album);
		List<String> rows = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			android.view.View row = lv.getAdapter().getView(i, null, lv);
			rows.add(((TextView) row.findViewById(R.id.new_item_photo_tv_time_label)).getText().toString());
			rows.add(((TextView) row.findViewById(R.id.new_item_photo_tv_total_count)).getText().toString());
		}
		return rows;
	}

	static long today(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static ListView list(Activity album) {
		return ((PullToRefreshListView) album.findViewById(R.id.ptr_photo_list)).getRefreshableView();
	}

	/** Taps the album's row at the position (below the list's headers). */
	static void tapRow(Activity album, int position) {
		ListView lv = list(album);
		int p = lv.getHeaderViewsCount() + position;
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getAdapter().getItemId(p));
	}
}
