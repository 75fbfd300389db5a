package com.android.gossMobile3GCtrl.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the popups shown against an anchor view. Subclasses give the content with
 * setContentView, call preShow before showing window, and place it themselves.
 */
public class CustomPopupWindow {
	protected View anchor;
	protected final PopupWindow window;
	protected final WindowManager windowManager;
	private View root;

	public CustomPopupWindow(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
		// A touch outside the popup closes it.
		window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					return true;
				}
				return false;
			}
		});
		windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Makes the window ready to show: content, a transparent background (needed for outside
	 * touches to arrive), wrap-content size, touchable and focusable.
	 */
	protected void preShow() {
		if (root == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setContentView(root);
	}

	public void setContentView(View root) {
		this.root = root;
		window.setContentView(root);
	}

	public void dismiss() {
		window.dismiss();
	}
}
