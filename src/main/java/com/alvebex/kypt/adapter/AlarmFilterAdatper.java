/*
 * Shows alarm type names as a checkbox list whose checked state comes from a list of row
 * positions. addCheckedPosition appends one position without redrawing, while setCheckedPosition
 * swaps in the caller's own list and refreshes. getView checks each row against that list and
 * hides the divider on the last row.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvebex.kypt.view.R;

import java.util.ArrayList;

public class AlarmFilterAdatper extends BaseAdapter {
	
	private Context context;
	
	/**
	 * Positions to draw as checked; duplicates are allowed and do not change the result.
	 */
	private ArrayList<Integer> mCheckedPositions = new ArrayList<Integer>();
	
	private String[] alarmTypeArray;

	public AlarmFilterAdatper(Context context, String[] alarmTypeArray) {
		this.context = context;
		this.alarmTypeArray = alarmTypeArray;
	}
	
	public void addCheckedPosition(int pos){
		mCheckedPositions.add(pos);
	}
	
	@Override
	public boolean hasStableIds() {
		// Ids are positions, which stay fixed because the type array is set only in the
		// constructor.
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_type_filter, null);
		}
		
		CheckBox ctv = (CheckBox) convertView.findViewById(R.id.tv_alarm_type);
		TextView line = (TextView) convertView.findViewById(R.id.tv_line);
		ctv.setText(alarmTypeArray[position]);
		// Not focusable, so a tap on the row reaches the list's item click instead of being taken
		// by the checkbox.
		ctv.setFocusable(false);
		// The checked state is set on every bind, because recycled rows keep the previous row's
		// state.
		if (mCheckedPositions != null && mCheckedPositions.contains(position)) {
			ctv.setChecked(true);
		} else {
			ctv.setChecked(false);
		}
		
		if (position == getCount() - 1) {
			line.setVisibility(View.GONE);
		}
		else {
			line.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public void setCheckedPosition(ArrayList<Integer> mCheckedPositions) {
		this.mCheckedPositions = mCheckedPositions;
		notifyDataSetChanged();
	}

}
