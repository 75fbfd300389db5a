package com.alvebex.kypt.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.wheel.OnWheelScrollListener;
import com.alvebex.kypt.widget.wheel.WheelView;

/**
 * Base of the wheel dialogs (DatePickDialog, MonthDialog, SinTimeDialog, NumberDialog): the dialog_wheel layout with
 * a title, up to three wheels (initWheels hides those it does not use) and OK / Cancel. OK waits until the wheels
 * have settled, then closes the dialog and reports result().
 */
abstract class WheelDialog extends Dialog {

	protected WheelView wheel_one, wheel_two, wheel_three;
	private final int mTitle;

	/** True while a wheel is still scrolling; OK waits until the wheels have settled. */
	private boolean timeScrolled = false;

	/** Number of wheels that are scrolling right now. */
	private int scrollingWheels = 0;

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
			onWheelSettled(wheel);
		}
	};

	WheelDialog(Context context, int title) {
		super(context, R.style.dialog);
		mTitle = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wheel);
		((TextView) findViewById(R.id.wheel_dialog_title)).setText(mTitle);
		wheel_one = (WheelView) findViewById(R.id.wheel_one);
		wheel_two = (WheelView) findViewById(R.id.wheel_two);
		wheel_three = (WheelView) findViewById(R.id.wheel_three);
		initWheels();
		wheel_one.addScrollingListener(scrollListener);
		wheel_two.addScrollingListener(scrollListener);
		wheel_three.addScrollingListener(scrollListener);

		findViewById(R.id.wheel_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!timeScrolled) {
					String result = result();
					dismiss();
					report(result);
				}
			}
		});
		findViewById(R.id.wheel_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** Gives the wheels their adapters and starting items. */
	protected abstract void initWheels();

	/** The wheels' value, as the listener gets it. */
	protected abstract String result();

	/** Hands the value to the listener, if there is one. */
	protected abstract void report(String result);

	/** Called when a wheel stops scrolling. */
	protected void onWheelSettled(WheelView wheel) {
	}
}
