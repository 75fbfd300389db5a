/*
 * Each overload shows its toast at once; the two-argument forms pass Toast.LENGTH_SHORT to the
 * three-argument ones.
 */
package com.alvebex.kypt.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helpers; without a duration the toast is short.
 */
public class ToastUtil {

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * resId must name a string resource, or Toast.makeText throws Resources.NotFoundException.
	 */
	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}
}
