/*
 * Shows one month of refuel records as a paged pull-to-refresh list, fetched twenty rows at a time
 * by a background task with id 806. The month label a_time is the shared state: each request reads
 * its date range from that label. The arrow buttons, the month dialog and the sort button change
 * the month or the sort order, then reload from page 1. mCurrentPageIndex is moved forward before
 * a request and stepped back by the empty, error and cancel callbacks, while mIsTaskRunning keeps
 * pull gestures from starting a second request. A broadcast can replace the vehicle selection and
 * restart loading.
 */
package com.alvebex.kypt.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import com.alvebex.kypt.adapter.AddOilAdapter;
import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.common.KyptException;
import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.custom.MonthDialog;
import com.alvebex.kypt.entity.AddOilModel;
import com.alvebex.kypt.response.AddOilListResponse;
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
 * Acts as its own click listener, refresh listener and task callback target, so every response and
 * gesture comes back through the overridden methods below.
 */
public class HuiGuanYoumainJiaYouFragment extends BaseTaskFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

	// intent extra name
	public static final String VEHICLE_ID = "vid";
	public static final String VEHICLE_NAME = "vName";
	public static final String VEHICLE_CLICKED_POSITION = "clickedPosition";
	/**
	 * Same key as the argument read in onCreateView and the broadcast extra read in
	 * MonitorReceiver.
	 */
	public static final String FLAG_FROM_HOME_PAGE = "isFromHomePage";

	// data
	/** vehicle code strings of the selected */
	private List<String> selectedVids = null;

	/**
	 * Chooses the filter: when true, requests send the enterprise id from login preferences
	 * instead of the selected vehicle ids.
	 */
	private boolean mIsFromHomePage = false;
	/**
	 * One-based page last requested; moved forward before a load and stepped back when a load
	 * returns nothing, fails or is cancelled.
	 */
	private int mCurrentPageIndex = 1;
	/**
	 * Set between onTaskStart and onTaskEnd or onCancel; pull gestures are ignored while it is
	 * true.
	 */
	private boolean mIsTaskRunning = false;

	private AddOilAdapter adapter = null;
	// data

	// views
	private PullToRefreshListView mPtrLv;
	private ListView mWrappedListView;

	/**
	 * Page count worked out from the last response total; zero until a response arrives, so a
	 * pull-up before then shows the no-more-data toast.
	 */
	private int mTotalPage;
	private View view;

	// views

	private MonitorReceiver monitorReceiver;

	private ImageButton imt_left, imt_right ,imt_sort;
	private ImageView imt_cal;
	private TextView a_time;
	/**
	 * Holds only the rows of the most recent page, not the whole list shown.
	 */
	private List<AddOilModel> mList = null;
	/**
	 * Sent as requestParam.sort; toggled between DESC and ASC by the sort button.
	 */
	private String sort = "DESC"; 
	private String currDate = "";; 

 	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across activity re-creation, so page index, sort order, selection
		// and the receiver field survive a rebuilt view.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the caller attaches the returned view.
		view = inflater.inflate(R.layout.huiguanyou_main_fragment_jiayou, null);
		mIsFromHomePage = getArguments().getBoolean("isFromHomePage", false);
		// The instance is retained, so a rebuilt view keeps the month shown before.
		currDate = a_time == null ? getArguments().getString("currDate") : a_time.getText().toString();
		initView(view);

		initData();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 加油广播
		if (monitorReceiver == null) {
			monitorReceiver = new MonitorReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("huiguanyou_main_jiayou_broadcast");
			getActivity().getApplicationContext().registerReceiver(monitorReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().getApplicationContext().unregisterReceiver(monitorReceiver);
	}

	/** initialize view and set adapter for list */
	private void initView(View view) {
		imt_sort=(ImageButton) view.findViewById(R.id.imt_sort);
		imt_sort.setOnClickListener(this);
		mPtrLv = (PullToRefreshListView) view.findViewById(R.id.ptr_alarm_detail_list);
		mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);

		mWrappedListView = mPtrLv.getRefreshableView();
		adapter = new AddOilAdapter(HuiGuanYoumainJiaYouFragment.this, getActivity());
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
		// Shows the carried-over month when there is one, otherwise the current month formatted as
		// yyyy-MM.
		if(!"".equals(currDate)&&currDate!=null){
			a_time.setText(currDate);
		}else{
			Calendar calendar = Calendar.getInstance();
				String end_time = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
				a_time.setText(end_time);

		}
		Log.i("MSG", "---"+a_time.getText().toString());
	}


	private void initData() {
		getActivity().getIntent().getStringExtra(VEHICLE_NAME);

			if (mIsFromHomePage) {
		 	}

		 	// Page-1 loads switch the list to mode 1 here and in onTaskStart; onTaskEnd and
		 	// onCancel put it back to mode 0.
		 	mPtrLv.setCurrentMode(1);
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
	 * network attempt point
	 * 
	 * @param pageIndex
	 */
	private void getFromNetwork(int pageIndex) {
		newRequestTask(pageIndex);
	}

	/**
	 * 加油数据请求
	 */
	private void newRequestTask(int pageIndex) {
		// Id 806 is the value every callback switch matches to recognise this request.
		CusAsyncTask<AddOilListResponse> task = new CusAsyncTask<AddOilListResponse>(this,
				806, AddOilListResponse.class);
		HashMap<String, String> data = new HashMap<String, String>();
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
		data.put("requestParam.equalMap.uukey", sharedPreferences.getString("uukey", ""));
		// Vehicle ids are sent as indexed keys vids[0], vids[1] and so on, only when a selection
		// has arrived by broadcast.
		if (!mIsFromHomePage && selectedVids != null) {
			for (int i = 0; i < selectedVids.size(); i++) {
				data.put("vids[" + i + "]", selectedVids.get(i));
			}
		}

		if (mIsFromHomePage) {
			data.put("requestParam.equalMap.entId", sharedPreferences.getString("entId", ""));
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM"); // 设置日期格式
		try {
			// The label may read yyyy-MM or yyyy-MM-dd; parsing with the yyyy-MM pattern reads the
			// leading month either way. If parsing fails, the request goes out without start and
			// end bounds.
			Date date = df.parse(a_time.getText().toString().trim());
			data.put("requestParam.equalMap.startUtc", Util.dateToMs(DateSwitchUtils.getFristDayOfMonth(date)) + "");
			data.put("requestParam.equalMap.endUtc", Util.dateToMs(DateSwitchUtils.getLastDayOfMonth(date)) + "");
			Log.i("MSG", "第一个时间:"+DateSwitchUtils.getFristDayOfMonth(date)+"==="+DateSwitchUtils.getLastDayOfMonth(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		data.put("requestParam.page", String.valueOf(pageIndex));
		data.put("requestParam.sort",sort);

		// Must stay equal to the 20 used when mTotalPage is worked out in onTaskDataBack.
		data.put("requestParam.rows", "20");
		// use silence mode
		getDataInSilence(task, Contacts.getFindAddOilReportPie(), data);
		// log parameters without the login key
		HashMap<String, String> logData = new HashMap<String, String>(data);
		logData.remove("requestParam.equalMap.uukey");
		Log.i("MSG", "加油接口参数：" + new Gson().toJson(logData));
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

	@Override
	public void onTaskDataBack(int whichTask, Object obj) {
		super.onTaskDataBack(whichTask, obj);
		Log.i("MSG", "加油返回的数据:" + new Gson().toJson(obj));
		switch (whichTask) {
			case 806:
				AddOilListResponse result = (AddOilListResponse) obj;
				if (result == null) {
					KyptLog.v("result null");
					return;
				}
				mList = result.getRows();
				String total = result.getTotal();
				try {
					int iTotalCount = Integer.parseInt(total);
					// Rounds up: a total of 45 gives 45 / 20 + 1 = 3 pages, a total of 40 gives
					// exactly 2. A total that is not a number leaves the previous page count in
					// place.
					mTotalPage = (iTotalCount % 20) == 0 ? (iTotalCount / 20) : (iTotalCount / 20 + 1);// 设置总页数
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (mList == null || mList.isEmpty()) {
					// An empty page undoes the forward step so the next pull-up asks for it again.
					// An empty page 1 drops the index to 0, which clears the list; an empty later
					// page with a success flag keeps the rows already shown.
					mCurrentPageIndex--;
					if (!"success".equals(result.getFlag()) || mCurrentPageIndex < 1) {
						adapter.getList().clear();
					}

					Util.toastQuickly(getActivity(), CommonUtils.requesPrompt(result.getFlag()));
				} else {
					// Page 1 replaces the adapter contents; later pages are appended below them.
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
		// Steps back so the failed page is the one requested by the next pull-up.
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
				// Like an error, a cancel undoes the forward step taken for this page.
				mCurrentPageIndex--;
				break;
		}
	}

	/**
	 * 1. reset page index 2.resubmit request
	 */
	private void resetRequest() {
		mCurrentPageIndex = 1;
		getFromNetwork(mCurrentPageIndex);
	}

	// called by refresh view when scroll
	@Override
	public void onRefresh() {
		// check current list mode

		switch (mPtrLv.getCurrentMode()) {
			case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:// from top
									// if task is running
				KyptLog.v("pull from %s", "top");
				// A pull from the top while a load is running is dropped rather than queued.
				if (mIsTaskRunning) {
					return;
				}

				// reset page index
				mCurrentPageIndex = 1;
				getFromNetwork(mCurrentPageIndex);
				break;
			case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:// from bottom
				// Checked before the running flag, so at the last page the indicator is always
				// closed and the no-more-data toast shown.
				if (mCurrentPageIndex >= mTotalPage) {
					mPtrLv.onRefreshComplete();
					Util.toastQuickly(getActivity(), getString(R.string.list_refresh_no_more_data));
					return;
				}

				if (mIsTaskRunning) {
					return;
				}

				++mCurrentPageIndex;
				getFromNetwork(mCurrentPageIndex);
				KyptLog.v("pull from %s", "bottom");
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Reads the year from characters 0 to 3 and the month from 5 to 6, which works for both
		// the yyyy-MM and yyyy-MM-dd forms the label can hold.
		String time = a_time.getText().toString().trim();//"2014-08";
		int year = Integer.parseInt((String) time.subSequence(0, 4));
		int month = Integer.parseInt((String) time.subSequence(5, 7));
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// Calendar months are zero-based, hence month - 1; day 1 keeps the month arithmetic below
		// from spilling into another month.
		cal.set(year, month - 1, 1);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		switch (v.getId()) {
			case R.id.imt_left:
				cal.add(Calendar.MONTH, -1);
				// Sets the label in yyyy-MM-dd form, so after an arrow press it carries a day part
				// until another month is picked in the dialog.
				a_time.setText(format.format(cal.getTime()));
				mCurrentPageIndex = 1;
				getFromNetwork(mCurrentPageIndex);
				break;
			case R.id.imt_right:
				// Moves forward only while the shown month is earlier than the current month as
				// measured by Util.monthToMs, so the label never passes the current month.
				if(Util.monthToMs(a_time.getText().toString())<Util.monthToMs(new SimpleDateFormat("yyyy-MM").format(new Date()))){
					cal.add(Calendar.MONTH, 1);
					a_time.setText(format.format(cal.getTime()));
					mCurrentPageIndex = 1;
					getFromNetwork(mCurrentPageIndex);
				}else{
					Toast.makeText(getActivity(), "请选择正确的时间！", Toast.LENGTH_LONG).show();
				}

				break;
			case R.id.imt_cal:
				MonthDialog endtime = new MonthDialog(getActivity(), new MonthDialog.OnTimeSelected() {
					@Override
					public void onSelectedTime(String time) {
						Log.i("MSG", "time---:"+time);
						// The dialog, unlike the right arrow, accepts the current month itself,
						// because of the <= comparison.
						if(Util.monthToMs(time)<=Util.monthToMs(new SimpleDateFormat("yyyy-MM").format(new Date()))){
							a_time.setText(time);
							mCurrentPageIndex = 1;
							getFromNetwork(mCurrentPageIndex);
						}else{
							Toast.makeText(getActivity(), "请选择正确的时间！", Toast.LENGTH_LONG).show();
						}

					}
				});
				endtime.show();
				
				break;
				case R.id.imt_sort:
					// Flips the order and its icon, then shows the refresh indicator and reloads
					// from page 1 in the new order.
					if(sort.equals("DESC")){
						sort="ASC";
						imt_sort.setBackgroundResource(R.drawable.report_sort_select_asc);
					}else if(sort.equals("ASC")){
						sort="DESC";
						imt_sort.setBackgroundResource(R.drawable.report_sort_select);
					}
	
					mPtrLv.setCurrentMode(1);
					mPtrLv.setRefreshing(true);
					mCurrentPageIndex =1;
					getFromNetwork(mCurrentPageIndex);
					break;
		}
	}

	/**
	 * Registered once on the application context in onActivityCreated and removed in onDestroy;
	 * the null check there stops a rebuilt view from registering a second receiver.
	 */
	class MonitorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("huiguanyou_main_jiayou_broadcast")) {
				Log.i("MSG", "多选加油传递过来的");
 				// Replaces the selection with the ids extra and takes the home-page flag from the
 				// same intent before reloading from page 1.
 				selectedVids = intent.getStringArrayListExtra("ids");
				mIsFromHomePage = intent.getBooleanExtra("isFromHomePage", false);
				resetRequest();
			}
		}
	}

	public String getCurrDate() {
		
		// Returns the label as shown, trimmed, in either yyyy-MM or yyyy-MM-dd form.
		return a_time.getText().toString().trim() ;
		
	}
}
