package com.alvebex.kypt.custom;

import android.content.Context;

import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.wheel.NumericWheelAdapter;
import com.alvebex.kypt.widget.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog with year, month and day wheels that opens at the given "yyyy-MM-dd" date (today if it
 * does not parse). The day wheel holds the days of the chosen month. On OK it reports the date
 * as "yyyy-MM-dd" to the listener.
 */
public class DatePickDialog extends WheelDialog {

	/** The year wheel spans this many years before and after the starting date's year. */
	private static final int YEAR_SPAN = 10;

	private int mFirstYear;
	private Calendar mInitDate = Calendar.getInstance();
	private OnDateSelectedListener mOnDateSelectedListener;

	public DatePickDialog(Context context, String initDate, OnDateSelectedListener listener) {
		super(context, R.string.wheel_dialog_date_title);
		mOnDateSelectedListener = listener;
		try {
			mInitDate.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(initDate));
		} catch (ParseException e) {
			// Keeps today.
		}
	}

	/**
	 * Same as show().
	 */
	public void showDialog() {
		show();
	}

	@Override
	protected void initWheels() {
		int year = mInitDate.get(Calendar.YEAR);
		mFirstYear = year - YEAR_SPAN;
		// Item indexes count from the first value: year index 0 is mFirstYear, month index 0 is
		// January, day index 0 is the 1st.
		wheel_one.setAdapter(new NumericWheelAdapter(mFirstYear, year + YEAR_SPAN, "%04d"));
		wheel_two.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wheel_two.setCyclic(true);
		wheel_one.setCurrentItem(YEAR_SPAN);
		wheel_two.setCurrentItem(mInitDate.get(Calendar.MONTH));
		updateDays();
		wheel_three.setCurrentItem(mInitDate.get(Calendar.DAY_OF_MONTH) - 1);
	}

	@Override
	protected void onWheelSettled(WheelView wheel) {
		if (wheel != wheel_three) {
			updateDays();
		}
	}

	@Override
	protected String result() {
		// The day wheel may still list another month's days; this fits the day to the chosen month.
		updateDays();
		return String.format(Locale.US, "%04d-%02d-%02d", mFirstYear + wheel_one.getCurrentItem(),
				wheel_two.getCurrentItem() + 1, wheel_three.getCurrentItem() + 1);
	}

	@Override
	protected void report(String date) {
		if (mOnDateSelectedListener != null) {
			mOnDateSelectedListener.onSelected(date);
		}
	}

	/**
	 * Gives the day wheel the days of the chosen year and month, keeping the chosen day where the
	 * month has it (the 31st becomes the month's last day).
	 */
	private void updateDays() {
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(mFirstYear + wheel_one.getCurrentItem(), wheel_two.getCurrentItem(), 1);
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = wheel_three.getCurrentItem();
		wheel_three.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
		wheel_three.setCyclic(true);
		wheel_three.setCurrentItem(Math.min(day, days - 1));
	}

	public interface OnDateSelectedListener {

		public void onSelected(String time);
	}
}
