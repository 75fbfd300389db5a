/*
 * Shows one vehicle's records for a single month, fetched 20 rows per page into a pull-to-refresh
 * list, and lets the user change the month with arrow buttons or a month dialog. The month is kept
 * only as the text of a_time, which every request reads. Requests run as CusAsyncTask id 806, and
 * the base fragment's callbacks update the list and the refresh state. mCurrentPageIndex is
 * advanced before a bottom-pull request and stepped back on an empty page, an error or a cancel. A
 * broadcast can swap the vehicle and reload from page 1.
 */
package com.alvebex.kypt.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.adapter.StolenOilSingleAdapter;
import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.common.KyptException;
import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.custom.MonthDialog;
import com.alvebex.kypt.entity.StolenModel;
import com.alvebex.kypt.response.StolenOilListResponse;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.DateSwitchUtils;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.PullToRefreshBase;
import com.alvebex.kypt.widget.PullToRefreshListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 油量统计
 */
public class HuiGuanYouSingleTouYouFragment extends BaseTaskFragment
		implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
	/** 当前车辆vid */
	public static final String VEHICLE_ID = "vid";
	/** 当前车辆所在列表的位置 */
	public static final String VEHICLE_CLICKED_POSITION = "clickedPosition";
	/** 当前车辆名称 */
	public static final String VEHICLE_NAME = "vName";
	/** 标志：是否是来自首页 */
	public static final String FLAG_FROM_HOME_PAGE = "isFromHomePage";
	/** 已选车辆Vid */
	private String selectedVid = null;
	/** 当前请求列表页码 */
	private int mCurrentPageIndex = 1;
	/** 请求到的总页数 */
	private int mTotalPage;
	/** 数据请求中的标志 */
	private boolean mIsTaskRunning = false;
	/** 适配器 */
	private StolenOilSingleAdapter adapter = null;
	
	private ListView mWrappedListView;
	
	private View view;

	private PullToRefreshListView mPtrLv;
	/** 列表数据 */
	private List<StolenModel> mList = null;
	/** 总报警数 */
	private TextView tv_alarm_total,  a_time;
	

	private ImageButton imt_left, imt_right;

	private ImageView  imt_cal;

	private String currDate = "";

	
 	private MonitorReceiver monitorReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps every field across activity recreation, so monitorReceiver
		// stays non-null and onActivityCreated registers the receiver only once.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.huiguanyou_single_fragment_touyou, null);
		
		// The instance is retained, so a rebuilt view keeps the vehicle and month shown before.
		if (a_time == null) {
			// The argument key "vid" matches VEHICLE_ID; currDate may be null or empty, and
			// initView then falls back to the current month.
			selectedVid = getArguments().getString("vid");
			currDate = getArguments().getString("currDate");
		} else {
			currDate = a_time.getText().toString();
		}
		Log.i("MSG", "从上个页面传递过来的:"+selectedVid);
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (monitorReceiver == null) {
			monitorReceiver = new MonitorReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("huiguanyou_single_touyou_broadcast");
			// The receiver is registered on the application context, and onDestroy unregisters it
			// from that same context.
			getActivity().getApplicationContext().registerReceiver(monitorReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().getApplicationContext().unregisterReceiver(monitorReceiver);
	}
	
	private void initView(View view) {
		tv_alarm_total = (TextView) view.findViewById(R.id.tv_alarm_total);
		mPtrLv = (PullToRefreshListView) view
				.findViewById(R.id.ptr_alarm_detail_list);
		// Both pull directions are enabled; onRefresh branches on whichever mode the list reports
		// as current.
		mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);
		// ListView需要在pull方式后获得
		mWrappedListView = mPtrLv.getRefreshableView();
		adapter = new StolenOilSingleAdapter(getActivity());
		mWrappedListView.setAdapter(adapter);
		mWrappedListView.setItemsCanFocus(true);
		
		imt_cal = (ImageView) view.findViewById(R.id.imt_cal);
		imt_left = (ImageButton) view.findViewById(R.id.imt_left);
		a_time = (TextView) view.findViewById(R.id.a_time);
		imt_right = (ImageButton) view.findViewById(R.id.imt_right);
		imt_cal.setOnClickListener(this);
		imt_left.setOnClickListener(this);
		imt_right.setOnClickListener(this);

		mPtrLv.setOnRefreshListener(this);
		
		// A null currDate also takes the else branch, because the null check fails even though the
		// empty-string test passes.
		if(!"".equals(currDate) && currDate != null){
			a_time.setText(currDate);
		}else {
			Calendar calendar2 = Calendar.getInstance();
			String end_time = new SimpleDateFormat("yyyy-MM").format(calendar2.getTime());
			a_time.setText(end_time);
		}
		Log.i("MSG", "---"+a_time.getText().toString());
	}

	private void initData() {
		// Mode 1 is the same value onTaskStart sets for a page-1 request; onTaskEnd sets it back
		// to 0.
		mPtrLv.setCurrentMode(1);
		// The Handler is created on the UI thread, so the delayed run happens on the main thread
		// 500 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e("请求数据", "请求数据");
				// A view left within the delay requests nothing; a rebuilt one reloads from page 1.
				if (isAdded()) {
					getFromNetwork(mCurrentPageIndex = 1);
				}
			}
		}, 500);
	}

	/**
	 * 请求网络数据方法。注意，该方法只发起网络请求，不处理返回的数据
	 * 
	 * @param pageIndex 请求的页码
	 */
	private void getFromNetwork(int pageIndex) {
		newRequestTask(pageIndex);
	}

	private void newRequestTask(int pageIndex) {
		CusAsyncTask<StolenOilListResponse> task = new CusAsyncTask<StolenOilListResponse>(
				this, 806, StolenOilListResponse.class);
		HashMap<String, String> data = new HashMap<String, String>();
		// The key comes from the login preferences and is sent as an empty string when absent.
		data.put("requestParam.equalMap.uukey", getActivity().getSharedPreferences(
				Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE).getString(
				"uukey", ""));
		data.put("requestParam.equalMap.vid", selectedVid);
		data.put("requestParam.equalMap.changeType", "01");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
		Log.i("MSG", "传递过来的时间:"+ a_time.getText().toString()
				.trim());
		Date date = null;
		try {
			// If the month text does not parse, startUtc and endUtc are left out but the request
			// is still sent.
			date = df.parse(a_time.getText().toString()
					.trim());
			data.put("requestParam.equalMap.startUtc",
					Util.dateToMs(DateSwitchUtils.getFristDayOfMonth(date))+"");
			data.put("requestParam.equalMap.endUtc",
					Util.dateToMs(DateSwitchUtils.getLastDayOfMonth(date)) +"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		data.put("requestParam.page", String.valueOf(pageIndex));
		// The page size of 20 must match the divisor of 20 used to compute mTotalPage in
		// onTaskDataBack.
		data.put("requestParam.rows", "20");
		// The response is not handled here; it arrives through onTaskDataBack, and the task start,
		// end, error and cancel events are reported with id 806.
		getDataInSilence(task, Contacts.getFindstealonReportPie(), data);
		Log.i("MSG", "==="+ DateSwitchUtils.getFristDayOfMonth(date)+"==="+
				DateSwitchUtils.getLastDayOfMonth(date));
	}

	@Override
	public void onTaskStart(int whichTask) {
		super.onTaskStart(whichTask);
		Log.i("MSG", "开始执行请求!!0");
		switch (whichTask) {
		case 806:
			mIsTaskRunning = true;
			if (mCurrentPageIndex == 1) {
				mPtrLv.setCurrentMode(1);
			}
			mPtrLv.setRefreshing(true);
			break;
		}
	}

	@Override
	public void onTaskEnd(int whichTask) {
		super.onTaskEnd(whichTask);
		switch (whichTask) {
		case 806:
			mIsTaskRunning = false;
			mPtrLv.onRefreshComplete();
			if (mCurrentPageIndex == 1) {
				mPtrLv.setCurrentMode(0);
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskDataBack(int whichTask, Object obj) {
		super.onTaskDataBack(whichTask, obj);
		Log.i("MSG", "偷油返回的数据:"+new Gson().toJson(obj));
		switch (whichTask) {
		case 806:
			StolenOilListResponse result = (StolenOilListResponse) obj;
			// A null result returns without touching the list or the refresh state; a response
			// with no rows clears the list and shows a total of 0.
			if (result == null) {
				KyptLog.v("result null");
				return;
			}else if(result.getRows() == null){
				adapter.getList().clear();
				Util.toastQuickly(getActivity(), "暂无数据");
				// With the index at 0, a later bottom pull that passes the total-page check
				// requests page 1.
				mCurrentPageIndex = 0;
				tv_alarm_total.setText("0");
				adapter.notifyDataSetChanged();
				return;
			}
			mList = result.getRows();// 本次请求得到的数据
			String totalCount = result.getTotal();// 总报警数
			 tv_alarm_total.setText(totalCount);
			try {
				// Example: a total of 45 gives 45 % 20 = 5, so 45 / 20 + 1 = 3 pages, while 40
				// gives exactly 2. A non-numeric total leaves mTotalPage at its previous value.
				int iTotalCount = Integer.parseInt(totalCount);
				mTotalPage = iTotalCount % 20 == 0 ? iTotalCount
						/ 20 : iTotalCount / 20 + 1;// 总页数
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mList == null || mList.isEmpty()) {
				// An empty page undoes the advance made by a bottom pull, so the next pull asks
				// for the same page again. A "success" flag keeps the rows already shown unless
				// the empty page is the first page; any other flag clears them and shows the
				// server prompt.
				mCurrentPageIndex--;
				if (!"success".equals(result.getFlag())) {
					adapter.getList().clear();
					Util.toastQuickly(getActivity(),
							CommonUtils.requesPrompt(result.getFlag()));
				} else if (mCurrentPageIndex < 1) {
					adapter.getList().clear();
				}
			} else {
				// Page 1 replaces the adapter's rows and later pages are appended; a page index of
				// 0 also replaces.
				if (mCurrentPageIndex <= 1) {
					adapter.setList(mList);
				} else if (mCurrentPageIndex > 1) {
					adapter.addList(mList);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}



	@Override
	public void onError(int whichTask, KyptException error) {
		super.onError(whichTask, error);
		mPtrLv.onRefreshComplete();
		// The index is decremented for any task id, which undoes a bottom-pull advance; after a
		// failed page-1 request it becomes 0.
		mCurrentPageIndex--;
	}

	@Override
	public void onCancel(int whichTask) {
		super.onCancel(whichTask);
		KyptLog.v("task id: %d", whichTask);
		switch (whichTask) {
		case 806:
			mIsTaskRunning = false;
			mPtrLv.onRefreshComplete();
			if (mCurrentPageIndex == 1) {
				mPtrLv.setCurrentMode(0);
			}
			// A cancelled request rolls back the page advance in the same way as an error.
			mCurrentPageIndex--;
			break;
		}

	}

	/**
	 * 重置请求
	 */
	private void resetRequest() {
		// Used by the broadcast receiver after it swaps the vehicle; the month shown stays the
		// same.
		mCurrentPageIndex = 1;
		getFromNetwork(1);
	}

	@Override
	public void onRefresh() {
		switch (mPtrLv.getCurrentMode()) {
		case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
			KyptLog.v("pull from %s", "top");
			// While a task is running, a top pull sends no new request.
			if (!mIsTaskRunning) {
				mCurrentPageIndex = 1;
				getFromNetwork(mCurrentPageIndex);
			}
			break;
		case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
			// Example: with mTotalPage 3 and index 3, the pull ends with the no-more-data toast;
			// with index 2, it advances to 3 and requests that page.
			if (mCurrentPageIndex >= mTotalPage) {
				mPtrLv.onRefreshComplete();
				Util.toastQuickly(getActivity(),
						getString(R.string.list_refresh_no_more_data));
			} else {
				if (!mIsTaskRunning) {
					mCurrentPageIndex++;
					getFromNetwork(mCurrentPageIndex);
				}
				KyptLog.v("pull from %s", "bottom");
			}
			break;
		}
	}




	@Override
	public void onClick(View v) {

		// The text must hold a four-digit year at 0–3 and a two-digit month at 5–6. Both the
		// yyyy-MM and yyyy-MM-dd forms fit; other text throws NumberFormatException.
		String time = a_time.getText().toString().trim();
		int year = Integer.parseInt((String) time.subSequence(0, 4));
		int month = Integer.parseInt((String) time.subSequence(5, 7));
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// Clearing first drops the time fields; Calendar months are zero-based, hence month - 1,
		// and day 1 keeps month arithmetic from rolling over.
		cal.set(year, month - 1, 1);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		switch (v.getId()) {
		case R.id.imt_left:
			cal.add(Calendar.MONTH, -1);
			// The shown text becomes yyyy-MM-dd; newRequestTask's yyyy-MM parse still works
			// because DateFormat.parse(String) stops reading at the end of the pattern.
			a_time.setText(format.format(cal.getTime()));
			mCurrentPageIndex = 1;
			getFromNetwork(1);
			break;
		case R.id.imt_right:
			// Stepping forward is allowed only while the shown month is earlier than the current
			// month, so the list never moves past the present month.
			if (Util.monthToMs(a_time.getText().toString()) < Util
					.monthToMs(new SimpleDateFormat("yyyy-MM").format(new Date()))) {
				cal.add(Calendar.MONTH, 1);
				a_time.setText(format.format(cal.getTime()));
				mCurrentPageIndex = 1;
				getFromNetwork(1);
			} else {
				Toast.makeText(getActivity(),
						"请选择正确的时间！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.imt_cal:
			MonthDialog endtime = new MonthDialog(getActivity(),
					new MonthDialog.OnTimeSelected() {

						@Override
						public void onSelectedTime(String time) {
							Log.i("MSG", "time---:"+time);
							// The dialog accepts the current month itself, since the test here is
							// "not later than" rather than "earlier than".
							if (Util.monthToMs(time) <= Util
									.monthToMs(new SimpleDateFormat("yyyy-MM").format(new Date()))) {
								a_time.setText(time);
								// Unlike a top pull, this request is sent even if a task is still
								// running.
								getFromNetwork(mCurrentPageIndex = 1);
							} else {
								Toast.makeText(getActivity(), "请选择正确的时间！",
										Toast.LENGTH_LONG).show();
							}
						}

					});
			endtime.show();
			
			break;
		}
		
		
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// StatService.onPause here is paired with StatService.onResume below; page statistics are
		// reported between the two.
		StatService.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	class MonitorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 单选车辆
			if (intent.getAction().equals("huiguanyou_single_touyou_broadcast")) {
				Log.i("MSG", "单选偷油传递过来的");
				// Only the vehicle changes; the month in a_time is kept and reloaded from page 1.
				selectedVid = intent.getStringExtra("vid");
				Log.i("MSG", "单选偷油传递过来的:"+selectedVid);
				resetRequest();// 更新数据
			}
		}
	}
	
}
