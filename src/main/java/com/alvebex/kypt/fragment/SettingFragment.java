/*
 * Shows a settings screen and keeps its toggles in step with two preference stores: a setting file
 * read through sharedPreferences and the values handled by SharedPreferencesUtils. Layout views
 * are looked up and their saved states applied before any listener is attached, so restoring a
 * checkbox does not set off a request. Toggling the alarm checkbox posts either an add or a remove
 * alarm-push request built from login credentials. The exit button sends a logout request and only
 * clears caches, login data and the app on a "success" flag. Pause and resume report to
 * StatService and to the host activity's listener.
 */
package com.alvebex.kypt.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.custom.NumberDialog;
import com.alvebex.kypt.db.AlarmDetailDBService;
import com.alvebex.kypt.db.PhotoDBService;
import com.alvebex.kypt.db.TrackDBService;
import com.alvebex.kypt.db.VehicleAlarmEventDBService;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.SharedPreferencesUtils;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.view.AboutActivity;
import com.alvebex.kypt.view.AlarmSetActivity;
import com.alvebex.kypt.view.ChangePassActivity;
import com.alvebex.kypt.view.ContactUsActivity;
import com.alvebex.kypt.view.FeedBackActivity;
import com.alvebex.kypt.view.GuideActivity;
import com.alvebex.kypt.view.MainActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.DialogLayout;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置界面
 * 
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class SettingFragment extends Fragment {
	// Alarm-push toggle; its saved state lives under "alarm" in the setting preferences and
	// defaults to checked.
	private CheckBox mCheck_alarm;
	private ImageButton btn_exit;
	private RelativeLayout mRelSet_wifi,mRelSet_Alarm, mRelSet_AlarmSet, mRelSet_clear, mRelSet_idea,
	mRelSet_ChangPass, mRelSet_Weixin, mRelSet_Help, mRelSet_About;
	// Setting preference file opened in onCreate; the request tasks shadow this name with local
	// handles on the login file.
	private SharedPreferences sharedPreferences = null;
	private CheckBox wifi_checkbox;
	// Host activity cast in onAttach and notified on every pause and resume.
	OnArticleSelectedListener mListener;
	private MainActivity mActivity = null;
	private View view;
	/** * 地图指南针刷新频率设置 * */
	private ImageButton imt_left;// (减)
	private ImageButton imt_right;// (加)
	private CheckBox btn_refresh_checkbox;
	private TextView info_refursh_time;
	private RelativeLayout btn_refursh_time;
	// Set only through the one-argument constructor, otherwise it keeps "Setting".
	String text="Setting";// fragment数据载体
	
	public SettingFragment() {
		super();
	}
	public SettingFragment(String text) {
		super();
		this.text=text;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails fast with a ClassCastException if the host does not implement the listener, so
			// onPause and onResume can call mListener without null checks.
			mListener = (OnArticleSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement OnArticleSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so fields set in onCreate such as
		// sharedPreferences survive a rotation.
		setRetainInstance(true);
		mActivity = (MainActivity) getActivity();
		sharedPreferences = getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_SETTING, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's own root layout parameters are not resolved
		// against the container; the view is kept in a field because findViews looks everything up
		// through it.
		view = inflater.inflate(R.layout.set, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// findViews must run first: setListeners dereferences every view field it fills, and
		// restoring the checked states before listeners exist keeps the alarm toggle from firing a
		// network request on startup.
		findViews();
		setListeners();
	}



	private void findViews() {
		/** 地图指南针刷新频率设置 */
		imt_left = (ImageButton) view.findViewById(R.id.imt_left);
		imt_right = (ImageButton) view.findViewById(R.id.imt_right);
		btn_exit = (ImageButton) view.findViewById(R.id.btn_exit);


		mRelSet_Alarm = (RelativeLayout) view.findViewById(R.id.set_alarm);
		mRelSet_AlarmSet = (RelativeLayout) view.findViewById(R.id.set_alarmset);
		mRelSet_wifi = (RelativeLayout) view.findViewById(R.id.set_wifi);
		mRelSet_clear = (RelativeLayout) view.findViewById(R.id.set_clear);
		mRelSet_idea = (RelativeLayout) view.findViewById(R.id.set_idea);
		mRelSet_ChangPass = (RelativeLayout) view.findViewById(R.id.set_changpass);
		mRelSet_Weixin = (RelativeLayout) view.findViewById(R.id.set_weixin);
		mRelSet_Help = (RelativeLayout) view.findViewById(R.id.set_help);
		mRelSet_About = (RelativeLayout) view.findViewById(R.id.set_about);
		mCheck_alarm = (CheckBox) view.findViewById(R.id.alarm_checkbox);
		wifi_checkbox = (CheckBox) view.findViewById(R.id.wifi_checkbox);
		// Both toggles default to checked when nothing has been saved yet.
		mCheck_alarm.setChecked(sharedPreferences.getBoolean("alarm", true));
		wifi_checkbox.setChecked(sharedPreferences.getBoolean("wifi", true));

		/** 地图指南针刷新频率设置 */
		btn_refresh_checkbox = (CheckBox) view.findViewById(R.id.btn_refresh_checkbox);
		btn_refursh_time = (RelativeLayout) view.findViewById(R.id.btn_refursh_time);
		info_refursh_time = (TextView) view.findViewById(R.id.info_refursh_time);
		// The timed-refresh flag defaults to off, and the interval row is shown only while it is
		// on.
		btn_refresh_checkbox.setChecked(SharedPreferencesUtils.getBooleanValue("isMapTimerRefesh", false));
		if (SharedPreferencesUtils.getBooleanValue("isMapTimerRefesh", false)) {
			btn_refursh_time.setVisibility(View.VISIBLE);
		} else {
			btn_refursh_time.setVisibility(View.GONE);
		}
		// Written as a bare number because the minus and plus buttons parse this text back with
		// Integer.parseInt; the default is 30.
		info_refursh_time.setText(SharedPreferencesUtils.getIntValue("MapTimerRefeshSpace", 30) + "");
	}
	
	View.OnClickListener listeners = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One Intent is created per click and only the navigation cases fill it in.
			Intent i = new Intent();
			switch (v.getId()) {
			
				case R.id.btn_exit:
					// The login flag is cleared before the request is sent, so it stays cleared
					// even if the logout fails.
					SharedPreferencesUtils.saveBooleanValue("ISLOGIN", false);
					ExitTask();
					break;
				case R.id.set_alarm:
					// Flipping the checkbox fires its OnCheckedChangeListener, so a tap on the row
					// sends the add or remove alarm-push request and saves the new state.
					if (mCheck_alarm.isChecked()) {
						mCheck_alarm.setChecked(false);
					} else {
						mCheck_alarm.setChecked(true);
					}

					break;
				case R.id.set_wifi:
					wifi_checkbox.setChecked(!wifi_checkbox.isChecked());
					break;
				case R.id.set_alarmset:
					// Alarm details open only while the alarm toggle is on; otherwise the tap does
					// nothing.
					if (mCheck_alarm.isChecked())

					{
						i.setClass(getActivity(), AlarmSetActivity.class);
						startActivity(i);
					}
					break;
				case R.id.set_clear:
					DialogLayout dialog = new DialogLayout(getActivity(), R.style.DialogView);
					dialog.setMsg(getString(R.string.setting_clear));
					// The four caches are cleared only if the dialog's OK button is pressed.
					dialog.setOkListner(new DialogLayout.OnBtnClickListener() {
						@Override
						public void onBtnClicked() {
							new AlarmDetailDBService(getActivity()).clearCache();
							new PhotoDBService(getActivity()).clearCache();
							new TrackDBService(getActivity()).clearCache();
							new VehicleAlarmEventDBService(getActivity()).clearCache();
						}
					});
					dialog.show();
					break;
				case R.id.set_idea:
					i.setClass(getActivity(), FeedBackActivity.class);
					startActivity(i);
					break;
				case R.id.set_changpass:
					i.setClass(getActivity(), ChangePassActivity.class);
					startActivity(i);
					break;
				case R.id.set_weixin:
					i.setClass(getActivity(), ContactUsActivity.class);
					startActivity(i);
					break;
				case R.id.set_help:
					i.putExtra("isshow", false);
					i.setClass(getActivity(), GuideActivity.class);
					startActivity(i);
					break;
				case R.id.set_about:
					i.setClass(getActivity(), AboutActivity.class);
					startActivity(i);
					break;
				case R.id.imt_left:
					// Lowers the interval by 10 only while it is above 30, e.g. 40 becomes 30; at
					// 30 the tap does nothing.
					if (Integer.parseInt(info_refursh_time.getText().toString().trim()) > 30) {
						SharedPreferencesUtils.saveIntValue("MapTimerRefeshSpace", Integer.parseInt(info_refursh_time
								.getText().toString().trim()) - 10);
						// The value just saved is read back for display, so the fallback of 20
						// applies only if the save did not stick.
						info_refursh_time.setText(SharedPreferencesUtils.getIntValue("MapTimerRefeshSpace", 20) + "");
					}
					break;
				case R.id.imt_right:
					// Raises by 10 only while below 60, e.g. 50 becomes 60, so steps starting from
					// the default 30 stay within 30 to 60.
					if (Integer.parseInt(info_refursh_time.getText().toString().trim()) < 60) {
						SharedPreferencesUtils.saveIntValue("MapTimerRefeshSpace", Integer.parseInt(info_refursh_time
								.getText().toString().trim()) + 10);
						info_refursh_time.setText(SharedPreferencesUtils.getIntValue("MapTimerRefeshSpace", 20) + "");
					}
					break;
				default:
					break;
			
			}
		}
	};
	private void setListeners() {
		mRelSet_Alarm.setOnClickListener(listeners);
		mRelSet_AlarmSet.setOnClickListener(listeners);
		mRelSet_wifi.setOnClickListener(listeners);
		mRelSet_clear.setOnClickListener(listeners);
		mRelSet_idea.setOnClickListener(listeners);
		mRelSet_ChangPass.setOnClickListener(listeners);
		mRelSet_Weixin.setOnClickListener(listeners);
		mRelSet_Help.setOnClickListener(listeners);
		mRelSet_About.setOnClickListener(listeners);
		btn_exit.setOnClickListener(listeners);
		imt_left.setOnClickListener(listeners);
		imt_right.setOnClickListener(listeners);
		mCheck_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking asks the server to remove alarm pushes and checking asks it to add
				// them; the new state is saved right after the request is started, whatever its
				// result.
				if (!isChecked) {
					GetDataTask();
				} else {
					GetDataTaskAlarm();
				}
				sharedPreferences.edit().putBoolean("alarm", isChecked).commit();
			}
		});
		wifi_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sharedPreferences.edit().putBoolean("wifi", isChecked).commit();
			}
		});
		btn_refresh_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is saved and the interval row shown or hidden together, matching the
				// visibility rule in findViews.
				SharedPreferencesUtils.saveBooleanValue("isMapTimerRefesh", isChecked);
				if (isChecked) {
					btn_refursh_time.setVisibility(View.VISIBLE);
				} else {
					btn_refursh_time.setVisibility(View.GONE);
				}
			}
		});
	}

	// Builds the add-push form from the login preferences' identity fields and the setting
	// preferences' per-type alarm flags, then posts it.
	private void GetDataTaskAlarm() {
		HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<String>() {
			@Override
			public String call() throws Exception {
				try {
					HashMap<String, String> data = new HashMap<String, String>();
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
							Contacts.PREFERENCE_NAME_LOGIN, 0);
					// Missing string values are sent as "" and a missing entType as "0".
					data.put("requestParam.equalMap.uukey", sharedPreferences.getString("uukey", ""));
					data.put("requestParam.equalMap.opId", sharedPreferences.getString("opId", ""));
					data.put("requestParam.equalMap.entType", sharedPreferences.getLong("entType", 0) + "");
					data.put("requestParam.equalMap.entId", sharedPreferences.getString("entId", ""));
					sharedPreferences = getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_SETTING, 0);
					// With no saved choice, only emergency alarms are requested, because it is the
					// only flag whose default is true.
					boolean isspeed = sharedPreferences.getBoolean(Util.OVERSPEED_ALARM, false);
					boolean isOverload = sharedPreferences.getBoolean(Util.ONE_WARNING, false);
					boolean isNight = sharedPreferences.getBoolean(Util.LLLEGAL_OPERATIONS_AT_NIGHT, false);
					boolean isFatigue = sharedPreferences.getBoolean(Util.FATIGUE_ALARM, false);
					boolean isEmergency = sharedPreferences.getBoolean(Util.EMERGENCY_ALARM, true);
					// Each flag goes out as "1" or "0".
					data.put("requestParam.equalMap.isOverspeed", isspeed ? "1" : "0");
					data.put("requestParam.equalMap.isOverload", isOverload ? "1" : "0");
					data.put("requestParam.equalMap.isNight", isNight ? "1" : "0");
					data.put("requestParam.equalMap.isFatigue", isFatigue ? "1" : "0");
					data.put("requestParam.equalMap.isEmergency", isEmergency ? "1" : "0");
					return HttpRequest.post(Contacts.getAddAlarmPush()).form(data).body();

				} catch (Exception e) {
					// Any failure while reading preferences or posting becomes null, which the
					// callback reports as a network error.
					return null;
				}
			}
		}, new Callback<String>() {

			@Override
			public void onCallback(String result) {
				// A null body means the request failed; otherwise the "flag" field is mapped
				// through CommonUtils.requesPrompt, and any value other than "success" is shown as
				// a toast.
				if (result == null) {
					ToastUtil.showToast(getActivity(), R.string.net_error, Toast.LENGTH_SHORT);
				} else {
					try {
						JSONObject jsonMain = new JSONObject(result);
						String flagStr = jsonMain.getString("flag");
						flagStr = CommonUtils.requesPrompt(flagStr);
						if (!"success".equals(flagStr)) {
							ToastUtil.showToast(getActivity(), flagStr, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, true);
	}

	// Same request pattern as GetDataTaskAlarm but with identity fields only, posted to the
	// remove-push address.
	private void GetDataTask() {
		HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<String>() {
			@Override
			public String call() {
				try {

					HashMap<String, String> data = new HashMap<String, String>();
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
							Contacts.PREFERENCE_NAME_LOGIN, 0);
					data.put("requestParam.equalMap.uukey", sharedPreferences.getString("uukey", ""));
					data.put("requestParam.equalMap.opId", sharedPreferences.getString("opId", ""));
					data.put("requestParam.equalMap.entType", sharedPreferences.getLong("entType", 0) + "");
					data.put("requestParam.equalMap.entId", sharedPreferences.getString("entId", ""));
					return HttpRequest.post(Contacts.getRemoveAlarmPush()).form(data).body();

				} catch (Exception e) {
					return null;
				}
			}
		}, new Callback<String>() {

			@Override
			public void onCallback(String result) {
				// Unlike the add-push callback, the raw result is logged before it is handled.
				Log.e("result", "" + result);
				if (result == null) {
					ToastUtil.showToast(getActivity(), R.string.net_error, Toast.LENGTH_SHORT);
				} else {
					try {
						JSONObject jsonMain = new JSONObject(result);
						String flagStr = jsonMain.getString("flag");
						flagStr = CommonUtils.requesPrompt(flagStr);
						if (!"success".equals(flagStr)) {
							ToastUtil.showToast(getActivity(), flagStr, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, true);
	}

	private void ExitTask() {
		HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<String>() {
			@Override
			public String call() {
				try {

					// The logout body is what the callback receives; the statistics request that
					// follows does not change it.
					String json = null;
					HashMap<String, String> data = new HashMap<String, String>();
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
							Contacts.PREFERENCE_NAME_LOGIN, 0);
					data.put("requestParam.equalMap.uukey", sharedPreferences.getString("uukey", ""));
					json = HttpRequest.post(Contacts.getLOGIN_OUT()).form(data).body();
					Log.i("MSG", json);
					// The logout statistics post has its own catch, so its failure is ignored and
					// does not hide a successful logout.
					try {
						data.clear();
						data.put("opId", sharedPreferences.getString("opId", ""));
						data.put("opName", sharedPreferences.getString("opName", ""));
						data.put("entId", sharedPreferences.getString("entId", ""));
						data.put("entName", sharedPreferences.getString("entName", ""));
						data.put("funCbs", "5");
						data.put("funId", "");
						data.put("opType", "登出");
						data.put("logTypeId", "USERLOGOUT");
						data.put("logClass", "");
						data.put("logMethod", "");
						data.put("logDesc", "操作成功");
						String json1 = HttpRequest.post(Contacts.Statistics_Login).form(data).body();
						Log.i("MSG", json1);
					} catch (Exception e) {
					}

					return json;
				} catch (Exception e) {
					return null;
				}
			}
		}, new Callback<String>() {

			@Override
			public void onCallback(String result) {
				if (result == null) {
					ToastUtil.showToast(getActivity(), R.string.net_error, Toast.LENGTH_SHORT);
				} else {
					try {
						JSONObject jsonMain = new JSONObject(result);
						String flagStr = jsonMain.getString("flag");
						flagStr = CommonUtils.requesPrompt(flagStr);
						// On success the cached tables and every login preference are cleared
						// before the application exits, so the next start has no stored session.
						if ("success".equals(flagStr)) {
							new AlarmDetailDBService(getActivity()).clearCache();
							new PhotoDBService(getActivity()).clearCache();
							new TrackDBService(getActivity()).clearCache();
							new VehicleAlarmEventDBService(getActivity()).clearCache();
							SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
									Contacts.PREFERENCE_NAME_LOGIN, 0);
							sharedPreferences.edit().clear().commit();
							KyptApplication.getInstance().exit();
						} else {
							ToastUtil.showToast(getActivity(), flagStr, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(getActivity(), R.string.net_error, Toast.LENGTH_SHORT);
					}
				}
			}
		}, true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// StatService calls are paired across onPause and onResume so page time is counted.
		StatService.onPause(this);
		// The host is told true on pause and false on resume, both with 6.
		mListener.onArticleSelected(true, 6);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		mListener.onArticleSelected(false, 6);
	}
	
	// Builds a picker whose chosen value is parsed as an int and saved as the interval; a value
	// that is not an integer throws NumberFormatException.
	private void initNumberDialog() {
		NumberDialog monthDialog = new NumberDialog(getActivity(), new NumberDialog.OnTimeSelected() {
			@Override
			public void onSelectedTime(String time) {
				Log.i("MSG", "---" + time);
				SharedPreferencesUtils.saveIntValue("MapTimerRefeshSpace", Integer.parseInt(time));
				// Shown with the "秒" suffix, unlike the bare number written by findViews and the
				// minus and plus buttons.
				info_refursh_time.setText(SharedPreferencesUtils.getIntValue("MapTimerRefeshSpace", 20) + "秒");
			}
		});
		monthDialog.show();
	}
}
