/* Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice). There is no push
 * service here: startWork starts nothing, and setNoDisturbMode records the no-disturb window (start
 * hour/minute, end hour/minute), which getNoDisturbMode returns. Nothing is sent anywhere. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	private static int[] noDisturbMode;

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void setNoDisturbMode(Context context, int startHour, int startMinute, int endHour,
			int endMinute) {
		noDisturbMode = new int[] { startHour, startMinute, endHour, endMinute };
	}

	/** {startHour, startMinute, endHour, endMinute} last given, or null. */
	public static int[] getNoDisturbMode() {
		return noDisturbMode == null ? null : noDisturbMode.clone();
	}
}
