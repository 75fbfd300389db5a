/*
 * Shows a month-by-month, paged list of fuel-theft records in a pull-to-refresh list, with a month
 * label that the user steps back or forward, picks from a dialog, or keeps when the view is
 * rebuilt. Each load builds a form map from login preferences, the selected vehicles or the
 * enterprise, and the first and last day of the shown month, and sends it as task 806 through the
 * base fragment's getDataInSilence. The task callbacks toggle mIsTaskRunning and the list header,
 * then replace or extend the adapter rows and derive the page count from the returned total. A
 * broadcast receiver can replace the vehicle selection and reload from page 1. mCurrentPageIndex
 * is shared by the request paths and the callbacks: a pull-up raises it before requesting, and
 * failure, cancellation or an empty reply lowers it again.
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
import com.alvebex.kypt.adapter.StolenOilAdapter;
import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.common.KyptException;
import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.custom.MonthDialog;
import com.alvebex.kypt.entity.StolenModel;
import com.alvebex.kypt.response.StolenOilListResponse;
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
 * Description: 监控页面偷油列表
 */
public class HuiGuanYoumainTouYouFragment extends BaseTaskFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener {
	/**
	 * Argument key; when true, requests filter by the enterprise id and type from preferences
	 * instead of by the selected vehicle ids.
	 */
	public static final String FLAG_FROM_HOME_PAGE = "isFromHomePage";

