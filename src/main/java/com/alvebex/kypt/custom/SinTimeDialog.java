package com.alvebex.kypt.custom;

import android.content.Context;
import android.view.View;

import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.wheel.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog with looping hour and minute wheels that opens at the current time. On OK it reports
 * the time as "HH:mm" to the listener (TimeDialog's single-callback sibling).
 */
public class SinTimeDialog extends WheelDialog {

	private OnTimeSelected mOnTimeSelectedWatcher;

	public SinTimeDialog(Context context, OnTimeSelected selectedListener) {
		super(context, R.string.wheel_dialog_time_title);
		mOnTimeSelectedWatcher = selectedListener;
	}

	@Override
	protected void initWheels() {
		wheel_three.setVisibility(View.GONE);
		// Both adapters start at 0, so an item index is the hour or minute itself.
		wheel_one.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wheel_one.setCyclic(true);
		wheel_two.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wheel_two.setCyclic(true);
		Calendar now = Calendar.getInstance();
		wheel_one.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
		wheel_two.setCurrentItem(now.get(Calendar.MINUTE));
	}

	@Override
	protected String result() {
		return String.format(Locale.US, "%02d:%02d", wheel_one.getCurrentItem(), wheel_two.getCurrentItem());
	}

	@Override
	protected void report(String time) {
		if (mOnTimeSelectedWatcher != null) {
			mOnTimeSelectedWatcher.onSelectedTime(time);
		}
	}

	public interface OnTimeSelected {

		public void onSelectedTime(String time);
	}
}
