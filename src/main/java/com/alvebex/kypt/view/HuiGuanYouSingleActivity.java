/*
 * Shows one vehicle's fuel dashboard for a chosen month: a gauge with the current oil reading and
 * its time, totals for stolen oil, refueling, per-100 km consumption and bad-driving count, and
 * two three-month line charts. The vehicle id, plate and month come in through the intent, or back
 * from a child screen through onActivityResult, and the month is held in the a_time text view,
 * which every request reads. GetDataTask posts four form requests in a fixed order into a list
 * whose slots 0 to 3 the callback reads back by index, so the two sides must stay in step. The
 * callback fills each section in its own try block, so one failed section falls back or stays
 * unchanged without stopping the others. The gauge needle is moved through the handler, which
 * turns the oil reading into an angle with getDuShu.
 */
package com.alvebex.kypt.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.custom.MonthDialog;
import com.alvebex.kypt.entity.ChartModel;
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
import com.alvebex.kypt.widget.ChartView;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HuiGuanYouSingleActivity extends Activity implements View.OnClickListener {
	
	private ImageButton back,title_detail;
	private TextView title_txt;
	private TextView nodata_layout;
	
	private ImageButton imt_left,imt_right,imt_cal;
	private TextView a_time;
	
	private TextView total_value,shijian_value,youliang_value;
	private LinearLayout main_touyou_btn,main_jiayou_btn,main_youhao_btn,main_buliang_btn;
	private TextView touyou_counts,jiayou_counts,youhao_counts,buliang_counts;
	
	/**
	 * Message codes for the handler: UPDATE_SPEED carries a YouBiaoZhiModel in obj, DEFAULT
	 * carries nothing and resets the needle.
	 */
	private final int UPDATE_SPEED = 1;
	private final int DEFAULT=2;
	private float begin = 0;
	private  ImageView zhizhen_view;
	
	/**
	 * Identify the vehicle in every request and in the extras passed to child screens;
	 * onActivityResult can replace all three.
	 */
	private String vid="";
	private String vehicleNo="";
	private String currDate="";
	private TextView no;
	
	/**
	 * 折线图
	 */
	private ChartView youhao_chartView_layout,buliangjiashi_chartView_layout;

	/**
	 * Written while the chart request is built and read later by the callback to make the month
	 * labels, so the callback depends on that request having run first.
	 */
	private Date date_zhexiantu=null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huiguanyou_single_activity_layout);
		
		// getStringExtra returns null when an extra is absent; the currDate check in initView
		// handles both null and empty.
		vid=getIntent().getStringExtra("vid");
		vehicleNo=getIntent().getStringExtra("vehicleNo");
		currDate=getIntent().getStringExtra("currDate");
		
		// initView must run before initLister and GetDataTask, because both use the view fields it
		// assigns, and GetDataTask reads the month from a_time.
		initView();
		initLister();
		initData();
		KyptApplication.getInstance().addActivity(this);
		GetDataTask();
	}
	
	
	
	/**
	 * 初始化控件
	 * 
	 */
	private void initView() {
		
		no = (TextView) findViewById(R.id.no);
		
		no.setText(vehicleNo);
		
		
		total_value=(TextView)findViewById(R.id.total_value);
		/*表盘时间*/
		 shijian_value=(TextView)findViewById(R.id.shijian_value);
		 /*表盘油量数值*/
		 youliang_value=(TextView)findViewById(R.id.youliang_value);
		 
		 	/*返回*/
			back=(ImageButton)findViewById(R.id.back);
			/*头部title*/
			title_txt=(TextView)findViewById(R.id.title_txt);
			title_detail=(ImageButton)findViewById(R.id.title_detail);
			/*日历*/
			imt_cal=(ImageButton)findViewById(R.id.imt_cal);
			/*向左*/
			imt_left=(ImageButton)findViewById(R.id.imt_left);
			/*时间*/
			a_time=(TextView)findViewById(R.id.a_time);
			/*向右*/
			imt_right=(ImageButton)findViewById(R.id.imt_right);
			/*无数据提示*/
			nodata_layout=(TextView)findViewById(R.id.nodata_layout);
			
			
			
			/*表盘指针*/
			zhizhen_view=(ImageView)findViewById(R.id.iv_needle);
			/*偷油*/
			main_touyou_btn=(LinearLayout)findViewById(R.id.main_touyou_btn);
			/*加油*/
			main_jiayou_btn=(LinearLayout)findViewById(R.id.main_jiayou_btn);
			/*油耗*/
			main_youhao_btn=(LinearLayout)findViewById(R.id.main_youhao_btn);
			/*不良驾驶行为*/
			main_buliang_btn=(LinearLayout)findViewById(R.id.main_buliang_btn);
			/*偷油量*/
			touyou_counts=(TextView)findViewById(R.id.touyou_counts);
			/*加油量*/
			jiayou_counts=(TextView)findViewById(R.id.jiayou_counts);
			/*油耗值*/
			youhao_counts=(TextView)findViewById(R.id.youhao_counts);
			/*不良驾驶行为值*/
			buliang_counts=(TextView)findViewById(R.id.buliang_counts);
			/*百公里油耗折线图*/
			youhao_chartView_layout =  (ChartView) findViewById(R.id.youhao_chartView_layout);
			/*不良驾驶折线图*/
			buliangjiashi_chartView_layout =  (ChartView) findViewById(R.id.buliangjiashi_chartView_layout);
			
			
			// Three zero points give both charts something to draw until the first response
			// arrives; the same list object is passed to both charts.
			List<ChartModel> list=new ArrayList<ChartModel>();
			list.add(new ChartModel("", "0"));
			list.add(new ChartModel("", "0"));
			list.add(new ChartModel("", "0"));
			/*里程油耗折线图*/
			youhao_chartView_layout.SetInfo(list,"百公里油耗折线图",true);
			/*不良驾驶折线图*/
			buliangjiashi_chartView_layout.SetInfo(list, "不良驾驶行为折线图",false);

		/*左右箭头绑定的时间的起始时间*/
		if(!"".equals(currDate) && currDate != null){
			// Whatever text is set here is later split by position in onClick, so it must start
			// with a four-digit year, a separator and a two-digit month.
			a_time.setText(currDate);
		}else{
			Calendar calendar2 = Calendar.getInstance();
	        // The calendar is at the present moment, so end_time is the current month.
			String end_time = new SimpleDateFormat("yyyy-MM").format(calendar2.getTime());
			a_time.setText(end_time);
		}
		
		Log.i("MSG", "---"+a_time.getText().toString());

	}
	
	
	
	/**
	 * 绑定监听
	 * 
	 */
	private void initLister() {
		// Every listener is this activity, and onClick tells the sources apart by view id.
		back.setOnClickListener(this);
		imt_cal.setOnClickListener(this);
		imt_left.setOnClickListener(this);
		imt_right.setOnClickListener(this);
		main_touyou_btn.setOnClickListener(this);
		main_jiayou_btn.setOnClickListener(this);
		main_youhao_btn.setOnClickListener(this);
		main_buliang_btn.setOnClickListener(this);
		
		
	}
	
	/**
	 * 初始化数据display
	 * 
	 */
	private void initData() {
		title_txt.setText("慧管油");
		title_detail.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		
		// Runs for every click, even back, so a_time must always hold at least seven characters in
		// year, separator, month order, or parseInt or subSequence throws before the switch.
		String time= a_time.getText().toString().trim();
		int year = Integer.parseInt((String) time.subSequence(0, 4));
		int month = Integer.parseInt((String) time.subSequence(5, 7));
		
		Calendar cal = Calendar.getInstance();
        cal.clear();
		// Calendar months start at 0, so the parsed month is reduced by one; the day is pinned to
		// 1 so adding or removing a month never spills past a short month's end.
		cal.set(year, month-1, 1);
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		
		switch (v.getId()) {
		/*返回*/
		case R.id.back:
			finish();
			break;
		/*向左*/
		case R.id.imt_left:
			// Moves to the first day of the previous month; the year rolls back when the month was
			// January.
			cal.add(Calendar.MONTH, -1);

				// Stores yyyy-MM-dd rather than yyyy-MM; the substring parsing above and the
				// yyyy-MM parse in GetDataTask both read only the leading year and month, so the
				// longer form still works.
				a_time.setText(format.format(cal.getTime()));
				GetDataTask();
			break;
		/*向右*/
		case R.id.imt_right:
			// Moves forward only while the shown month is earlier than the current month, so the
			// arrow cannot go past the present; at the current month it shows a toast and keeps
			// the data.
			if(Util.monthToMs(a_time.getText().toString())<Util.monthToMs(new SimpleDateFormat("yyyy-MM").format(new Date()))){
			cal.add(Calendar.MONTH, 1);
			a_time.setText(format.format(cal.getTime()));
			GetDataTask();
			}else{
				Toast.makeText(HuiGuanYouSingleActivity.this,"请选择正确的时间！", Toast.LENGTH_LONG).show();
			}
			break;
		/*日历*/
		case R.id.imt_cal:
			
			MonthDialog endtime = new MonthDialog(HuiGuanYouSingleActivity.this,new MonthDialog.OnTimeSelected() {
				
				@Override
				public void onSelectedTime(String time) {
					Log.i("MSG", "time---:"+time);
					// The dialog allows the current month itself (less-than-or-equal), unlike the
					// right arrow, which needs a strictly earlier month before it steps forward.
					if(Util.monthToMs(time)<=Util.monthToMs(new SimpleDateFormat("yyyy-MM").format(new Date()))){	
						a_time.setText(time);
						GetDataTask();
					}else{
						Toast.makeText(HuiGuanYouSingleActivity.this,"请选择正确的时间！", Toast.LENGTH_LONG).show();
					}
				}
			});
			
			endtime.show();
			
			break;
			
		case R.id.main_touyou_btn:
			Intent intent_single_touyou=new Intent();
			intent_single_touyou.setClass(HuiGuanYouSingleActivity.this, HuiGuanYouSingleTouYouActivity.class);
			intent_single_touyou.putExtra("vid", vid);
			intent_single_touyou.putExtra("currDate", getCurrDate());
			startActivity(intent_single_touyou);
			break;
			
		case R.id.main_jiayou_btn:
			// The refuel text is set by the callback as a number followed by L, so a total of zero
			// in either integer or decimal form shows a toast instead of opening the detail list.
			if(!"0L".equals(jiayou_counts.getText().toString().trim())&&!"0.0L".equals(jiayou_counts.getText().toString().trim())){
			Intent Intent_single_jiayou=new Intent();
			Intent_single_jiayou.setClass(HuiGuanYouSingleActivity.this, HuiGuanYouSingleAddOilDetailsListActivity.class);
			Intent_single_jiayou.putExtra("vid", vid);
			Intent_single_jiayou.putExtra("currDate", getCurrDate());
			Intent_single_jiayou.putExtra("vehicleNo", vehicleNo);
			startActivity(Intent_single_jiayou);
			}else{
				Toast.makeText(HuiGuanYouSingleActivity.this, "油量数据尚未上传或车辆需加装终端硬件设备才支持，请联系客户经理。拨打 400-000-0000", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.main_youhao_btn:
			Intent intent_youhao=new Intent();
			intent_youhao.setClass(HuiGuanYouSingleActivity.this, HuiGuanYouSingleYouHaoBuLiangActivity.class);
			intent_youhao.putExtra("title", "单车的百公里油耗");
			intent_youhao.putExtra("vid", vid);
			intent_youhao.putExtra("currDate", getCurrDate());
			// Both the consumption and bad-driving buttons open the same screen, told apart by the
			// title extra, and use request code 5 so onActivityResult can pick up a vehicle or
			// month chosen there.
			startActivityForResult(intent_youhao, 5);
			break;
			
		case R.id.main_buliang_btn:
			Intent intent_buliang=new Intent();
			intent_buliang.setClass(HuiGuanYouSingleActivity.this, HuiGuanYouSingleYouHaoBuLiangActivity.class);
			intent_buliang.putExtra("title", "单车的不良驾驶行为");
			intent_buliang.putExtra("vid", vid);
			intent_buliang.putExtra("currDate", getCurrDate());
			startActivityForResult(intent_buliang, 5);
			break;

		default:
			break;
		}
		
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the stats service records when this screen is shown
		// and left.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * 日志用的参数，去掉登录凭证
	 */
	private static String paramsForLog(HashMap<String,String> params){
		// Works on a copy so the uukey login key is removed only from the logged JSON, while the
		// map sent with the request keeps it.
		HashMap<String,String> copy = new HashMap<String, String>(params);
		copy.remove("requestParam.equalMap.uukey");
		return new Gson().toJson(copy);
	}
	
	
	/**
	 * Builds the requests inside the Callable and hands the resulting list to the Callback; the
	 * list order is youbiaozhi, refuel and theft, consumption and bad driving, then chart rows.
	 */
	private void GetDataTask() {
		HttpUtils.doAsync(this, R.string.loading_data,
			new Callable<List<Object>>() {
				@Override
				public List<Object> call() throws Exception {
					List<Object> list = new ArrayList<Object>();
					
					String json_youbiaozhi = null;
					String json_jiayou = null;
					String json_youhao = null;
					String json_zhexinatu = null;
					try {						
						//油表值
						SharedPreferences sharedPreferences = getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
						HashMap<String,String> data_youbiaozhi = new HashMap<String, String>();
						data_youbiaozhi.put("requestParam.equalMap.uukey",sharedPreferences.getString("uukey", ""));
						data_youbiaozhi.put("requestParam.equalMap.vid", vid);
						SimpleDateFormat df_youbiaozhi = new SimpleDateFormat("yyyy-MM");
						Date date_youbiaozhi=null;
						try {
							date_youbiaozhi = df_youbiaozhi.parse(a_time.getText().toString().trim());
							// The window runs from the first to the last day of the shown month,
							// turned into milliseconds and sent as decimal strings.
							data_youbiaozhi.put("requestParam.equalMap.startUtc",Util.dateToMs(DateSwitchUtils.getFristDayOfMonth(date_youbiaozhi))+"");
							data_youbiaozhi.put("requestParam.equalMap.endUtc",Util.dateToMs(DateSwitchUtils.getLastDayOfMonth(date_youbiaozhi))+"");
							Log.i("MSG","第一个时间:"+DateSwitchUtils.getFristDayOfMonth(date_youbiaozhi)+"==="+DateSwitchUtils.getLastDayOfMonth(date_youbiaozhi));
							Log.i("MSG","油表值的参数:"+paramsForLog(data_youbiaozhi));
							json_youbiaozhi = HttpRequest.post(Contacts.getFindYTouBiaoZhiReportPie()).form(data_youbiaozhi).body();
							Log.i("MSG", "油表值数据:"+json_youbiaozhi);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					
						
						
						// A request that fails inside its inner try leaves its json null, and Gson
						// returns null for null input. That slot then holds null, and the matching
						// section in the callback shows its default values. An exception
						// that reaches the outer catch, such as one from the unguarded post below,
						// drops the whole list instead.
						YouBiaoZhiResponse youbiaozhiResponse=new Gson().fromJson(json_youbiaozhi, YouBiaoZhiResponse.class);
						
						// Added even when null, so the later slots keep their indexes.
						list.add(youbiaozhiResponse);
						
						//偷油和加油
						HashMap<String,String> data = new HashMap<String, String>();
						// This map serves two requests: the refuel and theft totals and then the
						// consumption and bad-driving totals both use the same key, vehicle and
						// month window.
						data.put("requestParam.equalMap.uukey",sharedPreferences.getString("uukey", ""));
						data.put("requestParam.equalMap.vid", vid);
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
						Date date = null;
						try {
							date = df.parse(a_time.getText().toString().trim());
							data.put("requestParam.equalMap.startUtc",Util.dateToMs(DateSwitchUtils.getFristDayOfMonth(date))+"");
							data.put("requestParam.equalMap.endUtc",Util.dateToMs(DateSwitchUtils.getLastDayOfMonth(date))+"");
							Log.i("MSG","第一个时间:"+DateSwitchUtils.getFristDayOfMonth(date)+"==="+DateSwitchUtils.getLastDayOfMonth(date));
							Log.i("MSG","加油偷油,油耗不良驾驶行为 的参数:"+paramsForLog(data));
							json_jiayou = HttpRequest.post(Contacts.getFindLeiJiTouAndleiJiJiaYouCountsReportPie()).form(data).body();
							Log.i("MSG", "加油偷油数据:"+json_jiayou);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						TouYouAndJiaYouResponse touyouResponse=new Gson().fromJson(json_jiayou, TouYouAndJiaYouResponse.class);
						
						list.add(touyouResponse);
						//油耗和不良驾驶
						
						json_youhao = HttpRequest.post(Contacts.getFindYouHaoAndBuLiangReportPie()).form(data).body();
						Log.i("MSG", "油耗不良驾驶行为数据:"+json_youhao);
						YouHaoAndBuLiangResponse youhaoResponse=new Gson().fromJson(json_youhao, YouHaoAndBuLiangResponse.class);
						
						list.add(youhaoResponse);
						
						//折线图
						HashMap<String,String> data_zhexiantu = new HashMap<String, String>();
						data_zhexiantu.put("requestParam.equalMap.uukey",sharedPreferences.getString("uukey", ""));
						data_zhexiantu.put("requestParam.equalMap.vid", vid);
						SimpleDateFormat df_zhexiantu = new SimpleDateFormat("yyyy-MM");
						
						try {
							// The chart window starts on the first day two months back and ends on
							// the last day of the shown month, covering the three months the
							// charts plot.
							date_zhexiantu = df_zhexiantu.parse(a_time.getText().toString().trim());
							
							data_zhexiantu.put("requestParam.equalMap.startUtc",Util.dateToMs(DateSwitchUtils.getFristDayOfTwoMonthAge(date))+"");
							data_zhexiantu.put("requestParam.equalMap.endUtc",Util.dateToMs(DateSwitchUtils.getLastDayOfMonth(date_zhexiantu))+"");
							Log.i("MSG","第二个时间:"+DateSwitchUtils.getFristDayOfTwoMonthAge(date)+"==="+DateSwitchUtils.getLastDayOfMonth(date));
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.i("MSG","折线图的参数:"+paramsForLog(data_zhexiantu));
						// Also outside an inner try, so a failure ends the whole batch through the
						// outer catch.
						json_zhexinatu = HttpRequest.post(Contacts.getFindZheXianTuReportPie()).form(data_zhexiantu).body();
						Log.i("MSG", "折线图数据:"+json_zhexinatu);
						
						ZheXianTuListResponse ZheXianTuResponse=new Gson().fromJson(json_zhexinatu, ZheXianTuListResponse.class);
						
						
						
						list.add(ZheXianTuResponse);
						
						
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("MSG","异常:"+e.toString());
						// Null is the signal the callback checks to show the network-error toast
						// and leave every section unchanged.
						list.clear();
						list=null;
					}
					return list;
				}

			},
			
			new Callback<List<Object>>() {
			
				
				@Override
				public void onCallback(List<Object> list) {
					Log.i("MSG","list:"+new Gson().toJson(list));
					// A null list means the batch failed; otherwise each slot is handled on its
					// own below.
					if (list==null) {
						ToastUtil.showToast(HuiGuanYouSingleActivity.this, R.string.net_error, Toast.LENGTH_SHORT);
					}else {
						
						//油表值
						try {
							YouBiaoZhiResponse result_youbiao = (YouBiaoZhiResponse) list.get(0);
							Message msg = new Message();
							// Only a non-null response whose flag is success fills the gauge;
							// anything else shows zero and dashes, resets the needle and shows a
							// toast.
							if(result_youbiao != null && "success".equals(result_youbiao.getFlag())){
								
								msg.obj = result_youbiao.getRows();
								
								/*油量*/
								youliang_value.setText(result_youbiao.getRows().getCurrOilmas()+"L");
								
								/*时间*/
								shijian_value.setText(Util.msToDateLHT(result_youbiao.getRows().getUtc()));
								
								total_value.setText(result_youbiao.getRows().getOilVolume()+"");
								
								msg.what = UPDATE_SPEED;
								// The needle moves through the handler rather than directly,
								// carrying the rows model as obj for startAnimation.
								handler.sendMessage(msg);
								
							}else{
								/*油量*/
								youliang_value.setText("0L");
								
								/*时间*/
								shijian_value.setText("--");
								
								total_value.setText("--");
								
								msg.what = DEFAULT;
								handler.sendMessage(msg);
								Toast.makeText(HuiGuanYouSingleActivity.this, "提示暂无更多数据", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					
						//偷油和加油
						
						try {
							// Theft and refuel fall back to zero when the response is null or not
							// successful; that zero text is what the refuel button checks before
							// it opens the detail list.
							TouYouAndJiaYouResponse result_touyou = (TouYouAndJiaYouResponse) list.get(1);
							
							if(result_touyou != null && "success".equals(result_touyou.getFlag())){
								
								touyou_counts.setText(result_touyou.getRows().getTotalStealOil()+"L");
								
								jiayou_counts.setText(result_touyou.getRows().getTotalRefueling()+"L");
								
							}else{
								touyou_counts.setText("0L");
								
								jiayou_counts.setText("0L");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						//油耗和不良驾驶
						
						try {
							
							YouHaoAndBuLiangResponse result_youhao = (YouHaoAndBuLiangResponse) list.get(2);
							
							// With no null check, a null response throws here, the catch swallows
							// it, and both fields keep their previous text.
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
						
						

						//折线图
						try{
							// Builds two lists of exactly three points, two months back, one month
							// back and the shown month, by matching each returned row's year-month
							// label against the labels DateSwitchUtils derives from date_zhexiantu
							// and filling unmatched months with 0.
							ZheXianTuListResponse result_zhexiantu = (ZheXianTuListResponse) list.get(3);
							/*百公里油耗折线图数据*/
							List<ChartModel> youhao_list_zhexiantu=new ArrayList<ChartModel>();
							/*不良驾驶折线数据*/
							List<ChartModel> buliang_list_zhexiantu=new ArrayList<ChartModel>();
							if("success".equals(result_zhexiantu.getFlag())){
								
								Log.i("MSGG", result_zhexiantu.getRows().size()+"=111==");
								
								/*没返回数据的情况下自己加*/
								if(result_zhexiantu.getRows().size()==0){
									
									// With no rows, all three months are plotted as zero.
									youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu),"0"));
									youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu),"0"));
									youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu),"0"));
									
									buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu),"0"));
									buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu),"0"));
									buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu),"0"));
									
								}
								// A single row is placed where its year-month label matches one of
								// the three derived labels and the other two become 0; if it
								// matches none, both lists stay empty.
								if(result_zhexiantu.getRows().size()==1){

									if(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu).equals(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth())){
										//添加返回的数据
										youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getTotalBl100Kmoil()));
										//自己添加的数据
										youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu),"0"));
										//自己添加的数据
										youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu),"0"));
										
										
										//添加返回的数据
										buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getBadDrivingTotal()));
										//自己添加的数据
										buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu),"0"));
										//自己添加的数据
										buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu),"0"));
										
									}
									
									if(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu).equals(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth())){
										//自己添加的数据
										youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu),"0"));
										//添加返回的数据
										youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getTotalBl100Kmoil()));
										//自己添加的数据
										youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu),"0"));
										
										
										//自己添加的数据
										buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu),"0"));
										//添加返回的数据
										buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getBadDrivingTotal()));
										//自己添加的数据
										buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu),"0"));

										
									}
									if(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu).equals(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth())){
										
										//自己添加的数据
										youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu),"0"));
										//自己添加的数据
										youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu),"0"));
										//添加返回的数据
										youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getTotalBl100Kmoil()));
										
										//自己添加的数据
										buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu),"0"));
										//自己添加的数据
										buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu),"0"));
										//添加返回的数据
										buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getBadDrivingTotal()));
										
									}
									
									
								
								}
								
								
								if(result_zhexiantu.getRows().size()==2){
									Log.i("MSGG", "=222==");
									//第一条数据是两个月前的
									if(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu).equals(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth())){
										Log.i("MSGG", "=333==");
										//第二条数据是上个月的
										if(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu).equals(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth())){
											Log.i("MSGG", "=444==");
											//添加两个数据
											youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getTotalBl100Kmoil()));
											youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth(), result_zhexiantu.getRows().get(1).getTotalBl100Kmoil()));
											//自己添加的数据
											youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu),"0"));
											
											//添加两个数据
											buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getBadDrivingTotal()));
											buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth(), result_zhexiantu.getRows().get(1).getBadDrivingTotal()));
											//自己添加的数据
											buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu),"0"));
											
										}
										
										
										
										
										
										if(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu).equals(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth())){
											Log.i("MSGG", "=555==");
											//添加返回的数据
											youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getTotalBl100Kmoil()));
											//自己添加的数据
											youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu),"0"));
											//添加返回的数据
											youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth(), result_zhexiantu.getRows().get(1).getTotalBl100Kmoil()));
											
											//添加返回的数据
											buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getBadDrivingTotal()));
											//自己添加的数据
											buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu),"0"));
											//添加返回的数据
											buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth(), result_zhexiantu.getRows().get(1).getBadDrivingTotal()));
											
										}
										
										
									}
									// When row 0 is one month back, row 1 is taken as the shown
									// month without checking its label, and the first point
									// becomes 0.
									if(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu).equals(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth())){
										Log.i("MSGG", "=666==");
											youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu),"0"));
											youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getTotalBl100Kmoil()));
											youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth(), result_zhexiantu.getRows().get(1).getTotalBl100Kmoil()));
											
											buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu),"0"));
											buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(0).getYear()+"-"+result_zhexiantu.getRows().get(0).getMonth(), result_zhexiantu.getRows().get(0).getBadDrivingTotal()));
											buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(1).getYear()+"-"+result_zhexiantu.getRows().get(1).getMonth(), result_zhexiantu.getRows().get(1).getBadDrivingTotal()));
											
									}
								}
								
								
									// Three rows are copied in the order returned, with no label
									// check; a count above three leaves both lists empty.
									if(result_zhexiantu.getRows().size()==3){
										for(int i=0;i<3;i++){
										youhao_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(i).getYear()+"-"+result_zhexiantu.getRows().get(i).getMonth(), result_zhexiantu.getRows().get(i).getTotalBl100Kmoil()));
										buliang_list_zhexiantu.add(new ChartModel(result_zhexiantu.getRows().get(i).getYear()+"-"+result_zhexiantu.getRows().get(i).getMonth(), result_zhexiantu.getRows().get(i).getBadDrivingTotal()));
										}
										
									}
								
							}else{
									// A non-success flag plots zeros for all three months.
									youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu),"0"));
									youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu),"0"));
									youhao_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu),"0"));
									
									buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfTwoMonthAgesingle(date_zhexiantu),"0"));
									buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getFristDayOfOneMonthAgesingle(date_zhexiantu),"0"));
									buliang_list_zhexiantu.add(new ChartModel(DateSwitchUtils.getLastDayOfMonthSingle(date_zhexiantu),"0"));
									
								
							}
							Log.i("MSGG",(result_zhexiantu.getRows() == null ? 0 : result_zhexiantu.getRows().size())+ "=777==");
							
							/*折线图最大值的判断*/
							double maxElectron=0d;
							// Double.parseDouble throws on non-numeric point data, which lands in
							// the catch and leaves both charts as they were.
							for (int i = 0; i < youhao_list_zhexiantu.size(); i++) {
								
							    //取油耗数据中的最大值
							    if (Double.parseDouble(youhao_list_zhexiantu.get(i).getData()) > maxElectron)
							    	maxElectron= Double.parseDouble(youhao_list_zhexiantu.get(i).getData());
							}
							Log.i("MSG", "最大值："+maxElectron);
							if(maxElectron>30){
								/*里程油耗折线图*/
								youhao_chartView_layout.SetInfo(youhao_list_zhexiantu,"百公里油耗折线图",true);
								
							}else{
								/*里程油耗折线图*/
								youhao_chartView_layout.SetInfo(youhao_list_zhexiantu,"百公里油耗折线图",true);
							}
							
							
							/*不良驾驶折线图*/
							buliangjiashi_chartView_layout.SetInfo(buliang_list_zhexiantu, "不良驾驶行为折线图",false);
							
							// invalidate asks each chart to redraw with the data just set.
							youhao_chartView_layout.invalidate();
							buliangjiashi_chartView_layout.invalidate();
						}catch(Exception e){
							e.printStackTrace();
						}
					
					}
				}
			},true);
	}

	/**
	 * Each call rotates the needle from 0 to the computed angle rather than from its last
	 * position.
	 */
	protected void startAnimation(float oil, int total) {

		float end = getDuShu(oil, total);
		
		
		Log.i("MSG", "===="+end);
		// The pivot is at the right edge (x = 1.0 of the view's width) and the vertical middle (y
		// = 0.5), so the needle image turns around its right-hand end.
		RotateAnimation rotateAnimation = new RotateAnimation(0, end, Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setDuration(1000);
		// Keeps the needle at the final angle after the one-second animation instead of snapping
		// back.
		rotateAnimation.setFillAfter(true);
		
		zhizhen_view.startAnimation(rotateAnimation);
	}
	
	
	/**
	 * Created with the activity, so messages are handled on the thread that built it, the same one
	 * that owns the views.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_SPEED:
				YouBiaoZhiModel model = (YouBiaoZhiModel) msg.obj;
				// Oil reading and tank volume become the angle through getDuShu.
				startAnimation(model.getCurrOilmas(), model.getOilVolume());
				
				break;
			case DEFAULT:
				
				// Total 0 makes getDuShu return 0, so the needle animates back to its start.
				startAnimation(0, 0);
				break;
			}
		};
	};
	
	
	/**
	 * Maps a reading onto a half-circle: the angle is the share of total times 180 degrees.
	 */
	public float getDuShu(float number,int total){
		float angle=0;
		// A total of 0 returns 0 and avoids dividing by zero.
		if(total!=0){
				
					if(number==0){
						angle=0;
					}else{
						// Example: number 60 with total 240 gives 60 × 180 / 240 = 45 degrees; a
						// full reading gives 180.
						angle=(number*180)/total;
					}
		}
		return angle;
	}
	
	/**
	 * Passed as currDate to the child screens so they open on the month shown here.
	 */
	public String getCurrDate(){
		return a_time.getText().toString().trim();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a result with code 6 from a screen opened with request code 5 switches the vehicle
		// and month.
		if(requestCode == 5 && resultCode == 6){
			
			// data is used without a null check; the result must come with an intent carrying
			// these extras.
			vid=data.getStringExtra("vid");
			vehicleNo=data.getStringExtra("vehicleNo");
			currDate=data.getStringExtra("currDate");
			
			no.setText(vehicleNo);
			
			if(!"".equals(currDate) && currDate != null){
				a_time.setText(currDate);
			}else{
				Calendar calendar2 = Calendar.getInstance();
				String end_time = new SimpleDateFormat("yyyy-MM").format(calendar2.getTime());
				a_time.setText(end_time);
			}
			
			// Reloads everything for the vehicle and month just received, using the same month
			// fallback as initView.
			GetDataTask();
		
		}
	
	}
	
}
