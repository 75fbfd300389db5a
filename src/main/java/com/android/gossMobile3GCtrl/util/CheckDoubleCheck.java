package com.android.gossMobile3GCtrl.util;

/**
 * Tells a quick repeat click from a new one.
 */
public class CheckDoubleCheck {
	/** 两次点击的最小间隔(毫秒) */
	private static final long MIN_INTERVAL = 500;
	private long lastClickTime = 0;

	/**
	 * True when the previous call was less than MIN_INTERVAL ago. Every call counts as a click,
	 * so holding a steady quick rhythm keeps returning true.
	 */
	public boolean isFastClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		lastClickTime = time;
		return interval >= 0 && interval < MIN_INTERVAL;
	}
}
