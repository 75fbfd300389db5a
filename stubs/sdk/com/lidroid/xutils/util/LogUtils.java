/*
 * Stand-in for xUtils' LogUtils (com.lidroid.xutils.util): e(String) writes the message to the
 * Android error log, tagged with the calling class and method.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void e(String content) {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String className = caller.getClassName();
		String tag = className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName();
		Log.e(tag, String.valueOf(content));
	}
}