	public static final String VEHICLE_NAME = "vName";
	public static final String VEHICLE_ID = "vid";
	public static final String VEHICLE_CLICKED_POSITION = "clickedPosition";
	private View view;
	private List<String> selectedVids = null;
	private boolean mIsFromHomePage = false;
	/**
	 * 1-based number of the last requested page, compared with mTotalPage to decide whether a
	 * pull-up may load more.
	 */
	private int mCurrentPageIndex = 1;
	/**
	 * Page count for 20 rows per page, derived in onTaskDataBack; it stays 0 until the first
	 * reply, so an earlier pull-up finds page 1 >= 0 and reports no more data.
	 */
	private int mTotalPage;
	/**
	 * True from onTaskStart until onTaskEnd or onCancel for task 806; it blocks pull-to-refresh
	 * requests but not the month buttons.
	 */
	private boolean mIsTaskRunning = false;
	private StolenOilAdapter adapter = null;
	private TextView tv_alarm_total;
	private PullToRefreshListView mPtrLv;
	private ListView mWrappedListView;
	private List<StolenModel> mList = null;
	/**
	 * Month text in yyyy-MM form; when it is null or empty, initView shows the current month
	 * instead.
	 */
	private String currDate = "";
	private ImageView imt_cal;
	private ImageButton imt_left;
	private TextView a_time;
	private ImageButton imt_right;
	private MonitorReceiver monitorReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.huiguanyou_main_fragment_touyou, null);
		// getArguments must not be null here, so the fragment always needs an arguments bundle.
		mIsFromHomePage = getArguments().getBoolean(FLAG_FROM_HOME_PAGE, false);
		// The instance is retained, so a rebuilt view keeps the month shown before.
		currDate = a_time == null ? getArguments().getString("currDate") : a_time.getText().toString();
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 注册广播接收器
		if (monitorReceiver == null) {
			// Registered once per instance: the instance is retained, so onActivityCreated runs
			// again after recreation, and the null check stops a second registration on the
			// application context.
			monitorReceiver = new MonitorReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("huiguanyou_main_touyou_broadcast");
			// From Android 13 a receiver registered at runtime must state whether it is exported,
			// and RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().getApplicationContext().registerReceiver(monitorReceiver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().getApplicationContext().registerReceiver(monitorReceiver, filter);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播接收器
		getActivity().getApplicationContext().unregisterReceiver(monitorReceiver);
	}

	private void initView(View view) {
		tv_alarm_total = (TextView) view.findViewById(R.id.tv_alarm_total);
		mPtrLv = (PullToRefreshListView) view.findViewById(R.id.ptr_alarm_detail_list);
		// Both directions are enabled; onRefresh tells a pull-down (reload page 1) from a pull-up
		// (next page) by the current mode.
		mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);
		mWrappedListView = mPtrLv.getRefreshableView();
		adapter = new StolenOilAdapter(getActivity());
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
		if(!"".equals(currDate)&&currDate!=null){
			a_time.setText(currDate);
		}else{
		Calendar calendar2 = Calendar.getInstance(); //得到日历
		// 默认显示当前月份
		String end_time = new SimpleDateFormat("yyyy-MM").format(calendar2.getTime());
		a_time.setText(end_time);
		}
		Log.i("MSG", "---"+a_time.getText().toString());
	}

	private void initData() {
		getActivity().getIntent().getStringExtra(VEHICLE_NAME);
		if (mIsFromHomePage) {
		}
		mPtrLv.setCurrentMode(1);
		// The first load waits 500 ms after the view is built and always starts from page 1.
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

	private void getFromNetwork(int pageIndex) {
		newRequestTask(pageIndex);
	}

	private void newRequestTask(int pageIndex) {
		// Id 806 marks this request in the callbacks' switch statements, which ignore other ids.
		CusAsyncTask<StolenOilListResponse> task = new CusAsyncTask<StolenOilListResponse>(
				this, 806, StolenOilListResponse.class);
		HashMap<String, String> data = new HashMap<String, String>();
		SharedPreferences sp = getActivity().getSharedPreferences(
				Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
		data.put("requestParam.equalMap.uukey",
				sp.getString("uukey", ""));
		// Vehicle ids go as indexed form keys, e.g. two selected ids give vids[0] and vids[1];
		// they are sent only when the request is not for the home page.
		if (!mIsFromHomePage && selectedVids != null) {
			for (int i = 0; i < selectedVids.size(); i++) {
				data.put("vids[" + i + "]", selectedVids.get(i));
			}
		}
		if (mIsFromHomePage){
			data.put("requestParam.equalMap.entId",
					sp.getString("entId", ""));
			// entType is stored as a long, defaults to 0 when missing, and is sent as a decimal
			// string.
			data.put("requestParam.equalMap.entType",
					sp.getLong("entType", 0) + "");
		}
	
		data.put("requestParam.equalMap.changeType", "01");
		
		//传递进来的时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
	    Log.i("MSG", "传递过来的时间:"+a_time.getText().toString().trim());
	    
	    Date date;
		try {
			// The label is parsed as yyyy-MM; a yyyy-MM-dd label written by the arrow buttons also
			// parses, because parse reads only the leading text. If parsing fails, the start and
			// end times are left out and the request is still sent.
			date = df.parse(a_time.getText().toString().trim());
			data.put("requestParam.equalMap.startUtc", Util.dateToMs(DateSwitchUtils.getFristDayOfMonth(date))+"");
		     data.put("requestParam.equalMap.endUtc",Util.dateToMs(DateSwitchUtils.getLastDayOfMonth(date))+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
		data.put("requestParam.page", String.valueOf(pageIndex));
		// The page size of 20 must match the divisor used for mTotalPage in onTaskDataBack.
		data.put("requestParam.rows", "20");


		getDataInSilence(task, Contacts.getFindstealonReportPie(), data);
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
			// Refresh the head
			if (mCurrentPageIndex == 1) {
				mPtrLv.setCurrentMode(1);
			}
			mPtrLv.setRefreshing(true);
			break;
		default:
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
			// Only a first-page request resets the list mode when it finishes.
			if (mCurrentPageIndex == 1) {
				mPtrLv.setCurrentMode(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskDataBack(int whichTask, Object obj) {
		super.onTaskDataBack(whichTask, obj);
		Log.i("MSG", "偷油返回的数据:" + new Gson().toJson(obj));
		switch (whichTask) {
		case 806:
			StolenOilListResponse result = (StolenOilListResponse) obj;
			if (result != null) {
				// No rows at all: the list is cleared and the index drops to 0, so a later pull-up
				// asks for page 1.
				if (result.getRows() == null) {
					adapter.getList().clear();
					Util.toastQuickly(getActivity(), "暂无数据");
					mCurrentPageIndex = 0;
					tv_alarm_total.setText("0");
					adapter.notifyDataSetChanged();
					break;
				}
				mList = result.getRows();
				String totalCount = result.getTotal();
				tv_alarm_total.setText(totalCount);
				try {
					int iTotalCount = Integer.parseInt(totalCount);
					// Rounds up to whole pages, e.g. total 45 gives 45 / 20 + 1 = 3 pages and
					// total 40 gives 2. A total that is not a number leaves mTotalPage unchanged.
					mTotalPage = (iTotalCount % 20 == 0 ? iTotalCount / 20
							: iTotalCount / 20 + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != mList && !mList.isEmpty()) {
					// The first page replaces the adapter rows and later pages are appended after
					// them.
					if (mCurrentPageIndex <= 1) {
						adapter.setList(mList);
					} else if (mCurrentPageIndex > 1) {
						adapter.addList(mList);
					}
				} else {
					// An empty page undoes the increment from the pull-up, so the next pull-up
					// asks for the same page again. Rows already shown are cleared when the flag
					// is not "success" or when the empty page is the first page.
					mCurrentPageIndex--;
					if(!"success".equals(result.getFlag()) || mCurrentPageIndex < 1){
						adapter.getList().clear();
					}
					Util.toastQuickly(getActivity(), "暂无数据");
				}
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int whichTask, KyptException error) {
		super.onError(whichTask, error);
		mPtrLv.onRefreshComplete();
		// Undoes the pull-up increment; for a page-1 request this leaves 0, so the next pull-up
		// asks for page 1.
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
			// Same rollback as onError, so a cancelled page is requested again on the next
			// pull-up.
			mCurrentPageIndex--;
			break;
		default:
			break;
		}
	}

	/**
	 * Used by the broadcast receiver to reload the list from page 1 after the selection changes.
	 */
	private void resetRequest() {
		mCurrentPageIndex = 1;
		getFromNetwork(mCurrentPageIndex);
	}

	@Override
	public void onRefresh() {
		switch (mPtrLv.getCurrentMode()) {
		case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
			KyptLog.v("pull from %s", "top");
			// A pull-down while a request is running is dropped, and the list keeps the state of
			// the running request.
			if (!mIsTaskRunning) {
				mCurrentPageIndex = 1;
				getFromNetwork(mCurrentPageIndex);
			}
			break;

		case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
			// Checked before the running-task guard, e.g. with 3 pages and index 3 the spinner
			// stops and no request is sent.
			if (mCurrentPageIndex >= mTotalPage) {
				mPtrLv.onRefreshComplete();
				Util.toastQuickly(getActivity(),
						getString(R.string.list_refresh_no_more_data));
				break;
			}
			if (!mIsTaskRunning) {
				mCurrentPageIndex++;
				getFromNetwork(mCurrentPageIndex);
			}
			KyptLog.v("pull from %s", "bottom");
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The label must start with yyyy-MM: the year is read from characters 0 to 3 and the month
		// from 5 to 6, e.g. "2024-03" gives 2024 and 3. A shorter label throws.
		String time = a_time.getText().toString().trim();
		// 选择的年月
		int year = Integer.parseInt((String) time.subSequence(0, 4));
		int month = Integer.parseInt((String) time.subSequence(5, 7));

		Calendar cal = Calendar.getInstance();
		cal.clear();
		// Calendar months are zero-based, hence month - 1; day 1 keeps the month step from running
		// into the next month.
		cal.set(year, month - 1, 1);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		switch (v.getId()) {
		case R.id.imt_left:
			// E.g. 2024-01 becomes 2023-12-01 on the label, and page 1 of that month is loaded.
			cal.add(Calendar.MONTH, -1);
			a_time.setText(format.format(cal.getTime()));
			mCurrentPageIndex = 1;
			getFromNetwork(mCurrentPageIndex);
			break;
		case R.id.imt_right:
			// The right arrow moves only from a month earlier than the current one, compared
			// through Util.monthToMs, so the label never passes the current month.
			if (Util.monthToMs(a_time.getText().toString()) < Util
					.monthToMs(new SimpleDateFormat("yyyy-MM")
							.format(new Date()))) {
				cal.add(Calendar.MONTH, 1);
				a_time.setText(format.format(cal.getTime()));
				mCurrentPageIndex = 1;
				getFromNetwork(mCurrentPageIndex);
			} else {
				Toast.makeText(getActivity(), "请选择正确的时间！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.imt_cal:
			MonthDialog endtime = new MonthDialog(getActivity(),
					new MonthDialog.OnTimeSelected() {
						@Override
						public void onSelectedTime(String time) {
							Log.i("MSG", "time---:" + time);
							// The dialog also accepts the current month itself; any later month is
							// refused with a toast.
							if (Util.monthToMs(time) <= Util
									.monthToMs(new SimpleDateFormat("yyyy-MM")
											.format(new Date()))) {
								a_time.setText(time);
								mCurrentPageIndex = 1;
								getFromNetwork(mCurrentPageIndex);
							} else {
								Toast.makeText(getActivity(), "请选择正确的时间！",
										Toast.LENGTH_LONG).show();
							}

						}
					});
			endtime.show();
			break;
		default:
			break;
		}
	}

	class MonitorReceiver extends BroadcastReceiver {
		public MonitorReceiver() {
		}

		@Override
		public void onReceive(final Context context, Intent intent) {
			// If the extra is absent, selectedVids becomes null and requests send no vehicle ids.
			if (intent.getAction().equals("huiguanyou_main_touyou_broadcast")) {
				Log.i("MSG", "多选偷油传递过来的");
				selectedVids = intent.getStringArrayListExtra("ids");
				// The broadcast replaces the home-page flag, which chooses between the enterprise
				// filter and the vehicle filter for this and later requests.
				mIsFromHomePage = intent.getBooleanExtra("isFromHomePage",
						false);
				resetRequest();
			}
		}
	}

}
