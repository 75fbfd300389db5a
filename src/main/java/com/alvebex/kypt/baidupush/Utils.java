/*
 * Reads one string meta-data entry declared under the application element of the app's own
 * manifest.
 */
package com.alvebex.kypt.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

/**
 * 百度推送工具类
 */
public class Utils {

	/**
	 * 获取AndroidManifest中application下的meta-data值，没有时返回null。
	 * 例如LogingActivity用它取推送的"api_key"。
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String apiKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (null != metaData) {
				// Bundle.getString returns null when the stored value is not a string, such as a
				// meta-data value written as a plain number.
				apiKey = metaData.getString(metaKey);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return apiKey;
	}
}
