/*
 * Parses the JSON text of a Baidu push broadcast and stores the result in shared application
 * state. It raises exactly one received flag, chosen by the alarm code, and then starts
 * MainActivity.
 */
package com.alvebex.kypt.baidupush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.response.PushResponse;
import com.alvebex.kypt.view.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 百度推送消息接收：把透传消息解析成PushResponse，置上对应的推送标志后打开MainActivity，
 * 由MainActivity按标志跳到公告、超员照片或报警记录；偷油报警只点亮慧管油菜单的红点。
 */
public class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = "PushMessageReceiver";
	/** 百度推送透传消息的广播 */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** 透传消息正文所在的extra */
	public static final String EXTRA_MESSAGE = "message_string";

	/** 报警码：超员 */
	private static final String ALARM_CODE_CHAOYUAN = "231";
	/** 报警码：偷油 */
	private static final String ALARM_CODE_TOUYOU = "111";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_MESSAGE.equals(intent.getAction())) {
			return;
		}
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		Log.i(TAG, "message: " + message);
		PushResponse response = null;
		try {
			// Gson gives null for a missing or empty message, and malformed JSON is caught, so
			// both cases leave response null and stop at the check below.
			response = new Gson().fromJson(message, PushResponse.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (response == null) {
			return;
		}
		// Stored before the flag is set and the activity started, so MainActivity can read it when
		// it handles the flag.
		KyptApplication.pushResponse = response;
		// 不带报警码的是公告推送，带报警码的按报警码区分
		String alarmCode = response.getAlarmCode();
		if (TextUtils.isEmpty(alarmCode)) {
			KyptApplication.isAnnouncementPushReceived = true;
		} else if (ALARM_CODE_CHAOYUAN.equals(alarmCode)) {
			KyptApplication.isAlarmChaoYuanPushReceived = true;
		} else if (ALARM_CODE_TOUYOU.equals(alarmCode)) {
			KyptApplication.isTouYouPushReceived = true;
		} else {
			KyptApplication.isAlarmOtherPushReceived = true;
		}
		Intent main = new Intent(context, MainActivity.class);
		// A receiver's context is not an activity, so starting one from it needs a new task.
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(main);
	}
}
