/*
 * Binds announcements to list rows: subject, publish time formatted by Util.msToDate, content and
 * an image loaded through ImageLoader. addData and clear change only the backing list and do not
 * call notifyDataSetChanged, so the caller must refresh the view.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.kypt.entity.Announcement;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementListAdapter extends BaseAdapter {
	
	private Context context; 
	private List<Announcement> alarmEvents = new ArrayList<Announcement>();
	
	public AnnouncementListAdapter(Context context){
		this.context = context;
	}
	
	public void addData(List<Announcement> dataToAdd){
		alarmEvents.addAll(dataToAdd);
	}
	
	@Override
	public int getCount() {
		return alarmEvents.size();
	}

	@Override
	public Object getItem(int position) {
		return alarmEvents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions.
		return position; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// First use inflates the row and caches its four child views in a ViewHolder tag; recycled
		// rows reuse that holder.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_announcement_list, null);
			holder = new ViewHolder();
			
			//查找视图
			//公告图片
			holder.iv_static_map = (ImageView) convertView.findViewById(R.id.iv_static_map);
			
			//公告主题
			holder.tv_item_vehicle_no = (TextView) convertView.findViewById(R.id.tv_item_vehicle_no);
			
			//公告内容
			holder.tv_item_event_addr = (TextView) convertView.findViewById(R.id.tv_item_event_addr);
			
			//公告时间
			holder.ann_time = (TextView) convertView.findViewById(R.id.ann_time);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//bind_data
		
		Announcement alarmEvent = alarmEvents.get(position);
		
		//绑定公告主题
		holder.tv_item_vehicle_no.setText(alarmEvent.infoTheme);
		
		//绑定时间
		holder.ann_time.setText(Util.msToDate(alarmEvent.publishTime));
		
		//绑定公告内容
		holder.tv_item_event_addr.setText(alarmEvent.infoContent == null ? context.getString(R.string.ann_nocontent) : alarmEvent.infoContent);
		
		//设置公告图片
		String imageUrl ;
		if(alarmEvent.imageUri == null || alarmEvent.imageUri.equals("")){
			imageUrl = "drawable://"+R.drawable.ann_no_pic;
		}else{
			imageUrl = alarmEvent.imageUri;
		}
		
		ImageLoader.getInstance().displayImage(imageUrl, holder.iv_static_map);
		
		// Kept under a separate key so the ViewHolder in the default tag stays intact.
		convertView.setTag(R.id.announcement_list_item_tag, alarmEvent);
		
		return convertView;
	}
	
	public void clear(){
		if(alarmEvents != null){
			alarmEvents.clear();
		}
	}
	
	
	class ViewHolder{
		//公告图片
		ImageView iv_static_map;
		//公告主题
		TextView tv_item_vehicle_no;
		//公告内容
		TextView tv_item_event_addr;
		//公告时间
		TextView ann_time;
	}
}
