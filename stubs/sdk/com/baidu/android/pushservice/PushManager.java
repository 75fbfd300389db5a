/* Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice). There is no push
 * service here: startWork records the API key and login type it is given (and that work started), and
 * setNoDisturbMode records the no-disturb window (start hour/minute, end hour/minute). The getters
 * return what was recorded. Nothing is sent anywhere. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	private static boolean started;
	private static int loginType;
	private static String apiKey;
	private static int[] noDisturbMode;

	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.started = true;
		PushManager.loginType = loginType;
		PushManager.apiKey = apiKey;
	}

	public static void setNoDisturbMode(Context context, int startHour, int startMinute, int endHour,
			int endMinute) {
		noDisturbMode = new int[] { startHour, startMinute, endHour, endMinute };
	}

	public static boolean isStarted() {
		return started;
	}

	public static int getLoginType() {
		return loginType;
	}

	public static String getApiKey() {
		return apiKey;
	}

	/** {startHour, startMinute, endHour, endMinute} last given, or null. */
	public static int[] getNoDisturbMode() {
		return noDisturbMode == null ? null : noDisturbMode.clone();
	}
}
