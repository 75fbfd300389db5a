/*
 * Displays one vehicle's status as a horizontal row: a column of three image views, a Thermometer
 * sized from the screen width, a second column of three image views and a SpeedChart. Updates come
 * as messages to its Handler, which getHandler exposes. The message's what field is decoded into a
 * SubFuncPages.SubFuncMsg. A reset clears the six flags and zeroes the gauge, while a panel change
 * copies speed and the boolean CarStatus flags in from the Bundle. Every message, of any kind, is
 * then copied on to the SpeedChart's own handler.
 */
package com.android.gossMobile3GCtrl.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.socket.data.CarStatus;

public class SubFuncSpeed extends RelativeLayout {
	private Context mCon = null;
	private Thermometer mSpeed = null;
	private ImageView mV1 = null;
	private ImageView mV2 = null;
	private ImageView mV3 = null;
	private ImageView mV4 = null;
	private ImageView mV5 = null;
	private ImageView mV6 = null;
	private SpeedChart mSpeedChart = null;
	private int mWidth;
	
	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that constructs
	 * this view, and handleMessage runs on that thread.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message m) {
			super.handleMessage(m);
			// The what value must be a valid SubFuncMsg ordinal, or this index throws;
			// MSG_LIST_ADD and MSG_LIST_CLEAR match no case here and are only forwarded.
			SubFuncPages.SubFuncMsg mw = SubFuncPages.SubFuncMsg.values()[m.what];
			switch (mw) {
			case MSG_PANEL_RESET:
				resetCtrl();
				break;
			case MSG_PANEL_CHG:
				Bundle eventData = m.getData();
				CarStatus c = eventData.getParcelable(SubFuncPages.SubFuncDataKey);
				// The Thermometer's handTarget field is set directly, so invalidate is needed to
				// get the new value drawn.
				mSpeed.handTarget = c.getSpeed();
				mSpeed.invalidate();
				if ( c.getAcc() ) {
					setV1(true);
				} else {
					setV1(false);	
				}
				if ( c.getLeft() ) {
					setV3(true);
				} else {
					setV3(false);	
				}
				if ( c.getBreak() ) {
					setV5(true);
				} else {
					setV5(false);	
				}
				if ( c.getLeft() ) {
					setV2(true);
				} else {
					setV2(false);	
				}
				if ( c.getRight() ) {
					setV4(true);
				} else {
					setV4(false);	
				}
				if ( c.getDoor() ) {
					setV6(true);
				} else {
					setV6(false);	
				}
				break;
			}
			// forward every message to the speed chart
			Message e2 = new Message();
			// A fresh Message is filled with copyFrom because the one being dispatched is still in
			// use by this looper and cannot be sent again; the SpeedChart receives the same what
			// code and Bundle.
			e2.copyFrom(m);
			mSpeedChart.getHandler().sendMessage(e2);
		};
	};
	
	public SubFuncSpeed(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCon = context;
		// The screen width in pixels is read once here and used only to size the Thermometer in
		// initCtrl.
		DisplayMetrics mc = new DisplayMetrics();
		WindowManager w = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		w.getDefaultDisplay().getMetrics(mc);
		mWidth = mc.widthPixels;
		this.setBackgroundColor(0xffffffff);
		// initCtrl must come before resetCtrl, because resetCtrl dereferences mSpeed, which
		// initCtrl creates.
		initCtrl(context, attrs);
		resetCtrl();
	}
	
	private void initCtrl(Context context, AttributeSet attrs) {
		LinearLayout lb = new LinearLayout(context, attrs);
		lb.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(lb);
		
		LinearLayout l1 = new LinearLayout(context, attrs);
		l1.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		lb.addView(l1, lp1);
		
		LinearLayout.LayoutParams lp1_1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// This one LayoutParams object with weight 1 is shared by all six image views, so the
		// three views in each column split its height equally.
		lp1_1.weight = 1;
		
		mV1 = new ImageView(context, attrs);
		l1.addView(mV1, lp1_1);
		mV3 = new ImageView(context, attrs);
		l1.addView(mV3, lp1_1);
		mV5 = new ImageView(context, attrs);
		l1.addView(mV5, lp1_1);
		
		
		LinearLayout l2 = new LinearLayout(context, attrs);
		l2.setOrientation(LinearLayout.VERTICAL);
		lb.addView(l2);
		mSpeed = new Thermometer(context, attrs);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Weight and height both become one third of the screen width; on a 1080-pixel-wide
		// display that gives weight 360 and a height of 360 pixels.
		lp2.weight = mWidth / 3;
		lp2.height = mWidth / 3;
		l2.addView(mSpeed, lp2);
		
		LinearLayout l3 = new LinearLayout(context, attrs);
		l3.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		lb.addView(l3, lp3);
		mV2 = new ImageView(context, attrs);
		l3.addView(mV2, lp1_1);
		mV4 = new ImageView(context, attrs);
		l3.addView(mV4, lp1_1);
		mV6 = new ImageView(context, attrs);
		l3.addView(mV6, lp1_1);
		
		LinearLayout l4 = new LinearLayout(context, attrs);
		l4.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The last column fills the space left in the row and holds the SpeedChart.
		lb.addView(l4, lp4);
		mSpeedChart = new SpeedChart(context, attrs);
		l4.addView(mSpeedChart);
	}
	
	/**
	 * Runs from the constructor and on MSG_PANEL_RESET, clearing all six flags and setting the
	 * gauge target back to 0.
	 */
	private void resetCtrl() {
		setV1(false);
		setV2(false);
		setV3(false);
		setV4(false);
		setV5(false);
		setV6(false);
		mSpeed.handTarget = 0;
		mSpeed.invalidate();
	}

	/**
	 * Replaces View.getHandler, so callers get this view's message handler and not the handler of
	 * the window it is attached to.
	 */
	@Override
	public Handler getHandler() {
		return mHandle;
	}

	private void setV1(boolean lightIt) {
	}
	
	private void setV2(boolean lightIt) {
	}
	
	private void setV3(boolean lightIt) {
	}
	
	private void setV4(boolean lightIt) {
	}
	
	private void setV5(boolean lightIt) {
	}
	
	private void setV6(boolean lightIt) {
	}
}
