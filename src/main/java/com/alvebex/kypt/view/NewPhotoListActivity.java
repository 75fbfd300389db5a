/*
 * Shows a vehicle's media for one day and time window, grouped into hour rows, and lets the user
 * change the window and reopen it. Startup fills the date and times with today from midnight to
 * now, then sends a request; the date picker, time dialogs and history menu each rewrite the
 * window and send a new request. Each response is recorded in a local history store, sorted into
 * hour buckets from latest to earliest, and handed to the list adapter. mBeginUtc, mEndUtc and the
 * date and time text views hold the window together, and every request reads mBeginUtc and
 * mEndUtc.
 */
package com.alvebex.kypt.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.R;
import com.alvebex.kypt.adapter.NewPhotoListViewAdapter;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.common.CommonDropdownMenu;
import com.alvebex.kypt.common.CommonTitleLayout;
import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.custom.DatePickDialog;
import com.alvebex.kypt.custom.TimeDialog;
import com.alvebex.kypt.db.PhotoDBService;
import com.alvebex.kypt.entity.PhotoHistory;
import com.alvebex.kypt.response.VehicleMedia;
import com.alvebex.kypt.response.VehicleMediaResponse;
import com.alvebex.kypt.util.AnimUtils;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class NewPhotoListActivity extends BaseTaskActivity<VehicleMediaResponse> implements View.OnClickListener,DatePickDialog.OnDateSelectedListener,AdapterView.OnItemClickListener,TimeDialog.OnTimeSelected,
		CommonDropdownMenu.OnChooseItemListener {

	private LinearLayout mCalendarLl;
	private TextView mDateTv;
	private PullToRefreshListView mPtrLv;
	private ListView mWrappedListView;
	private TextView mPhotoTimeStartTv,mPhotoTimeEndTv;
	private ImageButton mDropdownBtn;
	/**
	 * Start and end of the requested window in epoch milliseconds; a request is only sent when the
	 * end is later than the start.
	 */
	private long mBeginUtc;
	private long mEndUtc;
	/**
	 * Vehicle id sent as vidArray; it can hold several ids joined by commas.
	 */
	private String mVid;
	CommonTitleLayout titleLayout;
	
	private String vehicleNo;
	/**
	 * Created lazily on first use by either onTaskDataBack or getViewedHistory, whichever runs
	 * first.
	 */
	private PhotoDBService mDBService;
	public static final String EXTRA_V_ID = "vId";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_list_layout);
		initView();
		initData();
		KyptApplication.getInstance().addActivity(this);
	}
	
	private void initView(){
		titleLayout=new CommonTitleLayout(this, findViewById(android.R.id.content));
		vehicleNo =getIntent().getStringExtra("vehicleNo");
			// The vehicle number from the intent becomes the title when present; otherwise the
			// generic main title is used.
			if (vehicleNo!=null&&vehicleNo.length()>0) {
				titleLayout.setTitle(vehicleNo);
			}else{
			titleLayout.setTitle(getString(R.string.main_title));}
		mPtrLv = (PullToRefreshListView) findViewById(R.id.ptr_photo_list);
		mCalendarLl = (LinearLayout) findViewById(R.id.ll_calendar);
		mDateTv = (TextView) findViewById(R.id.tv_alarm_detail_date);
		mPhotoTimeStartTv = (TextView) findViewById(R.id.tv_photo_time_start);
		mPhotoTimeEndTv = (TextView) findViewById(R.id.tv_photo_time_end);
		mWrappedListView = mPtrLv.getRefreshableView();
		mDropdownBtn = (ImageButton) findViewById(R.id.ib_photo_drop_down);
		// pull-to-refresh disabled
		mPtrLv.setMode(0);
		mWrappedListView.setLayoutAnimation(AnimUtils.transitFromBottomAnimation());
		NewPhotoListViewAdapter adapter = new NewPhotoListViewAdapter(this);
		mWrappedListView.setAdapter(adapter);
		
		mCalendarLl.setOnClickListener(this);
		mPhotoTimeStartTv.setOnClickListener(this);
		mPhotoTimeEndTv.setOnClickListener(this);
		mWrappedListView.setOnItemClickListener(this);
		mDropdownBtn.setOnClickListener(this);
		
	}
	
	private void initData(){
        setupInitialTime();
		mVid=getIntent().getStringExtra(EXTRA_V_ID);
		// With several comma-joined ids there is no single vehicle to name, so the title falls
		// back to the main title even when a vehicle number was given.
		if(mVid.contains(",")){
			titleLayout.setTitle(getString(R.string.main_title));
		}
		getDateFromNetwork();
	}
	
	
    private void setupInitialTime() {
        // The end time is now, shown as HH:mm. The start time is midnight, found by formatting
        // today as yyyy-MM-dd and parsing it back, which drops the time of day. For example, at
        // 14:35 the window becomes 00:00 to 14:35 today.
        mEndUtc =System.currentTimeMillis();
        Date d=new Date(mEndUtc);
        SimpleDateFormat sdf=new SimpleDateFormat("HH:mm",Locale.getDefault());
        String hm=sdf.format(d);
        mPhotoTimeEndTv.setText(hm);
        sdf.applyPattern("yyyy-MM-dd");
        String ymd=sdf.format(d);
        mDateTv.setText(ymd);
        mPhotoTimeStartTv.setText("00:00");
        try {
            // If parsing fails, d still holds the current time, so mBeginUtc would equal mEndUtc.
            d=sdf.parse(ymd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mBeginUtc=d.getTime();
    }
    
    private void getDateFromNetwork(){
        String date=mDateTv.getText().toString();
        String startTime=mPhotoTimeStartTv.getText().toString();
        String endTime=mPhotoTimeEndTv.getText().toString();
        if(!(TextUtils.isEmpty(date)||TextUtils.isEmpty(startTime)||TextUtils.isEmpty(endTime))){
            // The window is rebuilt from the visible text, so whatever date and times are shown
            // are what get requested.
            mBeginUtc= Util.date2Ms(date + " " + startTime);
            mEndUtc= Util.date2Ms(date + " " + endTime);
            if(mEndUtc<=mBeginUtc){
                Util.toastQuickly(this, getString(R.string.starttime_endtime_error_tips));
            }else{
                newTask(mVid);
            }
        }
    }

	private void newTask(String vId){
		
		// 803 is the task id that CusAsyncTask passes back as whichTask in onTaskDataBack.
		CusAsyncTask<VehicleMediaResponse> task=new CusAsyncTask<VehicleMediaResponse>(this, 803, VehicleMediaResponse.class);
		HashMap<String, String> params=new HashMap<String, String>();
		// The session key comes from the login preferences, and is an empty string if none is
		// stored.
		params.put("requestParam.equalMap.uukey", getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, MODE_PRIVATE).getString("uukey", ""));
		params.put("requestParam.equalMap.vidArray", vId);
		params.put("requestParam.equalMap.startUtc", String.valueOf(mBeginUtc));
		params.put("requestParam.equalMap.endUtc", String.valueOf(mEndUtc));
		KyptLog.v("params:%s", "vidArray=" + vId + ", startUtc=" + mBeginUtc + ", endUtc=" + mEndUtc);
		String action=Contacts.getPhotoListUrl();
		getData(task, action, params);
	}
	
	@Override
	public void onTaskDataBack(int whichTask, VehicleMediaResponse response) {
		super.onTaskDataBack(whichTask, response);
		if(response!=null){
			ArrayList<VehicleMedia> vehicleMedias=response.getRows();

			
			if(mDBService==null){
				mDBService=new PhotoDBService(this);
			}
			// Every non-null response is recorded with the date, the times shown and the server
			// total, so it can be offered again in the dropdown history.
			mDBService.saveOrUpdateCache(new PhotoHistory().setVehicleId(mVid).setDate(mDateTv.getText().toString())
					.setStartTime(mPhotoTimeStartTv.getText().toString()).setEndTime(mPhotoTimeEndTv.getText().toString())
					.setNum(response.getTotal()));
			if(vehicleMedias!=null){

				TreeMap<Integer, ArrayList<VehicleMedia>> seperateMap = concretMap();
					for (VehicleMedia media : vehicleMedias) {
						String utc = media.getUtc();
						long lUtc = 0;
						try {
							// An unparsable utc leaves lUtc at 0, the epoch, and the item is filed
							// under that instant's local hour.
							lUtc = Long.parseLong(utc);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Calendar c=Calendar.getInstance();
						c.setTimeInMillis(lUtc);
						// Timestamps past half a second into the last second of an hour are pushed
						// into the next hour. For example, 13:59:59.700 becomes 14:00:00.700 and
						// is bucketed under hour 14.
						if(c.get(Calendar.MILLISECOND)>500&&c.get(Calendar.SECOND)==59&&c.get(Calendar.MINUTE)==59){
							c.add(Calendar.SECOND, 1);
						System.out.println("dasdsadsadsad"+Util.msToDate(lUtc));
						System.out.println("dasdsadsadsad"+Util.msToDate(c.getTimeInMillis()));
						}
						int hour = c.get(Calendar.HOUR_OF_DAY);
						// A bucket is created only when an item is added to it, so every bucket in
						// the map holds at least one item.
						ArrayList<VehicleMedia> seperateMedias = seperateMap.get(hour);
						if (seperateMedias == null) {
							seperateMedias = new ArrayList<VehicleMedia>();
							seperateMap.put(hour, seperateMedias);
						}
				
						seperateMedias.add(media);
					
					}
				
				((NewPhotoListViewAdapter)mWrappedListView.getAdapter()).addData(seperateMap);
				mWrappedListView.startLayoutAnimation();
			}
		else {
			((NewPhotoListViewAdapter) mWrappedListView.getAdapter()).clear();
			if (!"success".equals(response.getFlag())) {
				Util.toastQuickly(this, CommonUtils.requesPrompt(response.getFlag()));
			}
		}
		
		}
	}
	
	private TreeMap<Integer, ArrayList<VehicleMedia>> concretMap(){
		// The comparator reverses the natural order, so hour keys iterate from 23 down to 0 and
		// the latest hour is listed first.
		TreeMap<Integer, ArrayList<VehicleMedia>> seperateMap = new TreeMap<Integer, ArrayList<VehicleMedia>>(
				new Comparator<Integer>() {
					public int compare(Integer lhs, Integer rhs) {
						return rhs.compareTo(lhs);
					}
				});
		return seperateMap;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_calendar:
			String initDate=mDateTv.getText().toString();
			// The dialog opens at the date currently shown and reports the choice to onSelected.
			DatePickDialog dialog=new DatePickDialog(this, initDate, this);
			dialog.showDialog();
			break;	
		case R.id.tv_photo_time_end:
			// Each time dialog gets the text view it edits, and onSelectedTime uses that view's id
			// to tell start from end.
			TimeDialog endTime=new TimeDialog(this, mPhotoTimeEndTv, this,getString(R.string.end_time));
            endTime.show();
			break;
		case R.id.tv_photo_time_start:
			TimeDialog startTime=new TimeDialog(this, mPhotoTimeStartTv, this,getString(R.string.start_time));
            startTime.show();
			break;
		case R.id.ib_photo_drop_down:
			showTodayViewedHistories(v);
			break;
		default:
			break;
		}
	}
	
	private void showTodayViewedHistories(View v) {
		List<HashMap<String, String>> datas=getViewedHistory();
		CommonDropdownMenu menu=new CommonDropdownMenu(this, datas,this);
		// The arrow turns up while the menu is open, and closing the menu restores the down arrow.
		menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mDropdownBtn.setBackgroundResource(R.drawable.selector_btn_arrow_down);
			}
		});
		menu.showAsDropDown(v, 0, getResources().getDimensionPixelSize(R.dimen.menu_y_offset));
		mDropdownBtn.setBackgroundResource(R.drawable.selector_btn_arrow_up);
	}
	private List<HashMap<String, String>> getViewedHistory() {
		if(mDBService==null){
			mDBService=new PhotoDBService(this);
		}
		// Only records for the current vehicle id and the date shown are offered.
		ArrayList<PhotoHistory> his=mDBService.findByVehicleId(mVid, mDateTv.getText().toString());
		List<HashMap<String, String>> datas=new ArrayList<HashMap<String, String>>();
		
		for(int i=0;i<his.size();i++){
			PhotoHistory history=his.get(i);
			HashMap<String, String> item=new HashMap<String, String>();
			// Each menu row carries startTime, endTime and num; picking a row returns them through
			// onChooseItem.
			item.put("startTime", history.getStartTime());
			item.put("endTime", history.getEndTime());
			item.put("num", history.getNum());
			datas.add(item);
		}
		return datas;
	}

	@Override
	public void onSelected(String date) {
		// An empty date keeps the date already shown, but a new request is still made for it.
		if(!TextUtils.isEmpty(date)){
			mDateTv.setText(date);
		}
		getDateFromNetwork();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		@SuppressWarnings("unchecked")
		Map.Entry<Integer, ArrayList<VehicleMedia>> item = (Map.Entry<Integer, ArrayList<VehicleMedia>>) ((NewPhotoListViewAdapter) parent
				.getAdapter()).getItem(position);
		// The row's hour is turned into an hh:00 to hh:59 range, zero-padded below 10. For
		// example, hour 7 gives "07:00" and "07:59", and hour 15 gives "15:00" and "15:59".
		int keyHour = item.getKey();
		String start = String.valueOf(keyHour);
		String end = String.valueOf(keyHour);
		if (keyHour <= 9) {
			start = "0" + keyHour;
			end = "0" + keyHour;
		}
		start = start + ":00";
		end = end + ":59";
		System.out.println(start);
		System.out.println(end);
		startActivity(new Intent(this, PhotoGalleryActivity.class)
				.putExtra("currentDate", mDateTv.getText().toString())
				.putExtra("vId", mVid)
				.putExtra("startTime", start)
				.putExtra("endTime", end)
				.putExtra("vehicleNo",item.getValue().get(0).getVehicleNo()));
	}
	@Override
	public void onSelectedTime(String time, TextView view) {
		String date=mDateTv.getText().toString();
        // Only the side whose view changed is recomputed; the other keeps its stored value, so the
        // new pair can be checked before anything is changed.
        long beginUtc=mBeginUtc,endUtc=mEndUtc;
        if(view.getId()==R.id.tv_photo_time_start){
            beginUtc= Util.date2Ms(date + " " + time);
        }else if(view.getId()==R.id.tv_photo_time_end){
            endUtc= Util.date2Ms(date + " " + time);
        }
        // A rejected pair leaves the fields and the text unchanged. For example, with an end of
        // 09:30, choosing a start of 10:00 gives endUtc <= beginUtc and only shows the toast.
        if(endUtc<=beginUtc){
            Util.toastQuickly(this, getString(R.string.starttime_endtime_error_tips));
        }else{
            mBeginUtc=beginUtc;
            mEndUtc=endUtc;
            view.setText(time);
        	Calendar c=Calendar.getInstance();
        	c.setTimeInMillis(mBeginUtc);
        	int startHour = c.get(Calendar.HOUR_OF_DAY);
        	c.setTimeInMillis(mEndUtc);
        	int endHour = c.get(Calendar.HOUR_OF_DAY);
                if((mEndUtc<=mBeginUtc)){
                Util.toastQuickly(this, getString(R.string.starttime_endtime_error_tips));
            }else{
                newTask(mVid);
            }
        }
        	
	}
    
    private int getPositionByKey(int startHour){
    	// Scans the adapter rows for the bucket with the given hour and returns its position, or 0
    	// when no row matches.
    	int count=((NewPhotoListViewAdapter) mWrappedListView.getAdapter()).getCount();
    	for(int i=0;i<count;i++){
			@SuppressWarnings("unchecked")
			Map.Entry<Integer, ArrayList<VehicleMedia>> item = (Map.Entry<Integer, ArrayList<VehicleMedia>>) ((NewPhotoListViewAdapter) mWrappedListView.getAdapter())
					.getItem(i);
			if(item.getKey()==startHour){
				return i;
			}
    	}
    	return 0;
    }

	@Override
	public void onChooseItem(String startTime, String endTime, String num) {
		String date=mDateTv.getText().toString();
		// The fields and text views are set before the window is checked, so an invalid pair is
		// still shown even though no request is sent.
		mBeginUtc = Util.date2Ms(date + " " + startTime);
		mEndUtc = Util.date2Ms(date + " " + endTime);
		mPhotoTimeStartTv.setText(startTime);
		mPhotoTimeEndTv.setText(endTime);
		// With an empty date or time nothing is requested, though the fields and text were already
		// set above.
		if (TextUtils.isEmpty(date) || TextUtils.isEmpty(startTime)
				|| TextUtils.isEmpty(endTime)) {

		} else if ((mEndUtc <= mBeginUtc)) {
			Util.toastQuickly(this, getString(R.string.starttime_endtime_error_tips));
		} else {
			newTask(mVid);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Images held in the image loader's memory cache are released when the screen goes away.
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page-visit tracking is resumed and paused to match the activity's lifecycle.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The memory cache is also cleared here, as on destroy.
		ImageLoader.getInstance().clearMemoryCache();
	}

}
