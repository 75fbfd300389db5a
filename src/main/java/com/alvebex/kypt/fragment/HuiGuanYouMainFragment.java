/*
 * Shows a month-based fuel dashboard: the month held in a_time drives three form POSTs, and their
 * results fill four total labels and two three-point line charts. The month starts as the current
 * one. It changes through the left and right arrows or a MonthDialog, and each change rewrites
 * a_time, copies it into KyptApplication.huiguanyou_date and calls GetDataTask again. GetDataTask
 * reads login values from SharedPreferences and posts the requests inside a Callable, then hands
 * the three parsed responses, or null on any failure, to a Callback that updates the views. The
 * four tiles open detail activities and pass the displayed month text along as currDate.
 */
package com.alvebex.kypt.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.custom.MonthDialog;
import com.alvebex.kypt.entity.ChartModel;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.TouYouAndJiaYouResponse;
import com.alvebex.kypt.response.YouHaoAndBuLiangResponse;
import com.alvebex.kypt.response.ZheXianTuListResponse;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.DateSwitchUtils;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.util.ZheXianTuComparator;
import com.alvebex.kypt.view.HuiGuanYouMainJiaYouActivity;
import com.alvebex.kypt.view.HuiGuanYouMainTouYouActivity;
import com.alvebex.kypt.view.HuiGuanYouMainYouHaoOrBuLiangActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.ChartView;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that is also the click listener for the four tiles and the three month controls;
 * onClick dispatches on the clicked view's id.
 */
public class HuiGuanYouMainFragment extends Fragment implements View.OnClickListener {
	private View view;

	private LinearLayout main_touyou_btn, main_jiayou_btn, main_youhao_btn,
			main_buliang_btn;// 4个板块

	private ImageButton imt_cal, imt_left, imt_right;
	private TextView nodata_layout;
	private TextView a_time;
	private String a_time_Str;

	private TextView touyou_counts;// 偷油
	private TextView jiayou_counts;// 加油
	private TextView youhao_counts;// 百公里
	private TextView buliang_counts; // 不良驾驶

	private ChartView youhao_chartView_layout;// 油耗折线图控件
	private ChartView buliangjiashi_chartView_layout;// 不良驾驶行为折线图

