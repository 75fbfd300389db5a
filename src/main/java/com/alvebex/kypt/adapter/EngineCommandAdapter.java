/*
 * Binds a list of VehicleEngine records to list rows, one per record, showing its fault code,
 * report time and description. getView inflates the engine_command_history layout only when no
 * reused view is passed in, and caches the three TextViews in a ViewHolder stored as the view's
 * tag so later reuse skips the lookups.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvebex.kypt.entity.VehicleEngine;
import com.alvebex.kypt.util.DateUtil;
import com.alvebex.kypt.view.R;

import java.util.List;

/**
 * 
 * 该类作用是发动机适配器
 *
 */

public class EngineCommandAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list reference as given; a null list yields zero rows, and changes to the
	 * list appear only after notifyDataSetChanged.
	 */
	private List<VehicleEngine> mList;

	/**
	 * 构造函数
	 * @param context
	 * @param rows
	 */
	public EngineCommandAdapter(Context context, List<VehicleEngine> rows) {
		mInflater = LayoutInflater.from(context);
		mList = rows;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public VehicleEngine getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.engine_command_history, null);
			holder = new ViewHolder();
			holder.bugCode = (TextView) convertView.findViewById(R.id.history_code);
			holder.time = (TextView) convertView.findViewById(R.id.history_time);
			holder.desc = (TextView) convertView.findViewById(R.id.history_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VehicleEngine item = getItem(position);
		holder.bugCode.setText("故障码："  + item.bugCode);
		holder.time.setText(DateUtil.longToString(item.reportTime));
		holder.desc.setText(item.bugDesc);
		return convertView;
	}

	private static class ViewHolder {
		TextView bugCode;
		TextView time;
		TextView desc;
	}
}
