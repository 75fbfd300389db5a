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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog with year, month and day wheels that opens at the given "yyyy-MM-dd" date (today if it
 * does not parse). The day wheel holds the days of the chosen month. On OK it reports the date
 * as "yyyy-MM-dd" to the listener.
 */
public class DatePickDialog extends Dialog {

	/** The year wheel spans this many years before and after the starting date's year. */
	private static final int YEAR_SPAN = 10;

	private WheelView wheel_year, wheel_month, wheel_day;
	private Button mBtn_Ok, mBtn_Cancle;
	private int mFirstYear;
	private Calendar mInitDate = Calendar.getInstance();
	private OnDateSelectedListener mOnDateSelectedListener;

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
			if (wheel != wheel_day) {
				updateDays();
			}
		}
	};

	public DatePickDialog(Context context, String initDate, OnDateSelectedListener listener) {
		super(context, R.style.dialog);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wheel);
		((TextView) findViewById(R.id.wheel_dialog_title)).setText(R.string.wheel_dialog_date_title);
		wheel_year = (WheelView) findViewById(R.id.wheel_one);
		wheel_month = (WheelView) findViewById(R.id.wheel_two);
		wheel_day = (WheelView) findViewById(R.id.wheel_three);
		mBtn_Ok = (Button) findViewById(R.id.wheel_dialog_ok);
		mBtn_Cancle = (Button) findViewById(R.id.wheel_dialog_cancel);

		int year = mInitDate.get(Calendar.YEAR);
		mFirstYear = year - YEAR_SPAN;
		// Item indexes count from the first value: year index 0 is mFirstYear, month index 0 is
		// January, day index 0 is the 1st.
		wheel_year.setAdapter(new NumericWheelAdapter(mFirstYear, year + YEAR_SPAN, "%04d"));
		wheel_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wheel_month.setCyclic(true);
		wheel_year.setCurrentItem(YEAR_SPAN);
		wheel_month.setCurrentItem(mInitDate.get(Calendar.MONTH));
		updateDays();
		wheel_day.setCurrentItem(mInitDate.get(Calendar.DAY_OF_MONTH) - 1);

		wheel_year.addScrollingListener(scrollListener);
		wheel_month.addScrollingListener(scrollListener);
		wheel_day.addScrollingListener(scrollListener);

		mBtn_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!timeScrolled) {
					// The day wheel may still list another month's days; this fits the day to
					// the chosen month.
					updateDays();
					String date = String.format(Locale.US, "%04d-%02d-%02d", mFirstYear + wheel_year.getCurrentItem(),
							wheel_month.getCurrentItem() + 1, wheel_day.getCurrentItem() + 1);
					dismiss();
					if (mOnDateSelectedListener != null) {
						mOnDateSelectedListener.onSelected(date);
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

	/**
	 * Gives the day wheel the days of the chosen year and month, keeping the chosen day where the
	 * month has it (the 31st becomes the month's last day).
	 */
	private void updateDays() {
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(mFirstYear + wheel_year.getCurrentItem(), wheel_month.getCurrentItem(), 1);
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = wheel_day.getCurrentItem();
		wheel_day.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
		wheel_day.setCyclic(true);
		wheel_day.setCurrentItem(Math.min(day, days - 1));
	}

	public interface OnDateSelectedListener {

		public void onSelected(String time);
	}
}
