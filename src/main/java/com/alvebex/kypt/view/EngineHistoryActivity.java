/*
 * Shows one vehicle's engine command records for a single selected day, with a list header that
 * shows version text taken from the first returned row. The vehicle comes from the "vehicleNo" and
 * "vid" intent extras, and the uukey comes from the login preferences. The shared Calendar cal
 * holds the selected day. The arrow buttons, the calendar button, the date label and the picker
 * all change it and then call setCurrentDate, which shows the date, resets pageNo and calls
 * requestHttp. requestHttp posts a form through HttpUtils.doAsync and parses the reply with Gson.
 * Its callback either replaces the rows, clears them, or shows a toast.
 */
package com.alvebex.kypt.view;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.adapter.EngineCommandAdapter;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.custom.DatePickDialog;
import com.alvebex.kypt.entity.VehicleEngine;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.EngineHistoryResponse;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.DateUtil;
import com.alvebex.kypt.util.ToastUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 发动机历史记录
 * 
 */
public class EngineHistoryActivity extends ListActivity {

	/**
	 * Plate text shown as the screen title; vid is the id sent to the server.
	 */
	private String vehicleNo;
	private String vid;

	/**
	 * Read from login preferences in onCreate; a missing key yields "" (or 0 for entType).
	 */
	protected String uukey;
	protected String entId;
	protected long entType;
	/**
	 * Backing list shared with mAdapter: the callback changes it in place and then calls
	 * notifyDataSetChanged, so the adapter must keep this same instance.
	 */
	private List<VehicleEngine> list = new ArrayList<VehicleEngine>();
	private EngineCommandAdapter mAdapter;
	private TextView ecu1, ecu2, ecu3;
	/**
	 * Page sent with the next request, post-incremented inside the request. Every request goes
	 * through setCurrentDate, which resets it first, so the page sent is always 1.
	 */
	protected int pageNo = 1;
	private TextView currentDateView;
	/**
	 * Selected day, shared by the date buttons, the picker and the request, which formats it with
	 * DateUtil.formatD.
	 */
	private Calendar cal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vehicleNo = getIntent().getStringExtra("vehicleNo");
		vid = getIntent().getStringExtra("vid");
		SharedPreferences sh = getSharedPreferences(
				Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
		entId = sh.getString("entId", "");
		entType = sh.getLong("entType", 0);
		uukey = sh.getString("uukey", "");
		setContentView(R.layout.activity_engine_history);
		// The version header is added before setListAdapter, the order older ListView versions
		// require for header views.
		View headerView = getLayoutInflater().inflate(
				R.layout.engine_command_version, null);
		ecu1 = (TextView) headerView.findViewById(R.id.ecu_1);
		ecu2 = (TextView) headerView.findViewById(R.id.ecu_2);
		ecu3 = (TextView) headerView.findViewById(R.id.ecu_3);
		getListView().addHeaderView(headerView);
		mAdapter = new EngineCommandAdapter(this, list);
		setListAdapter(mAdapter);

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(vehicleNo);

		findViewById(R.id.imt_cal).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog();
			}

		});

		findViewById(R.id.imt_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeDate(-1);
			}
		});
		findViewById(R.id.imt_right).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeDate(1);
			}
		});
		currentDateView = ((TextView) findViewById(R.id.a_time));
		currentDateView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateDialog();
			}
		});
		// cal starts at the current time, and setCurrentDate then issues the first request, so the
		// list loads as soon as the screen is created.
		cal = Calendar.getInstance();
		setCurrentDate();
		KyptApplication.getInstance().addActivity(this);
	}

	private void setCurrentDate() {
		currentDateView.setText(DateUtil.formatD(cal.getTime()));
		// each date starts again at the first page
		pageNo = 1;
		requestHttp();

	}

	private void requestHttp() {
		HttpUtils.doAsync(this, R.string.loading_data,
				new Callable<EngineHistoryResponse>() {
					@Override
					public EngineHistoryResponse call() throws Exception {
						// Any exception below (network, HTTP or parsing) leaves ihr null, and the
						// callback reports that as the network error toast.
						EngineHistoryResponse ihr = null;
						try {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("requestParam.equalMap.uukey", uukey);
							map.put("requestParam.equalMap.vid", vid);
							map.put("requestParam.equalMap.date",
									DateUtil.formatD(cal.getTime()));
							// The current pageNo is sent and then advanced. rows=10 asks for ten
							// records per page, so only the first ten records of a day are
							// requested.
							map.put("requestParam.page", pageNo++ + "");
							map.put("requestParam.rows", "10");
							String res = HttpRequest.post(
									Contacts.getEngineHistoryUrl()).form(map)
									.body();
							ihr = new Gson().fromJson(res,
									EngineHistoryResponse.class);
						} catch (Exception e) {
						}
						return ihr;
					}
				}, new Callback<EngineHistoryResponse>() {

					@Override
					public void onCallback(EngineHistoryResponse result) {
						if (result == null) {
							ToastUtil.showToast(EngineHistoryActivity.this,
									R.string.net_error, Toast.LENGTH_SHORT);
						}
						else if (result.rows != null && !result.rows.isEmpty()) {
							// A non-empty page replaces the rows. Empty or missing rows clear the
							// previous date's rows and version and show the server flag prompt.
							list.clear();
							list.addAll(result.rows);
							mAdapter.notifyDataSetChanged();

							// The header uses only the first row's versionValue, e.g. a day with
							// three rows still shows one version.
							VehicleEngine ve = result.rows.get(0);
							ecu1.setText(getString(R.string.engine_h_1));
							ecu2.setText(getString(R.string.engine_h_name)
									+ ve.versionValue);
							ecu3.setText(getString(R.string.engine_h_3));
						}else{
							list.clear();
							mAdapter.notifyDataSetChanged();
							ecu1.setText("");
							ecu2.setText("");
							ecu3.setText("");
							String requesPrompt = CommonUtils.requesPrompt(result.flag);
							ToastUtil.showToast(EngineHistoryActivity.this, requesPrompt, Toast.LENGTH_SHORT);
							
						}
					}
				}, true);

	}

	/**
	 * Moves cal by i days, where a negative value goes back. Calendar.add carries across months
	 * and years, e.g. 1 March minus one day gives the last day of February.
	 */
	protected void changeDate(int i) {
		cal.add(Calendar.DAY_OF_MONTH, i);
		setCurrentDate();
	}

	/**
	 * The picker starts at the current cal date. The chosen string is parsed back with
	 * DateUtil.stringToDate, so that method and formatD must agree on the date format.
	 */
	protected void showDateDialog() {
		DatePickDialog dpd = new DatePickDialog(this, DateUtil.formatD(cal
				.getTime()), new DatePickDialog.OnDateSelectedListener() {
			@Override
			public void onSelected(final String currentDate) {
				cal.setTime(DateUtil.stringToDate(currentDate));
				setCurrentDate();
			}
		});
		dpd.showDialog();
	}

	/**
	 * Paired with StatService.onPause so the statistics service sees each period the page is
	 * visible.
	 */
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
