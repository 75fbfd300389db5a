/*
 * Lists one vehicle's refuelling rows for the month given in the "currDate" extra, 20 rows per
 * page, in a pull-to-refresh list. initData posts the request for page 1 after 500 ms, and
 * newRequestTask then sends task 806 through the base class. The callbacks onTaskStart, onTaskEnd,
 * onTaskDataBack, onError and onCancel move the refresh indicator and the page counter. onRefresh
 * turns a pull-down into a reload of page 1 and a pull-up into the next page, up to mTotalPage.
 * The first row of each non-empty response also fills the three summary fields.
 */
package com.alvebex.kypt.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.adapter.AddOilSingleAdapter;
import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.common.KyptException;
import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.entity.AddOilSingleModel;
import com.alvebex.kypt.response.AddOilSingleListResponse;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.DateSwitchUtils;
import com.alvebex.kypt.util.ModelComparator;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.widget.PullToRefreshBase;
import com.alvebex.kypt.widget.PullToRefreshListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 单车加油明细列表
 */

public class HuiGuanYouSingleAddOilDetailsListActivity extends BaseTaskActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener{
	private ImageButton back;
	private TextView title_txt;
	private ImageButton title_detail;
	private AddOilSingleAdapter adapter = null;
	private PullToRefreshListView mPtrLv;
	private ListView mWrappedListView;

	private TextView licheng_counts;
	private TextView jiayou_counts;
	private TextView youhao_counts;
	
	/**
	 * 1-based number of the page last requested; the failure paths step it back so the next
	 * pull-up asks for the same page again.
	 */
	private int mCurrentPageIndex = 1;
	/**
	 * Derived from the server's total row count and the page size of 20; it stays 0 until a
	 * response with a parseable total arrives.
	 */
	private int mTotalPage;//总页数
	/**
	 * Keeps pull-down and pull-up from starting a second request while task 806 is running.
	 */
	private boolean mIsTaskRunning = false;
	private List<AddOilSingleModel> mList = null;

