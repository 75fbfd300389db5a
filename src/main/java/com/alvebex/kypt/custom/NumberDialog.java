package com.alvebex.kypt.custom;

import android.content.Context;
import android.view.View;

import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.wheel.NumericWheelAdapter;

/**
 * Dialog with one wheel of whole numbers of seconds (the map's refresh interval), from MIN to
 * MAX. On OK it reports the chosen number as a plain integer string to the listener.
 */
public class NumberDialog extends WheelDialog {

	private static final int MIN = 10;
	private static final int MAX = 60;

	private OnTimeSelected mOnTimeSelectedWatcher;

	public NumberDialog(Context context, OnTimeSelected selectedListener) {
		super(context, R.string.wheel_dialog_number_title);
		mOnTimeSelectedWatcher = selectedListener;
	}

	@Override
	protected void initWheels() {
		wheel_two.setVisibility(View.GONE);
		wheel_three.setVisibility(View.GONE);
		// Item index 0 is MIN.
		wheel_one.setAdapter(new NumericWheelAdapter(MIN, MAX, "%d"));
		wheel_one.setCurrentItem(0);
	}

	@Override
	protected String result() {
		return String.valueOf(MIN + wheel_one.getCurrentItem());
	}

	@Override
	protected void report(String number) {
		if (mOnTimeSelectedWatcher != null) {
			mOnTimeSelectedWatcher.onSelectedTime(number);
		}
	}

	public interface OnTimeSelected {

		public void onSelectedTime(String time);
	}
}
