package com.alvebex.kypt.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.PushResponse;
import com.alvebex.kypt.view.AlarmDetailListActivity_Push;
import com.alvebex.kypt.view.PhotoGalleryActivity_Push;
import com.alvebex.kypt.view.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具：时间与毫秒的换算、报警类型、提示、网络状态、加载框，以及推送消息打开的界面。
 */
public class Util {

	/*
	 * Keys of the alarm push settings in SharedPreferences "SETTING".
	 */
	/** 全天接收报警 */
	public static final String ALL_DAY_ALARM = "all_day_alarm";
	/** 接收报警的开始时间 HH:mm */
	public static final String ALL_DAY_ALARM_START = "all_day_alarm_start";
	/** 接收报警的结束时间 HH:mm */
	public static final String ALL_DAY_ALARM_END = "all_day_alarm_end";
	/** 报警声音 */
	public static final String AUDIOALARM = "audio_alarm";
	/** 超速报警 */
	public static final String OVERSPEED_ALARM = "overspeed_alarm";
	/** 疲劳驾驶报警 */
	public static final String FATIGUE_ALARM = "fatigue_alarm";
	/** 超员报警 */
	public static final String ONE_WARNING = "one_warning";
	/** 夜间违规行驶报警 */
	public static final String LLLEGAL_OPERATIONS_AT_NIGHT = "illegal_operations_at_night";
	/** 紧急报警 */
	public static final String EMERGENCY_ALARM = "emergency_alarm";
	/** 偷油报警 */
	public static final String TOUYOU_ALARM = "touyou_alarm";
	/** 公告推送 */
	public static final String GONGGAO_ALARM = "gonggao_alarm";

	private static final String EMPTY_TIME = "   --   ";

	private static Toast sToast;