	/**
	 * Month last parsed from a_time inside GetDataTask's Callable; the Callback reads it again to
	 * label chart points, so it is shared between the two halves of the task and stays null until
	 * the first successful parse.
	 */
	private Date date = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance, and with it fields such as date, is kept across configuration
		// changes, while onCreateView still rebuilds the views each time.
		setRetainInstance(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.huiguanyou_main, null);
		// initView must run before initListener, because initListener uses the imt_* fields that
		// initView assigns.
		initView(view);
		initListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first load once the activity exists; GetDataTask needs getActivity() for
		// SharedPreferences and for the async call.
		GetDataTask();

	}

	private void initView(View view) {
		imt_cal = (ImageButton) view.findViewById(R.id.imt_cal);
		imt_left = (ImageButton) view.findViewById(R.id.imt_left);
		a_time = (TextView) view.findViewById(R.id.a_time);
		imt_right = (ImageButton) view.findViewById(R.id.imt_right);
		nodata_layout = (TextView) view.findViewById(R.id.nodata_layout);

		// The four tiles register this listener here, while the three month buttons do so in
		// initListener; onClick handles all seven.
		main_touyou_btn = (LinearLayout) view.findViewById(R.id.main_touyou_btn);
		main_touyou_btn.setOnClickListener(this);
		main_jiayou_btn = (LinearLayout) view.findViewById(R.id.main_jiayou_btn);
		main_jiayou_btn.setOnClickListener(this);
		main_youhao_btn = (LinearLayout) view.findViewById(R.id.main_youhao_btn);
		main_youhao_btn.setOnClickListener(this);
		main_buliang_btn = (LinearLayout) view.findViewById(R.id.main_buliang_btn);
		main_buliang_btn.setOnClickListener(this);
		
		//根据手机屏幕自适应布局
		ViewGroup.LayoutParams par1 = main_touyou_btn
				.getLayoutParams();
		// Each tile is made square with side KyptApplication.width / 2 - 80, so two tiles fit side
		// by side; for a width of 1080 that gives 540 - 80 = 460 px per side.
		par1.width = KyptApplication.width / 2-80;
		par1.height = KyptApplication.width / 2-80;
		main_touyou_btn.setLayoutParams(par1);
		ViewGroup.LayoutParams par2 = main_jiayou_btn
				.getLayoutParams();
		par2.width = KyptApplication.width / 2-80;
		par2.height = KyptApplication.width / 2-80;
		main_jiayou_btn.setLayoutParams(par2);
		ViewGroup.LayoutParams par3 = main_youhao_btn
				.getLayoutParams();
		par3.width = KyptApplication.width / 2-80;
		par3.height = KyptApplication.width / 2-80;
		main_youhao_btn.setLayoutParams(par3);
		ViewGroup.LayoutParams par4 = main_buliang_btn
				.getLayoutParams();
		par4.width = KyptApplication.width / 2-80;
		par4.height = KyptApplication.width / 2-80;
		main_buliang_btn.setLayoutParams(par4);
		
		
		touyou_counts = (TextView) view.findViewById(R.id.touyou_counts);
		jiayou_counts = (TextView) view.findViewById(R.id.jiayou_counts);
		youhao_counts = (TextView) view.findViewById(R.id.youhao_counts);
		buliang_counts = (TextView) view.findViewById(R.id.buliang_counts);
		youhao_chartView_layout = (ChartView) view
				.findViewById(R.id.youhao_chartView_layout);
		buliangjiashi_chartView_layout = (ChartView) view
				.findViewById(R.id.buliangjiashi_chartView_layout);

		// Placeholder data of three zero points with empty labels, so both charts have something
		// to draw before the first response arrives; the same list object is handed to both
		// charts.
		List<ChartModel> list = new ArrayList<ChartModel>();
		list.add(new ChartModel("", "0"));
		list.add(new ChartModel("", "0"));
		list.add(new ChartModel("", "0"));
		youhao_chartView_layout.SetInfo(list, "百公里油耗折线图", true);
		buliangjiashi_chartView_layout.SetInfo(list, "不良驾驶行为折线图", false);

		// Adding zero months leaves the calendar at now, so end_time is the current month in
		// "yyyy-MM" form.
		Calendar calendar2 = Calendar.getInstance();
		calendar2.add(Calendar.MONTH, +0);
		String end_time = new SimpleDateFormat("yyyy-MM").format(calendar2
				.getTime());
		a_time.setText(end_time);
		// Keeps a global copy of the shown month; every later change to a_time in this class
		// updates it the same way.
		KyptApplication.huiguanyou_date = a_time.getText().toString().trim();
		Log.i("MSG", "---" + end_time);
		a_time_Str = end_time;
	}

	private void initListener() {
		imt_cal.setOnClickListener(this);
		imt_left.setOnClickListener(this);
		imt_right.setOnClickListener(this);
	}

	public void onPause() {
		super.onPause();
		// 百度统计自定义方法调用
		StatService.onPause(this);
	}

	public void onResume() {
		super.onResume();
		// 百度统计自定义方法调用
		StatService.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// Every click, including tile clicks, parses a_time first: characters 0-3 are read as the
		// year and 5-6 as the month, which works for both the "yyyy-MM" and the "yyyy-MM-dd" text
		// this class writes; text shorter than 7 characters would throw here.
		String time = a_time.getText().toString().trim();
		a_time_Str = time;
		int year = Integer.parseInt((String) time.subSequence(0, 4));
		int month = Integer.parseInt((String) time.subSequence(5, 7));
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time fields so the calendar holds exactly the first day of the
		// shown month, and adding or subtracting months from day 1 never rolls over into a further
		// month.
		cal.clear();
		cal.set(year, month - 1, 1);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		switch (v.getId()) {
		case R.id.imt_left:
			cal.add(Calendar.MONTH, -1);
			// The arrows write a "yyyy-MM-dd" text for the first of the month. GetDataTask still
			// works with it, because SimpleDateFormat.parse(String) with "yyyy-MM" reads only the
			// leading year and month and ignores the rest. For example, a January month stepped
			// back becomes the first of December of the year before.
			a_time.setText(format.format(cal.getTime()));
			KyptApplication.huiguanyou_date = a_time.getText().toString()
					.trim();
			GetDataTask();
			break;
		case R.id.imt_right:
			// Moving forward is only allowed while the shown month is earlier than the current
			// month by Util.monthToMs; at the current month the arrow shows a toast and leaves
			// a_time unchanged.
			if ((Util.monthToMs(a_time.getText().toString())) < (Util
					.monthToMs(new SimpleDateFormat("yyyy-MM")
							.format(new Date())))) {
				cal.add(Calendar.MONTH, 1);
				a_time.setText(format.format(cal.getTime()));
				KyptApplication.huiguanyou_date = a_time.getText().toString()
						.trim();
				GetDataTask();
			} else {
				Toast.makeText(getActivity(), "请选择正确的时间！", Toast.LENGTH_LONG)
						.show();
			}

			break;
		case R.id.imt_cal: {
			// The picker accepts the current month as well (the check below uses <=), and writes
			// the chosen text straight into a_time before reloading; a later month is refused with
			// a toast.
			MonthDialog endtime = new MonthDialog(getActivity(),
					new MonthDialog.OnTimeSelected() {
						@Override
						public void onSelectedTime(String time) {
							Log.i("MSG", "time---:" + time);
							// 比较月份
							if ((Util.monthToMs(time)) <= (Util
									.monthToMs(new SimpleDateFormat("yyyy-MM")
											.format(new Date())))) {
								a_time.setText(time);
								KyptApplication.huiguanyou_date = a_time
										.getText().toString().trim();
								GetDataTask();
							} else {
								Toast.makeText(getActivity(), "请选择正确的时间！",
										Toast.LENGTH_LONG).show();
							}
						}
					});
			endtime.show();

		}
			break;
		// Each tile passes isFromHomePage and the exact a_time text as currDate, so the detail
		// screen receives whichever of the two month formats is on screen.
		case R.id.main_touyou_btn: {
			Intent intent_touyou = new Intent();
			intent_touyou.setClass(getActivity(),
					HuiGuanYouMainTouYouActivity.class);
			intent_touyou.putExtra("isFromHomePage", true);
			intent_touyou.putExtra("currDate", a_time.getText().toString()
					.trim());
			startActivity(intent_touyou);
		}
			break;
		case R.id.main_jiayou_btn:

			// The refuel tile is blocked when its label reads "0L" or "0.0L", which are the texts
			// the Callback writes for a failed flag or a zero total; the toast is shown instead of
			// opening the detail screen.
			if ("0L".equals(jiayou_counts.getText().toString().trim())||"0.0L".equals(jiayou_counts.getText().toString().trim())) {
				Toast.makeText(
						getActivity(),
						"统计加油数据尚未上传或车辆需加装终端硬件设备才支持，请联系客户经理。拨打 400-555-0100",
						0).show();
			} else {
				Intent intent_jiayou = new Intent();
				intent_jiayou.setClass(getActivity(),
						HuiGuanYouMainJiaYouActivity.class);
				intent_jiayou.putExtra("isFromHomePage", true);
				intent_jiayou.putExtra("currDate", a_time.getText().toString()
						.trim());
				startActivity(intent_jiayou);
			}

			break;
		// The per-100-km tile and the bad-driving tile below open the same activity and differ
		// only in the "title" extra.
		case R.id.main_youhao_btn: {
			Intent intent_youhao = new Intent();
			intent_youhao.setClass(getActivity(),
					HuiGuanYouMainYouHaoOrBuLiangActivity.class);
			intent_youhao.putExtra("title", "慧管油-百公里油耗");
			intent_youhao.putExtra("isFromHomePage", true);
			intent_youhao.putExtra("currDate", a_time.getText().toString()
					.trim());
			startActivity(intent_youhao);
		}

			break;
		case R.id.main_buliang_btn: {
			Intent intent_buliang = new Intent();
			intent_buliang.setClass(getActivity(),
					HuiGuanYouMainYouHaoOrBuLiangActivity.class);
			intent_buliang.putExtra("title", "慧管油-不良驾驶行为");
			intent_buliang.putExtra("isFromHomePage", true);
			intent_buliang.putExtra("currDate", a_time.getText().toString()
					.trim());
			startActivity(intent_buliang);
		}

			break;

		default:
			break;
		}

	}

	/** 获取网络数据的进程 */
	private void GetDataTask() {

		// The Callable performs three blocking HttpRequest posts in a fixed order and returns
		// their responses in a list at positions 0, 1 and 2, which are exactly the indexes the
		// Callback casts back.
		HttpUtils.doAsync(getActivity(), R.string.loading_data,
				new Callable<List<Object>>() {
					@Override
					public List<Object> call() throws Exception {
						List<Object> list = new ArrayList<Object>();
						try {
							// uukey and entId come from the login preferences; a missing key is
							// sent as an empty string rather than skipping the request.
							String uKey = "";

							SharedPreferences sharedPreferences = getActivity()
									.getSharedPreferences(
											Contacts.PREFERENCE_NAME_LOGIN,
											Context.MODE_PRIVATE);
							HashMap<String, String> data = new HashMap<String, String>();
							uKey = sharedPreferences.getString("uukey", "");
							data.put("requestParam.equalMap.uukey", uKey);
							data.put("requestParam.equalMap.entId",
									sharedPreferences.getString("entId", ""));
							// 时间
							SimpleDateFormat df = new SimpleDateFormat(
									"yyyy-MM");
							// If the a_time text cannot be parsed, the inner catch swallows the
							// error, startUtc and endUtc are left out of the form, and the request
							// is still sent; date then keeps its previous value.
							try {
								date = df.parse(a_time.getText().toString()
										.trim());
								data.put(
										"requestParam.equalMap.startUtc",
										Util.dateToMs(DateSwitchUtils
												.getFristDayOfMonth(date)) + "");
								data.put("requestParam.equalMap.endUtc",
										Util.dateToMs(DateSwitchUtils
												.getLastDayOfMonth(date)) + "");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The first post returns the steal-oil and refuel totals; the same
							// data map is reused unchanged for the second post, so both cover the
							// same month.
							String json_jiayou = HttpRequest
									.post(Contacts
											.getFindLeiJiTouAndleiJiJiaYouCountsReportPie())
									.form(data).body();
							Log.i("MSG", "加油偷油数据:" + json_jiayou);
							TouYouAndJiaYouResponse touyouResponse = new Gson()
									.fromJson(json_jiayou,
											TouYouAndJiaYouResponse.class);
							list.add(touyouResponse);

							String json_youhao = HttpRequest
									.post(Contacts
											.getFindYouHaoAndBuLiangReportPie())
									.form(data).body();
							YouHaoAndBuLiangResponse youhaoResponse = new Gson()
									.fromJson(json_youhao,
											YouHaoAndBuLiangResponse.class);
							list.add(youhaoResponse);

							// 折线图
							HashMap<String, String> data_zhexiantu = new HashMap<String, String>();
							// The chart request gets its own map with the same credentials but a
							// wider time range.
							uKey = sharedPreferences.getString("uukey", "");
							data_zhexiantu.put("requestParam.equalMap.uukey",
									uKey);
							data_zhexiantu.put("requestParam.equalMap.entId",
									sharedPreferences.getString("entId", ""));
							// 时间
							SimpleDateFormat df_zhexiantu = new SimpleDateFormat(
									"yyyy-MM");
							try {
								Date date_zhexiantu = df_zhexiantu
										.parse(a_time.getText().toString()
												.trim());
								// The range starts at DateSwitchUtils.getFristDayOfTwoMonthAge
								// applied to date, the field set by the first parse, and ends at
								// the last day of date_zhexiantu's month, which is parsed from the
								// same a_time text.
								data_zhexiantu
										.put("requestParam.equalMap.startUtc",
												Util.dateToMs(DateSwitchUtils
														.getFristDayOfTwoMonthAge(date))
														+ "");
								data_zhexiantu
										.put("requestParam.equalMap.endUtc",
												Util.dateToMs(DateSwitchUtils
														.getLastDayOfMonth(date_zhexiantu))
														+ "");

								Log.i("MSG", "第二个时间:"
										+ DateSwitchUtils
												.getFristDayOfTwoMonthAge(date)
										+ "==="
										+ DateSwitchUtils
												.getLastDayOfMonth(date));

								Log.i("MSG", "第二ererere个时间:"
										+ DateSwitchUtils
												.getFristDayOfTwoMonthAgesingle(date)
										+ "=="
										+ DateSwitchUtils
												.getFristDayOfOneMonthAgesingle(date)
										+ "=="
										+ DateSwitchUtils
												.getLastDayOfMonthSingle(date));
							} catch (Exception e) {
								e.printStackTrace();
							}

							// The third post returns the monthly rows that feed both line charts.
							String json_zhexinatu = HttpRequest
									.post(Contacts.getFindZheXianTuReportPie())
									.form(data_zhexiantu).body();
							Log.i("MSG", "折线图数据:" + json_zhexinatu);
							ZheXianTuListResponse ZheXianTuResponse = new Gson()
									.fromJson(json_zhexinatu,
											ZheXianTuListResponse.class);
							list.add(ZheXianTuResponse);

						} catch (Exception e) {
							e.printStackTrace();
							Log.i("MSG", "异常:" + e.toString());
							// Any exception in the outer block, such as a network error or a cast,
							// turns the whole result into null, so the Callback either gets all
							// three responses or none.
							list.clear();
							list = null;
						}
						return list;
					}
				}, new Callback<List<Object>>() {
					@Override
					public void onCallback(List<Object> list) {
						// A null list only shows the network-error toast; the labels and charts
						// keep their previous contents.
						if (list == null) {
							// 数据请求失败,请解析网络
							ToastUtil.showToast(getActivity(), R.string.net_error,
									0);
						} else {
							// Each of the three sections has its own try, so a failure while
							// reading one response still lets the other two update their views.
							try {
								// TouYou
								TouYouAndJiaYouResponse result_touyou = (TouYouAndJiaYouResponse) list
										.get(0);
								// On success the totals are shown with an "L" suffix, and
								// otherwise both labels fall back to "0L"; the refuel tile's click
								// check depends on these exact texts.
								if ("success".equals(result_touyou.getFlag())) {
									
									touyou_counts.setText((result_touyou.getRows().getTotalStealOil())
											+ "L");
									jiayou_counts.setText(result_touyou.getRows()
											.getTotalRefueling()
											+ "L");
								} else {
									touyou_counts.setText("0L");
									jiayou_counts.setText("0L");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// youhao-buliang
							try {
								YouHaoAndBuLiangResponse result_youhao = (YouHaoAndBuLiangResponse) list
										.get(1);
								
								// Same pattern for the second response: the per-100-km value gets
								// "L/100KM" and the bad-driving total is shown as a bare number,
								// with "0L/100KM" and "0" as fallbacks when the flag is not
								// "success".
								if ("success".equals(result_youhao.getFlag())) {
									
									youhao_counts.setText(result_youhao.getRows()
											.getTotalBl100Kmoil()
											+ "L/100KM");
									buliang_counts.setText(result_youhao.getRows()
											.getBadDrivingTotal()
											+ "");
								} else {
									youhao_counts.setText("0L/100KM");
									buliang_counts.setText("0");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							
							// 折线图
							try {
								// Two parallel lists are built from the same rows: one takes
								// getTotalBl100Kmoil and the other getBadDrivingTotal, and both
								// use the label year + "-" + month. The three slots are filled in
								// this order: the getFristDayOfTwoMonthAgesingle label, then the
								// getFristDayOfOneMonthAgesingle label, then the
								// getLastDayOfMonthSingle label of date.
								ZheXianTuListResponse result_zhexiantu = (ZheXianTuListResponse) list
										.get(2);
								List<ChartModel> youhao_list_zhexiantu = new ArrayList<ChartModel>();
								List<ChartModel> buliang_list_zhexiantu = new ArrayList<ChartModel>();

								if ("success".equals(result_zhexiantu.getFlag())) {
									// Rows are sorted with ZheXianTuComparator before slots are
									// filled. The branches below match row 0 against an earlier
									// slot than row 1, and the three-row case takes rows in list
									// order without checking labels.
									ZheXianTuComparator comparator = new ZheXianTuComparator();
									Collections.sort(result_zhexiantu.getRows(),
											comparator);

									// With no rows, both charts get three zero points carrying the
									// three slot labels.
									if (result_zhexiantu.getRows().size() == 0) {
										youhao_list_zhexiantu
												.add(new ChartModel(
														DateSwitchUtils
																.getFristDayOfTwoMonthAgesingle(date),
														"0"));
										youhao_list_zhexiantu
												.add(new ChartModel(
														DateSwitchUtils
																.getFristDayOfOneMonthAgesingle(date),
														"0"));
										youhao_list_zhexiantu
												.add(new ChartModel(
														DateSwitchUtils
																.getLastDayOfMonthSingle(date),
														"0"));

										buliang_list_zhexiantu
												.add(new ChartModel(
														DateSwitchUtils
																.getFristDayOfTwoMonthAgesingle(date),
														"0"));
										buliang_list_zhexiantu
												.add(new ChartModel(
														DateSwitchUtils
																.getFristDayOfOneMonthAgesingle(date),
														"0"));
										buliang_list_zhexiantu
												.add(new ChartModel(
														DateSwitchUtils
																.getLastDayOfMonthSingle(date),
														"0"));
									}

									// With one row, its label is compared with each slot label;
									// the matching slot gets the row's value and the other two get
									// "0". For example, a row matching the middle label with 8.5
									// gives points 0, 8.5, 0. A row matching no slot label adds no
									// points at all.
									if (result_zhexiantu.getRows().size() == 1) {

										// Row matches the first slot: row value first, then zeros
										// for the second and third slots.
										if (DateSwitchUtils
												.getFristDayOfTwoMonthAgesingle(
														date)
												.equals(result_zhexiantu
														.getRows().get(0)
														.getYear()
														+ "-"
														+ result_zhexiantu
																.getRows()
																.get(0)
																.getMonth())) {

											youhao_list_zhexiantu
													.add(new ChartModel(
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getYear()
																	+ "-"
																	+ result_zhexiantu
																			.getRows()
																			.get(0)
																			.getMonth(),
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getTotalBl100Kmoil()));

											youhao_list_zhexiantu
													.add(new ChartModel(
															DateSwitchUtils
																	.getFristDayOfOneMonthAgesingle(date),
															"0"));
											youhao_list_zhexiantu
													.add(new ChartModel(
															DateSwitchUtils
																	.getLastDayOfMonthSingle(date),
															"0"));

											buliang_list_zhexiantu
													.add(new ChartModel(
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getYear()
																	+ "-"
																	+ result_zhexiantu
																			.getRows()
																			.get(0)
																			.getMonth(),
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getBadDrivingTotal()));
											buliang_list_zhexiantu
													.add(new ChartModel(
															DateSwitchUtils
																	.getFristDayOfOneMonthAgesingle(date),
															"0"));
											buliang_list_zhexiantu
													.add(new ChartModel(
															DateSwitchUtils
																	.getLastDayOfMonthSingle(date),
															"0"));

										}
										// Row matches the second slot: zero for the first slot,
										// the row value, then zero for the third.
										if (DateSwitchUtils
												.getFristDayOfOneMonthAgesingle(
														date)
												.equals(result_zhexiantu
														.getRows().get(0)
														.getYear()
														+ "-"
														+ result_zhexiantu
																.getRows()
																.get(0)
																.getMonth())) {
											youhao_list_zhexiantu
													.add(new ChartModel(
															DateSwitchUtils
																	.getFristDayOfTwoMonthAgesingle(date),
															"0"));
											youhao_list_zhexiantu
													.add(new ChartModel(
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getYear()
																	+ "-"
																	+ result_zhexiantu
																			.getRows()
																			.get(0)
																			.getMonth(),
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getTotalBl100Kmoil()));
											youhao_list_zhexiantu
													.add(new ChartModel(
															DateSwitchUtils
																	.getLastDayOfMonthSingle(date),
															"0"));

											buliang_list_zhexiantu
													.add(new ChartModel(
															DateSwitchUtils
																	.getFristDayOfTwoMonthAgesingle(date),
															"0"));
											buliang_list_zhexiantu
													.add(new ChartModel(
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getYear()
																	+ "-"
																	+ result_zhexiantu
																			.getRows()
																			.get(0)
																			.getMonth(),
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getBadDrivingTotal()));
											buliang_list_zhexiantu
													.add(new ChartModel(
															DateSwitchUtils
																	.getLastDayOfMonthSingle(date),
															"0"));

										}
										// Row matches the third slot: zeros for the first two
										// slots, then the row value.
										if (DateSwitchUtils
												.getLastDayOfMonthSingle(date)
												.equals(result_zhexiantu
														.getRows().get(0)
														.getYear()
														+ "-"
														+ result_zhexiantu
																.getRows()
																.get(0)
																.getMonth())) {
											youhao_list_zhexiantu
													.add(new ChartModel(
															DateSwitchUtils
																	.getFristDayOfTwoMonthAgesingle(date),
															"0"));
											youhao_list_zhexiantu
													.add(new ChartModel(
															DateSwitchUtils
																	.getFristDayOfOneMonthAgesingle(date),
															"0"));
											youhao_list_zhexiantu
													.add(new ChartModel(
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getYear()
																	+ "-"
																	+ result_zhexiantu
																			.getRows()
																			.get(0)
																			.getMonth(),
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getTotalBl100Kmoil()));

											buliang_list_zhexiantu
													.add(new ChartModel(
															DateSwitchUtils
																	.getFristDayOfTwoMonthAgesingle(date),
															"0"));
											buliang_list_zhexiantu
													.add(new ChartModel(
															DateSwitchUtils
																	.getFristDayOfOneMonthAgesingle(date),
															"0"));
											buliang_list_zhexiantu
													.add(new ChartModel(
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getYear()
																	+ "-"
																	+ result_zhexiantu
																			.getRows()
																			.get(0)
																			.getMonth(),
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getBadDrivingTotal()));
										}

									}
									// With two rows there are three accepted layouts: rows in
									// slots 1 and 2, rows in slots 1 and 3, or rows in slots 2 and
									// 3. The missing slot gets a "0" point with its label, and a
									// pair fitting none of these layouts leaves both lists empty.
									if (result_zhexiantu.getRows().size() == 2) {
										Log.i("MSGG", "=222==");
										// Row 0 in the first slot; row 1 then decides between the
										// two nested cases below.
										if (DateSwitchUtils
												.getFristDayOfTwoMonthAgesingle(
														date)
												.equals(result_zhexiantu
														.getRows().get(0)
														.getYear()
														+ "-"
														+ result_zhexiantu
																.getRows()
																.get(0)
																.getMonth())) {
											Log.i("MSGG", "=333==");
											// Row 1 in the second slot gives points row 0, row 1,
											// 0.
											if (DateSwitchUtils
													.getFristDayOfOneMonthAgesingle(
															date)
													.equals(result_zhexiantu
															.getRows().get(1)
															.getYear()
															+ "-"
															+ result_zhexiantu
																	.getRows()
																	.get(1)
																	.getMonth())) {
												Log.i("MSGG", "=444==");
												youhao_list_zhexiantu
														.add(new ChartModel(
																result_zhexiantu
																		.getRows()
																		.get(0)
																		.getYear()
																		+ "-"
																		+ result_zhexiantu
																				.getRows()
																				.get(0)
																				.getMonth(),
																result_zhexiantu
																		.getRows()
																		.get(0)
																		.getTotalBl100Kmoil()));

												youhao_list_zhexiantu
														.add(new ChartModel(
																result_zhexiantu
																		.getRows()
																		.get(1)
																		.getYear()
																		+ "-"
																		+ result_zhexiantu
																				.getRows()
																				.get(1)
																				.getMonth(),
																result_zhexiantu
																		.getRows()
																		.get(1)
																		.getTotalBl100Kmoil()));
												youhao_list_zhexiantu
														.add(new ChartModel(
																DateSwitchUtils
																		.getLastDayOfMonthSingle(date),
																"0"));

												buliang_list_zhexiantu
														.add(new ChartModel(
																result_zhexiantu
																		.getRows()
																		.get(0)
																		.getYear()
																		+ "-"
																		+ result_zhexiantu
																				.getRows()
																				.get(0)
																				.getMonth(),
																result_zhexiantu
																		.getRows()
																		.get(0)
																		.getBadDrivingTotal()));
												buliang_list_zhexiantu
														.add(new ChartModel(
																result_zhexiantu
																		.getRows()
																		.get(1)
																		.getYear()
																		+ "-"
																		+ result_zhexiantu
																				.getRows()
																				.get(1)
																				.getMonth(),
																result_zhexiantu
																		.getRows()
																		.get(1)
																		.getBadDrivingTotal()));
												buliang_list_zhexiantu
														.add(new ChartModel(
																DateSwitchUtils
																		.getLastDayOfMonthSingle(date),
																"0"));

											}
											// Row 1 in the third slot gives points row 0, 0, row
											// 1, keeping the middle month as an explicit zero.
											if (DateSwitchUtils
													.getLastDayOfMonthSingle(
															date)
													.equals(result_zhexiantu
															.getRows().get(1)
															.getYear()
															+ "-"
															+ result_zhexiantu
																	.getRows()
																	.get(1)
																	.getMonth())) {
												Log.i("MSGG", "=555==");
												youhao_list_zhexiantu
														.add(new ChartModel(
																result_zhexiantu
																		.getRows()
																		.get(0)
																		.getYear()
																		+ "-"
																		+ result_zhexiantu
																				.getRows()
																				.get(0)
																				.getMonth(),
																result_zhexiantu
																		.getRows()
																		.get(0)
																		.getTotalBl100Kmoil()));
												youhao_list_zhexiantu
														.add(new ChartModel(
																DateSwitchUtils
																		.getFristDayOfOneMonthAgesingle(date),
																"0"));
												youhao_list_zhexiantu
														.add(new ChartModel(
																result_zhexiantu
																		.getRows()
																		.get(1)
																		.getYear()
																		+ "-"
																		+ result_zhexiantu
																				.getRows()
																				.get(1)
																				.getMonth(),
																result_zhexiantu
																		.getRows()
																		.get(1)
																		.getTotalBl100Kmoil()));

												buliang_list_zhexiantu
														.add(new ChartModel(
																result_zhexiantu
																		.getRows()
																		.get(0)
																		.getYear()
																		+ "-"
																		+ result_zhexiantu
																				.getRows()
																				.get(0)
																				.getMonth(),
																result_zhexiantu
																		.getRows()
																		.get(0)
																		.getBadDrivingTotal()));
												buliang_list_zhexiantu
														.add(new ChartModel(
																DateSwitchUtils
																		.getFristDayOfOneMonthAgesingle(date),
																"0"));
												buliang_list_zhexiantu
														.add(new ChartModel(
																result_zhexiantu
																		.getRows()
																		.get(1)
																		.getYear()
																		+ "-"
																		+ result_zhexiantu
																				.getRows()
																				.get(1)
																				.getMonth(),
																result_zhexiantu
																		.getRows()
																		.get(1)
																		.getBadDrivingTotal()));
											}

										}
										// Row 0 in the second slot gives points 0, row 0, row 1;
										// row 1's label is not checked here and it is placed in
										// the third slot.
										if (DateSwitchUtils
												.getFristDayOfOneMonthAgesingle(
														date)
												.equals(result_zhexiantu
														.getRows().get(0)
														.getYear()
														+ "-"
														+ result_zhexiantu
																.getRows()
																.get(0)
																.getMonth())) {
											Log.i("MSGG", "=666==");
											youhao_list_zhexiantu
													.add(new ChartModel(
															DateSwitchUtils
																	.getFristDayOfTwoMonthAgesingle(date),
															"0"));
											youhao_list_zhexiantu
													.add(new ChartModel(
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getYear()
																	+ "-"
																	+ result_zhexiantu
																			.getRows()
																			.get(0)
																			.getMonth(),
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getTotalBl100Kmoil()));
											youhao_list_zhexiantu
													.add(new ChartModel(
															result_zhexiantu
																	.getRows()
																	.get(1)
																	.getYear()
																	+ "-"
																	+ result_zhexiantu
																			.getRows()
																			.get(1)
																			.getMonth(),
															result_zhexiantu
																	.getRows()
																	.get(1)
																	.getTotalBl100Kmoil()));

											buliang_list_zhexiantu
													.add(new ChartModel(
															DateSwitchUtils
																	.getFristDayOfTwoMonthAgesingle(date),
															"0"));
											buliang_list_zhexiantu
													.add(new ChartModel(
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getYear()
																	+ "-"
																	+ result_zhexiantu
																			.getRows()
																			.get(0)
																			.getMonth(),
															result_zhexiantu
																	.getRows()
																	.get(0)
																	.getBadDrivingTotal()));
											buliang_list_zhexiantu
													.add(new ChartModel(
															result_zhexiantu
																	.getRows()
																	.get(1)
																	.getYear()
																	+ "-"
																	+ result_zhexiantu
																			.getRows()
																			.get(1)
																			.getMonth(),
															result_zhexiantu
																	.getRows()
																	.get(1)
																	.getBadDrivingTotal()));

										}

									}
									// With exactly three rows, the points are taken in sorted
									// order with their own labels and no slot check; a count above
									// three matches no branch and leaves both lists empty.
									if (result_zhexiantu.getRows().size() == 3) {

										for (int i = 0; i < 3; i++) {
											youhao_list_zhexiantu
													.add(new ChartModel(
															result_zhexiantu
																	.getRows()
																	.get(i)
																	.getYear()
																	+ "-"
																	+ result_zhexiantu
																			.getRows()
																			.get(i)
																			.getMonth(),
															result_zhexiantu
																	.getRows()
																	.get(i)
																	.getTotalBl100Kmoil()));

										}
										for (int i = 0; i < 3; i++) {

											buliang_list_zhexiantu
													.add(new ChartModel(
															result_zhexiantu
																	.getRows()
																	.get(i)
																	.getYear()
																	+ "-"
																	+ result_zhexiantu
																			.getRows()
																			.get(i)
																			.getMonth(),
															result_zhexiantu
																	.getRows()
																	.get(i)
																	.getBadDrivingTotal()));
										}

									}

								} else {
									// When the flag is not "success", both charts get the same
									// three zero points as the empty-rows case.
									youhao_list_zhexiantu.add(new ChartModel(
											DateSwitchUtils
													.getFristDayOfTwoMonthAgesingle(date),
											"0"));
									youhao_list_zhexiantu.add(new ChartModel(
											DateSwitchUtils
													.getFristDayOfOneMonthAgesingle(date),
											"0"));
									youhao_list_zhexiantu.add(new ChartModel(
											DateSwitchUtils
													.getLastDayOfMonthSingle(date),
											"0"));

									buliang_list_zhexiantu.add(new ChartModel(
											DateSwitchUtils
													.getFristDayOfTwoMonthAgesingle(date),
											"0"));
									buliang_list_zhexiantu.add(new ChartModel(
											DateSwitchUtils
													.getFristDayOfOneMonthAgesingle(date),
											"0"));
									buliang_list_zhexiantu.add(new ChartModel(
											DateSwitchUtils
													.getLastDayOfMonthSingle(date),
											"0"));

								}

								Log.i("MSGG", (result_zhexiantu.getRows() == null ? 0
										: result_zhexiantu.getRows().size())
										+ "=777==");

								// 百公里油耗最大值
								double max = 0;
								for (int i = 0; i < youhao_list_zhexiantu.size(); i++) {
									if (Double.parseDouble(youhao_list_zhexiantu
											.get(i).getData()) > max) {
										max = Double
												.parseDouble(youhao_list_zhexiantu
														.get(i).getData());
									}
								}
								Log.i("MSG", "最大值：" + max);

								if (max > 30) {
									youhao_chartView_layout.SetInfo(
											youhao_list_zhexiantu, "百公里油耗折线图",
											true);
								} else {
									youhao_chartView_layout.SetInfo(
											youhao_list_zhexiantu, "百公里油耗折线图",
											true);
								}

								// The bad-driving chart is set from its own list with the third
								// SetInfo argument false, while the per-100-km chart above always
								// passes true.
								buliangjiashi_chartView_layout.SetInfo(
										buliang_list_zhexiantu, "不良驾驶行为折线图",
										false);

								// Both charts are invalidated so they redraw with the new data.
								youhao_chartView_layout.invalidate();
								buliangjiashi_chartView_layout.invalidate();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}

				}, true);

	}
}
