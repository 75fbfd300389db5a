/*
 * Shows a paged alarm report list for one day or one month, filtered by a set of type codes and
 * fetched from the server by form POST. initData seeds the type filter, time range, mode and
 * vehicle selection from the launching Intent and loads the first page. The arrow buttons,
 * calendar dialogs, sort toggle and filter list each rewrite the shared fields (select_start_time,
 * select_end_time, selectType, sort) and then call refrseList, which resets to page one and calls
 * getData. Pull-down reloads page one and pull-up fetches the next page; the callback moves
 * currentPageIndex back when a page comes back empty or fails. Tapping a report row opens
 * Bicycle_HomeActivity for that row's vehicle.
 */
package com.alvebex.kypt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.kypt.adapter.ReportListAdapter;
import com.alvebex.kypt.adapter.ReportPie1FilterAdatper;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.custom.DatePickDialog;
import com.alvebex.kypt.custom.MonthDialog;
import com.alvebex.kypt.entity.AlarmReport;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.AlarmReportResponse;
import com.alvebex.kypt.util.AnimUtils;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.widget.PullToRefreshBase;
import com.alvebex.kypt.widget.PullToRefreshListView;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One activity acts as the refresh listener, the click listener for every button and the item
 * listener for both the report list and the type filter list.
 */
