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
 * Dialog with year and month wheels that opens at the current month. On OK it reports the month
 * as "yyyy-MM" to the listener.
 */
public class MonthDialog extends Dialog {

	/** The year wheel spans this many years before and after the current year. */
	private static final int YEAR_SPAN = 10;

	private WheelView wheel_year, wheel_month;
	private Button mBtn_Ok, mBtn_Cancle;
	private int mFirstYear;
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

	public MonthDialog(Context context, OnTimeSelected selectedListener) {
		super(context, R.style.dialog);
		mOnTimeSelectedWatcher = selectedListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wheel);
		((TextView) findViewById(R.id.wheel_dialog_title)).setText(R.string.wheel_dialog_month_title);
		wheel_year = (WheelView) findViewById(R.id.wheel_one);
		wheel_month = (WheelView) findViewById(R.id.wheel_two);
		findViewById(R.id.wheel_three).setVisibility(View.GONE);
		mBtn_Ok = (Button) findViewById(R.id.wheel_dialog_ok);
		mBtn_Cancle = (Button) findViewById(R.id.wheel_dialog_cancel);

		Calendar now = Calendar.getInstance();
		mFirstYear = now.get(Calendar.YEAR) - YEAR_SPAN;
		// Year index 0 is mFirstYear, month index 0 is January.
		wheel_year.setAdapter(new NumericWheelAdapter(mFirstYear, now.get(Calendar.YEAR) + YEAR_SPAN, "%04d"));
		wheel_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wheel_month.setCyclic(true);
		wheel_year.setCurrentItem(YEAR_SPAN);
		wheel_month.setCurrentItem(now.get(Calendar.MONTH));
		wheel_year.addScrollingListener(scrollListener);
		wheel_month.addScrollingListener(scrollListener);

		mBtn_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!timeScrolled) {
					String month = String.format(Locale.US, "%04d-%02d", mFirstYear + wheel_year.getCurrentItem(),
							wheel_month.getCurrentItem() + 1);
					dismiss();
					if (mOnTimeSelectedWatcher != null) {
						mOnTimeSelectedWatcher.onSelectedTime(month);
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
