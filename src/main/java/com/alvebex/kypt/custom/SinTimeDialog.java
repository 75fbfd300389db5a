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

import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog with looping hour and minute wheels that opens at the current time. On OK it reports
 * the time as "HH:mm" to the listener (TimeDialog's single-callback sibling).
 */
public class SinTimeDialog extends Dialog {

	private WheelView wheel_hour, wheel_min;
	private Button mBtn_Ok, mBtn_Cancle;
	private OnTimeSelected mOnTimeSelectedWatcher;

	/** True while a wheel is still scrolling; OK waits until the wheels have settled. */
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

	public SinTimeDialog(Context context, OnTimeSelected selectedListener) {
		super(context, R.style.dialog);
		mOnTimeSelectedWatcher = selectedListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wheel);
		((TextView) findViewById(R.id.wheel_dialog_title)).setText(R.string.wheel_dialog_time_title);
		wheel_hour = (WheelView) findViewById(R.id.wheel_one);
		wheel_min = (WheelView) findViewById(R.id.wheel_two);
		findViewById(R.id.wheel_three).setVisibility(View.GONE);
		mBtn_Ok = (Button) findViewById(R.id.wheel_dialog_ok);
		mBtn_Cancle = (Button) findViewById(R.id.wheel_dialog_cancel);

		// Both adapters start at 0, so an item index is the hour or minute itself.
		wheel_hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wheel_hour.setCyclic(true);
		wheel_min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wheel_min.setCyclic(true);
		Calendar now = Calendar.getInstance();
		wheel_hour.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
		wheel_min.setCurrentItem(now.get(Calendar.MINUTE));
		wheel_hour.addScrollingListener(scrollListener);
		wheel_min.addScrollingListener(scrollListener);

		mBtn_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!timeScrolled) {
					String time = String.format(Locale.US, "%02d:%02d", wheel_hour.getCurrentItem(),
							wheel_min.getCurrentItem());
					dismiss();
					if (mOnTimeSelectedWatcher != null) {
						mOnTimeSelectedWatcher.onSelectedTime(time);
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
