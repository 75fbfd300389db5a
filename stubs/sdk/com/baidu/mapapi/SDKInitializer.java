/* Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi): initialize(Context) keeps the
 * application context (the map stand-ins decode resources with it) and the map key that the
 * manifest gives as <meta-data android:name="com.baidu.lbsapi.API_KEY">, which the http stand-in
 * hands out as the auth token. Nothing is checked against a licence server. */
package com.baidu.mapapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SDKInitializer {
	private static Context context;
	private static String apiKey;

	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		apiKey = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				apiKey = info.metaData.getString("com.baidu.lbsapi.API_KEY");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** The context given to initialize, or null before it. */
	public static Context getContext() {
		return context;
	}

	/** The manifest's map key, or null when initialize was not called or the manifest has none. */
	public static String getApiKey() {
		return apiKey;
	}
}
