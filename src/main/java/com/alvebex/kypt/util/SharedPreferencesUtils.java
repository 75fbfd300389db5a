/*
 * Reads and writes values in the private login preferences file, which also holds the session
 * keys. The methods without a Context reach the file through KyptApplication.getInstance(); the
 * car company, car province and user city methods take a Context. Every write uses commit(), so it
 * finishes on the calling thread before returning. Every string getter returns "" for a missing
 * key.
 */
package com.alvebex.kypt.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvebex.kypt.application.KyptApplication;

/**
 * Values kept in the login preferences (Contacts.PREFERENCE_NAME_LOGIN), where the session (uukey,
 * ISLOGIN) also lives; the methods without a Context use the application.
 */
public class SharedPreferencesUtils {
	/**
	 * These keys share the file with the session keys, so a new key must not reuse any of their
	 * names.
	 */
	private static final String KEY_CAR_COMPANY = "carCompany";
	private static final String KEY_CAR_PROVINCE = "carProvince";
	private static final String KEY_USER_CITY = "userCity";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
	}

	/**
	 * Depends on KyptApplication.getInstance() returning the running application.
	 */
	private static SharedPreferences getPreferences() {
		return getPreferences(KyptApplication.getInstance());
	}

	/**
	 * defValue is returned when the key is absent; a key stored under another type makes
	 * getBoolean throw ClassCastException.
	 */
	public static boolean getBooleanValue(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void saveBooleanValue(String key, boolean value) {
		// commit() blocks until the write has been made, unlike apply().
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public static int getIntValue(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public static void saveIntValue(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	/**
	 * The text stored under key; "" when there is none.
	 */
	public static String getStringValue(String key) {
		return getPreferences().getString(key, "");
	}

	/**
	 * Uses the same file as the methods without a Context, so getStringValue("carCompany") reads
	 * this same value.
	 */
	public static void saveCarCompany(Context context, String carCompany) {
		getPreferences(context).edit().putString(KEY_CAR_COMPANY, carCompany).commit();
	}

	public static String getCarCompany(Context context) {
		return getPreferences(context).getString(KEY_CAR_COMPANY, "");
	}

	public static void saveCarProvince(Context context, String carProvince) {
		getPreferences(context).edit().putString(KEY_CAR_PROVINCE, carProvince).commit();
	}

	public static String getCarProvince(Context context) {
		return getPreferences(context).getString(KEY_CAR_PROVINCE, "");
	}

	public static void saveUserCity(Context context, String userCity) {
		getPreferences(context).edit().putString(KEY_USER_CITY, userCity).commit();
	}

	/**
	 * Returns "" both when no city was saved and when an empty one was, so callers cannot tell the
	 * two apart.
	 */
	public static String getUserCity(Context context) {
		return getPreferences(context).getString(KEY_USER_CITY, "");
	}
}
