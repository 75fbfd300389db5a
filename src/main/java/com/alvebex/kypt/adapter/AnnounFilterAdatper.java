/*
 * Shows alarm type names as checkable rows, all checked at first, and flips one row's state on
 * each setupCheck call.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.alvebex.kypt.view.R;

import java.util.HashMap;

public class AnnounFilterAdatper extends BaseAdapter {

	private Context context;
	/**
	 * Keyed by the row position as a string, holding "1" for checked and "0" for unchecked.
	 */
	private HashMap<String, String> checkedMaps = new HashMap<String, String>();
	private String[] alarmTypeArray;

	public AnnounFilterAdatper(Context context, String[] alarmTypeArray) {
		this.context = context;
		this.alarmTypeArray = alarmTypeArray;

		setupCheckMap();
	}

	private void setupCheckMap() {
		for (int i = 0; i < alarmTypeArray.length; i++) {
			checkedMaps.put(String.valueOf(i), "1");
		}
	}

	/**
	 * Toggles one row and redraws. position must be one filled in by setupCheckMap, since an
	 * unknown key gives null and calling equals on it throws.
	 */
	public void setupCheck(int position) {
		String flag = checkedMaps.get(String.valueOf(position));

		checkedMaps.put(String.valueOf(position), flag.equals("1") ? "0" : "1");

		notifyDataSetChanged();
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, and alarmTypeArray is assigned only in the constructor, so an id
		// keeps pointing at the same item.
		return true;
	}

	@Override
	public int getCount() {
		return alarmTypeArray == null ? 0 : alarmTypeArray.length;
	}

	@Override
	public Object getItem(int position) {
		return alarmTypeArray == null ? null : alarmTypeArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_auuon_type_filter, null);
		}

		CheckedTextView ctv = (CheckedTextView) convertView
				.findViewById(R.id.tv_alarm_type);
		TextView line = (TextView) convertView.findViewById(R.id.tv_line);
		ctv.setText(alarmTypeArray[position]);
		boolean checked = "1".equals(checkedMaps.get(String.valueOf(position)));
		ctv.setChecked(checked);

		// The divider is hidden on the last row only.
		if (position == getCount() - 1)
			line.setVisibility(View.GONE);
		else
			line.setVisibility(View.VISIBLE);

		return convertView;
	}
}
