package com.alvebex.kypt.custom;

import android.content.Context;
import android.view.View;

import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.wheel.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog with year and month wheels that opens at the current month. On OK it reports the month
 * as "yyyy-MM" to the listener.
 */
public class MonthDialog extends WheelDialog {

	/** The year wheel spans this many years before and after the current year. */
	private static final int YEAR_SPAN = 10;

	private int mFirstYear;
	private OnTimeSelected mOnTimeSelectedWatcher;

	public MonthDialog(Context context, OnTimeSelected selectedListener) {
		super(context, R.string.wheel_dialog_month_title);
		mOnTimeSelectedWatcher = selectedListener;
	}

	@Override
	protected void initWheels() {
		wheel_three.setVisibility(View.GONE);
		Calendar now = Calendar.getInstance();
		mFirstYear = now.get(Calendar.YEAR) - YEAR_SPAN;
		// Year index 0 is mFirstYear, month index 0 is January.
		wheel_one.setAdapter(new NumericWheelAdapter(mFirstYear, now.get(Calendar.YEAR) + YEAR_SPAN, "%04d"));
		wheel_two.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wheel_two.setCyclic(true);
		wheel_one.setCurrentItem(YEAR_SPAN);
		wheel_two.setCurrentItem(now.get(Calendar.MONTH));
	}

	@Override
	protected String result() {
		return String.format(Locale.US, "%04d-%02d", mFirstYear + wheel_one.getCurrentItem(),
				wheel_two.getCurrentItem() + 1);
	}

	@Override
	protected void report(String month) {
		if (mOnTimeSelectedWatcher != null) {
			mOnTimeSelectedWatcher.onSelectedTime(month);
		}
	}

	public interface OnTimeSelected {

		public void onSelectedTime(String time);
	}
}
