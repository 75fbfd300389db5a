/*
 * Shows a paged, pull-to-refresh list of report rows for a single day or a single month. It posts
 * the chosen time range, sort order, page number and either vehicle ids or login-stored enterprise
 * fields to a server, then fills the adapter with the parsed rows. Arguments read in onCreate fix
 * the mode and the first range. The arrow, calendar and sort buttons rewrite select_start_time,
 * select_end_time or sort and then call refrseList, which resets to page one and calls getData. A
 * broadcast receiver registered on the application context switches to vehicle-id filtering and
 * reloads, and onDestroy unregisters it. currentPageIndex is shared by onRefresh, the request
 * built in getData and its callback, which steps the page back when a page comes back empty or
 * fails.
 */
package com.alvebex.kypt.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.adapter.ReporBartListAdapter;
import com.alvebex.kypt.custom.DatePickDialog;
import com.alvebex.kypt.custom.MonthDialog;
import com.alvebex.kypt.entity.AlarmReport;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.AlarmReportResponse;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.view.Bicycle_HomeActivity;
import com.alvebex.kypt.view.R;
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
 * The ValidFragment lint check is suppressed because of the one-argument constructor below;
 * Android can only recreate a fragment through the no-argument one, so state must come from
 * getArguments.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class ReportBarListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener,View.OnClickListener,AdapterView.OnItemClickListener{

	// Used as the log tag in ReportBarListReceiver.
	public static final String TAG = "ReportBarListFragment";

	/** 提示 **/
	String text = "报表列表";
	// Set in onCreateView; initView looks up every child view through it, so it must be inflated
	// before onActivityCreated runs.
	private View view = null;

	private ImageButton imt_cal, imt_left, imt_right;
	private TextView a_time;
	// Sent as requestParam.rows on every request.
	private int pagesize = 10;// 每页显示数目
	private int pagetotal = 0;// 总数
	// One-based page number sent as requestParam.page; the value 1 also tells the callback to
	// replace the list rather than append to it.
	private int currentPageIndex = 1;// 当前页
	private PullToRefreshListView mPtrLv;
	private ListView mWrappedListView;
	private ReporBartListAdapter adapter;
	private ReportBarListReceiver barListReceiver;

	private ImageButton imt_sort;

	private String selectType = "";

	// true 日 ， false time月
	boolean isday = false, ismonth = false,isFlag = false;

	// Both bounds use the "yyyy-MM-dd HH:mm:ss" form; onClick reads fixed character positions 0-4,
	// 5-7 and 8-10 from the start value, so it must begin with yyyy-MM-dd.
	private String select_start_time;
	private String select_end_time;

	// 日时间
	private String currentDay;
	// 月时间
	private String currentMonth;

	// Used only while isFlag is true: each entry becomes a vids[i] form field in getData.
	private List<String> selectedVids;

	 /**排序类型 */
	 private String sort="DESC";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the range, page and receiver fields across a configuration
		// change instead of reloading them from the arguments.
		setRetainInstance(true);
		// getArguments() must not be null here, so the fragment has to be created with a Bundle
		// holding these keys.
		selectType = getArguments().getString("selectType");
		select_start_time = getArguments().getString("select_start_time");
		select_end_time = getArguments().getString("select_end_time");
		isday = getArguments().getBoolean("isday", false);
		ismonth = getArguments().getBoolean("ismonth", false);
		isFlag = getArguments().getBoolean("isFlag", false);
		// Unchecked cast; the serializable extra must actually be a List of Strings.
		selectedVids = (List<String>) getArguments().getSerializable("selectedVids");
	}

	public ReportBarListFragment() {
	}

	// Sets only the text field; none of the arguments read in onCreate come from here.
	public ReportBarListFragment(String str) {
		text = str;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.announcement_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The null check stops a second registration when a retained instance gets
		// onActivityCreated again.
		if (barListReceiver == null) {
			barListReceiver = new ReportBarListReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Contacts.ReportBarListReceiver);
			// Registered on the application context, so onDestroy must unregister on that same
			// context.
			getActivity().getApplicationContext().registerReceiver(barListReceiver, filter);
		}

		// The order matters: initView finds the views that initLister and initData use, and
		// initData creates the adapter before getData's callback touches it.
		initView();
		initLister();
		initData();
		 if (Util.isNetworkConnected(getActivity())) {
		 refrseList();
		 } else {
		 Util.toastQuickly(getActivity(), "无网络，请检查网络！");
		 }

	}

	// Resets to page one and shows the refreshing state before fetching, so the callback clears
	// the old rows instead of appending to them.
	private void refrseList() {
		mPtrLv.setCurrentMode(1);
		mPtrLv.setRefreshing(true);
		currentPageIndex = 1;
		getData();
	}

	private void initView() {
		mPtrLv = (PullToRefreshListView) view.findViewById(R.id.ptr_alarm_list);
		// MODE_BOTH enables both pull-down reload and pull-up next-page loading, which onRefresh
		// tells apart.
		mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);
		mWrappedListView = mPtrLv.getRefreshableView();

		mPtrLv.setOnRefreshListener(this);
		mWrappedListView.setOnItemClickListener(this);

		imt_cal = (ImageButton) view.findViewById(R.id.imt_cal);
		imt_left = (ImageButton) view.findViewById(R.id.imt_left);
		a_time = (TextView) view.findViewById(R.id.a_time);
		imt_right = (ImageButton) view.findViewById(R.id.imt_right);
		imt_sort = (ImageButton) view.findViewById(R.id.imt_sort);

	}

	private void initData() {
		adapter = new ReporBartListAdapter(getActivity());
		mWrappedListView.setAdapter(adapter);
		
		// The label shows the start value as a day or as a month, depending on which mode flag was
		// passed.
		if (isday) {
			a_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(
					Util.dateToMs(select_start_time))));
		}

		if (ismonth) {
			a_time.setText(new SimpleDateFormat("yyyy-MM").format(new Date(Util
					.dateToMs(select_start_time))));
		}

	}

	/**
	 * 初始化监听器
	 */
	private void initLister() {
		imt_cal.setOnClickListener(this);
		imt_left.setOnClickListener(this);
		imt_right.setOnClickListener(this);
		imt_sort.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		Calendar cal = Calendar.getInstance();
		// cal is cleared and then rebuilt from select_start_time, so the arrow buttons always step
		// from the range currently shown.
		cal.clear();
		if (isday) {
			String str = select_start_time;

			int year = Integer.parseInt((String) str.subSequence(0, 4));
			int month = Integer.parseInt((String) str.subSequence(5, 7));
			int day = Integer.parseInt((String) str.subSequence(8, 10));

			// Calendar months are zero-based, so a parsed month such as 7 is stored as 6.
			cal.set(year, month - 1, day);
		}

		if (ismonth) {
			String str = select_start_time;

			int year = Integer.parseInt((String) str.subSequence(0, 4));
			int month = Integer.parseInt((String) str.subSequence(5, 7));
			// In month mode cal is pinned to day 1, so later month arithmetic never overflows into
			// the following month.
			cal.set(year, month - 1, 1);
		}

		switch (v.getId()) {
		case R.id.imt_sort:
			// Toggles between the only two values sort ever holds, swaps the button image and
			// reloads from page one.
			if (sort.equals("DESC")) {
				sort ="ASC";
				
				imt_sort.setBackgroundResource(R.drawable.report_sort_select_asc);
			} else if (sort.equals("ASC")) {
				sort ="DESC";
				imt_sort.setBackgroundResource(R.drawable.report_sort_select);
			}
			
			refrseList();
			
			break;

		case R.id.imt_cal:// 日历
			if (isday) {
				SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
				DatePickDialog datePickDialog = new DatePickDialog(
						getActivity(), sp.format(new Date()),
						new DatePickDialog.OnDateSelectedListener() {

							@Override
							public void onSelected(String date) {

								// Rejects any day whose midnight is at or after the current
								// moment, so today and future days are refused and only past days
								// can be picked.
								if (Util.dateToMs(date + " 00:00:00") >= Util
										.dateToMs(new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss")
												.format(new Date()))) {
									ToastUtil.showToast(getActivity(),
											"请选择正确的时间！");
								} else {
									a_time.setText(date);
									currentDay = date;
									select_start_time = currentDay
											+ " 00:00:00";
									select_end_time = currentDay + " 23:59:59";
									refrseList();
								}
							}
						});
				datePickDialog.show();
			}

			if (ismonth) {
				MonthDialog monthDialog = new MonthDialog(getActivity(),
						new MonthDialog.OnTimeSelected() {

							@Override
							public void onSelectedTime(String time) {

								// Rejects a month whose first day at midnight is at or after now;
								// the current month starts in the past and is accepted, while
								// later months are refused.
								if (Util.dateToMs(time + "-01 00:00:00") >= Util
										.dateToMs(new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss")
												.format(new Date()))) {
									ToastUtil.showToast(getActivity(),
											"请选择正确的时间！");
								} else {
									a_time.setText(time);
									currentMonth = time;
									Calendar cal = Calendar.getInstance();
									cal.clear();
									int year = Integer
											.parseInt((String) currentMonth
													.subSequence(0, 4));
									int month = Integer
											.parseInt((String) currentMonth
													.subSequence(5, 7));
									cal.set(year, month - 1, 1);
									// The actual minimum of DATE is 1 and the actual maximum is
									// the month's length, so a month with 30 days gives a range
									// from day 1 00:00:00 to day 30 23:59:59.
									cal.set(Calendar.DAY_OF_MONTH,
											cal.getActualMinimum(Calendar.DATE));
									select_start_time = new SimpleDateFormat(
											"yyyy-MM-dd").format(cal.getTime())
											+ " 00:00:00";
									cal.set(Calendar.DAY_OF_MONTH,
											cal.getActualMaximum(Calendar.DATE));
									select_end_time = new SimpleDateFormat(
											"yyyy-MM-dd").format(cal.getTime())
											+ " 23:59:59";

									refrseList();
								}
							}
						});
				monthDialog.show();
			}
			break;
		case R.id.imt_left:// 前一天或前一月
			if (isday) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				// Adding -1 day rolls over month and year boundaries, so going back from day 1
				// lands on the last day of the previous month.
				cal.add(Calendar.DAY_OF_YEAR, -1);
				a_time.setText(format.format(cal.getTime()));
				currentDay = format.format(cal.getTime());
				select_start_time = currentDay + " 00:00:00";
				select_end_time = currentDay + " 23:59:59";
				// After stepping back, the forward arrow is enabled unless the new day ends after
				// the current moment.
				if (Util.dateToMs(a_time.getText().toString() + " 23:59:59") > Util
						.dateToMs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()))) {
					imt_right.setEnabled(false);
				} else {
					imt_right.setEnabled(true);
				}

			}
			if (ismonth) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
				cal.add(Calendar.MONTH, -1);
				a_time.setText(format.format(cal.getTime()));
				currentMonth = format.format(cal.getTime());
				// The forward arrow is enabled or disabled by comparing the shown month and the
				// current month through Util.date2Month.
				if (Util.date2Month(a_time.getText().toString()) > Util
						.date2Month(new SimpleDateFormat("yyyy-MM")
								.format(new Date()))) {
					imt_right.setEnabled(false);
				} else {
					imt_right.setEnabled(true);
				}
				// cal is still on day 1 after the month step; the range then covers that whole
				// month from first to last day.
				cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DATE));
				select_start_time = new SimpleDateFormat("yyyy-MM-dd").format(cal
						.getTime()) + " 00:00:00";

				cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));
				select_end_time = new SimpleDateFormat("yyyy-MM-dd").format(cal
						.getTime()) + " 23:59:59";

			}
			refrseList();
			break;
		case R.id.imt_right:// 后一天或后一月
			SimpleDateFormat format;
			if (isday) {
				// The shown day is tested before advancing: if it ends at or after now, the arrow
				// is disabled and the range stays the same, although the list still reloads below.
				if (Util.dateToMs(a_time.getText().toString() + " 23:59:59") >= Util
						.dateToMs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()))) {
					imt_right.setEnabled(false);
				} else {
					imt_right.setEnabled(true);
					format = new SimpleDateFormat("yyyy-MM-dd");
					cal.add(Calendar.DAY_OF_YEAR, 1);
					a_time.setText(format.format(cal.getTime()));
					currentDay = format.format(cal.getTime());
					select_start_time = currentDay + " 00:00:00";
					select_end_time = currentDay + " 23:59:59";

				}
			}
			if (ismonth) {
				// Same guard per month: no step past the current month, with a reload in either
				// case.
				if (Util.date2Month(a_time.getText().toString()) >= Util
						.date2Month(new SimpleDateFormat("yyyy-MM")
								.format(new Date()))) {
					imt_right.setEnabled(false);
				} else {
					imt_right.setEnabled(true);
					format = new SimpleDateFormat("yyyy-MM");
					cal.add(Calendar.MONTH, 1);
					a_time.setText(format.format(cal.getTime()));
					currentMonth = format.format(cal.getTime());
					cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DATE));
					select_start_time = new SimpleDateFormat("yyyy-MM-dd")
							.format(cal.getTime()) + " 00:00:00";

					cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));
					select_end_time = new SimpleDateFormat("yyyy-MM-dd")
							.format(cal.getTime()) + " 23:59:59";

				}
			}
			refrseList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down restarts at page one and restores MODE_BOTH; pull-up asks for the next page,
		// and the callback undoes the increment if that page fails or is empty.
		switch (mPtrLv.getCurrentMode()) {
		case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:// 下拉刷新
			currentPageIndex = 1;
			mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);
			getData();
			break;
		case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:// 上拉加载更多
			currentPageIndex += 1;
			getData();
			break;
		default:
			break;
		}
	}

	// The Callable builds and posts the request, and the Callback applies the result; any
	// exception inside call is swallowed and leaves obj null, which the callback reports as a
	// network error.
	private void getData() {
		HttpUtils.doAsync(getActivity(), R.string.loading_data,
				new Callable<AlarmReportResponse>() {

					@Override
					public AlarmReportResponse call() throws Exception {
						AlarmReportResponse obj = null;
						try {
							// 通过Post方法提交参数给服务器并获取返回结果
							HashMap<String, String> params = new HashMap<String, String>();
							SharedPreferences sharedPreferences = getActivity()
									.getSharedPreferences(
											Contacts.PREFERENCE_NAME_LOGIN,
											Context.MODE_PRIVATE);

							// The key falls back to "" when the login preferences hold no uukey.
							params.put("requestParam.equalMap.uukey",
									sharedPreferences.getString("uukey", ""));
							// dateType is "0" for day mode and "1" otherwise.
							params.put(
									"requestParam.equalMap.dateType",
									isday == true ? "0"
											: "1");
							// 组装数据
							if (ismonth) {
								// The month comes from the end value and goes through parseInt, so
								// "07" is sent as "7"; the year is sent as four characters.
								params.put(
										"requestParam.equalMap.statMonth",
										Integer.parseInt(select_end_time
												.substring(5, 7)) + "");
								params.put("requestParam.equalMap.statYear",
										select_end_time.substring(0, 4));
							}

							// Both bounds are sent as the millisecond values returned by
							// Util.dateToMs.
							params.put("requestParam.equalMap.startUtc",
									Util.dateToMs(select_start_time) + "");
							params.put("requestParam.equalMap.endUtc",
									Util.dateToMs(select_end_time) + "");
							
							// With isFlag set, only vehicle ids narrow the query; if the list is
							// null or empty, no ids and no enterprise fields are sent.
							if (isFlag) {
								if (selectedVids!=null&&selectedVids.size()>0) {
									for (int i = 0; i < selectedVids.size(); i++) {
										params.put("vids[" + i + "]",
												selectedVids.get(i));
									}
								}
							} else {
								// Without vehicle filtering, the enterprise id and type stored at
								// login narrow the query; entType is stored as a long.
								params.put("requestParam.equalMap.entId",
										sharedPreferences.getString("entId",
												""));
								params.put("requestParam.equalMap.entType",
										sharedPreferences.getLong("entType", 0)
												+ "");
								
							}
							
							params.put("requestParam.sort", sort);
							params.put("requestParam.page",
									String.valueOf(currentPageIndex));
							params.put("requestParam.rows",
									String.valueOf(pagesize));

							// The parameters go out as a form-encoded POST body, and the response
							// body is read as a string.
							String json = HttpRequest
									.post(Contacts.getFindOilReportBar())
									.form(params).body();

							Log.e("json", json);
							// 数据转换
							Gson gson = new Gson();
							obj = gson.fromJson(json,
									AlarmReportResponse.class);

						} catch (Exception e) {
						}
						return obj;
					}
				}, new Callback<AlarmReportResponse>() {

					@Override
					public void onCallback(AlarmReportResponse obj) {
						// The refresh indicator is stopped first, so it ends in every branch
						// below.
						mPtrLv.onRefreshComplete();
						if (obj == null) {
							// A failed pull-up rolls the page back, so the next pull-up asks for
							// the same page again; for example, a failed page 3 returns the index
							// to 2.
							if (currentPageIndex > 1) {
								currentPageIndex -= 1;
							}
							try {
								ToastUtil.showToast(getActivity(),
										R.string.net_error,
										Toast.LENGTH_SHORT);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {

							// The server flag is mapped through CommonUtils.requesPrompt, and only
							// the result "success" counts as a usable response.
							String errflag = CommonUtils
									.requesPrompt(obj.flag);
							if ("success".equals(errflag)) {
								// An empty first page clears the list and shows "no data"; an
								// empty later page rolls the index back and reports the last page.
								if (obj.rows.size() == 0) {
									if (currentPageIndex == 1) {
										adapter.clear();
										Toast.makeText(getActivity(), "暂无数据！",
												Toast.LENGTH_SHORT).show();
									} else {
										currentPageIndex -= 1;
										Toast.makeText(getActivity(), "已到尾页！",
												Toast.LENGTH_SHORT).show();
									}
									((ReporBartListAdapter) (mWrappedListView
											.getAdapter()))
											.notifyDataSetChanged();

								} else {

									// Page one replaces the adapter contents and later pages
									// append to them, so pull-up grows the list.
									if (currentPageIndex == 1) {
										adapter.clear();

									}
									((ReporBartListAdapter) (mWrappedListView
											.getAdapter())).addData(obj.rows);

								  ((ReporBartListAdapter)
								  (mWrappedListView
								  .getAdapter())).notifyDataSetChanged();

								}
							} else if (obj.flag.equals("fail")) {
								// A "fail" flag is handled like an empty result: clear and report
								// no data on page one, otherwise step back and report the last
								// page.
								if (currentPageIndex == 1) {
									adapter.clear();
									((ReporBartListAdapter) (mWrappedListView
											.getAdapter()))
											.notifyDataSetChanged();
									Toast.makeText(getActivity(), "暂无数据！",
											Toast.LENGTH_SHORT).show();

								} else {
									currentPageIndex -= 1;
									Toast.makeText(getActivity(), "已到尾页！",
											Toast.LENGTH_SHORT).show();
								}
								
								
							} else {
								// Any other flag shows the text returned by requesPrompt.
								ToastUtil.showToast(getActivity(), errflag,
										Toast.LENGTH_SHORT);
							}
						}
					}
				}, false);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the AlarmReport stored on the row view under announcement_list_item_tag, not from
		// the adapter position.
		AlarmReport mAnnouncement = (AlarmReport) view
				.getTag(R.id.announcement_list_item_tag);

		getVehicleStatInfo(mAnnouncement.vid,mAnnouncement.vehicleNo);

	}
	// Opens Bicycle_HomeActivity with the tapped row's vid and vehicleNo as extras.
	private void getVehicleStatInfo(String vid, String vehicleNo) {
		// 实例化
				Intent intent = new Intent(getActivity(),
						Bicycle_HomeActivity.class);
				// 传递车辆id到车辆信息界面
				intent.putExtra("vid", vid);
				// 传递车辆名称到车辆信息界面
				intent.putExtra("vehicleNo", vehicleNo);
				startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the application context used in onActivityCreated.
		getActivity().getApplicationContext().unregisterReceiver(barListReceiver);
	}
	// On the ReportBarListReceiver action, switches to vehicle-id filtering with the "ids" list
	// and reloads from page one, keeping the current range and sort.
	class ReportBarListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Contacts.ReportBarListReceiver)) {
				isFlag = true;
				selectedVids = intent.getStringArrayListExtra("ids");
				Log.v(TAG, selectedVids.toString());
				refrseList();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics are reported in matched resume and pause pairs.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
