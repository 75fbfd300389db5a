/*
 * Shows a dialog with two cyclic wheels for picking an hour (0–23) and a minute (0–59), both
 * starting at the device's current time. onCreate loads the layout, then runs findViews,
 * setListeners and initViews in that order, because the listeners and the wheel setup need the
 * views that findViews looks up. Both wheels share one scroll listener, which keeps a flag saying
 * whether any wheel is still moving. Once both have settled, OK formats the choice as "HH:mm",
 * dismisses the dialog and passes the string and the caller's TextView to the OnTimeSelected
 * callback.
 */
package com.alvebex.kypt.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.wheel.NumericWheelAdapter;
import com.alvebex.kypt.widget.wheel.OnWheelScrollListener;
import com.alvebex.kypt.widget.wheel.WheelView;

import java.util.Calendar;

public class TimeDialog extends Dialog {

	private Context mContext;
	private TextView mTxt_title, mTxtView;
	private Button mBtn_Ok, mBtn_Cancle;
	private WheelView wheel_hour, wheel_min;
	private LinearLayout mLinWheel, mLinBottom, mLin;
	private String title;

	private RelativeLayout.LayoutParams RelLa;
	private FrameLayout.LayoutParams FraLa;
	private LinearLayout.LayoutParams LinLa;
	private DisplayMetrics dm;

	private OnTimeSelected mOnTimeSelectedWatcher;

	/**
	 * True while at least one wheel is scrolling; OK clicks do nothing while it is set.
	 */
	private boolean timeScrolled = false;

	/** Number of wheels that are scrolling right now. */
	private int scrollingWheels = 0;

	/**
	 * Both wheels share this listener, so a counter decides when scrolling has ended: hour starts
	 * (1), minute starts (2), hour stops (1, still scrolling), minute stops (0, flag cleared).
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			scrollingWheels++;
			timeScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			scrollingWheels--;
			timeScrolled = scrollingWheels > 0;
		}
	};

	/**
	 * With no callback and no title, OK only dismisses the dialog and the layout's own title text
	 * stays.
	 */
	public TimeDialog(Context context, TextView txtView) {
		super(context, R.style.dialog);
		mContext = context;
		mTxtView = txtView;
	}

	public TimeDialog(Context context, TextView txtView, OnTimeSelected selectedListener, String title) {
		super(context, R.style.dialog);
		mContext = context;
		mTxtView = txtView;
		this.mOnTimeSelectedWatcher = selectedListener;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.time_dialog);
		findViews();
		setListeners();
		initViews();
	}

	private void findViews() {
		wheel_hour = (WheelView) findViewById(R.id.hours);
		wheel_min = (WheelView) findViewById(R.id.mins);
		wheel_hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wheel_hour.setCyclic(true);
		wheel_min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wheel_min.setCyclic(true);

		mBtn_Ok = (Button) findViewById(R.id.btn_ok);
		mBtn_Cancle = (Button) findViewById(R.id.btn_cancle);
		mTxt_title = (TextView) findViewById(R.id.txt_title);
		if (title != null) {
			mTxt_title.setText(title);
		}
		mLinWheel = (LinearLayout) findViewById(R.id.wheel);
		mLinBottom = (LinearLayout) findViewById(R.id.bottom);
		mLin = (LinearLayout) findViewById(R.id.lin);
	}

	private void initViews() {
		Calendar calendar = Calendar.getInstance();
		int curHours = calendar.get(Calendar.HOUR_OF_DAY);
		int curMinutes = calendar.get(Calendar.MINUTE);

		wheel_hour.setCurrentItem(curHours);
		wheel_min.setCurrentItem(curMinutes);

		wheel_hour.addScrollingListener(scrollListener);
		wheel_min.addScrollingListener(scrollListener);
	}

	private void setListeners() {

		mBtn_Ok.setOnClickListener(new View.OnClickListener() {
			String hour = null, min = null;

			@Override
			public void onClick(View v) {
				// Each value is zero-padded to two digits to match the wheels' "%02d" labels, e.g.
				// hour 7 and minute 5 give "07:05", and 14 and 30 give "14:30".
				if (!timeScrolled) {
					if (wheel_hour.getCurrentItem() < 10) {
						hour = "0" + wheel_hour.getCurrentItem();
					} else {
						hour = wheel_hour.getCurrentItem() + "";
					}
					if (wheel_min.getCurrentItem() < 10) {
						min = "0" + wheel_min.getCurrentItem();
					} else {
						min = wheel_min.getCurrentItem() + "";
					}

					// The dialog is dismissed before the callback runs; if no callback was set,
					// the chosen time is dropped.
					dismiss();
					if (mOnTimeSelectedWatcher != null)
						mOnTimeSelectedWatcher.onSelectedTime(hour + ":" + min, mTxtView);
				}
			}
		});

		mBtn_Cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	public interface OnTimeSelected {

		public void onSelectedTime(String time, TextView txtView);
	}
}