public class ReportPieList extends Activity implements
		PullToRefreshBase.OnRefreshListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Sent unchanged as requestParam.rows on every request.
	 */
	private int pagesize = 10;// 设置每页显示的条目数量
	private ReportListAdapter adapter;
	private ImageButton back;
	private TextView title_txt;
	private PullToRefreshListView mPtrLv;
	private ListView mWrappedListView;
	private ImageButton imt_cal;
	private ImageButton imt_sort;
	private ImageButton imt_left;
	private TextView a_time;
	private ImageButton imt_right;
	private int pagetotal = 0;// 总条目数
	/**
	 * One-based page sent as requestParam.page; the callback decrements it when a later page is
	 * empty or fails, so the next pull-up asks for the same page again.
	 */
	private int currentPageIndex = 1;// 设置当前页
	private String currentDay;
	private String currentMonth;

	private RelativeLayout mAlarmFilterLVWrapper;
	private ListView mAlarmFilterLv;
	/**
	 * Comma-joined type codes sent as requestParam.equalMap.alarmTypes; the Intent value replaces
	 * this default in initData, and onItemClick rebuilds it.
	 */
	private String selectType = "";
	/**
	 * isday and ismonth come only from the Intent and decide whether the arrows and calendar move
	 * by day or by month; onClick checks day first, then month.
	 */
	boolean isday = false;
	boolean ismonth = false;
	/**
	 * Both bounds are kept as "yyyy-MM-dd HH:mm:ss" text, because onClick cuts the year, month and
	 * day out by character position and getData turns them into milliseconds.
	 */
	private String select_start_time;
	private String select_end_time;
	/**
	 * When true, getData sends the vids[i] list from selectedVids instead of the enterprise id and
	 * type.
	 */
	private boolean isFlag = false;
	private List<String> selectedVids;
	private List<String> selectedverNos;
	private ReportPie1FilterAdatper adatperFilterAdatper = null;
	private ImageButton bfilter;

	/**
	 * Flipped between "DESC" and "ASC" by the sort button and sent as requestParam.sort.
	 */
	private String sort = "DESC";

	/**
	 * initView must run first, because initLister and initData use the views it looks up; initData
	 * sends the first request.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_list);
		initView();
		initLister();
		initData();
		KyptApplication.getInstance().addActivity(this);
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(getResources().getString(R.string.gaojingtongji));
		bfilter = (ImageButton) findViewById(R.id.bfilter);
		mPtrLv = (PullToRefreshListView) findViewById(R.id.ptr_alarm_list);
		// MODE_BOTH allows both pull-down and pull-up; onRefresh tells the two apart by the
		// current mode.
		mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);
		mWrappedListView = mPtrLv.getRefreshableView();
		mPtrLv.setOnRefreshListener(this);
		// The report list and the filter list share this listener; onItemClick tells them apart by
		// the parent's id.
		mWrappedListView.setOnItemClickListener(this);
		imt_cal = (ImageButton) findViewById(R.id.imt_cal);
		imt_sort = (ImageButton) findViewById(R.id.imt_sort);
		imt_left = (ImageButton) findViewById(R.id.imt_left);
		a_time = (TextView) findViewById(R.id.a_time);
		imt_right = (ImageButton) findViewById(R.id.imt_right);
		mAlarmFilterLVWrapper = (RelativeLayout) findViewById(R.id.ll_alarm_type_filter_wrapper);
		mAlarmFilterLv = (ListView) findViewById(R.id.lv_alarm_type_filter);
		mAlarmFilterLv.setLayoutAnimation(AnimUtils.transitAnimation());
		mAlarmFilterLv.setItemsCanFocus(false);
		// The filter rows come from a string array, and their positions 0 to 4 are the positions
		// that initData and onItemClick pair with the type codes.
		String[] alarmTypeArr = getResources().getStringArray(
				R.array.report_pie_type_filter);
		adatperFilterAdatper = new ReportPie1FilterAdatper(
				ReportPieList.this, alarmTypeArr);
		mAlarmFilterLv.setAdapter(adatperFilterAdatper);
		// Multiple choice lets several types be checked; onItemClick reads them back with
		// getCheckedItemIds.
		mAlarmFilterLv.setChoiceMode(mAlarmFilterLv.CHOICE_MODE_MULTIPLE);
		mAlarmFilterLv.setOnItemClickListener(this);
		// Tapping the area around the filter list hides it again through onClick.
		mAlarmFilterLVWrapper.setOnClickListener(this);
	}

	private void initData() {

		adapter = new ReportListAdapter(this);
		mWrappedListView.setAdapter(adapter);
		selectType = getIntent().getStringExtra("selectType");
		select_start_time = getIntent().getStringExtra("select_start_time");
		select_end_time = getIntent().getStringExtra("select_end_time");
		isday = getIntent().getBooleanExtra("isday", false);
		ismonth = getIntent().getBooleanExtra("ismonth", false);
		isFlag = getIntent().getBooleanExtra("isFlag", false);
		selectedVids = (List<String>) getIntent().getSerializableExtra(
				"selectedVids");

		// Only a single incoming code checks a filter row: "1"→0, "231"→1, "2"→2, "110"→3, "0"→4.
		// Any other value leaves every row unchecked. The ListView check and the adapter check are
		// both set so they agree.
		if (selectType.equals("1")) {

			mAlarmFilterLv.setItemChecked(0, selectType.equals("1"));
			adatperFilterAdatper.setupCheck(0);
		} else if (selectType.equals("231")) {
			mAlarmFilterLv.setItemChecked(1, selectType.equals("231"));
			adatperFilterAdatper.setupCheck(1);
		} else if (selectType.equals("2")) {
			adatperFilterAdatper.setupCheck(2);

			mAlarmFilterLv.setItemChecked(2, selectType.equals("2"));

		} else if (selectType.equals("110")) {
			adatperFilterAdatper.setupCheck(3);

			mAlarmFilterLv.setItemChecked(3, selectType.equals("110"));
		} else if (selectType.equals("0")) {
			mAlarmFilterLv.setItemChecked(4, selectType.equals("0"));
			adatperFilterAdatper.setupCheck(4);
		}

		// Without a network the first load is skipped and only a toast is shown, but the date
		// label below is still filled in.
		if (Util.isNetworkConnected(ReportPieList.this)) {
			refrseList();
		} else {
			Util.toastQuickly(ReportPieList.this,
					getString(R.string.net_error));
		}
		// The label shows the start time cut to a day or a month. If both flags are set, the month
		// format is applied last and wins.
		if (isday) {
			a_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(
					Util.dateToMs(select_start_time))));
		}
		if (ismonth) {
			a_time.setText(new SimpleDateFormat("yyyy-MM").format(new Date(
					Util.dateToMs(select_start_time))));
		}
	}

	private void initLister() {
		imt_cal.setOnClickListener(this);
		imt_sort.setOnClickListener(this);
		imt_left.setOnClickListener(this);
		imt_right.setOnClickListener(this);
		back.setOnClickListener(this);
		bfilter.setOnClickListener(this);
	}

	/**
	 * Every filter, sort or date change comes here, so the page goes back to 1 and the callback
	 * replaces the list instead of appending to it.
	 */
	private void refrseList() {
		mPtrLv.setCurrentMode(1);
		mPtrLv.setRefreshing(true);
		currentPageIndex = 1;
		getData();
	}

	@Override
	public void onClick(View v) {
		// cal is rebuilt from select_start_time on each click. clear() removes the current time of
		// day, so only the parsed date fields remain. The month is reduced by 1 because Calendar
		// months start at zero.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		if (isday) {
			String time = select_start_time;
			// Character positions 0–4, 5–7 and 8–10 assume the "yyyy-MM-dd" prefix that every
			// assignment to select_start_time writes.
			cal.set(Integer.parseInt((String) time.subSequence(0, 4)),
					Integer.parseInt((String) time.subSequence(5, 7)) - 1,
					Integer.parseInt((String) time.subSequence(8, 10)));
		}
		if (ismonth) {
			String time = select_start_time;
			cal.set(Integer.parseInt((String) time.subSequence(0, 4)),
					Integer.parseInt((String) time.subSequence(5, 7)) - 1, 1);
		}
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Steps back one day or one month, rewrites the range and the label, and enables the right
		// arrow when the new period ends no later than now.
		case R.id.imt_left:
			if (isday) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				cal.add(Calendar.DAY_OF_YEAR, -1);
				a_time.setText(format.format(cal.getTime()));
				currentDay = format.format(cal.getTime());
				select_start_time = currentDay + " 00:00:00";
				select_end_time = currentDay + " 23:59:59";
				if (Util.dateToMs(a_time.getText().toString() + " 23:59:59") <= Util
						.dateToMs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()))) {
					imt_right.setEnabled(true);
				} else {
					imt_right.setEnabled(false);
				}
			}
			if (ismonth) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
				cal.add(Calendar.MONTH, -1);
				a_time.setText(format.format(cal.getTime()));

				currentMonth = format.format(cal.getTime());
				if (Util.date2Month(a_time.getText().toString()) <= Util
						.date2Month(new SimpleDateFormat("yyyy-MM")
								.format(new Date()))) {
					imt_right.setEnabled(true);
				} else {
					imt_right.setEnabled(false);
				}
				// The month range runs from day 1 to getActualMaximum, so a 30-day month gives
				// "...-01 00:00:00" to "...-30 23:59:59" and a 28-day month ends on day 28.
				cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
				select_start_time = new SimpleDateFormat("yyyy-MM-dd")
						.format(cal.getTime()) + " 00:00:00";
				cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
				select_end_time = new SimpleDateFormat("yyyy-MM-dd")
						.format(cal.getTime()) + " 23:59:59";
			}
			// The list reloads even when neither mode flag is set, which then keeps the old range.
			refrseList();
			break;
		// The shown period is only advanced when it ends before now. If it already reaches the
		// present, the arrow is disabled and the list reloads with the unchanged range.
		case R.id.imt_right:
			if (isday) {
				// The shown day's 23:59:59 is compared with the current time, so today fails the
				// step and any earlier day moves forward by one.
				if (Util.dateToMs(a_time.getText().toString() + " 23:59:59") >= Util
						.dateToMs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()))) {
					imt_right.setEnabled(false);
				} else {
					imt_right.setEnabled(true);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					cal.add(Calendar.DAY_OF_YEAR, +1);
					a_time.setText(format.format(cal.getTime()));
					currentDay = format.format(cal.getTime());
					select_start_time = currentDay + " 00:00:00";
					select_end_time = currentDay + " 23:59:59";
				}
			}
			if (ismonth) {
				// date2Month compares the shown month with the current one, so only months before
				// the current month move forward.
				if (Util.date2Month(a_time.getText().toString()) >= Util
						.date2Month(new SimpleDateFormat("yyyy-MM")
								.format(new Date()))) {
					imt_right.setEnabled(false);
				} else {
					imt_right.setEnabled(true);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
					cal.add(Calendar.MONTH, +1);
					a_time.setText(format.format(cal.getTime()));
					currentMonth = format.format(cal.getTime());
					cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
					select_start_time = new SimpleDateFormat("yyyy-MM-dd")
							.format(cal.getTime()) + " 00:00:00";
					cal.set(Calendar.DATE,
							cal.getActualMaximum(Calendar.DATE));
					select_end_time = new SimpleDateFormat("yyyy-MM-dd")
							.format(cal.getTime()) + " 23:59:59";
				}
			}
			refrseList();
			break;
		// The pickers are checked against now. For a day, the range is set only when its midnight
		// is before the current moment, so future days are refused with a toast. For a month, the
		// first day of the chosen month is checked the same way.
		case R.id.imt_cal:
			if (isday) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				DatePickDialog datePickDialog = new DatePickDialog(this,
						format.format(new Date()),
						new DatePickDialog.OnDateSelectedListener() {

							@Override
							public void onSelected(String time) {
								String ti = time + " 00:00:00";
								if (Util.dateToMs(ti) >= Util
										.dateToMs(new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss")
												.format(new Date()))) {
									ToastUtil.showToast(ReportPieList.this,
											getString(R.string.report_pie_time));
								} else {
									a_time.setText(time);
									currentDay = time;
									select_start_time = currentDay
											+ " 00:00:00";
									select_end_time = currentDay
											+ " 23:59:59";
									refrseList();
								}
							}
						});
				datePickDialog.show();
			}
			if (ismonth) {
				MonthDialog monthDialog = new MonthDialog(this,
						new MonthDialog.OnTimeSelected() {
							@Override
							public void onSelectedTime(String time) {
								String ti = time + "-01 00:00:00";
								if (Util.dateToMs(ti) >= Util
										.dateToMs(new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss")
												.format(new Date()))) {
									ToastUtil.showToast(ReportPieList.this,
											getString(R.string.report_pie_time));
								} else {
									a_time.setText(time);
									currentMonth = time;
									// A separate calendar is built from the chosen month, because
									// the outer cal still holds the old start time.
									Calendar calendar = Calendar.getInstance();
									calendar.clear();
									calendar.set(
											Integer.parseInt((String) currentMonth
													.subSequence(0, 4)),
											Integer.parseInt((String) currentMonth
													.subSequence(5, 7)) - 1, 1);
									calendar.set(
											Calendar.DATE,
											calendar.getActualMinimum(Calendar.DATE));
									select_start_time = new SimpleDateFormat(
											"yyyy-MM-dd").format(calendar
											.getTime()) + " 00:00:00";
									calendar.set(
											Calendar.DATE,
											calendar.getActualMaximum(Calendar.DATE));
									select_end_time = new SimpleDateFormat(
											"yyyy-MM-dd").format(calendar
											.getTime()) + " 23:59:59";
									refrseList();
								}
							}
						});
				monthDialog.show();
			}
			break;
		case R.id.ll_alarm_type_filter_wrapper:
			mAlarmFilterLVWrapper.setVisibility(View.GONE);
			mAlarmFilterLv.setVisibility(View.GONE);
			break;
		// Any sort value other than the two known ones is left unchanged, but the list still
		// reloads from page one.
		case R.id.imt_sort:
			if (sort.equals("DESC")) {
				sort = "ASC";
				imt_sort.setBackgroundResource(R.drawable.report_sort_select_asc);
			} else if (sort.equals("ASC")) {
				sort = "DESC";
				imt_sort.setBackgroundResource(R.drawable.report_sort_select);
			}
			refrseList();
			break;
		// The wrapper and the list each flip their own visibility. The layout animation only plays
		// when the list becomes visible.
		case R.id.bfilter:
			mAlarmFilterLVWrapper
					.setVisibility(mAlarmFilterLVWrapper.getVisibility() == View.GONE ? View.VISIBLE
							: View.GONE);

			mAlarmFilterLv
					.setVisibility(mAlarmFilterLv.getVisibility() == View.GONE ? View.VISIBLE
							: View.GONE);

			if (mAlarmFilterLv.getVisibility() == View.VISIBLE) {
				mAlarmFilterLv.startLayoutAnimation();
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down resets to page one and sets the widget back to both directions. Pull-up asks
		// for the next page. Any other mode does nothing.
		switch (mPtrLv.getCurrentMode()) {
		case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
			currentPageIndex = 1;
			mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);
			getData();
			break;
		case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
			currentPageIndex++;
			getData();
			break;
		}
	}

	/**
	 * The request reads the shared fields when the Callable runs. Its result, or null, goes to the
	 * Callback. The final false argument goes to HttpUtils.doAsync unchanged.
	 */
	private void getData() {
		HttpUtils.doAsync(ReportPieList.this, R.string.loading_data,
				new Callable<AlarmReportResponse>() {
					public AlarmReportResponse call() throws Exception {
						AlarmReportResponse response = null;
						try {
							HashMap<String, String> data = new HashMap<String, String>();
							SharedPreferences sharedPreferences = getSharedPreferences(
									Contacts.PREFERENCE_NAME_LOGIN,
									Context.MODE_PRIVATE);
							// uukey, entId and entType come from the login preferences, with
							// defaults of "" or 0 when they are missing.
							data.put("requestParam.equalMap.uukey",
									sharedPreferences.getString("uukey", ""));
							// Both bounds are sent as millisecond values written as decimal text.
							data.put(
									"requestParam.equalMap.startUtc",
									""
											+ Util.dateToMs(select_start_time));
							data.put("requestParam.equalMap.endUtc",
									"" + Util.dateToMs(select_end_time));
							// Vehicle ids go out as indexed keys, vids[0], vids[1] and so on. A
							// null or empty list sends no vehicle key and no enterprise keys
							// either.
							if (isFlag) {
								if (selectedVids != null
										&& selectedVids.size() > 0) {
									for (int i = 0; i < selectedVids.size(); i++) {
										data.put("vids[" + i + "]",
												selectedVids.get(i));
									}
								}
							} else {
								data.put(
										"requestParam.equalMap.entId",
										sharedPreferences.getString("entId",
												""));

								data.put(
										"requestParam.equalMap.entType",
										""
												+ sharedPreferences.getLong(
														"entType", 0));
							}

							// selectType is sent as it is, which is an empty string after every
							// filter row has been unchecked.
							data.put("requestParam.equalMap.alarmTypes",
									selectType);
							data.put("requestParam.page",
									String.valueOf(currentPageIndex));
							data.put("requestParam.rows",
									String.valueOf(pagesize));
							data.put("requestParam.sort", sort);
							// the session key is kept out of the log
							HashMap<String, String> loggedData = new HashMap<String, String>(data);
							loggedData.remove("requestParam.equalMap.uukey");
							Log.e("data", loggedData.toString());
							//调用接口
							String json = HttpRequest
									.post(Contacts.getFindAlarmReportBar())
									.form(data).body();
							Log.e("json", json);
							response = new Gson().fromJson(json,
									AlarmReportResponse.class);
						} catch (Exception e) {

						}
						return response;
					}
				}, new Callback<AlarmReportResponse>() {
					public void onCallback(AlarmReportResponse result) {
						// The refresh indicator is stopped before any branch, so failed requests
						// also end the spinner.
						mPtrLv.onRefreshComplete();
						if (result == null) {
							// A failed pull-up moves the page back so the next attempt asks for
							// the same page; page 1 stays at 1.
							if (currentPageIndex > 1) {
								currentPageIndex--;
							}
							try {
								ToastUtil.showToast(ReportPieList.this,
										R.string.net_error,
										Toast.LENGTH_SHORT);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// The "success" test uses the flag mapped by CommonUtils.requesPrompt,
							// while the "fail" test and the final toast use the raw flag and the
							// mapped text respectively.
							String flag = CommonUtils
									.requesPrompt(result.flag);
							if ("success".equals(flag)) {
								// Empty rows on page 1 clear the list. On a later page they mean
								// the end of the data. For example, after pages 1 and 2 each
								// returned 10 rows, a pull-up for page 3 that returns 0 sets the
								// index back to 2.
								if (result.rows.size() == 0) {
									if (currentPageIndex == 1) {
										adapter.clear();
										Toast.makeText(ReportPieList.this,
												"暂无数据！", Toast.LENGTH_SHORT)
												.show();
									} else {
										currentPageIndex--;
										Toast.makeText(ReportPieList.this,
												getString(R.string.end_page),
												Toast.LENGTH_SHORT).show();
									}
									((ReportListAdapter) mWrappedListView
											.getAdapter())
											.notifyDataSetChanged();
								} else {
									// Page 1 replaces the adapter contents and later pages are
									// appended to it.
									if (currentPageIndex == 1) {
										adapter.clear();
									}
									((ReportListAdapter) mWrappedListView
											.getAdapter()).addData(result.rows);
									((ReportListAdapter) mWrappedListView
											.getAdapter())
											.notifyDataSetChanged();
								}
							} else if (result.flag.equals("fail")) {
								// A "fail" flag is handled like an empty page: page 1 clears the
								// list, and a later page moves the index back with the end-of-list
								// toast.
								if (currentPageIndex == 1) {
									adapter.clear();
									((ReportListAdapter) mWrappedListView
											.getAdapter()).notifyDataSetChanged();
									Toast.makeText(ReportPieList.this,
											getString(R.string.no_data),
											Toast.LENGTH_SHORT).show();
								} else {
									currentPageIndex--;
									Toast.makeText(ReportPieList.this,
											getString(R.string.end_page),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								ToastUtil.showToast(ReportPieList.this, flag,
										Toast.LENGTH_SHORT);
							}
						}
					}
				}, false);

	}

	/**
	 * The filter branch rebuilds selectType from every checked id, not only the tapped row. For
	 * example, checked ids 0 and 3 give "1,110," and the trailing comma is then removed, leaving
	 * "1,110". The filter is then hidden and the list reloads.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		if (parent.getId() == R.id.lv_alarm_type_filter) {
			adatperFilterAdatper.setupCheck(postion);
			long[] ps = mAlarmFilterLv.getCheckedItemIds();
			selectType = "";
			for (int i = 0; i < ps.length; i++) {
				if (ps[i] == 0) {
					selectType += "1,";
				}
				if (ps[i] == 1) {
					selectType += "231,";
				}
				if (ps[i] == 2) {
					selectType += "2,";
				}
				if (ps[i] == 3) {
					selectType += "110,";
				}
				if (ps[i] == 4) {
					selectType += "0,";
				}
			}
			Log.e("selectType", selectType);
			// With nothing checked, the string stays empty and is sent as an empty type list.
			if (!selectType.equals("")) {
				selectType = selectType
						.substring(0, selectType.length() - 1);
			}
			mAlarmFilterLVWrapper.setVisibility(View.GONE);
			mAlarmFilterLv.setVisibility(View.GONE);
			refrseList();
		} else {
			// Report rows carry their AlarmReport in the view tag under
			// announcement_list_item_tag, and its vid and vehicleNo are passed on.
			AlarmReport announcement = (AlarmReport) view
					.getTag(R.id.announcement_list_item_tag);
			getVehicleStatInfo(announcement.vid, announcement.vehicleNo);

		}
	}

	/**
	 * Passes the vehicle id and number as the "vid" and "vehicleNo" extras.
	 */
	private void getVehicleStatInfo(String vid, String vno) {
		Intent intent = new Intent(ReportPieList.this,
				Bicycle_HomeActivity.class);
		intent.putExtra("vid", vid);
		intent.putExtra("vehicleNo", vno);
		startActivity(intent);

	}

}
