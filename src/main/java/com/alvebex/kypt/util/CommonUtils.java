package com.alvebex.kypt.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alvebex.kypt.view.R;

/**
 * Texts for server flags and codes, the weather icon, and the app version.
 */
public class CommonUtils {

	/**
	 * The user text for the flag of a server answer. "success" stays "success" so callers can test
	 * it; "fail" means the request found nothing, "nologin" that the session has run out; any other
	 * flag is the server's own message and is shown as it is.
	 */
	public static String requesPrompt(String flag) {
		if ("success".equals(flag)) {
			return "success";
		} else if ("fail".equals(flag)) {
			return "暂无数据";
		} else if ("nologin".equals(flag)) {
			return "登录已失效，请重新登录";
		} else if (TextUtils.isEmpty(flag)) {
			return "网络异常，请稍后再试";
		}
		return flag;
	}

	/**
	 * The icon of a weather type (晴, 多云, 阴, 雨, 雪, 雾 ...).
	 */
	public static int setIcon(String weatherType) {
		if (TextUtils.isEmpty(weatherType)) {
			return R.drawable.weather_qing;
		}
		if (weatherType.contains("雪")) {
			return R.drawable.weather_xue;
		} else if (weatherType.contains("雨")) {
			return R.drawable.weather_yu;
		} else if (weatherType.contains("雾") || weatherType.contains("霾") || weatherType.contains("沙")
				|| weatherType.contains("尘")) {
			return R.drawable.weather_wu;
		} else if (weatherType.contains("多云")) {
			return R.drawable.weather_duoyun;
		} else if (weatherType.contains("阴")) {
			return R.drawable.weather_yin;
		}
		return R.drawable.weather_qing;
	}

	/**
	 * versionName of the installed app; "" when it cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Text of a vehicle operation state code (JT/T 415 营运状态).
	 */
	public static String vehicleOperationStateValue(String state) {
		if ("10".equals(state)) {
			return "营运";
		} else if ("21".equals(state)) {
			return "停运";
		} else if ("22".equals(state)) {
			return "挂失";
		} else if ("31".equals(state)) {
			return "迁出(过户)";
		} else if ("32".equals(state)) {
			return "迁出(转籍)";
		} else if ("33".equals(state)) {
			return "报废";
		} else if ("34".equals(state)) {
			return "歇业";
		} else if ("80".equals(state)) {
			return "注销";
		} else if ("90".equals(state)) {
			return "其他";
		}
		return "未知";
	}

	/**
	 * Text of an insurance state: "1" insured, "0" not insured.
	 */
	public static String insuranceStateValue(String state) {
		if ("1".equals(state)) {
			return "已投保";
		} else if ("0".equals(state)) {
			return "未投保";
		}
		return "未知";
	}
}
