package com.alvebex.kypt.common;

import android.util.Log;

/**
 * Verbose log of the app under one tag. The message is a String.format pattern when arguments
 * follow it.
 */
public class KyptLog {
	private static final String TAG = "kypt";

	public static void v(String format, Object... args) {
		String msg = (args == null || args.length == 0) ? format : String.format(format, args);
		Log.v(TAG, msg);
	}
}
