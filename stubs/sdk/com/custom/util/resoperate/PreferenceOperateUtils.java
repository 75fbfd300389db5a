/*
 * Stand-in for the custom library's PreferenceOperateUtils (com.custom.util.resoperate): reads and
 * writes one named SharedPreferences file of the running application (found through the
 * framework's current application, since the constructor is given no Context).
 */
package com.custom.util.resoperate;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceOperateUtils {

	private SharedPreferences preferences;

	public PreferenceOperateUtils(String name) {
		preferences = currentApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void setInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	private static Context currentApplication() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
					.invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("no running application", e);
		}
	}
}
