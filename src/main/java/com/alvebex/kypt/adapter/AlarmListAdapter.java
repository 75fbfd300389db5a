/*
 * Builds rows for a list of vehicle alarm events, keeping alarms with a nonzero emergency count
 * ahead of the rest and marking recent, unseen alarms as new. Each addData call appends a page and
 * re-sorts, so rows can move. Before the list changes, holdViewed turns the positions recorded
 * through addViewedPos into the alarm objects they point at, and addData maps those alarms back to
 * their new positions afterwards. getView reads those positions, the time set by
 * setInitRequestTime and the ids saved in shared preferences to decide the new mark. It also
 * builds a static map image URL from scaled coordinates.
 */
package com.alvebex.kypt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvebex.kypt.common.IsFocusedProcess;
import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.common.PositionParser;
import com.alvebex.kypt.response.ThVehicleAlarmEvent;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.GifMovieView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.core.Arrays;

@SuppressLint("NewApi")
public class AlarmListAdapter extends BaseAdapter {
	
	private Context context;
	private PositionParser posParser;
	/**
	 * Alarm autoIds read from the comma-separated "viewedAlarms" preference; an alarm whose autoId
	 * is in this list never gets the new mark.
	 */
	private List<String> mViewedAlarmList;
	private IsFocusedProcess mIsFocusedProcess;
	
	/**
	 * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
	 */
	private static final long GAP_TWO_HOUR = 2 * 60 * 60 * 1000L;
	/**
	 * Scale applied to the raw coordinate numbers before they go into the map URL; for example
	 * 69,840,000 × UNIT = 116.4.
	 */
	private static final double UNIT = 1D / 600000D;

    /**
     * Holds list positions, not alarm ids. addData moves each stored position to where its
     * alarm sits after the re-sort.
     */
    private ArrayList<Integer> mJustViewedPos = new ArrayList<Integer>();
    /** Viewed alarms held over a clear() or a re-sort, so addData marks them again. */
    private List<ThVehicleAlarmEvent> mHeldViewed = new ArrayList<ThVehicleAlarmEvent>();
	
	//查询请求的时间
	private long mRequestTime;
	
	/**
	 * Rows in display order; only addData and clear change its contents.
	 */
	private List<ThVehicleAlarmEvent> alarmEvents = new ArrayList<ThVehicleAlarmEvent>();
	
	public AlarmListAdapter(Context context){
		this.context = context;
		posParser = new PositionParser();
		mIsFocusedProcess = new IsFocusedProcess();
		// Assigned only here, so ids added to the preference later are not seen until a new
		// adapter is created.
		mViewedAlarmList = Arrays.asList(context.getSharedPreferences(
                                                 "viewedAlarms", 0).getString("viewedAlarms", "").split(","));
	}
	
	/**
	 * Appends a page and re-sorts the whole list. holdViewed runs first, while the stored
	 * positions still match the old order; after the sort each held alarm is found again and its
	 * new index recorded, and the held list is emptied so each alarm is matched once.
	 */
	public void addData(List<ThVehicleAlarmEvent> dataToAdd){
		holdViewed();
		alarmEvents.addAll(dataToAdd);
		
		// 紧急报警事件排在前面
		Collections.sort(alarmEvents, new Comparator<ThVehicleAlarmEvent>() {
			// Ranks only by whether the emergency count equals "0": two alarms in the same group
			// compare equal, and one with a nonzero or null count comes first. Collections.sort is
			// stable, so arrival order holds within a group, e.g. A(0), B(5), C(0), D(2) becomes
			// B, D, A, C.
			@Override
			public int compare(ThVehicleAlarmEvent object1,
					ThVehicleAlarmEvent object2) {
				String code1 = object1.getEmergencyCount();
				String code2 = object2.getEmergencyCount();
				
				if ((!"0".equals(code2) && !"0".equals(code1)) 
				  || ("0".equals(code2) && "0".equals(code1))){
					return 0;
				} else {
					return ("0".equals(code2)) ? -1 : 1;
				}
			}
		});
		
		// A held alarm matches the same object or, when it has an autoId, a row with an equal
		// autoId, so a reloaded copy keeps its viewed state; only the first match is recorded, and
		// an alarm with no match is dropped.
		for (ThVehicleAlarmEvent viewed : mHeldViewed) {
			for (int i = 0; i < alarmEvents.size(); i++) {
				if (alarmEvents.get(i) == viewed || (viewed.getAutoId() != null
						&& viewed.getAutoId().equals(alarmEvents.get(i).getAutoId()))) {
					mJustViewedPos.add(Integer.valueOf(i));
					break;
				}
			}
		}
		mHeldViewed.clear();
	}

