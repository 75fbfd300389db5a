/*
 * Shows a pie chart of alarm counts by category for a time range and a selection of vehicles or
 * the whole enterprise, and lets the user open a detail list for one slice. onActivityCreated
 * registers a receiver and calls getData for the current month; later time-range or vehicle
 * broadcasts call getData again with new filters. getData posts the report request off the main
 * thread, and its callback fills the parallel titles/values/colors lists. initData then turns them
 * into chart slices and installs the chart's action handlers. Those handlers update the category
 * line and the slice index, and onClick reads the selected title to build the detail-list Intent.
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
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.AlarmReportPieResponse;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.ReportPieList;
import com.alvebex.kypt.widget.PieChart;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi" })
public class ReportPieFragment extends Fragment implements View.OnClickListener {

	private TextView moneyView;
	private RelativeLayout bottomButton;
	private TextView labelView;
	private PieChart pchart;
	private View view;
	// Slice labels; titles, values and colors are parallel lists, so index i of each describes the
	// same slice, and they are rebuilt together on every successful response.
	private List<String> titles;
	// Raw alarm counts per slice; initData sums this field for the centre total, not the degree
	// list it receives.
	private List<Float> values;
	// Indexes into the Colors array rather than colour values: 0 to 4 for the five alarm
	// categories, 5 for the single grey-out slice used when there is no data.
	private List<Integer> colors;
	private TextView categoryNameView;
	private TextView categoryMoneyView;
	private LinearLayout centerLayout;
	// Slices most recently handed to the chart by initData.
	PieChart.CategoryList mIncome;
	// Toggled between 1 and 0 by setInExp; ActionCImp passes the comparison result to
	// changeView(boolean).
	int isIncome = 1;
	// Colour table loaded from resources in onActivityCreated; must be loaded before initData or
	// changeView index into it.
	private int[] Colors;
	private LinearLayout bottomButtonLayoutLine1;
	private RelativeLayout pieLayout;
	// Range of the last request, as "yyyy-MM-dd HH:mm:ss" text; reused when only the vehicle
	// selection changes and passed to the detail list.
	private String select_start_time,select_end_time;
	// Set from the vehicle-selection broadcast; getData reads it only when isFlag is true, and
	// several requests use just its first element.
	private List<String> selectedVids,selectedverNos;
	private ReportPieReceiver pieReceiver;
	private final static String TAG="ReportPieFragment";
	// Index of the last slice chosen on the chart, set by ActionEImp and ActionHImp.
	private int colorIdx = 0;
	// False until a time-range broadcast arrives; while false, getData ignores its arguments and
	// queries the current calendar month.
	private boolean istime_receiver=false;
	// Title of the selected slice; onClick maps it to an alarm type code, and it stays empty until
	// a slice is chosen.
	private String selectTilte="";
	// True once vehicles have been selected; requests then send vehicle ids instead of entId and
	// entType.
	private boolean isFlag=false;
	boolean isday = false;
	boolean ismonth = true;
	boolean isfirststart = true;


	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.report_piechart, null);
		initView();
		return view;
	};
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Colors = getResources().getIntArray(R.array.BillPieChartOutColors);
		if (pieReceiver == null) {
			pieReceiver = new ReportPieReceiver();
			IntentFilter pieFilter = new IntentFilter();
			pieFilter.addAction(Contacts.ReportPieBroadcast);
			pieFilter.addAction(Contacts.ReportPieVidsSelectedBroadcast);
			getActivity().registerReceiver(pieReceiver, pieFilter);
		}
		// Arguments are ignored here because istime_receiver is still false, so the first load
		// covers the current month.
		getData("", "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onActivityCreated.
		getActivity().unregisterReceiver(pieReceiver);

	}


	// Builds one chart entry per degree value, coloured through Colors[colorss.get(i)], so valuess
	// and colorss must be the same length. The stored fee is the slice's span in degrees. It then
	// shows the layout, sets the count total, installs the action handlers and starts the
	// animation with actionA(1.0f).
	private void initData(List<Float> valuess, List<Integer> colorss) {
		pchart.set(0.8f);
		mIncome = new PieChart.CategoryList();
		for (int i = 0; i < valuess.size(); i++) {
			PieChart.ColorAndTotalFee c = new PieChart.ColorAndTotalFee();
			c.setColor(Colors[colorss.get(i)]);
			c.setTotleFee(valuess.get(i));
			mIncome.add(c);
		}
		pieLayout.setVisibility(LinearLayout.VISIBLE);
		// Uses the count field, so with counts 3 and 7 the centre shows 10 even though the degree
		// list sums to 360; for the no-data placeholder it would show 360, but moneyView is hidden
		// in that case.
		moneyView.setText(""+(int) sum(values));
		pchart.set(mIncome);
		initAction();
		pchart.actionA(1.0f);
	}

	public void initView() {
		labelView = (TextView) view.findViewById(R.id.bill_piechart_label);
		moneyView = (TextView) view.findViewById(R.id.bill_piechart_money);
		categoryNameView = (TextView) view
				.findViewById(R.id.bill_piechart_category_name);
		categoryMoneyView = (TextView) view
				.findViewById(R.id.bill_piechart_category_money);
		bottomButtonLayoutLine1 = (LinearLayout) view
				.findViewById(R.id.bill_piechart_bottom_button_layout_line1);
		pieLayout = (RelativeLayout) view
				.findViewById(R.id.bill_piechart_layout);
		// Hidden until the first response reaches initData, so an empty chart is never shown.
		pieLayout.setVisibility(LinearLayout.GONE);
		bottomButton = (RelativeLayout) view
				.findViewById(R.id.bill_piechart_bottom_button);
		bottomButton.setOnClickListener(this);
		centerLayout=(LinearLayout)view.findViewById(R.id.bill_piechart_center_layout);
		pchart = (PieChart) view.findViewById(R.id.PieChart);

	}

	// Registers one handler for each chart callback; called by initData after the slices are set.
	public void initAction() {
		pchart.set(new ActionAIpm(pchart));
		pchart.set(new ActionBImp(pchart));
		pchart.set(new ActionCImp(pchart));
		pchart.set(new ActionDImp(pchart));
		pchart.set(new ActionEImp(pchart));
		pchart.set(new ActionFImp(pchart));
		pchart.set(new ActionGImp(pchart));
		pchart.set(new ActionHImp(pchart));
	}

	// Flips isIncome: 1 becomes 0, anything else becomes 1.
	public final void setInExp() {
		if (isIncome == 1) {
			isIncome = 0;
		} else {
			isIncome = 1;
		}
	}

	public final void setIndex(int i) {
		colorIdx = i;
	}

	// Resets to the no-selection state: hides the category name and count lines, and shows the
	// detail button only when the last response had data.
	public final void changeView(boolean flag) {
		bottomButtonLayoutLine1.setVisibility(View.GONE);
		categoryMoneyView.setVisibility(View.GONE);
		if(hasData){
			bottomButton.setVisibility(View.VISIBLE);
		}else{
			bottomButton.setVisibility(View.GONE);
		}
		bottomButton.setClickable(true);
	}

	// Formats with grouping and two decimals, e.g. "1234.5" becomes "1,234.50"; null, empty or
	// unparseable input gives "0.00".
	public static String makeNumberFormat(String para) {
		String moneyFormat = "0.00";
		if (para != null && para.length() > 0) {
			try {
				DecimalFormat df = new DecimalFormat("###,###,##0.00");
				moneyFormat = df.format(Double.parseDouble(para));
			} catch (NumberFormatException e) {
			}
		}
		return moneyFormat;
	}
	// Shows the chosen slice: the name is tinted with Colors[color] and the count text appears
	// below it. selectTilte is stored here so that onClick can pick the alarm type.
	public void changeView(int color, String title, String numvalue) {
		selectTilte = title;
		categoryNameView.setTextColor(Colors[color]);
		categoryNameView.setText(title);
		bottomButtonLayoutLine1.setVisibility(View.VISIBLE);
		categoryMoneyView.setVisibility(View.VISIBLE);
		categoryMoneyView.setText(numvalue);
		if(hasData){
			bottomButton.setVisibility(View.VISIBLE);
		}else{
			bottomButton.setVisibility(View.GONE);
		}
		bottomButton.setClickable(false);
		bottomButton.setClickable(true);
	}
	// ActionAIpm, ActionBImp and each later handler class keep the chart they were built with;
	// ActionA and ActionB do nothing.
	final class ActionAIpm implements PieChart.ActionA {
		PieChart chart;

		ActionAIpm(PieChart c) {
			this.chart = c;
		}

		@Override
		public void action() {

		}
	}

	final class ActionBImp implements PieChart.ActionB {
		PieChart chart;

		ActionBImp(PieChart c) {
			this.chart = c;
		}

		@Override
		public void action() {

		}

	}

	// When the chart reports no slice at the given angle, the view returns to the no-selection
	// state; otherwise the first reported slice is moved to that degree. The centre layout is
	// shown in both cases.
	final class ActionCImp implements PieChart.ActionC {
		PieChart chart;

		ActionCImp(PieChart c) {
			this.chart = c;
		}

		@Override
		public void action(float degree, PieChart.CategoryList result) {
			if (result == null || result.size() <= 0) {
				changeView(isIncome == 1);
			} else {
				PieChart.ColorAndTotalFee h1 = result.get(0);
				chart.set(h1, degree);
			}
			centerLayout.setVisibility(LinearLayout.VISIBLE);
		}

	}

	// The fee compared here is the slice's span in degrees as set by initData; spans below 179
	// trigger chart.actionA().
	final class ActionDImp implements PieChart.ActionD {
		PieChart chart;

		ActionDImp(PieChart c) {
			this.chart = c;
		}

		@Override
		public void action(PieChart.ColorAndTotalFee h) {
			if (h != null) {
				if (h.getTotalFee() < 179) {
					chart.actionA();
				}
			}
		}

	}

	// On selection by index, shows that slice's title, colour and count prefixed with the pie_num
	// string; index must be within the current lists.
	final class ActionEImp implements PieChart.ActionE {
		PieChart chart;

		ActionEImp(PieChart c) {
			this.chart = c;
		}

		@Override
		public void action(int index) {
			setIndex(index);
			changeView(colors.get(index),
					titles.get(index),
					getString(R.string.pie_num)
							+ values.get(index).intValue());
		}

	}

	// ActionFImp and ActionGImp only forward the slice and time to chart.set.
	final class ActionFImp implements PieChart.ActionF {
		PieChart chart;

		ActionFImp(PieChart c) {
			this.chart = c;
		}

		@Override
		public void action(PieChart.ColorAndTotalFee h, float time, int index) {
			chart.set(h, time);
		}

	}

	final class ActionGImp implements PieChart.ActionG {
		PieChart chart;

		ActionGImp(PieChart c) {
			this.chart = c;
		}

		@Override
		public void action(PieChart.ColorAndTotalFee h, float time) {
			chart.set(h, time);
		}

	}

	// Like ActionEImp, but it first moves the chart to the given slice.
	final class ActionHImp implements PieChart.ActionH {
		PieChart chart;

		ActionHImp(PieChart c) {
			this.chart = c;
		}

		@Override
		public void action(PieChart.ColorAndTotalFee h1, float time,
						   int index) {
			chart.set(h1, time);
			setIndex(index);
			changeView(colors.get(index),
					titles.get(index),
					getString(R.string.pie_num)
							+ values.get(index).intValue());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bill_piechart_bottom_button:

				// Stays "-1" when the title matches no category, e.g. before any slice is chosen
				// or for the empty placeholder title.
				String selectType = "-1";
				if(selectTilte.equals(getString(R.string.overspeed_alarm))){
					selectType = "1";
				}else if(selectTilte.equals(getString(R.string.lllegal_operations_at_night))){
					selectType = "110";
				}else if(selectTilte.equals(getString(R.string.emergency_alarm))){
					selectType = "0";
				}else if(selectTilte.equals(getString(R.string.one_warning))){
					selectType = "231";
				}else if(selectTilte.equals(getString(R.string.fatigue_driving))){
					selectType = "2";
				}
				Intent intent = new Intent(getActivity(), ReportPieList.class);
				intent.putExtra("selectType", selectType);
				intent.putExtra("select_start_time", select_start_time);
				intent.putExtra("select_end_time", select_end_time);
				intent.putExtra("isday", isday);
				intent.putExtra("ismonth", ismonth);
				intent.putExtra("isFlag", isFlag);
				// The vehicle list is sent only in vehicle mode, so the detail screen can rely on
				// isFlag to know whether the extra exists.
				if(isFlag){
					intent.putExtra("selectedVids", (Serializable)selectedVids);
				}
				startActivity(intent);
				break;

			default:
				break;
		}

	}

	// False when the last response produced the no-data placeholder; both changeView methods read
	// it to decide whether the detail button shows.
	boolean hasData = true;

	// Copy of the request parameters without the session key, for logging
	private static Map<String, String> paramsForLog(Map<String, String> params) {
		Map<String, String> copy = new HashMap<String, String>(params);
		copy.remove("requestParam.equalMap.uukey");
		return copy;
	}

	// Runs the requests in the Callable off the main thread, then hands the parsed result to the
	// Callback. start_t and end_t are used only after a time-range broadcast has set
	// istime_receiver.
	private void getData(final String start_t,final String end_t) {
		HttpUtils.doAsync(getActivity(), R.string.loading_data,
				new Callable<AlarmReportPieResponse>() {
					@Override
					public AlarmReportPieResponse call() throws Exception {
						AlarmReportPieResponse response = null;
						try {
							String start_time ="";
							String end_time ="";
							// Without a received time range, use the current month
							if(!istime_receiver)
							{
								Calendar cal = Calendar.getInstance();
								cal.set(Calendar.DAY_OF_MONTH,
										cal.getActualMinimum(Calendar.DAY_OF_MONTH));
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd");
								select_start_time = format.format(cal.getTime())+ " 00:00:00";
								cal.set(Calendar.DAY_OF_MONTH,
										cal.getActualMaximum(Calendar.DAY_OF_MONTH));
								SimpleDateFormat formats = new SimpleDateFormat(
										"yyyy-MM-dd");
								select_end_time=	formats.format(cal.getTime())+ " 23:59:59";
								start_time = select_start_time;
								end_time = select_end_time;
							}else{
								start_time = start_t;
								end_time = end_t;
								select_start_time=start_time;
								select_end_time=end_time;
							}
							// Form for the report request whose response fills the chart.
							Map<String, String> data = new HashMap<String, String>();

							SharedPreferences setPreferences = getActivity()
									.getSharedPreferences(
											Contacts.PREFERENCE_NAME_LOGIN,
											Context.MODE_PRIVATE);
							data.put("requestParam.equalMap.uukey",
									setPreferences.getString("uukey", ""));

							// Enterprise mode sends entId and entType from the login preferences;
							// vehicle mode sends the indexed vids[i] fields instead.
							if (!isFlag) {
								data.put("requestParam.equalMap.entId",
										setPreferences.getString("entId", ""));
								data.put("requestParam.equalMap.entType",
										setPreferences.getLong("entType", 0) + "");
							}

							if(isFlag){
								for(int i=0;i<selectedVids.size();i++)
								{
									data.put("vids["+i+"]", selectedVids.get(i));
								}
							}
							data.put(	"requestParam.equalMap.startUtc",
									Util.dateToMs(start_time) + "");
							data.put(	"requestParam.equalMap.endUtc",
									Util.dateToMs(end_time) + "");

							// Blocking POST; an IOException or parse error jumps to the catch
							// below and leaves response null.
							String json = HttpRequest
									.post(Contacts.getFindAlarmReportPie())
									.form(data).body();
							// Only this response is returned; every later request in this block is
							// sent and its result only logged.
							response = new Gson().fromJson(json,AlarmReportPieResponse.class);

							// Same filters plus alarmType "01" and the first page of 20 rows.
							Map<String, String> data_test = new HashMap<String, String>();
							data_test.put("requestParam.equalMap.uukey",
									setPreferences.getString("uukey", ""));

							if (!isFlag) {
								data_test.put("requestParam.equalMap.entId",
										setPreferences.getString("entId", ""));
								data_test.put("requestParam.equalMap.entType",
										setPreferences.getLong("entType", 0) + "");
							}

							if(isFlag){
								for(int i=0;i<selectedVids.size();i++)
								{
									data_test.put("vids["+i+"]", selectedVids.get(i));
								}
							}
							data_test.put("requestParam.equalMap.alarmType","01");
							data_test.put(	"requestParam.equalMap.startUtc",
									Util.dateToMs(start_time) + "");
							data_test.put(	"requestParam.equalMap.endUtc",
									Util.dateToMs(end_time) + "");
							data_test.put("requestParam.page","1");
							data_test.put("requestParam.rows","20");
							String json_test = HttpRequest
									.post(Contacts.getFindstealonReportPie())
									.form(data_test).body();
							Log.i("MSG", "测试的第二个借口参数："+new Gson().toJson(paramsForLog(data_test)));
							Log.i("MSG", "测试的第二个借口返回结果："+json_test);

							// The third, fourth and fifth requests send a single vid, the first
							// selected vehicle, rather than the whole vids list.
							Map<String, String> data_test_third = new HashMap<String, String>();
							data_test_third.put("requestParam.equalMap.uukey",
									setPreferences.getString("uukey", ""));

							if (!isFlag) {
								data_test_third.put("requestParam.equalMap.entId",
										setPreferences.getString("entId", ""));
							}
							if(isFlag){
								data_test_third.put("requestParam.equalMap.vid",selectedVids.get(0));
							}
							data_test_third.put(	"requestParam.equalMap.startUtc",
									Util.dateToMs(start_time) + "");
							data_test_third.put(	"requestParam.equalMap.endUtc",
									Util.dateToMs(end_time) + "");
							String json_test_third = HttpRequest
									.post(Contacts.getFindThirdJieKouReportPie())
									.form(data_test_third).body();
							Log.i("MSG", "测试的第三个借口参数："+new Gson().toJson(paramsForLog(data_test_third)));
							Log.i("MSG", "测试的第三个借口返回结果："+json_test_third);

							Map<String, String> data_test_forth = new HashMap<String, String>();
							data_test_forth.put("requestParam.equalMap.uukey",
									setPreferences.getString("uukey", ""));

							if (!isFlag) {
								data_test_forth.put("requestParam.equalMap.entId",
										setPreferences.getString("entId", ""));
							}
							if(isFlag){
								data_test_forth.put("requestParam.equalMap.vid",selectedVids.get(0));
							}
							data_test_forth.put(	"requestParam.equalMap.startUtc",
									Util.dateToMs(start_time) + "");
							data_test_forth.put(	"requestParam.equalMap.endUtc",
									Util.dateToMs(end_time) + "");
							String json_test_forth = HttpRequest
									.post(Contacts.getFindForthJieKouReportPie())
									.form(data_test_forth).body();

							Log.i("MSG", "测试的第四个借口参数："+new Gson().toJson(paramsForLog(data_test_forth)));
							Log.i("MSG", "测试的第四个借口返回结果："+json_test_forth);

							Map<String, String> data_test_fivth = new HashMap<String, String>();
							data_test_fivth.put("requestParam.equalMap.uukey",
									setPreferences.getString("uukey", ""));

							if (!isFlag) {
								data_test_fivth.put("requestParam.equalMap.entId",
										setPreferences.getString("entId", ""));
							}
							if(isFlag){
								data_test_fivth.put("requestParam.equalMap.vid",selectedVids.get(0));
							}
							data_test_fivth.put(	"requestParam.equalMap.startUtc",
									Util.dateToMs(start_time) + "");
							data_test_fivth.put(	"requestParam.equalMap.endUtc",
									Util.dateToMs(end_time) + "");
							String json_test_fivth = HttpRequest
									.post(Contacts.getFindFivthJieKouReportPie())
									.form(data_test_fivth).body();

							Log.i("MSG", "测试的第五个借口参数："+new Gson().toJson(paramsForLog(data_test_fivth)));
							Log.i("MSG", "测试的第五个借口返回结果："+json_test_fivth);

							// Sent only in vehicle mode, with changeType "10" and the first
							// selected vid.
							if(isFlag){
								Map<String, String> data_test_sixth = new HashMap<String, String>();
								data_test_sixth.put("requestParam.equalMap.uukey",
										setPreferences.getString("uukey", ""));

								data_test_sixth.put("requestParam.equalMap.changeType","10");
								data_test_sixth.put("requestParam.equalMap.vid",selectedVids.get(0));
								data_test_sixth.put(	"requestParam.equalMap.startUtc",
										Util.dateToMs(start_time) + "");
								data_test_sixth.put(	"requestParam.equalMap.endUtc",
										Util.dateToMs(end_time) + "");
								String json_test_sixth = HttpRequest
										.post(Contacts.getFindSixthJieKouReportPie())
										.form(data_test_sixth).body();

								Log.i("MSG", "测试的第六个借口参数："+new Gson().toJson(paramsForLog(data_test_sixth)));
								Log.i("MSG", "测试的第六个借口返回结果："+json_test_sixth);
							}

							Map<String, String> data_test_seven = new HashMap<String, String>();
							data_test_seven.put("requestParam.equalMap.uukey",
									setPreferences.getString("uukey", ""));

							if (!isFlag) {
								data_test_seven.put("requestParam.equalMap.entId",
										setPreferences.getString("entId", ""));
							}

							if(isFlag){
								for(int i=0;i<selectedVids.size();i++)
								{
									data_test_seven.put("vids["+i+"]", selectedVids.get(i));
								}
							}
							data_test_seven.put(	"requestParam.equalMap.startUtc",
									Util.dateToMs(start_time) + "");
							data_test_seven.put(	"requestParam.equalMap.endUtc",
									Util.dateToMs(end_time) + "");
							String json_test_seven = HttpRequest
									.post(Contacts.getFindSeventhJieKouReportPie())
									.form(data_test_seven).body();

							Log.i("MSG", "测试的第七个借口参数："+new Gson().toJson(paramsForLog(data_test_seven)));
							Log.i("MSG", "测试的第七个借口返回结果："+json_test_seven);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return response;
					}
				}, new Callback<AlarmReportPieResponse>() {

					@Override
					public void onCallback(AlarmReportPieResponse result) {
						// Null means the main request or its parsing failed.
						if (result == null) {
							ToastUtil.showToast(getActivity(), R.string.net_error);
						} else {
							// Success is tested on the prompt text CommonUtils.requesPrompt
							// derives from result.flag, while the fail branch below compares the
							// raw flag.
							String flag = CommonUtils.requesPrompt(result.flag);
							if ("success".equals(flag)) {
								titles = new ArrayList<String>();
								values = new ArrayList<Float>();
								colors = new ArrayList<Integer>();
								// Zero counts are skipped, so each list has at most five entries
								// and getDegrees never divides by a zero sum.
								if(result.rows.overspeedCount!=0)
								{
									values.add((float) result.rows.overspeedCount);
									colors.add(0);
									titles.add(getString(R.string.overspeed_alarm));
								}
								if(result.rows.nightOperationCount!=0)
								{
									values.add((float) result.rows.nightOperationCount);
									colors.add(1);
									titles.add(getString(R.string.lllegal_operations_at_night));
								}
								if(result.rows.emergencyCount!=0)
								{
									values.add((float) result.rows.emergencyCount);
									colors.add(2);
									titles.add(getString(R.string.emergency_alarm));
								}
								if(result.rows.overloadCount!=0)
								{
									values.add((float) result.rows.overloadCount);
									colors.add(3);
									titles.add(getString(R.string.one_warning));
								}
								if(result.rows.fatigueCount!=0)
								{
									values.add((float) result.rows.fatigueCount);
									colors.add(4);
									titles.add(getString(R.string.fatigue_driving));
								}
								// With every count zero, one 360-degree slice with colour index 5
								// and an empty title fills the circle, so initData and getDegrees
								// always get a non-empty list.
								if(values.size()==0){
									bottomButton.setVisibility(View.GONE);
									moneyView.setVisibility(View.GONE);
									labelView.setText(getString(R.string.no_data));
									titles = new ArrayList<String>();
									values = new ArrayList<Float>();
									colors = new ArrayList<Integer>();
									values.add(360f);
									colors.add(5);
									titles.add("");
									hasData = false;
									initData(getDegrees(values),
											colors);
								}else{
									hasData = true;
									initData(getDegrees(values),
											colors);
									bottomButton.setVisibility(View.VISIBLE);
									moneyView.setVisibility(View.VISIBLE);
									labelView.setText(getString(R.string.alarm_count));
								}
							} else if (result.flag.equals("fail")) {
								bottomButton.setVisibility(View.GONE);
								moneyView.setVisibility(View.GONE);
								labelView.setText(getString(R.string.no_data));
								titles = new ArrayList<String>();
								values = new ArrayList<Float>();
								colors = new ArrayList<Integer>();
								values.add(360f);
								colors.add(5);
								titles.add("");
								hasData = false;
								initData(getDegrees(values),
										colors);
							}else{
								ToastUtil.showToast(getActivity(), flag);
							}
						}
					}
				}, true);
	}

	// Scales each value to its share of 360; counts 1, 1 and 2 give 90, 90 and 180. The list must
	// be non-empty with a non-zero sum.
	private static List<Float> getDegrees(List<Float> values) {
		float sum = sum(values);
		List<Float> degrees = new ArrayList<Float>();
		for (int i = 0; i < values.size(); i++) {
			degrees.add(((float) ((double) values.get(i) / sum)) * 360);
		}
		// Put any rounding remainder on the last slice so the total is 360
		double subSum = sum(degrees);
		if (360.0 != subSum) {
			float difDegree = (float) (360.0 - subSum);
			degrees.set(values.size() - 1, degrees.get(values.size() - 1) + difDegree);
		}
		return degrees;
	}

	// Float total of the list; returns 0 for an empty list.
	private static float sum(List<Float> values) {
		float sum = 0;
		for (int i = 0; i < values.size(); i++) {
			sum += values.get(i);
		}
		return sum;
	}

	// Registered on the activity for both report actions; each action updates the filter fields
	// and reloads.
	class ReportPieReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Contacts.ReportPieBroadcast)) {
				String start_time = intent.getStringExtra("start_time");
				String end_time = intent.getStringExtra("end_time");
				isday = intent.getBooleanExtra("isday", false);
				ismonth = intent.getBooleanExtra("ismonth", false);
				istime_receiver=true;
				getData(start_time,end_time);
			}

			// Keeps the last range, so a vehicle change before any range broadcast still reloads
			// the current month.
			if(intent.getAction().equals(Contacts.ReportPieVidsSelectedBroadcast)){
				selectedVids = intent.getStringArrayListExtra("ids");
				isFlag = true;
				getData(select_start_time,select_end_time);
			}

		}
	}

	// When the page becomes visible, sends a local MonitordBroadcast whose index extra identifies
	// this pie report.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Log.d("ReportPieFragment", "-------->>" + isVisibleToUser);
			Intent intent2 = new Intent();
			intent2.setAction(Contacts.MonitordBroadcast);
			intent2.putExtra("index", RightFragment.EXTRA_TYPE_FROM_REPORT_PIE);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent2);
		}
	}
}
