/*
 * Shows media grouped under integer keys as a list whose rows each hold a one-row HGridView of
 * that group's VehicleMedia. addData merges incoming groups into a key-ordered TreeMap. getCount,
 * getItem and getView read rows from that map in ascending key order, so list position n is the
 * n-th smallest key. The map stays null until the first addData, and getCount and getItem treat
 * null as empty.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alvebex.kypt.response.VehicleMedia;
import com.alvebex.kypt.view.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.ixvedor.support.v4.widget.HGridView;

public class PhotoListViewAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Maps each key to all media added under it so far; lists for a key grow across addData calls
	 * and are never replaced.
	 */
	private TreeMap<Integer, ArrayList<VehicleMedia>> seperateMap;

	public PhotoListViewAdapter(Context context) {
		this.mContext = context;
		this.seperateMap = seperateMap;

	}

	@Override
	public int getCount() {
		// With a null map this reports 0 rows, so the list never asks getView for a row before
		// data arrives.
		return (seperateMap == null) ? 0 : seperateMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a Map.Entry (key plus its media list), not a single VehicleMedia.
		return (seperateMap == null) ? null : getEntryAt(position);
	}

	/**
	 * A TreeMap has no index access, so this walks entries in key order, counting up to position;
	 * each call costs time proportional to position. A position past the last entry returns null.
	 */
	private Map.Entry<Integer, ArrayList<VehicleMedia>> getEntryAt(int position) {
		int i = 0;
		Iterator<Map.Entry<Integer, ArrayList<VehicleMedia>>> it = seperateMap.entrySet().iterator();
		Map.Entry<Integer, ArrayList<VehicleMedia>> entry = null;
		while (it.hasNext()) {
			entry = it.next();
			if (i == position) {
				return entry;
			}
			i++;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_list_layout, parent, false);
			holder.alarm_photo_hgrid = (HGridView) convertView.findViewById(R.id.alarm_photo_hgrid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new grid adapter is built on every bind, so a recycled row always shows the current
		// position's group. For example, with keys {1, 3}, position 1 binds key 3's list.
		PhotoGridViewAdapter photoGridAdapter = new PhotoGridViewAdapter(mContext, getEntryAt(position).getValue());
		// One row makes the grid lay its items out in a single horizontal line.
		holder.alarm_photo_hgrid.setNumRows(1);
		holder.alarm_photo_hgrid.setAdapter(photoGridAdapter);
		return convertView;
	}

	/**
	 * Merges by key rather than replacing: existing {3:[a]} plus incoming {3:[b], 1:[c]} gives
	 * {1:[c], 3:[a, b]}, so row 0 becomes key 1. mapToBeAdd must be non-null.
	 */
	public void addData(TreeMap<Integer, ArrayList<VehicleMedia>> mapToBeAdd) {
		if (seperateMap == null) {
			// The comparator defers to Integer.compareTo, giving ascending key order, the same as
			// natural ordering.
			seperateMap = new TreeMap<Integer, ArrayList<VehicleMedia>>(new Comparator<Integer>() {

				@Override
				public int compare(Integer lhs, Integer rhs) {
					return lhs.compareTo(rhs);
				}
			});
		}
		Iterator<Integer> it = mapToBeAdd.keySet().iterator();
		while (it.hasNext()) {
			Integer key = it.next();
			ArrayList<VehicleMedia> values = mapToBeAdd.get(key);
			ArrayList<VehicleMedia> seperateMedias = seperateMap.get(key);
			if (seperateMedias == null) {
				seperateMedias = new ArrayList<VehicleMedia>();
				seperateMap.put(key, seperateMedias);
			}
			seperateMedias.addAll(values);
		}
		// Observers are notified only after every incoming key is merged, so the list redraws once
		// per call.
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		HGridView alarm_photo_hgrid;
	}

}
