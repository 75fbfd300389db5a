/*
 * Shows one vehicle's oil figures for a chosen month: a gauge needle for current oil against tank
 * volume, totals for theft and refuelling, consumption per 100 km, a bad-driving count, and two
 * line charts covering that month and the two before it. onCreateView reads the vehicle and month,
 * builds the views and calls GetDataTask. GetDataTask posts four form requests and hands their
 * parsed responses, in a fixed order, to a callback that fills the screen by list index. The month
 * label a_time is the state everything shares: every request reads its month from it. The arrow
 * buttons, the month dialog, child-activity results and the "huiguanyou_single_broadcast"
 * broadcast each rewrite it (the last two also replace vid and vehicleNo) and then fetch again,
 * while gauge moves go through the handler to startAnimation.
 */
package com.alvebex.kypt.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.adapter.StolenOilSingleAdapter;
import com.alvebex.kypt.custom.MonthDialog;
import com.alvebex.kypt.entity.ChartModel;
import com.alvebex.kypt.entity.StolenModel;
import com.alvebex.kypt.entity.YouBiaoZhiModel;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.TouYouAndJiaYouResponse;
import com.alvebex.kypt.response.YouBiaoZhiResponse;
import com.alvebex.kypt.response.YouHaoAndBuLiangResponse;
import com.alvebex.kypt.response.ZheXianTuListResponse;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.DateSwitchUtils;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.util.ZheXianTuComparator;
import com.alvebex.kypt.view.HuiGuanYouSingleAddOilDetailsListActivity;
import com.alvebex.kypt.view.HuiGuanYouSingleTouYouActivity;
import com.alvebex.kypt.view.HuiGuanYouSingleYouHaoBuLiangActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.ChartView;
import com.alvebex.kypt.widget.PullToRefreshListView;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HuiGuanYouSingleFragment extends BaseTaskFragment implements View.OnClickListener{
	/**
	 * Keys for the fragment's arguments; in this class only VEHICLE_ID is read, while the month
	 * and plate are read under the literal keys "currDate" and "vehicleNo".
	 */
	public static final String FLAG_FROM_HOME_PAGE = "isFromHomePage"; 
	public static final String VEHICLE_ID = "vid"; 
	public static final String VEHICLE_NAME = "vName"; 
	public static final String VEHICLE_CLICKED_POSITION = "clickedPosition";  
	private View view;
	private LinearLayout main_touyou_btn;	//主面板偷油按钮
	private LinearLayout main_jiayou_btn;	//主面板加油按钮
	private LinearLayout main_youhao_btn;	//主面板油耗按钮
	private LinearLayout main_buliang_btn;	//主面板不良驾驶行为按钮
	private TextView touyou_counts;		//累计偷油量
	private TextView jiayou_counts;		//累计加油量
	private TextView youhao_counts;		//百公里油耗
	private TextView buliang_counts;	//不良驾驶行为次数
	/**
	 * Needle image that startAnimation rotates to show the current oil level against the tank
	 * volume.
	 */
	private ImageView zhizhen_view;
	private ChartView youhao_chartView_layout;
	private ChartView buliangjiashi_chartView_layout;
	private ImageButton imt_cal;
	private ImageButton imt_left;
	private ImageButton imt_right;
	/**
	 * Month label whose text, starting with "yyyy-MM", is the month for every request, the input
	 * onClick parses, and the currDate passed to child activities.
	 */
	private TextView a_time;
	private PullToRefreshListView mPtrLv;
	private int mCurrentPageIndex = 1;
	private int mTotalPage;
	private boolean mIsTaskRunning = false;
	private StolenOilSingleAdapter adapter = null;
	private List<StolenModel> mList = null;
	private ListView mWrappedListView;
	
	/**
	 * Registered on the application context in onActivityCreated and unregistered in onDestroy.
	 */
	private MonitorReceiver monitorReceiver; //单选广播
	private TextView no;
	/**
	 * Vehicle id sent as requestParam.equalMap.vid in all four requests; replaced by activity
	 * results and broadcasts.
	 */
	private String vid = null;
	private TextView nodata_layout;
	/**
	 * Month text from the arguments, an activity result or a broadcast; copied to a_time only when
	 * it is non-null and non-empty.
	 */
	private String currDate = "";
	private String vehicleNo = "";
	
	private TextView total_value;
	private TextView youliang_value;
	private TextView shijian_value;
	private TextView tv_alarm_total;
	
	/**
	 * Message codes for handler: UPDATE_SPEED carries a YouBiaoZhiModel in obj, DEFAULT carries
	 * nothing and returns the needle to zero.
	 */
	private final int UPDATE_SPEED = 1;
	private final int DEFAULT = 2;
	private float begin = 0;
	/**
	 * Month parsed from a_time inside the Callable in GetDataTask and read later by the callback
	 * to label the three chart points.
	 */
	private Date date_zhexiantu = null;
	
	/**
	 * Built without a Looper argument, so it delivers on the thread that created the fragment; the
	 * data callback posts gauge updates here rather than animating directly.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// 获得消息的标记
			int value = msg.what;
			switch (value) {
			// 1,更新数据
			case UPDATE_SPEED:
				// The cast relies on the callback having put getRows() of a successful gauge
				// response into obj.
				YouBiaoZhiModel result = (YouBiaoZhiModel) msg.obj;
				startAnimation(result.getCurrOilmas(),result.getOilVolume());
			
				break;
			case DEFAULT:
				// startAnimation(0, 0) gives an angle of 0 because getDuShu returns 0 whenever
				// total is 0.
				startAnimation(0,0);
				break;
			}

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance is kept across configuration changes, so this method is not run
		// again, but onCreateView still runs and fetches again for the vehicle and month shown.
		setRetainInstance(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated without a parent; the returned view is attached to container by the fragment
		// framework after this method returns.
		view = inflater.inflate(R.layout.huiguanyou_single_fragment,null);
		 // Arguments are required, and the vehicle id under VEHICLE_ID is sent with every request.
		 // A rebuilt view keeps the vehicle and month shown before.
		 if (a_time == null) {
			 vid = getArguments().getString(VEHICLE_ID);
			 currDate = getArguments().getString("currDate");
			 vehicleNo = getArguments().getString("vehicleNo");
		 } else {
			 // Reads the old view's label before initView points a_time at the new view's
			 // TextView, so this must come before initView.
			 currDate = a_time.getText().toString();
		 }
		// initView must run before initLister, which sets listeners on the fields initView fills,
		// and before GetDataTask, which reads the month from a_time.
		initView(view);
		initLister();

		 GetDataTask();
		return view;
	}

	private void initView(View view) {
		no = (TextView)view.findViewById(R.id.no);
		// The plate number stays as given by the arguments or by the last activity result or
		// broadcast.
		no.setText(vehicleNo);
		
		total_value = (TextView)view.findViewById(R.id.total_value);
		shijian_value = (TextView)view.findViewById(R.id.shijian_value);
		youliang_value = (TextView)view.findViewById(R.id.youliang_value);
		imt_cal = (ImageButton) view.findViewById(R.id.imt_cal);
		imt_left = (ImageButton) view.findViewById(R.id.imt_left);
		a_time = (TextView) view.findViewById(R.id.a_time);
		imt_right = (ImageButton) view.findViewById(R.id.imt_right);
		nodata_layout = (TextView)view.findViewById(R.id.nodata_layout);
		zhizhen_view = (ImageView)view.findViewById(R.id.iv_needle);
		main_touyou_btn = (LinearLayout)view.findViewById(R.id.main_touyou_btn);
		main_jiayou_btn = (LinearLayout)view.findViewById(R.id.main_jiayou_btn);
		main_youhao_btn = (LinearLayout)view.findViewById(R.id.main_youhao_btn);
		main_buliang_btn = (LinearLayout)view.findViewById(R.id.main_buliang_btn);
		touyou_counts = (TextView)view.findViewById(R.id.touyou_counts);
		jiayou_counts = (TextView)view.findViewById(R.id.jiayou_counts);
		youhao_counts = (TextView)view.findViewById(R.id.youhao_counts);
		buliang_counts = (TextView)view.findViewById(R.id.buliang_counts);
		youhao_chartView_layout = (ChartView)view.findViewById(R.id.youhao_chartView_layout);
		buliangjiashi_chartView_layout = (ChartView)view.findViewById(R.id.buliangjiashi_chartView_layout);
		// Three zero points give both charts something to draw before data arrives; the same list
		// instance goes to both charts, and the callback later passes fresh lists.
		List<ChartModel> list = new ArrayList<ChartModel>();
		list.add(new ChartModel("", "0"));
		list.add(new ChartModel("", "0"));
		list.add(new ChartModel("", "0"));
		youhao_chartView_layout.SetInfo(list,"百公里油耗折线图",true);
		buliangjiashi_chartView_layout.SetInfo(list,"不良驾驶行为折线图",false);
		 // A non-empty currDate wins; otherwise the label starts at the current month formatted
		 // "yyyy-MM". "".equals(null) is false, so a null currDate also takes the else branch.
		 if(!"".equals(currDate) && currDate!= null){
			 a_time.setText(currDate);
		 }else{
			 Calendar calendar2 = Calendar.getInstance();
			 String end_time = new SimpleDateFormat("yyyy-MM").format(calendar2.getTime());
			 a_time.setText(end_time);
		 }
		 Log.i("MSG","---"+a_time.getText().toString());
		 
	}
	
	private void initLister() {
		// All seven clickable views share this fragment as listener; onClick tells them apart by
		// view id.
		imt_cal.setOnClickListener(this);
		imt_left.setOnClickListener(this);
		imt_right.setOnClickListener(this);
		main_touyou_btn.setOnClickListener(this);
		main_jiayou_btn.setOnClickListener(this);
		main_youhao_btn.setOnClickListener(this);
		main_buliang_btn.setOnClickListener(this);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A receiver left from an earlier call is unregistered first, so this fragment never has
		// two receivers handling the same broadcast.
		if (monitorReceiver != null) {
			getActivity().getApplicationContext().unregisterReceiver(monitorReceiver);
		}
		monitorReceiver = new MonitorReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("huiguanyou_single_broadcast");
		// The flagged overload exists from Android 13; RECEIVER_NOT_EXPORTED keeps other apps from
		// delivering to this receiver, and older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().getApplicationContext().registerReceiver(monitorReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().getApplicationContext().registerReceiver(monitorReceiver, filter);
		}
	}
	
	
	/**
	 * Hands HttpUtils.doAsync a Callable that builds the response list and a Callback that
	 * receives it, with loading_data as the progress text. The list holds, in order, the gauge,
	 * the theft and refuelling totals, consumption and bad driving, and the chart rows, and the
	 * callback reads them by index 0 to 3. A failure inside an inner try leaves that entry null,
	 * but any exception outside them, such as a failed consumption or chart post, makes the whole
	 * result null.
	 */
	private void GetDataTask() {
		HttpUtils.doAsync(getActivity(), R.string.loading_data,new Callable<List<Object>>() {
				@Override
				public List<Object> call() throws Exception {
					List<Object> list = new ArrayList<Object>();
					try {
						// The login preferences supply uukey; a missing key sends an empty string.
						SharedPreferences preferences = getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN,0);
						/********************************************油标值********************************************************/
						HashMap<String, String> data_youbiaozhi = new HashMap<String, String>();
						data_youbiaozhi.put("requestParam.equalMap.uukey", preferences.getString("uukey", ""));
						data_youbiaozhi.put("requestParam.equalMap.vid", vid);
						SimpleDateFormat df_youbiaozhi = new SimpleDateFormat("yyyy-MM");
						
						String json_youbiaozhi = null;
						try {
							// The request covers the first to the last day of the label's month,
							// both converted to milliseconds; a parse or network failure leaves
							// json_youbiaozhi null, Gson returns null for null input, so a null
							// entry is added and the callback tests for it.
							Date date_youbiaozhi = df_youbiaozhi.parse(a_time.getText().toString().trim());
							
							data_youbiaozhi.put("requestParam.equalMap.startUtc", Util.dateToMs(DateSwitchUtils.getFristDayOfMonth(date_youbiaozhi))+"");
							data_youbiaozhi.put("requestParam.equalMap.endUtc", Util.dateToMs(DateSwitchUtils.getLastDayOfMonth(date_youbiaozhi))+"");
							json_youbiaozhi = HttpRequest.post(Contacts.getFindYTouBiaoZhiReportPie()).form(data_youbiaozhi).body();
						}catch (Exception e) {
							e.printStackTrace();
						}      
						YouBiaoZhiResponse youbiaozhiResponse = new Gson().fromJson(json_youbiaozhi, YouBiaoZhiResponse.class);
						list.add(youbiaozhiResponse);
						/********************************************累计加油和累计偷油********************************************************/
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("requestParam.equalMap.uukey", preferences.getString("uukey", ""));
						data.put("requestParam.equalMap.vid", vid);
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
						Date date = null;
						String json_jiayou = null;
						try {
							 // date is parsed again from the same label and is reused below as the
							 // chart's start month.
							 date = df.parse(a_time.getText().toString().trim());
							
							data.put("requestParam.equalMap.startUtc", Util.dateToMs(DateSwitchUtils.getFristDayOfMonth(date))+"");
							data.put("requestParam.equalMap.endUtc", Util.dateToMs(DateSwitchUtils.getLastDayOfMonth(date))+"");
							// 日志中不输出登录凭证
							HashMap<String, String> logData = new HashMap<String, String>(data);
							logData.remove("requestParam.equalMap.uukey");
							Log.i("MSG", "加油偷油,油耗不良驾驶行为 的参数:"+new Gson().toJson(logData));
							json_jiayou= HttpRequest.post(Contacts.getFindLeiJiTouAndleiJiJiaYouCountsReportPie()).form(data).body();
							Log.i("MSG", "加油偷油数据:"+json_jiayou);
						}catch (Exception e) {
							e.printStackTrace();
						}      
						TouYouAndJiaYouResponse touyouResponse = new Gson().fromJson(json_jiayou, TouYouAndJiaYouResponse.class);
						list.add(touyouResponse);
						/******************************************油耗不良驾驶行为***********************************************************/
						String json_youhao= HttpRequest.post(Contacts.getFindYouHaoAndBuLiangReportPie()).form(data).body();
						Log.i("MSG", "油耗不良驾驶行为数据:"+json_youhao);
						
						YouHaoAndBuLiangResponse youhaoResponse = new Gson().fromJson(json_youhao, YouHaoAndBuLiangResponse.class);
						list.add(youhaoResponse);
						
						/********************************************折线图********************************************************/
						HashMap<String, String> data_zhexiantu = new HashMap<String, String>();
						data_zhexiantu.put("requestParam.equalMap.uukey", preferences.getString("uukey", ""));
						data_zhexiantu.put("requestParam.equalMap.vid", vid);
						
						SimpleDateFormat df_zhexiantu = new SimpleDateFormat("yyyy-MM");
						try {
							date_zhexiantu = df_zhexiantu.parse(a_time.getText().toString().trim());
							
							// Start is the first day two months before the label's month, taken
							// from date, and the end is the last day of that month, so for month M
							// the range spans M-2, M-1 and M.
							data_zhexiantu.put("requestParam.equalMap.startUtc", Util.dateToMs(DateSwitchUtils.getFristDayOfTwoMonthAge(date))+"");
							data_zhexiantu.put("requestParam.equalMap.endUtc", Util.dateToMs(DateSwitchUtils.getLastDayOfMonth(date_zhexiantu))+"");
						}catch (Exception e) {
							e.printStackTrace();
						}      
						// Also outside an inner try; a failure here discards the other three
						// responses as well.
						String json_zhexinatu= HttpRequest.post(Contacts.getFindZheXianTuReportPie()).form(data_zhexiantu).body();
						Log.i("MSG", "折线图数据:"+json_zhexinatu);
						ZheXianTuListResponse ZheXianTuResponse = new Gson().fromJson(json_zhexinatu, ZheXianTuListResponse.class);
						list.add(ZheXianTuResponse);
					} catch (Exception e) {
						e.printStackTrace();
						// Clearing then nulling makes the callback take its network-error branch.
						list.clear();
						list = null;
					}
					return list;
				}
			}, new Callback<List<Object>>() {
				@Override
				public void onCallback(final List<Object> result){
					// A null result only shows the network error toast; every field keeps its
					// earlier value.
					if(result == null){
						ToastUtil.showToast(getActivity(),R.string.net_error,0);
					} else {
						// Each section has its own try, so a bad response in one still lets the
						// following sections update.
						try {
							YouBiaoZhiResponse result_youbiao = (YouBiaoZhiResponse) result.get(0);
							Message msg = new Message();
							// On success the labels show current oil with "L", the reading time
							// and the tank volume, and the rows go to the handler to move the
							// needle; otherwise the labels reset, the needle returns to zero and a
							// no-data toast appears.
							if(result_youbiao != null && "success".equals(result_youbiao.getFlag())){
								msg.obj = result_youbiao.getRows();
								youliang_value.setText(result_youbiao.getRows().getCurrOilmas()+"L");
								shijian_value.setText(Util.msToDateLHT(result_youbiao.getRows().getUtc()));
								total_value.setText(result_youbiao.getRows().getOilVolume()+"");
								msg.what = UPDATE_SPEED;
								handler.sendMessage(msg);
							
							}else{
								youliang_value.setText("0L");
								shijian_value.setText("--");
								total_value.setText("--");
								msg.what = DEFAULT;
								handler.sendMessage(msg);
								
								Toast.makeText(getActivity(), "提示暂无更多数据",Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						/*******************************************累计加油和累计偷油*****************************************************************/
						try {
							TouYouAndJiaYouResponse result_touyou = (TouYouAndJiaYouResponse) result.get(1);
							// A null response throws here and the catch writes "0L" to both
							// totals, the same text as a failed flag; onClick checks for that text
							// before opening the refuelling list.
							if("success".equals(result_touyou.getFlag())){
								touyou_counts.setText(result_touyou.getRows().getTotalStealOil()+"L");
								jiayou_counts.setText(result_touyou.getRows().getTotalRefueling()+"L");
							}else{
								touyou_counts.setText("0L");
								jiayou_counts.setText("0L");
							}
						} catch (Exception e) {
							e.printStackTrace();
							touyou_counts.setText("0L");
							jiayou_counts.setText("0L");
						}
						
						/*******************************************油耗不良驾驶行为*****************************************************************/
						try {
							YouHaoAndBuLiangResponse result_youhao = (YouHaoAndBuLiangResponse) result.get(2);
							// A failed flag shows zeros; if an exception is thrown instead, the
							// catch leaves both labels as they were.
							if("success".equals(result_youhao.getFlag())){
								youhao_counts.setText(result_youhao.getRows().getTotalBl100Kmoil()+"L/100KM");
								buliang_counts.setText(result_youhao.getRows().getBadDrivingTotal()+"");
								
							}else{
								youhao_counts.setText("0L/100KM");
								buliang_counts.setText("0");
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						/*******************************************折线图******************************************************************/
						try {
							// Both charts get points for month M-2, M-1 and M in that order, found
							// by comparing each row's "year-month" text with the DateSwitchUtils
							// labels, and a month with no row gets "0". Matches need identical
							// text, so the rows' month format must agree with those labels.
							ZheXianTuListResponse result_zhexiantu = (ZheXianTuListResponse) result.get(3);
							List<ChartModel> youhao_list_zhexiantu = new ArrayList<ChartModel>();
							List<ChartModel> buliang_list_zhexiantu = new ArrayList<ChartModel>();
							if("success".equals(result_zhexiantu.getFlag())){
								ZheXianTuComparator comparator = new ZheXianTuComparator();
						   	    // Sorting with ZheXianTuComparator fixes the row order that the
						   	    // branches below rely on by index.
						   	    Collections.sort(result_zhexiantu.getRows(), comparator);
						   	    
							   	if(result_zhexiantu.getRows().size() == 0){
							   		youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu), "0"));
							   		youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu), "0"));
							   		youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu), "0"));
						   		
							   		buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu), "0"));
							   		buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu), "0"));
							   		buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu), "0"));
					        	}
						   	
						   		// With one row, it fills the slot whose label equals the row's
						   		// month; if no label matches, both lists stay empty.
						   		if(result_zhexiantu.getRows().size() == 1){
						   		
					        		if(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu).equals(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth())){
					        			
					        			youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getTotalBl100Kmoil()));
					       		   		youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu), "0"));
					       		   		youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu), "0"));
					       		   		
					       		   		buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getBadDrivingTotal()));
					       		   		buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu), "0"));
									   		buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu), "0"));
					        		}
				        		
					        		if(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu).equals(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth())){
					        			youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu), "0"));
					        			youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getTotalBl100Kmoil()));
					    		   		youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu), "0"));
					    		   		
					    		   		buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu), "0"));
					    		   		buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getBadDrivingTotal()));
							   			buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu), "0"));
					        		}
					        		
					        		if(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu).equals(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth())){
					        			youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu), "0"));
					        			youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu), "0"));
					        			youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getTotalBl100Kmoil()));
					        			
					        			buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu), "0"));
							   			buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu), "0"));
					        			buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getBadDrivingTotal()));
					        		}
						   		}
						   	
						   		// With two rows, row 0 as M-2 and row 1 as M-1 or M gets the
						   		// missing slot filled with zero; row 0 as M-1 puts row 1 in the
						   		// last slot without checking its month; any other pair leaves both
						   		// lists empty.
						   		if(result_zhexiantu.getRows().size() == 2){
					        		if(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu).equals(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth())){
					        			if(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu).equals(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth())){
					        				youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getTotalBl100Kmoil()));
						        			youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth(), result_zhexiantu.getRows().get(1).getTotalBl100Kmoil()));
						   		   			youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu), "0"));
						   		   			
						   		   			buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getBadDrivingTotal()));
						   		   			buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth(), result_zhexiantu.getRows().get(1).getBadDrivingTotal()));
								   			buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu), "0"));
					        			}
					        			if(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu).equals(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth())){
						                	youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getTotalBl100Kmoil()));
					        				youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu), "0"));
						   		   			youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth(), result_zhexiantu.getRows().get(1).getTotalBl100Kmoil()));
						   		   			
						   		   			buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getBadDrivingTotal()));
						   		   			buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu), "0"));
						   		   			buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth(), result_zhexiantu.getRows().get(1).getBadDrivingTotal()));
					        			}
					        		}
					        		if(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu).equals(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth())){
					        			youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu), "0"));
					        			youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getTotalBl100Kmoil()));
					        			youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth(), result_zhexiantu.getRows().get(1).getTotalBl100Kmoil()));
					        			
					        			buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu), "0"));
					        			buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getBadDrivingTotal()));
					        			buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth(), result_zhexiantu.getRows().get(1).getBadDrivingTotal()));
					        		}
						   		}
						   	
						   		// With three rows, they are used in sorted order with no label
						   		// check; more than three rows match no branch and leave both lists
						   		// empty.
						   		if(result_zhexiantu.getRows().size() == 3){
						   			for(int i=0;i<3;i++){
						   				youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(i).getYear()+"-"+result_zhexiantu.getRows().get(i).getMonth(), result_zhexiantu.getRows().get(i).getTotalBl100Kmoil()));
						   				buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(i).getYear()+"-"+result_zhexiantu.getRows().get(i).getMonth(), result_zhexiantu.getRows().get(i).getBadDrivingTotal()));
						   			}
						   			
						   		}
							}else{
								// A failed flag gives three zero points labelled with the three
								// months.
								youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu), "0"));
				   				youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu), "0"));
				   				youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu), "0"));
				   				
				   				buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu), "0"));
				   				buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu), "0"));
				   				buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu), "0"));
							}
							
							youhao_chartView_layout.SetInfo(youhao_list_zhexiantu,"百公里油耗折线图",true);
							buliangjiashi_chartView_layout.SetInfo(buliang_list_zhexiantu,"不良驾驶行为折线图",false);
							
							// invalidate makes both charts redraw with the data just set.
							youhao_chartView_layout.invalidate();
							buliangjiashi_chartView_layout.invalidate();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
			},true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated and uses the application context the
		// receiver was registered on.
		getActivity().getApplicationContext().unregisterReceiver(monitorReceiver);
	}

	@Override
	public void onClick(View v) {
		// Year comes from characters 0 to 3 and month from 5 and 6, so the label must start with
		// "yyyy-MM"; shorter text throws here before any button is handled.
		String time = a_time.getText().toString().trim();
		int year = Integer.parseInt((String) time.subSequence(0, 4));
		int month = Integer.parseInt((String) time.subSequence(5, 7));
		Calendar cal = Calendar.getInstance();
		// clear drops the current time of day, so cal is exactly the first day of the label's
		// month.
		cal.clear();
		cal.set(year, month - 1, 1);
		
		// The arrows write "yyyy-MM-dd" text; later parses with the "yyyy-MM" pattern read only
		// the leading part, and the substrings above still line up.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		switch (v.getId()) {
			case R.id.imt_left:
					// There is no lower bound; Calendar rolls the year, so month 1 minus one
					// becomes month 12 of the year before.
					cal.add(Calendar.MONTH, -1);
					a_time.setText(format.format(cal.getTime()));
				GetDataTask();
				break;
			case R.id.imt_right:
				
				// Moving forward is allowed only while the label's month is earlier than the
				// current month, compared through Util.monthToMs, so the label can reach but never
				// pass the current month.
				if(Util.monthToMs(a_time.getText().toString())<Util.monthToMs(new SimpleDateFormat("yyyy-MM").format(new Date()))){
					cal.add(Calendar.MONTH, 1);
					a_time.setText(format.format(cal.getTime()));
					GetDataTask();
				}else{
					Toast.makeText(getActivity(), "请选择正确的时间！",Toast.LENGTH_LONG).show();
				}
				break;
			
			
				case R.id.imt_cal:
				MonthDialog endtime = new MonthDialog(getActivity(),new MonthDialog.OnTimeSelected() {

					@Override
					public void onSelectedTime(final String time) {
						Log.i("MSG", "time---:"+time);
						// The dialog accepts any month up to and including the current one,
						// whereas the right arrow needs a strictly earlier month because it adds
						// one.
						if (Util.monthToMs(time) <= Util.monthToMs(new SimpleDateFormat("yyyy-MM").format(new Date()))) {
							a_time.setText(time);
							GetDataTask();
						} else {
							Toast.makeText(getActivity(), "请选择正确的时间！",Toast.LENGTH_LONG).show();
						}
					}
				});
				endtime.show();
				break;
			case R.id.main_touyou_btn:
		
				Intent intent_single_touyou = new Intent();
				intent_single_touyou.setClass(getActivity(), HuiGuanYouSingleTouYouActivity.class);
				// The theft details open for the same vehicle and the trimmed label month.
				intent_single_touyou.putExtra("vid", vid);
				intent_single_touyou.putExtra("currDate", getCurrDate());
				startActivity(intent_single_touyou);
				
				
				break;
			case R.id.main_jiayou_btn:
				// "0L" is what the callback writes when totals are missing or failed, and "0.0L"
				// is how a zero total can render; either shows a toast instead of opening the
				// list.
				if("0L".equals(jiayou_counts.getText().toString().trim()) || "0.0L".equals(jiayou_counts.getText().toString().trim())){
					Toast.makeText(getActivity(), "油量数据尚未上传或车辆需加装终端硬件设备才支持，请联系客户经理。拨打 400-000-0000", Toast.LENGTH_SHORT).show();
				}else{
					Intent Intent_single_jiayou = new Intent();
					Intent_single_jiayou.setClass(getActivity(), HuiGuanYouSingleAddOilDetailsListActivity.class);
					Intent_single_jiayou.putExtra("vid", vid);
					Intent_single_jiayou.putExtra("currDate", getCurrDate());
					Intent_single_jiayou.putExtra("vehicleNo", vehicleNo);
					startActivity(Intent_single_jiayou);
				}
			
				break;
			case R.id.main_youhao_btn:
				Intent intent_youhao = new Intent();
				intent_youhao.setClass(getActivity(), HuiGuanYouSingleYouHaoBuLiangActivity.class);
				intent_youhao.putExtra("title", "慧管油-百公里油耗");
				intent_youhao.putExtra("vid", vid);
				intent_youhao.putExtra("currDate", getCurrDate());
				// The consumption and bad-driving buttons open the same activity with different
				// titles and request code 5, which onActivityResult acts on only with result code
				// 6.
				startActivityForResult(intent_youhao,5);
				break;
			case R.id.main_buliang_btn:
				Intent intent_buliang = new Intent();
				intent_buliang.setClass(getActivity(), HuiGuanYouSingleYouHaoBuLiangActivity.class);
				intent_buliang.putExtra("title", "慧管油-不良驾驶行为");
				intent_buliang.putExtra("vid", vid);
				intent_buliang.putExtra("currDate", getCurrDate());
				startActivityForResult(intent_buliang,5);
				break;
			
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	
	/**
	 * Rotates from 0 on each call, so the needle always sweeps up from rest; the pivot is the
	 * image's right edge at half its height, and fillAfter holds the final angle after the
	 * one-second run.
	 */
	protected void startAnimation(float d,int total) {
		float end = getDuShu(d, total);
		Log.i("MSG", "===="+end);
		RotateAnimation rotateAnimation = new RotateAnimation(0, end , Animation.RELATIVE_TO_SELF, 1.0f,  
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);// 旋转时间
        rotateAnimation.setFillAfter(true);
        zhizhen_view.startAnimation(rotateAnimation);
	}

	/**
	 * Maps number as a share of total onto 0 to 180 degrees, e.g. 30 of 60 gives 180*30/60 = 90; a
	 * total of 0 returns 0 instead of dividing by zero, and a zero number also gives 0.
	 */
	public float  getDuShu(float number,int total){
		float a = 0;
		if(total != 0){
			if(number == 0){
				a = 0;
			}else{
				a = 180*number/total;
			}
		}
        return a;
	}
	
	
	/**
	 * Text passed as currDate to the child activities; it is "yyyy-MM" or, after an arrow press,
	 * "yyyy-MM-dd".
	 */
	public String getCurrDate(){
		return a_time.getText().toString().trim();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 6 for request 5 switches vehicle and month, and data must then be
		// non-null; an empty or null month resets the label to the current month, unlike the
		// broadcast receiver, which keeps the label.
		if(requestCode == 5 && resultCode == 6){
			 vid = data.getStringExtra("vid");
			 vehicleNo = data.getStringExtra("vehicleNo");
			 currDate = data.getStringExtra("currDate");
			 no.setText(vehicleNo);
			 if(!"".equals(currDate) && currDate!= null){
				 a_time.setText(currDate);
			 }else{
				 Calendar calendar2 = Calendar.getInstance();
				 String end_time = new SimpleDateFormat("yyyy-MM").format(calendar2.getTime());
				 a_time.setText(end_time);
			 }
			GetDataTask();
		}
	}
	/**
	 * 单选广播接收器
	 */
	class MonitorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaces vid and the plate unconditionally but keeps the current month when the
			// broadcast carries none, then fetches again for the new vehicle.
			if (intent.getAction().equals("huiguanyou_single_broadcast")) {
				 vid = intent.getStringExtra("vid");
				 vehicleNo = intent.getStringExtra("vehicleNo");
				 currDate = intent.getStringExtra("currDate");
				 no.setText(vehicleNo);
				 if(!"".equals(currDate) && currDate!= null){
					 a_time.setText(currDate);
				 }
				GetDataTask();
				Log.i("MSG", "单选传递过来的");
			}
		}
	}
	
}
