package com.alvebex.kypt.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.wheel.NumericWheelAdapter;
import com.alvebex.kypt.widget.wheel.OnWheelScrollListener;
import com.alvebex.kypt.widget.wheel.WheelView;

/**
 * Dialog with one wheel of whole numbers of seconds (the map's refresh interval), from MIN to
 * MAX. On OK it reports the chosen number as a plain integer string to the listener.
 */
public class NumberDialog extends Dialog {

	private static final int MIN = 10;
	private static final int MAX = 60;

	private WheelView wheel_number;
	private Button mBtn_Ok, mBtn_Cancle;
	private OnTimeSelected mOnTimeSelectedWatcher;

	/** True while the wheel is still scrolling; OK waits until it has settled. */
	private boolean timeScrolled = false;

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			timeScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			timeScrolled = false;
		}
	};

	public NumberDialog(Context context, OnTimeSelected selectedListener) {
		super(context, R.style.dialog);
		mOnTimeSelectedWatcher = selectedListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wheel);
		((TextView) findViewById(R.id.wheel_dialog_title)).setText(R.string.wheel_dialog_number_title);
		wheel_number = (WheelView) findViewById(R.id.wheel_one);
		findViewById(R.id.wheel_two).setVisibility(View.GONE);
		findViewById(R.id.wheel_three).setVisibility(View.GONE);
		mBtn_Ok = (Button) findViewById(R.id.wheel_dialog_ok);
		mBtn_Cancle = (Button) findViewById(R.id.wheel_dialog_cancel);

		// Item index 0 is MIN.
		wheel_number.setAdapter(new NumericWheelAdapter(MIN, MAX, "%d"));
		wheel_number.setCurrentItem(0);
		wheel_number.addScrollingListener(scrollListener);

		mBtn_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!timeScrolled) {
					String number = String.valueOf(MIN + wheel_number.getCurrentItem());
					dismiss();
					if (mOnTimeSelectedWatcher != null) {
						mOnTimeSelectedWatcher.onSelectedTime(number);
					}
				}
			}
		});
		mBtn_Cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public interface OnTimeSelected {

		public void onSelectedTime(String time);
	}
}
