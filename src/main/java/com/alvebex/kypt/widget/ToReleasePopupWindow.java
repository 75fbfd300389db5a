package com.alvebex.kypt.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down window showing the given view (the platform choices of the login screen). A touch
 * outside it or the back key closes it.
 */
public class ToReleasePopupWindow extends PopupWindow {

	public ToReleasePopupWindow(Activity context, View contentView) {
		super(context);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background is what lets a touch outside the window dismiss it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}
}
