package com.alvebex.kypt.util;

import android.util.Log;

/**
 * Error log of the app under one tag.
 */
public class LogUtils {
	private static final String TAG = "kypt";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
