/*
 * Popup window that lists time ranges with a count, or shows a single "no history" row when there
 * is no data. Each data row is a HashMap read through the startTime, endTime and num keys. The
 * adapter stores the row's map and num on its view as tags. A tap reads them back, passes start
 * time, end time and num to the listener, and dismisses the popup.
 */
package com.alvebex.kypt.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvebex.kypt.view.AlarmDetailListActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.TrackResumeActivity;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class CommonDropdownMenu extends PopupWindow implements AdapterView.OnItemClickListener {
	
	public static final String KEY_START_TIME = "startTime";
	public static final String KEY_END_TIME = "endTime";
	public static final String KEY_NUM = "num";
	
	private Context mContext;
	private List<HashMap<String, String>> mDatas;
	private OnChooseItemListener mOnChooseItemListener;
	
	
	public CommonDropdownMenu(Context context, List<HashMap<String, String>> Datas, OnChooseItemListener mOnChooseItemListener){
		super(context);
		this.mContext = context;
		this.mDatas = Datas;
		this.mOnChooseItemListener = mOnChooseItemListener;
		// Null or empty data gets a static row instead of the list, with no item click listener,
		// so nothing can be chosen.
		if(mDatas != null && !mDatas.isEmpty()){
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.common_dropdown_layout, null);
			ListView popLv  = (ListView) contentView.findViewById(R.id.pop_lv);
			popLv.setOnItemClickListener(this);
			popLv.setAdapter(new DataAdapter());
			setContentView(contentView);
			// Four or more rows use the fixed popmenu_height so that the list scrolls; fewer rows
			// wrap their content, so 3 rows take only the height they need.
			int height = mDatas.size() >= 4 ? context.getResources().getDimensionPixelSize(R.dimen.popmenu_height) : ViewGroup.LayoutParams.WRAP_CONTENT;
			setHeight(height);
		}else{
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_common_popwin_layout, null);
			TextView tv_time = (TextView) contentView.findViewById(R.id.tv_time);
			tv_time.setText("暂无历史记录");
			setContentView(contentView);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int width = context.getResources().getDimensionPixelSize(R.dimen.popmenu_width);
		setWidth(width);
		// Being focusable lets the popup take key events, such as back, while it is shown.
		setFocusable(true);
		setOutsideTouchable(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The map and num come from tags set in getView, so the tapped row must have been bound by
		// DataAdapter.
		@SuppressWarnings("unchecked")
		HashMap<String, String> item = (HashMap<String, String>) view.getTag(R.id.common_popup_window_item_tag);
		if(mOnChooseItemListener != null){
			mOnChooseItemListener.onChooseItem(getValue(item, KEY_START_TIME), getValue(item, KEY_END_TIME), (String) view.getTag(R.id.common_popup_window_item_tag1));
		}
		dismiss();
	}
	
	private final class ViewHolder {
		TextView tv_time;
		TextView tv_num;
	}
	
	private final class DataAdapter extends BaseAdapter{
		
		
		@Override
		public int getCount() {
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas == null ? null : mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_popwin_layout, null);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				// The holder uses the view's plain tag while the item and num use keyed tags, so
				// the two never overwrite each other.
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> item = mDatas.get(position);
			holder.tv_time.setText(getValue(item, KEY_START_TIME) + " - " + getValue(item, KEY_END_TIME));
			String num = getValue(item, KEY_NUM);
			// The unit follows the hosting activity: a num of 12 shows as 12km in
			// TrackResumeActivity, 12个 in AlarmDetailListActivity and 12张 anywhere else.
			if(mContext instanceof TrackResumeActivity){
				holder.tv_num.setText(num + "km");
			}else if(mContext instanceof AlarmDetailListActivity){
				holder.tv_num.setText(num + "个");
			}else{
				holder.tv_num.setText(num + "张");
			}
			convertView.setTag(R.id.common_popup_window_item_tag, item);
			convertView.setTag(R.id.common_popup_window_item_tag1, num);
			return convertView;
		}
		
	}
	
	/**
	 * Missing keys and empty values both come back as an empty string, so callers get no null for
	 * a non-null item.
	 */
	private String getValue(HashMap<String, String> item, String key){
		String value = item.get(key);
		if(TextUtils.isEmpty(value)){
			value = "";
		}
		return value;
	}
	
	public interface OnChooseItemListener {

		public void onChooseItem(String startTime, String endTime, String num);
	}
}
