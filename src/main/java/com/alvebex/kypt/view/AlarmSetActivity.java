/*
 * Shows and edits alarm notification settings: a checkbox for each alarm type, a sound switch, a
 * public-notice switch, and either an all-day reminder or an hourly reminder window. Every state
 * is kept in the settings preferences. onCreate binds the views, attaches the listeners, then
 * loads the saved states, so the change listeners run during loading while the isfirst and
 * isfirstgg guards keep that pass away from the server. After loading, each change is saved at
 * once. The six alarm-type flags are posted together to the alarm-push endpoint, the notice switch
 * goes to the publish-push endpoint, and the sound and time choices set the push SDK's no-disturb
 * window.
 */
package com.alvebex.kypt.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.custom.SinTimeDialog;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class AlarmSetActivity extends Activity {
	/**
	 * Each checkbox mirrors one boolean key in sharedPreferences. Its change listener is the
	 * single place where that key is written.
	 */
	private CheckBox mCheck_overspeed_alarm, mCheck_fatigue_alarm,
			mCheck_one_warning,
			mCheck_lllegal_operations_at_night, mCheck_emergency_alarm,
			mCheck_remind, mCheck_audiolarm,touyou_alarm_checkbox,gonggao_alarm_checkbox;
	private RelativeLayout mRel_overspeed_alarm, mRel_fatigue_alarm,
			mRel_one_warning,
			mRel_lllegal_operations_at_night, mRel_emergency_alarm,touyou_alarm,gonggao_alarm, mRel_remind,
			mRel_start, mRel_end, mRel_audioalarm;
	private ImageButton mImagBtn_back;
	private View mLine;
	private TextView mTxt_start_time, mTxt_end_time, mTxt_time_alarm;
	/**
	 * Holds every checkbox state and the HH:mm start and end texts of the reminder window.
	 */
	private SharedPreferences sharedPreferences = null;
	/**
	 * Read only for the "MB_MEMU_HUIGUANYOU" key, which decides whether the touyou row is shown.
	 */
	private SharedPreferences competencePreferences=null;
	/**
	 * The six alarm flags mirror their checkboxes and are what GetDataTask sends. isfirst and
	 * isfirstgg start true so that the state loading in initViews posts nothing, and initViews
	 * clears them at its end.
	 */
	boolean isEmergency,isOverload,isspeed,isFatigue,isNight,isTouYou,isfirst=true,isfirstgg=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = this.getSharedPreferences(
				Contacts.PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		competencePreferences=this.getSharedPreferences(
				Contacts.PREFERENCE_NAME_Competence, Context.MODE_PRIVATE);
		setContentView(R.layout.alarm_set);
		findViews();
		// Listeners must be attached before initViews. The setChecked calls there then run them,
		// and the remind listener rearranges the panel when the saved value differs from the
		// layout default. Without them the panel would keep the layout-default arrangement.
		setListeners();
		initViews();
		// A missing key reads as false and hides the row. Even when the row is hidden, its
		// checkbox is still loaded from preferences and isTouYou is still sent by GetDataTask.
		if(competencePreferences.getBoolean("MB_MEMU_HUIGUANYOU", false))
		{
			touyou_alarm.setVisibility(View.VISIBLE);
		}else
		{
			touyou_alarm.setVisibility(View.GONE);
		}
		KyptApplication.getInstance().addActivity(this);
	}

	/**
	 * Must run before setListeners and initViews, because both use these fields without null
	 * checks.
	 */
	private void findViews() {
		mRel_overspeed_alarm = (RelativeLayout) findViewById(R.id.overspeed_alarm);
		mRel_fatigue_alarm = (RelativeLayout) findViewById(R.id.fatigue_alarm);
		mRel_one_warning = (RelativeLayout) findViewById(R.id.one_warning);
		mRel_lllegal_operations_at_night = (RelativeLayout) findViewById(R.id.lllegal_operations_at_night);
		mRel_emergency_alarm = (RelativeLayout) findViewById(R.id.emergency_alarm);
		touyou_alarm= (RelativeLayout) findViewById(R.id.touyou_alarm);
		gonggao_alarm= (RelativeLayout) findViewById(R.id.gonggao_alarm);
		mCheck_overspeed_alarm = (CheckBox) findViewById(R.id.overspeed_alarm_checkbox);
		mCheck_fatigue_alarm = (CheckBox) findViewById(R.id.fatigue_alarm_checkbox);
		mCheck_one_warning = (CheckBox) findViewById(R.id.one_warning_checkbox);
		mCheck_lllegal_operations_at_night = (CheckBox) findViewById(R.id.lllegal_operations_at_night_checkbox);
		mCheck_emergency_alarm = (CheckBox) findViewById(R.id.emergency_alarm_checkbox);
		touyou_alarm_checkbox = (CheckBox) findViewById(R.id.touyou_alarm_checkbox);
		gonggao_alarm_checkbox = (CheckBox) findViewById(R.id.gonggao_alarm_checkbox);
		mCheck_remind = (CheckBox) findViewById(R.id.remind_checkbox);
		mRel_start = (RelativeLayout) findViewById(R.id.start);
		mRel_end = (RelativeLayout) findViewById(R.id.end);
		mTxt_time_alarm = (TextView) findViewById(R.id.txt_time_alarm);
		mRel_remind = (RelativeLayout) findViewById(R.id.remind);

		mRel_audioalarm = (RelativeLayout) findViewById(R.id.audio_alarm);
		mCheck_audiolarm = (CheckBox) findViewById(R.id.audio_alarm_checkbox);
		mLine = findViewById(R.id.view);
		mTxt_start_time = (TextView) findViewById(R.id.txt_start_time);
		mTxt_end_time = (TextView) findViewById(R.id.txt_end_time);
		mImagBtn_back = (ImageButton) findViewById(R.id.bNew);
	}

	/**
	 * The first branch reads mCheck_remind before its saved value is applied below, so it matches
	 * the layout default. If the saved value differs, the setChecked call further down runs the
	 * remind listener, which redoes the same arrangement.
	 */
	private void initViews() {
		// 勾选全天提醒时隐藏开始和结束时间
		if (mCheck_remind.isChecked()) {
			mTxt_time_alarm.setVisibility(View.VISIBLE);
			mRel_start.setVisibility(View.GONE);
			mRel_end.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
			mRel_remind.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.set_single_select));
		} else {
			mTxt_time_alarm.setVisibility(View.GONE);
			mRel_start.setVisibility(View.VISIBLE);
			mRel_end.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.VISIBLE);
			mRel_remind.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.set_top_select));
		}
		// If nothing is stored, the defaults are 08:00 and 18:00. The texts must be filled before
		// mCheck_remind.setChecked runs, because its listener reads them back.
		mTxt_start_time.setText(sharedPreferences.getString(
				Util.ALL_DAY_ALARM_START, "08:00"));
		mTxt_end_time.setText(sharedPreferences.getString(
				Util.ALL_DAY_ALARM_END, "18:00"));

		// The defaults here are true for sound, emergency and notice and false for the rest. The
		// reads in the flag block below must use the same defaults, or a fresh install would show
		// one state and send another.
		mCheck_audiolarm.setChecked(sharedPreferences.getBoolean(
				Util.AUDIOALARM, true));

		mCheck_overspeed_alarm.setChecked(sharedPreferences.getBoolean(
				Util.OVERSPEED_ALARM, false));
		mCheck_fatigue_alarm.setChecked(sharedPreferences.getBoolean(
				Util.FATIGUE_ALARM, false));
		mCheck_one_warning.setChecked(sharedPreferences.getBoolean(
				Util.ONE_WARNING, false));
		mCheck_lllegal_operations_at_night.setChecked(sharedPreferences
				.getBoolean(Util.LLLEGAL_OPERATIONS_AT_NIGHT, false));
		mCheck_emergency_alarm.setChecked(sharedPreferences.getBoolean(
				Util.EMERGENCY_ALARM, true));
		touyou_alarm_checkbox.setChecked(sharedPreferences.getBoolean(
				Util.TOUYOU_ALARM, false));
		gonggao_alarm_checkbox.setChecked(sharedPreferences.getBoolean(
				Util.GONGGAO_ALARM, true));
		// If this changes the box state it runs the remind listener. In all-day mode that listener
		// stores the start and end texts again, keeping the custom times.
		mCheck_remind.setChecked(sharedPreferences.getBoolean(
				Util.ALL_DAY_ALARM, true));
		
		// setChecked only runs a listener when the state actually changes. If a saved value equals
		// the layout default, its listener never sets the flag. For example, if emergency is saved
		// true and is checked in the layout, isEmergency would stay false without this reload.
		isspeed=sharedPreferences.getBoolean(Util.OVERSPEED_ALARM, false);
		isOverload=sharedPreferences.getBoolean(Util.ONE_WARNING, false);
		isNight=sharedPreferences.getBoolean(Util.LLLEGAL_OPERATIONS_AT_NIGHT, false);
		isFatigue=sharedPreferences.getBoolean(Util.FATIGUE_ALARM, false);
		isEmergency=sharedPreferences.getBoolean(Util.EMERGENCY_ALARM, true);
		isTouYou=sharedPreferences.getBoolean(Util.TOUYOU_ALARM, false);
		// Cleared last, so from here on every checkbox change reaches the server.
		isfirst=false;
		isfirstgg=false;
	}

	private void setListeners() {

		mRel_emergency_alarm.setOnClickListener(listeners);
		touyou_alarm.setOnClickListener(listeners);
		gonggao_alarm.setOnClickListener(listeners);
		mRel_one_warning.setOnClickListener(listeners);
		mRel_fatigue_alarm.setOnClickListener(listeners);
		mRel_lllegal_operations_at_night.setOnClickListener(listeners);
		mRel_overspeed_alarm.setOnClickListener(listeners);
		mRel_start.setOnClickListener(listeners);
		mRel_end.setOnClickListener(listeners);
		mRel_remind.setOnClickListener(listeners);
		mRel_audioalarm.setOnClickListener(listeners);
		mImagBtn_back.setOnClickListener(listeners);

		// The sound switch only sets the push SDK's no-disturb window: 0:00–0:01 when checked and
		// 0:00–23:59 when unchecked. setpushTime sets that same window from the reminder hours.
		mCheck_audiolarm
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 状态变化存储起来
						sharedPreferences.edit()
								.putBoolean(Util.AUDIOALARM, isChecked).commit();
						if (isChecked) {
							PushManager.setNoDisturbMode(
									getApplicationContext(), 0, 0, 0, 1);
						}else{
							PushManager.setNoDisturbMode(
									getApplicationContext(), 0, 0, 23,59);
						}
					}
				});

		// All six alarm-type listeners follow one pattern: save the key, copy the state into its
		// flag, then post. During initViews the post is skipped by isfirst.
		mCheck_overspeed_alarm
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 状态变化存储起来
						sharedPreferences.edit()
								.putBoolean(Util.OVERSPEED_ALARM, isChecked)
								.commit();
						isspeed=isChecked;
						// GetDataTask sends all six flags, not only this one, so the server
						// receives the whole current set on each change.
						GetDataTask();
					}
				});

		mCheck_fatigue_alarm
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 状态变化存储起来
						sharedPreferences.edit()
								.putBoolean(Util.FATIGUE_ALARM, isChecked)
								.commit();
						isFatigue=isChecked;
						GetDataTask();
					}
				});
		mCheck_one_warning
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 状态变化存储起来
						sharedPreferences.edit()
								.putBoolean(Util.ONE_WARNING, isChecked)
								.commit();
						isOverload=isChecked;
						GetDataTask();
					}
				});

		mCheck_lllegal_operations_at_night
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 状态变化存储起来
						sharedPreferences
								.edit()
								.putBoolean(Util.LLLEGAL_OPERATIONS_AT_NIGHT,
										isChecked).commit();
						isNight=isChecked;
						GetDataTask();
					}
				});

		mCheck_emergency_alarm
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 状态变化存储起来
						sharedPreferences.edit()
									.putBoolean(Util.EMERGENCY_ALARM, isChecked).commit();
						isEmergency=isChecked;
						GetDataTask();
					}
				});
		
		touyou_alarm_checkbox
		.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 状态变化存储起来
				sharedPreferences.edit()
							.putBoolean(Util.TOUYOU_ALARM, isChecked).commit();
				isTouYou=isChecked;
				GetDataTask();
			}
		});
		// The notice state is not kept in a field. It is passed straight to its own request, which
		// carries only this one value and is guarded by isfirstgg.
		gonggao_alarm_checkbox
		.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 状态变化存储起来
				sharedPreferences.edit()
							.putBoolean(Util.GONGGAO_ALARM, isChecked).commit();
				GetDataTaskgonggao(isChecked);
			}
		});
		

		// Switches between all-day mode and a custom hour window. It saves the mode and the
		// current texts, then resets the no-disturb window.
		mCheck_remind.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 状态变化存储起来
				sharedPreferences.edit()
						.putBoolean(Util.ALL_DAY_ALARM, isChecked).commit();

				if (isChecked) {
					mTxt_time_alarm.setVisibility(View.VISIBLE);
					mRel_start.setVisibility(View.GONE);
					mRel_end.setVisibility(View.GONE);
					mRel_remind.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.set_single_select));
					mLine.setVisibility(View.GONE);
					// All-day mode keeps the custom times stored as the texts show them, so
					// unchecking writes them back from the texts.
					sharedPreferences.edit()
							.putString(Util.ALL_DAY_ALARM_START, mTxt_start_time.getText().toString().trim())
							.putString(Util.ALL_DAY_ALARM_END, mTxt_end_time.getText().toString().trim())
							.commit();
					// With both hours at 0, setpushTime passes 0:00 to 0:00 to the SDK.
					setpushTime(0, 0);
				} else {
					mTxt_time_alarm.setVisibility(View.GONE);
					mRel_start.setVisibility(View.VISIBLE);
					mRel_end.setVisibility(View.VISIBLE);
					mRel_remind.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.set_top_select));
					mLine.setVisibility(View.VISIBLE);
					sharedPreferences
							.edit()
							.putString(Util.ALL_DAY_ALARM_START,
									mTxt_start_time.getText().toString().trim())
							.putString(Util.ALL_DAY_ALARM_END,
									mTxt_end_time.getText().toString().trim())
							.commit();
					
					// Each hour is the part of the text before ':'. For example, "08:00" gives
					// "08", which is 8, and "18:00" gives 18, so setpushTime(8, 18) sets
					// no-disturb from 18:00 to 8:00. Minutes are dropped, so 08:30 counts as 8.
					// The texts must contain ':'.
					setpushTime(Integer.parseInt(mTxt_start_time.getText().toString().trim().subSequence(0,
									mTxt_start_time.getText().toString().trim().indexOf(":")).toString()), 
									Integer.parseInt(mTxt_end_time.getText().toString().trim().subSequence(0,
											mTxt_end_time.getText().toString().trim().indexOf(":")).toString()));
				}
			}
		});
	}
	/**
	 * Shared by every row. Tapping a row flips its checkbox through setChecked, which runs that
	 * checkbox's listener, so row taps and direct box taps save and sync the same way.
	 */
	OnClickListener listeners = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The back image button closes the screen.
			case R.id.bNew:
				finish();
				break;
			case R.id.audio_alarm:
				if (mCheck_audiolarm.isChecked()) {
					mCheck_audiolarm.setChecked(false);
				} else {
					mCheck_audiolarm.setChecked(true);
				}

				break;
			case R.id.gonggao_alarm:
				if (gonggao_alarm_checkbox.isChecked()) {
					gonggao_alarm_checkbox.setChecked(false);
				} else {
					gonggao_alarm_checkbox.setChecked(true);
				}

				break;
				
			case R.id.overspeed_alarm:
				if (mCheck_overspeed_alarm.isChecked()) {
					mCheck_overspeed_alarm.setChecked(false);
				} else {
					mCheck_overspeed_alarm.setChecked(true);
				}

				break;
				
			case R.id.fatigue_alarm:
				if (mCheck_fatigue_alarm.isChecked()) {
					mCheck_fatigue_alarm.setChecked(false);
				} else {
					mCheck_fatigue_alarm.setChecked(true);
				}

				break;
			case R.id.one_warning:
				if (mCheck_one_warning.isChecked()) {
					mCheck_one_warning.setChecked(false);
				} else {
					mCheck_one_warning.setChecked(true);
				}

				break;

			case R.id.lllegal_operations_at_night:
				if (mCheck_lllegal_operations_at_night.isChecked()) {
					mCheck_lllegal_operations_at_night.setChecked(false);
				} else {
					mCheck_lllegal_operations_at_night.setChecked(true);
				}

				break;
			case R.id.emergency_alarm:
				if (mCheck_emergency_alarm.isChecked()) {
					mCheck_emergency_alarm.setChecked(false);
				} else {
					mCheck_emergency_alarm.setChecked(true);
				}

				break;
			case R.id.touyou_alarm:
				if (touyou_alarm_checkbox.isChecked()) {
					touyou_alarm_checkbox.setChecked(false);
				} else {
					touyou_alarm_checkbox.setChecked(true);
				}

				break;
			case R.id.remind:
				if (mCheck_remind.isChecked()) {
					mCheck_remind.setChecked(false);
				} else {
					mCheck_remind.setChecked(true);
				}

				break;
			case R.id.start:
				// The start and end rows are GONE in all-day mode, so these dialogs only edit the
				// custom window.
				SinTimeDialog starttime = new SinTimeDialog(
						AlarmSetActivity.this,
						new SinTimeDialog.OnTimeSelected() {

							@Override
							public void onSelectedTime(String time) {
								// Both times are put on the same date, 1970-01-01, with ":00"
								// seconds, so comparing the millisecond values compares only the
								// time of day. For example, 09:00 against 18:00 is accepted. A
								// start equal to the end also fails the check, because the test is
								// >=.
								long sel = Util.date2Ms("1970-01-01 " + time
										+ ":00");
								long end = Util
										.date2Ms("1970-01-01 "
												+ mTxt_end_time.getText()
												+ ":00");
								if (sel >= end) {
									ToastUtil.showToast(getApplicationContext(),
											"开始时间不能大于结束时间!");
								} else {
									// 保存选择的时间
									sharedPreferences
											.edit()
											.putString(
													Util.ALL_DAY_ALARM_START,
													time).commit();
									// The text is set before setpushTime, because setpushTime's
									// hours are parsed back from both texts.
									mTxt_start_time.setText(time);
									
									setpushTime(Integer.parseInt(mTxt_start_time.getText().toString().trim().subSequence(0,
											mTxt_start_time.getText().toString().trim().indexOf(":")).toString()), 
											Integer.parseInt(mTxt_end_time.getText().toString().trim().subSequence(0,
													mTxt_end_time.getText().toString().trim().indexOf(":")).toString()));
								}

							}
						});
				starttime.show();
				break;
				case R.id.end:
					SinTimeDialog endtime = new SinTimeDialog(
							AlarmSetActivity.this,
							new SinTimeDialog.OnTimeSelected() {

								@Override
								public void onSelectedTime(String time) {
									// Mirrors the start dialog, but compares the current start
									// text against the newly picked end time.
									long sel = Util
											.date2Ms("1970-01-01 "
													+ mTxt_start_time.getText()
													+ ":00");
									long end = Util.date2Ms("1970-01-01 " + time
											+ ":00");
									if (sel >= end) {
										ToastUtil.showToast(getApplicationContext(),
												"开始时间不能大于结束时间!");
									} else {
										sharedPreferences
												.edit()
												.putString(
														Util.ALL_DAY_ALARM_END,
														time).commit();
										mTxt_end_time.setText(time);
										setpushTime(Integer.parseInt(mTxt_start_time.getText().toString().trim().subSequence(0,
												mTxt_start_time.getText().toString().trim().indexOf(":")).toString()), 
												Integer.parseInt(mTxt_end_time.getText().toString().trim().subSequence(0,
														mTxt_end_time.getText().toString().trim().indexOf(":")).toString()));
									}
								}
							});
					endtime.show();
					break;
			}
		}
	};

	/**
	 * 设置推送时间段
	 */
	private void setpushTime(int starthour, int endhour) {
		// Minutes are always 0. The no-disturb window runs from endhour:00 to starthour:00, outside
		// the reminder window. In all-day mode both are 0, which turns no-disturb off.
		PushManager.setNoDisturbMode(getApplicationContext(), endhour, 0,
				starthour, 0);
	}

	/**
	 * Does nothing until initViews has cleared isfirst. HttpUtils.doAsync is given the request as
	 * a Callable and the reply handling as a Callback, with R.string.loading_data as its message.
	 */
	private void GetDataTask() {
		if(!isfirst){
			HttpUtils.doAsync(this,
					R.string.loading_data,
					new Callable<String>() {
	
						@Override
						public String call() throws Exception {
							try {
								HashMap<String, String> data = new HashMap<String, String>();
								// Identity fields come from the login preferences. A missing
								// string is sent as "", and entType, stored as a long, is sent as
								// its decimal text, for example 0 becomes "0".
								SharedPreferences preferences=AlarmSetActivity.this.getSharedPreferences(
										Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
	
								data.put(
										"requestParam.equalMap.uukey",preferences.getString(
												"uukey", ""));
								data.put(
										"requestParam.equalMap.opId",preferences.getString(
												"opId", ""));
								data.put(
										"requestParam.equalMap.entType","" + preferences.getLong(
												"entType", 0));
								data.put(
										"requestParam.equalMap.entId",preferences.getString(
												"entId", ""));
								// Each flag is sent as "1" or "0". isTouYou is sent under the
								// isStealoil key.
								data.put("requestParam.equalMap.isOverspeed",isspeed?"1":"0");
								data.put("requestParam.equalMap.isOverload",isOverload?"1":"0");
								data.put("requestParam.equalMap.isNight",isNight?"1":"0");
								data.put("requestParam.equalMap.isFatigue",isFatigue?"1":"0");
								data.put("requestParam.equalMap.isEmergency",isEmergency?"1":"0");
								data.put("requestParam.equalMap.isStealoil",isTouYou?"1":"0");

								// 日志中不输出会话密钥
								HashMap<String, String> logged = new HashMap<String, String>(data);
								// Removing uukey from the copy leaves it in the map that is
								// actually posted.
								logged.remove("requestParam.equalMap.uukey");
								Log.i("MSG", "参数:"
										+ new Gson().toJson(logged));
								// Posts the map as a form to the address from
								// Contacts.getAddAlarmPush() and returns the raw reply body.
								String body = HttpRequest
										.post(Contacts.getAddAlarmPush()).form(data)
										.body();
								Log.i("MSG", "结果:" + body);
	
								return body;
							} catch (Exception e) {
								// Any failure while building or sending the request becomes null,
								// which the callback shows as a network error toast.
								return null;
							}
						}
					}, new Callback<String>() {

						@Override
						public void onCallback(String result) {
							if (result == null) {
								ToastUtil.showToast(AlarmSetActivity.this, R.string.net_error, 0);
							} else {
								try {
	
									JSONObject jsonObj = new JSONObject(result);
									// getString throws if the reply has no "flag", and so does the
									// JSONObject constructor on a body that is not JSON. Both are
									// caught and only printed, so the user sees nothing.
									String flagStr = jsonObj.getString("flag");
									String flag = CommonUtils.requesPrompt(flagStr);
									if ("success".equals(flag)) {
	
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, true);
		}
	}
	
	
	/**
	 * Works like GetDataTask but is guarded by isfirstgg and posts to Contacts.getPublishPush().
	 * It sends no entType and no alarm flags, and it logs nothing.
	 */
	private void GetDataTaskgonggao(final boolean pushType) {
		if(!isfirstgg){
			HttpUtils.doAsync(this,
					R.string.loading_data,
					new Callable<String>() {
	
						@Override
						public String call() throws Exception {
							try {
								HashMap<String, String> data = new HashMap<String, String>();
								SharedPreferences preferences=AlarmSetActivity.this.getSharedPreferences(
										Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
	
								data.put(
										"requestParam.equalMap.uukey",preferences.getString(
												"uukey", ""));
								data.put(
										"requestParam.equalMap.opId",preferences.getString(
												"opId", ""));
								data.put(
										"requestParam.equalMap.entId",preferences.getString(
												"entId", ""));
								// The notice checkbox state, sent as "1" when checked and "0"
								// otherwise.
								data.put("requestParam.equalMap.pushType",pushType?"1":"0");
	
								return HttpRequest
										.post(Contacts.getPublishPush()).form(data)
										.body();
							} catch (Exception e) {
								return null;
							}
						}
					}, new Callback<String>() {
	
						@Override
						public void onCallback(String result) {
							// A null result means the Callable caught an exception.
							if (result == null) {
								ToastUtil.showToast(AlarmSetActivity.this, R.string.net_error, 0);
							} else {
								try {
	
									JSONObject jsonObj = new JSONObject(result);
									String flagStr = jsonObj.getString("flag");
									String flag = CommonUtils.requesPrompt(flagStr);
									if ("success".equals(flag)) {
	
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page's resume to StatService. onPause reports the matching pause.
		StatService.onResume(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