	private String vid = "";//车辆的Vid
	private String currDate = null;//传递过来的时间
	private String vehicleNo = "";
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.huiguanyou_single_addoil_details_list_activity_layout);
		initView();//页面初始化
		initLister();//设置监听
		initData();//数据初始化
	}

	/**初始页面
	 */
	private void initView(){
		vid = getIntent().getStringExtra("vid");
		currDate = getIntent().getStringExtra("currDate");
		vehicleNo = getIntent().getStringExtra("vehicleNo");
		Log.i("MSG", "传递过来的时间:" + currDate);
		back = (ImageButton)findViewById(R.id.back);
		title_txt = (TextView)findViewById(R.id.title_txt);
		title_detail = (ImageButton)findViewById(R.id.title_detail);
		licheng_counts = (TextView)findViewById(R.id.licheng_counts);
		jiayou_counts = (TextView)findViewById(R.id.jiayou_counts);
		youhao_counts = (TextView)findViewById(R.id.youhao_counts);
		mPtrLv = (PullToRefreshListView) findViewById(R.id.ptr_alarm_detail_list);
		mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);
		mWrappedListView = mPtrLv.getRefreshableView();
		adapter = new AddOilSingleAdapter(this);//设置listview的适配器
		mWrappedListView.setAdapter(adapter);
		mWrappedListView.setItemsCanFocus(true);
		mPtrLv.setOnRefreshListener(this);//下拉刷新与上拉加载
	}


	/**设置监听
	 */
	private void initLister(){
		back.setOnClickListener(this);
	}

	/**初始化数据
	 */
	private void initData(){
		title_txt.setText(vehicleNo);
		// INVISIBLE hides the button but keeps its space in the header.
		title_detail.setVisibility(View.INVISIBLE);
		mPtrLv.setCurrentMode(1);
		// Posted on a Handler made in onCreate, so the first request runs on the main thread 500
		// ms later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Log.e("请求数据", "请求数据");
				getFromNetwork(mCurrentPageIndex);
			}
		}, 500);
	}

	/**通过网络请求获取数据
	 * @param pageIndex //页数
	 */
	private void getFromNetwork(final int pageIndex) {
		newRequestTask(pageIndex);
	}

	/**发送请求
	 * @param pageIndex //页数
	 */
	private void newRequestTask(int pageIndex){
		// 806 is the id that every callback below switches on; the reply is parsed into
		// AddOilSingleListResponse.
		CusAsyncTask<AddOilSingleListResponse> task = new CusAsyncTask<AddOilSingleListResponse>(this, 806,
				AddOilSingleListResponse.class);
		HashMap<String, String> data = new HashMap<String, String>();//填充参数
		SharedPreferences sharedPreferences = getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
		// If currDate is null or not in "yyyy-MM" form, parsing throws, the catch swallows it, and
		// the request goes out without startUtc and endUtc.
		try {
			// 设置当前月第一天
			Date date = df.parse(currDate);
			// Start and end cover the whole month of currDate and are sent as millisecond strings.
			data.put("requestParam.equalMap.startUtc", Util.dateToMs(DateSwitchUtils.getFristDayOfMonth(date)) + "");
			// 设置当前月最后一天
			data.put("requestParam.equalMap.endUtc", Util.dateToMs(DateSwitchUtils.getLastDayOfMonth(date)) + "");
		} catch (Exception e) {
			 e.printStackTrace();
		 }	
		// Missing login values are sent as empty strings.
		data.put("requestParam.equalMap.uukey", sharedPreferences.getString("uukey", ""));
		data.put("requestParam.equalMap.entId", sharedPreferences.getString("entId", ""));
		data.put("requestParam.equalMap.vid", vid);
		data.put("requestParam.equalMap.changeType", 10 + "");
		data.put("requestParam.page", String.valueOf(pageIndex));
		// Must match the 20 used to compute mTotalPage in onTaskDataBack.
		data.put("requestParam.rows", "20");
		getDataInSilence(task,Contacts.getFindSixthJieKouReportPie(),data);
		// 日志中不输出uukey
		HashMap<String, String> logData = new HashMap<String, String>(data);
		logData.remove("requestParam.equalMap.uukey");
		Log.i("MSG", "单车加油接口参数：" + new Gson().toJson(logData));
	}

	/**执行网络请求的线程运行起始位置
	 */
	@Override
	public void onTaskStart(int whichTask) {
		super.onTaskStart(whichTask);
		Log.i("MSG", "开始执行请求!!0");
		switch (whichTask) {
		case 806:
			mIsTaskRunning = true;
			// Only a first-page request resets the list to mode 1 before the spinner shows.
			if (1 == mCurrentPageIndex) {
				mPtrLv.setCurrentMode(1);
			}
			mPtrLv.setRefreshing(true);
			break;
		default:
			break;
		}
	}

	/**执行网络请求的线程运行结束位置
	 */
	@Override
	public void onTaskEnd(int whichTask) {
		super.onTaskEnd(whichTask);
		switch (whichTask) {
		case 806:
			mIsTaskRunning = false;
			mPtrLv.onRefreshComplete();
			// Mode goes back to 0 only after a first-page request.
			if (1 == mCurrentPageIndex) {
				mPtrLv.setCurrentMode(0);
			}
			break;
		default:
			break;
		}
	}

	/**网络请求返回数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onTaskDataBack(int whichTask, Object obj) {
		super.onTaskDataBack(whichTask, obj);
		Log.i("MSG", "单车加油返回的数据:" + new Gson().toJson(obj));
		switch (whichTask) {
		case 806:
			AddOilSingleListResponse result = (AddOilSingleListResponse) obj;

			if (null == result) {
				KyptLog.v("result null");
			} else {
				mList = result.getRows();
				String total = result.getTotal();
				try {
					int iTotalCount = Integer.parseInt(total);
					// Ceiling division: a total of 45 gives 45 % 20 = 5, so 45 / 20 + 1 = 3 pages,
					// while 40 gives exactly 2. A null or non-numeric total is caught and leaves
					// mTotalPage as it was.
					mTotalPage = (iTotalCount % 20 == 0) ? iTotalCount / 20 : iTotalCount / 20 + 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null!=mList && !mList.isEmpty()) {
					if(mList.size() > 0){
						// Summary values come from the first row only; a null field shows as empty
						// text.
						AddOilSingleModel model = mList.get(0);
						licheng_counts.setText(model.getMileage() == null?"" :model.getMileage() + "KM");
						jiayou_counts.setText(model.getTotalRefueling() == null?"":model.getTotalRefueling() + "L");
						youhao_counts.setText(model.getKiloOilmas() == null ? "":model.getKiloOilmas() + "L/100KM");
					}else{
						licheng_counts.setText("暂无");
						jiayou_counts.setText("暂无");
						youhao_counts.setText("暂无");
					}
					// Page 1 replaces the shown rows; later pages are appended to them.
					if (mCurrentPageIndex <= 1) {
						adapter.setList(mList);
					} else if (mCurrentPageIndex > 1) {
						adapter.addList(mList);
					}
					ModelComparator comparator = new ModelComparator();
					// Sorting covers the whole list returned by adapter.getList(), not only the
					// page just received.
					Collections.sort(adapter.getList(),comparator);// 排序
				} else {
					// An empty page is not counted, e.g. an empty page 3 sets the counter back to
					// 2, so the next pull-up requests page 3 again.
					mCurrentPageIndex--;
					// A non-success flag or an empty first page clears the rows already shown; a
					// successful empty later page keeps them.
					if(!"success".equals(result.getFlag()) || mCurrentPageIndex < 1){
						adapter.getList().clear();
					}
					Util.toastQuickly(this,CommonUtils.requesPrompt(result.getFlag()));
				}
				// Runs after both branches, so the list redraws after setList, addList or clear.
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**网络请求数据错误
	 */
	@Override
	public void onError(int whichTask, KyptException error) {
		super.onError(whichTask, error);
		mPtrLv.onRefreshComplete();
		// Steps the page counter back as the cancel path does, so a failed page is requested again
		// next time.
		mCurrentPageIndex--;
	}

	/**执行网络请求的线程运行取消位置
	 */
	@Override
	public void onCancel(int whichTask) {
		super.onCancel(whichTask);
		KyptLog.v("task id: %d", whichTask);
		switch (whichTask) {
		case 806:
			mIsTaskRunning = false;
			mPtrLv.onRefreshComplete();
			// After the step back, a counter of 1 means the list is at its first page again, so
			// the mode returns to 0.
			mCurrentPageIndex--;
			if (1 == mCurrentPageIndex) {
				mPtrLv.setCurrentMode(0);
			}
			break;
		default:
			break;
		}
	}
	
	/**下拉与上拉监听
	 */
	@Override
	public void onRefresh() {
		switch (mPtrLv.getCurrentMode()) {
		case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
			KyptLog.v("pull from %s", "top");
			if (!mIsTaskRunning) {
				// A pull-down always restarts from page 1, which onTaskDataBack then uses to
				// replace rows rather than append them.
				mCurrentPageIndex = 1;
				getFromNetwork(mCurrentPageIndex);
			}
			break;
		case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
			// E.g. with mTotalPage 3 and page 3 loaded, a pull-up only closes the indicator and
			// shows the no-more-data toast; while mTotalPage is still 0 every pull-up ends here.
			if (mCurrentPageIndex >= mTotalPage) {
				mPtrLv.onRefreshComplete();
				Util.toastQuickly(HuiGuanYouSingleAddOilDetailsListActivity.this,getString(R.string.list_refresh_no_more_data));
			} else {
				// While a request runs, the pull is ignored and that request's onTaskEnd closes
				// the indicator.
				if (!mIsTaskRunning) {
					++mCurrentPageIndex;
					getFromNetwork(mCurrentPageIndex);
				}
				KyptLog.v("pull from %s", "bottom");
			}
			break;
		default:
			break;
		}
	}

	/**页面头部点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
