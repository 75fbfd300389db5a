/*
 * Feeds a two-level expandable list in which each EngineStatusBean is a group and each entry of
 * its childs list is a row. The group header shows the group's name in bold, with a down arrow
 * when collapsed and an up arrow when expanded. Each row shows a name, a status text and a status
 * icon. Group and child lookups index straight into the shared list, so every position must be in
 * range. Passed-in views are reused, so every property that varies is set again on each call.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.kypt.entity.EngineStatusBean;
import com.alvebex.kypt.entity.EngineStatusChildBean;
import com.alvebex.kypt.view.R;

import java.util.List;

/**
 * 
 * 该类作用是发动机状态适配器
 *
 */

public class EngineStatusAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<EngineStatusBean> mlist;
	private LayoutInflater mInflater;
	

	/**
	 * 構造函數
	 * @param context
	 * @param mlist
	 */
	public EngineStatusAdapter(Context context,List<EngineStatusBean> mlist) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mlist = mlist;
	}

	@Override
	public EngineStatusChildBean getChild(int groupPosition, int childPosititon) {
		// Throws if either index is out of range; the list view asks only for positions below
		// getGroupCount and getChildrenCount.
		return mlist.get(groupPosition).childs.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		EngineStatusChildBean childBean = getChild(groupPosition, childPosition);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.engine_status_list_item, null);
		}
		TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
		TextView engineStatus = (TextView) convertView.findViewById(R.id.engine_status_text);
		ImageView engineStatusIcon = (ImageView) convertView.findViewById(R.id.engine_status_icon);
		View divider = convertView.findViewById(R.id.engine_status_divider);
		txtListChild.setText(childBean.name);
		engineStatus.setText(childBean.status);
		// Maps statusIcon to a matching icon and text colour: 0 uses the nomal resources, 1 the
		// alarm ones and 2 the offline ones. Any other value changes neither, so a reused view
		// keeps whatever it showed before.
		switch (childBean.statusIcon) {
		case 0:
			engineStatusIcon.setImageResource(R.drawable.engine_status_nomal);
			engineStatus.setTextColor(mContext.getResources().getColor(R.color.engine_status_nomal));
			break ;
		case 1:
			engineStatusIcon.setImageResource(R.drawable.engine_status_alarm);
			engineStatus.setTextColor(mContext.getResources().getColor(R.color.engine_status_alarm));
			break ;
		case 2:
			engineStatusIcon.setImageResource(R.drawable.engine_status_offline);
			engineStatus.setTextColor(mContext.getResources().getColor(R.color.engine_status_offline));
			break ;
		default:
			break;
		}
		
		// 设置底部线是否显示
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			divider.setVisibility(View.INVISIBLE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mlist.get(groupPosition).childs.size();
	}

	@Override
	public EngineStatusBean getGroup(int groupPosition) {
		return mlist.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mlist.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		EngineStatusBean headerTitle = getGroup(groupPosition);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.engine_status_list_group, null);
		}
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle.name);
		ImageView indicatorView = (ImageView)convertView.findViewById(R.id.indicator);
		if (!isExpanded){
			indicatorView.setBackgroundResource(R.drawable.engine_status_down);
		} else {
			indicatorView.setBackgroundResource(R.drawable.engine_status_up);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
