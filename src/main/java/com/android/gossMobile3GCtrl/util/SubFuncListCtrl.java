/*
 * Shows vehicle status reports as a table: a header row of nine fixed-width titles sits above a
 * ListView whose rows are string maps keyed by mListItem. The constructor builds the header and
 * list, then the backing list mlistData. Rows change only through messages to the handler from
 * getHandler. A clear message empties mlistData, and an add message turns one CarStatus into a
 * numbered row, appends it, refreshes the adapter and moves the list to the end.
 */
package com.android.gossMobile3GCtrl.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.socket.data.CarStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubFuncListCtrl extends RelativeLayout {
	
	private SimpleAdapter mListAdapter;
	/**
	 * Row keys, in the same order as the header columns built in addHead: number, time, status,
	 * event, direction, speed, accuracy, mileage, alarm.
	 */
	public static String[] mListItem = new String[]{"list_No","list_time","list_status","list_event","list_direction","list_speed1","list_accuracy","list_mailage","list_alarm"};
	private ListView mLv = null;
	private List<HashMap<String,String>> mlistData;
	private int mWidth = 0;
	/**
	 * m.what must be an ordinal of SubFuncPages.SubFuncMsg, otherwise values()[m.what] throws. The
	 * handler runs on the Looper of the thread that constructs this view.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(Message m) {
			super.handleMessage(m);
			SubFuncPages.SubFuncMsg mw = SubFuncPages.SubFuncMsg.values()[m.what];
			switch (mw) {
			case MSG_LIST_CLEAR:
				mlistData.clear();
				mListAdapter.notifyDataSetChanged();
				break;
			case MSG_LIST_ADD:
				HashMap<String, String> newEvent = new HashMap<String, String>();
				Bundle eventData=m.getData();
				CarStatus c = (CarStatus)eventData.getParcelable(SubFuncPages.SubFuncDataKey);
				// Numbering restarts after a clear: the first row added to an empty list gets 1,
				// and the fourth gets 4.
				newEvent.put(mListItem[0], String.valueOf(mlistData.size() + 1));
				newEvent.put(mListItem[1], c.getRptTime());
				newEvent.put(mListItem[2], c.getCarStatusDesc());
				newEvent.put(mListItem[3], c.getEvent());
				newEvent.put(mListItem[4], c.getDirection());
				newEvent.put(mListItem[5], String.valueOf(c.getSpeed()));
				newEvent.put(mListItem[6], c.getAccuracy());
				newEvent.put(mListItem[7], String.valueOf(c.getMailage()));
				newEvent.put(mListItem[8], c.getAlarm());
				mlistData.add(newEvent);
				mListAdapter.notifyDataSetChanged();
				// Passes the row count, one past the last index, to move the list toward the newly
				// appended bottom row.
				mLv.setSelection(mlistData.size());
				break;
			default:
				break;
			}
		}
	};
	
	public SubFuncListCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		addHead(context, attrs);
		// addHead must run before initList, because initList sets the adapter on mLv, which
		// addHead creates.
		initList(context);
	}
	
	private void addHead(Context context, AttributeSet attrs){
		DisplayMetrics dm = new DisplayMetrics();  
        WindowManager mWm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE); 
        mWm.getDefaultDisplay().getMetrics(dm);
        // The column widths below are fractions of this screen width; for example, 720 px gives 36
        // px for a 5% column and 144 px for a 20% column.
        mWidth = dm.widthPixels;
        
		LinearLayout l1 = new LinearLayout(context,attrs);
		l1.setOrientation(LinearLayout.VERTICAL);
		addView(l1);
		LinearLayout l2 = new LinearLayout(context,attrs);
		l2.setOrientation(LinearLayout.HORIZONTAL);
		l1.addView(l2);
		
		TextView t1 = new TextView(context,attrs);
		t1.setText("序号");
		t1.setWidth((int) (mWidth * 0.05)); 
		l2.addView(t1);
		
		TextView t2 = new TextView(context,attrs);
		t2.setText("时间");
		t2.setWidth((int) (mWidth * 0.2)); 
		l2.addView(t2);
		
		TextView t3 = new TextView(context,attrs);
		t3.setText("状态");
		t3.setWidth((int) (mWidth * 0.2)); 
		l2.addView(t3);
		
		TextView t4 = new TextView(context,attrs);
		t4.setText("事件");
		t4.setWidth((int) (mWidth * 0.1)); 
		l2.addView(t4);
		
		TextView t5 = new TextView(context,attrs);
		t5.setText("方向");
		t5.setWidth((int) (mWidth * 0.05)); 
		l2.addView(t5);
		
		TextView t6 = new TextView(context,attrs);
		t6.setText("速度");
		t6.setWidth((int) (mWidth * 0.05)); 
		l2.addView(t6);
		
		TextView t7 = new TextView(context,attrs);
		t7.setText("定位精度");
		t7.setWidth((int) (mWidth * 0.1)); 
		l2.addView(t7);
		
		TextView t8 = new TextView(context,attrs);
		t8.setText("总里程");
		t8.setWidth((int) (mWidth * 0.1)); 
		l2.addView(t8);
		
		TextView t9 = new TextView(context,attrs);
		t9.setText("报警事件");
		t9.setWidth((int) (mWidth * 0.2)); 
		l2.addView(t9);
		
		// The ListView sits below the header row in the same vertical LinearLayout.
		mLv = new ListView(context,attrs);
		l1.addView(mLv);
	}
	
	private void initList(Context context){
		
		mlistData = new ArrayList<HashMap<String, String>>();  
        
        mLv.setAdapter(mListAdapter);
	}

	/**
	 * Overrides View.getHandler so senders post list messages to this view's own handler.
	 */
	@Override
    public Handler getHandler()
    {
    	return mHandle;
    }
	
	/**
	 * Passes getView through to SimpleAdapter unchanged.
	 */
	public class TableAdapter extends SimpleAdapter {

		public TableAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
    	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			return(view);
		}
	}
}