	/** Moves the viewed positions into mHeldViewed as the alarms they mark. */
	private void holdViewed() {
		for (Integer pos : mJustViewedPos) {
			// Positions outside 0..size-1 are dropped instead of throwing.
			if (pos >= 0 && pos < alarmEvents.size()) {
				mHeldViewed.add(alarmEvents.get(pos));
			}
		}
		// Emptied so each position is converted at most once; positions come back only when
		// addData matches the held alarms again.
		mJustViewedPos.clear();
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
		// Every row reports id 0.
		return 0; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A new row inflates the layout and caches its child views in a ViewHolder kept as the
		// view's tag; a recycled view reuses that holder, so every field below is set again on
		// each bind.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_list, null);
			holder = new ViewHolder();
			//查找视图
			//背景位置
			holder.ll_whole_wrapper = (LinearLayout) convertView.findViewById(R.id.ll_whole_wrapper);
			//聚焦
			holder.iv_focus = (ImageView) convertView.findViewById(R.id.iv_focus);
			//静态地图
			holder.iv_static_map = (ImageView) convertView.findViewById(R.id.iv_static_map);
			//车牌号
			holder.tv_item_vehicle_no = (TextView) convertView.findViewById(R.id.tv_item_vehicle_no);
			
			
			
			//报警事件详情:个数数值
			holder.ib_chaosu = (ImageView)convertView.findViewById(R.id.ib_chaosu);
			holder.tv_chaosu = (TextView)convertView.findViewById(R.id.tv_chaosu);
			holder.ib_chaoyuan = (ImageView)convertView.findViewById(R.id.ib_chaoyuan);
			holder.tv_chaoyuan = (TextView)convertView.findViewById(R.id.tv_chaoyuan);
			holder.ib_pilao = (ImageView)convertView.findViewById(R.id.ib_pilao);
			holder.tv_pilao = (TextView)convertView.findViewById(R.id.tv_pilao);
			holder.ib_yejian = (ImageView)convertView.findViewById(R.id.ib_yejian);
			holder.tv_yejian = (TextView)convertView.findViewById(R.id.tv_yejian);
			
			
			
			
			//报警地址的标题
			holder.tv_item_event_addr = (TextView) convertView.findViewById(R.id.tv_item_event_addr);
			//是否新报警
			holder.iv_new_event = (ImageView) convertView.findViewById(R.id.iv_new_event);
			//SOS
			holder.gif_sos = (GifMovieView) convertView.findViewById(R.id.gif_sos);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//bind_data
		
		ThVehicleAlarmEvent alarmEvent = alarmEvents.get(position); 
		// The four counts must be non-null strings: "0" shows an empty label and the _un icon, any
		// other value shows the count itself and the _n icon.
		holder.tv_chaosu.setText((alarmEvent.getOverspeedCount()).equals("0")?"":alarmEvent.getOverspeedCount());
		holder.tv_chaoyuan.setText((alarmEvent.getOverloadCount()).equals("0")?"":alarmEvent.getOverloadCount());
		holder.tv_pilao.setText((alarmEvent.getFatigueCount()).equals("0")?"":alarmEvent.getFatigueCount());
		holder.tv_yejian.setText((alarmEvent.getNightOperationCount()).equals("0")?"":alarmEvent.getNightOperationCount());
		
		//超速
		if(alarmEvent.getOverspeedCount().equals("0")){
			holder.ib_chaosu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.chaosu_un));
		}else{
			holder.ib_chaosu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.chaosu_n));
		}
		
		//超员
		if(alarmEvent.getOverloadCount().equals("0")){
			holder.ib_chaoyuan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.chaoyuan_un));
		}else{
			holder.ib_chaoyuan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.chaoyuan_n));
		}
		
		//疲劳
		if(alarmEvent.getFatigueCount().equals("0")){
			holder.ib_pilao.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pilao_un));
		}else{
			holder.ib_pilao.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pilao_n));
		}
		
		//夜间
		if(alarmEvent.getNightOperationCount().equals("0")){
			holder.ib_yejian.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yejian_un));
		}else{
			holder.ib_yejian.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yejian_n));
		}
		
		// 绑定车牌号
		holder.tv_item_vehicle_no.setText(alarmEvent.getVehicleNo());
		// 起始加载GIF
		holder.gif_sos.setMovieResource(R.drawable.sos);
		// The SOS animation and the background tint test the same emergency count as the sort, so
		// the rows sorted to the top are the marked ones; a null count is treated as an emergency.
		holder.gif_sos.setVisibility(("0".equals(alarmEvent.getEmergencyCount())) ? View.GONE
				: View.VISIBLE);
		
        // 紧急报警事件背景标红
        if (!"0".equals(alarmEvent.getEmergencyCount())) {
            holder.ll_whole_wrapper.setBackgroundColor(Color.parseColor("#88ff3333"));
        } else {
            holder.ll_whole_wrapper.setBackgroundColor(Color.parseColor("#ffffffff"));
        }
		
		String eventTime = alarmEvent.getBeginUtc();
		
		// The new mark needs all three: the position not recorded through addViewedPos,
		// mRequestTime minus the event time at most GAP_TWO_HOUR, and the autoId absent from the
		// viewed list. With mRequestTime 10,000,000, an event at 3,000,000 (7,000,000 ms old) is
		// marked and one at 2,000,000 (8,000,000 ms old) is not; future events give a negative gap
		// and are marked.
		long lEventTime;
		try {
			lEventTime = Long.parseLong(eventTime);
		} catch (NumberFormatException e) {
			// An unparseable beginUtc makes the difference hugely negative, so the row still
			// passes the two-hour test.
			lEventTime = Long.MAX_VALUE;
		}
		//两小时内且未查看过的报警显示新报警标记
		if (!mJustViewedPos.contains(position)
		  && (mRequestTime - lEventTime <= GAP_TWO_HOUR)
		  && (mViewedAlarmList != null)
		  && !mViewedAlarmList.contains(alarmEvent.getAutoId())) {
			holder.iv_new_event.setVisibility(View.VISIBLE);
		} else {
			holder.iv_new_event.setVisibility(View.GONE);
		}
		
		//设置静态地图图片内容
		String lon = alarmEvent.getBeginMaplon();
		String lat = alarmEvent.getBeginMaplat();
		
		  /** 解析出报警地址并显示 */
		  String pointStr = "";
		  String imageUrl = "http://api.map.baidu.com/staticimage?width=240&height=240&center=%s&zoom=11&markers=%s&markerStyles=l,0";
		  // Without both coordinates, pointStr stays empty and the image URL becomes empty.
		  if (!TextUtils.isEmpty(lon)
				&& !TextUtils.isEmpty(lat)) {
			double iLon = 0;
			double iLat = 0;
			// A failed parse leaves the unparsed value at 0: a bad longitude yields 0.0,0.0, and a
			// bad latitude keeps the parsed longitude with latitude 0.
			try {
				iLon = Double.parseDouble(lon);
				iLat = Double.parseDouble(lat);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			double dLon = iLon * UNIT;
			double dLat = iLat * UNIT;
			pointStr = dLon + "," + dLat;
			// The same "lon,lat" string fills both the center and the marker slots of the
			// template.
			imageUrl = String.format(imageUrl, pointStr, pointStr);
			String msg = "%d point : %s";
			KyptLog.v(msg, position, pointStr);
		  } else {
			imageUrl = "";
		  }
		
		  // The placeholder text and the new tag overwrite whatever a recycled view held before
		  // the point is handed to posParser.parse.
		  holder.tv_item_event_addr.setText(context.getString(R.string.alarmlist_load));
		  holder.tv_item_event_addr.setTag(pointStr);
		  posParser.parse(holder.tv_item_event_addr, pointStr);
		  
		  String vId = alarmEvent.getVid();
		  // The focus icon is hidden and tagged with this row's vid before setFocus runs, so a
		  // recycled view starts from this vehicle's id.
		  holder.iv_focus.setVisibility(View.GONE);
		  holder.iv_focus.setTag(vId);
		  mIsFocusedProcess.setFocus(context, holder.iv_focus, vId);
		  
		  KyptLog.v("imageUrl:%s", imageUrl);
		
		ImageLoader.getInstance().displayImage(imageUrl, holder.iv_static_map);
		//把aram对象绑定在布局上
		convertView.setTag(R.id.alarm_list_item_tag, alarmEvent);
		return convertView;
	}
	
	public void clear(){
		// holdViewed runs before emptying, so viewed rows survive a reload: their alarms wait in
		// mHeldViewed until the next addData.
		if(alarmEvents != null){
			holdViewed();
			alarmEvents.clear();
		}
	}
	
	class ViewHolder{
		LinearLayout ll_whole_wrapper;
		//聚焦图标
		ImageView iv_focus;
		//静态地图
		ImageView iv_static_map;
		//车牌号
		TextView tv_item_vehicle_no;
		//超速
		ImageView ib_chaosu;
		TextView tv_chaosu;
		//超员
		ImageView ib_chaoyuan;
		TextView tv_chaoyuan;
		
		//疲劳
		ImageView ib_pilao;
		TextView tv_pilao;
		
		//夜间
		ImageView ib_yejian;
		TextView tv_yejian;
		
		//地址
		TextView tv_item_event_addr;
		//新报警标记
		ImageView iv_new_event;
		//SOS
		GifMovieView gif_sos;
	}
	
	/**
	 * pos is a position in the current sorted list; getView hides the new mark there, and
	 * holdViewed carries it across the next addData or clear.
	 */
	public void addViewedPos(int pos) {
		if (mJustViewedPos == null) {
			mJustViewedPos = new ArrayList<Integer>();
		}
		mJustViewedPos.add(Integer.valueOf(pos));
	}
	
	public void setInitRequestTime(long currentTimeMillis) {
		// Reference time for the two-hour test; until this is called it is 0, so any event with a
		// positive time gives a negative gap and is marked new.
		mRequestTime = currentTimeMillis;
	}
}