	/**
	 * "yyyy-MM-dd HH:mm:ss" → ms; 0 when the text does not parse.
	 */
	public static long dateToMs(String date) {
		return parse(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss SSS" → ms; 0 when the text does not parse.
	 */
	public static long dateToMsSSS(String date) {
		return parse(date, "yyyy-MM-dd HH:mm:ss SSS");
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm" → ms; 0 when the text does not parse.
	 */
	public static long date2Ms(String date) {
		if (date != null && date.trim().length() > "yyyy-MM-dd HH:mm".length()) {
			return parse(date, "yyyy-MM-dd HH:mm:ss");
		}
		return parse(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * The first moment of the month of "yyyy-MM" (anything after the month is ignored) in ms.
	 */
	public static long monthToMs(String month) {
		return parse(month, "yyyy-MM");
	}

	/**
	 * The month of "yyyy-MM" as a number yyyyMM (e.g. 201603), which orders like the months.
	 */
	public static int date2Month(String month) {
		long ms = parse(month, "yyyy-MM");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
	}

	/**
	 * Now in ms.
	 */
	public static long nowDateToMs() {
		return System.currentTimeMillis();
	}

	/**
	 * Six months before now in ms: the start of the message history.
	 */
	public static long nowSixToMs() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -6);
		return c.getTimeInMillis();
	}

	/**
	 * ms → "yyyy-MM-dd HH:mm:ss".
	 */
	public static String msToDate(long ms) {
		return format(ms, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * ms → "yyyy-MM-dd HH:mm", the time of an oil level reading.
	 */
	public static String msToDateLHT(long ms) {
		return format(ms, "yyyy-MM-dd HH:mm");
	}

	/**
	 * ms → "yyyy-MM-dd HH:mm:ss", the time a message was sent.
	 */
	public static String utcToDate(long ms) {
		return format(ms, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * ms as text → "HH:mm:ss"; "   --   " when there is no time (empty, absent or not a number).
	 */
	public static String utc2HMS(String utcMs) {
		if (TextUtils.isEmpty(utcMs)) {
			return EMPTY_TIME;
		}
		long ms;
		try {
			ms = Long.parseLong(utcMs.trim());
		} catch (NumberFormatException e) {
			return EMPTY_TIME;
		}
		return format(ms, "HH:mm:ss");
	}

	/**
	 * 星期几, e.g. "星期一".
	 */
	public static String getWeekOfDate1(Date date) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return weekDays[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Alarm code of a position of the home page's alarm grid and alarm filter list: 0 超速 "1",
	 * 1 超员 "231", 2 疲劳驾驶 "2", 3 夜间违规行驶 "110", 4 紧急 "0", 5 偷油 "111"; null for any other
	 * position (-1: not opened from the home page).
	 */
	public static String getAlarmType(int position) {
		switch (position) {
		case 0:
			return "1";
		case 1:
			return "231";
		case 2:
			return "2";
		case 3:
			return "110";
		case 4:
			return "0";
		case 5:
			return "111";
		default:
			return null;
		}
	}

	/**
	 * Alarm code of a position as the push screens number them: 1 超速 "1", 2 超员 "231", 3 夜间违规行驶
	 * "110", 4 疲劳驾驶 "2", 5 紧急 "0", 6 偷油 "111"; null for any other position.
	 */
	public static String getAlarmType_push(int position) {
		switch (position) {
		case 1:
			return "1";
		case 2:
			return "231";
		case 3:
			return "110";
		case 4:
			return "2";
		case 5:
			return "0";
		case 6:
			return "111";
		default:
			return null;
		}
	}

	/**
	 * Name of an alarm code.
	 */
	public static String getAlarmTypeName(String alarmCode) {
		if ("1".equals(alarmCode)) {
			return "超速告警";
		} else if ("231".equals(alarmCode)) {
			return "超员告警";
		} else if ("2".equals(alarmCode)) {
			return "疲劳驾驶";
		} else if ("110".equals(alarmCode)) {
			return "夜间违规行驶";
		} else if ("0".equals(alarmCode)) {
			return "紧急告警";
		} else if ("111".equals(alarmCode)) {
			return "偷油告警";
		}
		return "其他告警";
	}

	/**
	 * Name of the event that made a terminal take a photo (JT/T 808 multimedia event codes).
	 */
	public static String getEventTypeName(String eventId) {
		if ("0".equals(eventId)) {
			return "平台下发指令";
		} else if ("1".equals(eventId)) {
			return "定时拍照";
		} else if ("2".equals(eventId)) {
			return "抢劫报警触发";
		} else if ("3".equals(eventId)) {
			return "碰撞侧翻报警触发";
		} else if ("4".equals(eventId)) {
			return "门开拍照";
		} else if ("5".equals(eventId)) {
			return "门关拍照";
		} else if ("6".equals(eventId)) {
			return "车门由开变关";
		} else if ("7".equals(eventId)) {
			return "定距拍照";
		}
		return "拍照";
	}

	/**
	 * The terminal number of a DVR as an int (its decimal digits); 0 when it is not a number.
	 */
	public static int getDecimalism(String number) {
		if (TextUtils.isEmpty(number)) {
			return 0;
		}
		try {
			return Integer.parseInt(number.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Whether the device has a connected network.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows a short toast; a new text replaces the toast still on screen instead of queueing behind
	 * it.
	 */
	public static void toastQuickly(Context context, String msg) {
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		sToast.show();
	}

	/**
	 * A loading dialog: a spinner and the message. When it may be cancelled, cancelling it reports
	 * a CancelledException to exceptionCallback.
	 */
	public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable,
			final Callback<Exception> exceptionCallback) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = dip2px(context, 20);
		layout.setPadding(padding, padding, padding, padding);

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tipText = new TextView(context);
		tipText.setText(msg);
		tipText.setGravity(Gravity.CENTER);
		tipText.setPadding(0, dip2px(context, 10), 0, 0);
		layout.addView(tipText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if (cancelable && exceptionCallback != null) {
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					exceptionCallback.onCallback(new HttpUtils.CancelledException());
				}
			});
		}
		return loadingDialog;
	}

	/**
	 * Opens the photos of the clock hour of a pushed 超员 alarm (e.g. an alarm at 14:37 shows 14:00 to
	 * 14:59 of that day).
	 */
	public static void pushToChaoyuan(Context context, PushResponse pushResponse) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(pushUtc(pushResponse));
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
		String hour = new SimpleDateFormat("HH", Locale.getDefault()).format(c.getTime());
		Intent intent = new Intent(context, PhotoGalleryActivity_Push.class)
				.putExtra(PhotoGalleryActivity_Push.KEY_DATE, date)
				.putExtra(PhotoGalleryActivity_Push.KEY_VEHICLE_ID, pushResponse.getVid())
				.putExtra(PhotoGalleryActivity_Push.KEY_VEHICLE_NAME, pushResponse.getVehicleNo())
				.putExtra(PhotoGalleryActivity_Push.KEY_START_TIME, hour + ":00")
				.putExtra(PhotoGalleryActivity_Push.KEY_END_TIME, hour + ":59");
		context.startActivity(intent);
	}

	/**
	 * Opens the alarm records of the vehicle of a pushed alarm, from midnight up to the alarm.
	 */
	public static void pushToOtherAlarm(Context context, PushResponse pushResponse) {
		int position = -1;
		for (int i = 1; i <= 6; i++) {
			if (getAlarmType_push(i).equals(pushResponse.getAlarmCode())) {
				position = i;
				break;
			}
		}
		Intent intent = new Intent(context, AlarmDetailListActivity_Push.class)
				.putExtra(AlarmDetailListActivity_Push.VEHICLE_ID, pushResponse.getVid())
				.putExtra(AlarmDetailListActivity_Push.VEHICLE_NAME, pushResponse.getVehicleNo())
				.putExtra("alarmTypePositon", position)
				.putExtra("utc", String.valueOf(pushUtc(pushResponse)));
		context.startActivity(intent);
	}

	/**
	 * The time of a push in ms; now when the push carries none.
	 */
	private static long pushUtc(PushResponse pushResponse) {
		try {
			return Long.parseLong(pushResponse.getUtc());
		} catch (NumberFormatException e) {
			return System.currentTimeMillis();
		}
	}

	private static long parse(String date, String pattern) {
		if (TextUtils.isEmpty(date)) {
			return 0;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date.trim()).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private static String format(long ms, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
	}
}
