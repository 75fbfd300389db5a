/*
 * Shows one vehicle's alarm records, or all alarms of one type when opened from the home page, as
 * a paged list for one day between a start and an end time. Date, start and end labels are the
 * source for the request window: handlers rewrite mBeginUtc and mEndUtc from that text and then
 * request page 1 through newRequestTask. Task 802 brings results back through onTaskStart,
 * onTaskDataBack, onTaskEnd, onError and onCancel, which share mCurrentPageIndex, mTotalPage and
 * mIsTaskRunning with the pull-to-refresh handler. Each first-page result is saved as a history
 * record, which the dropdown later offers for reuse, and each alarm event is cached locally. On
 * the home-page path, cached events are shown first while the network request is pending.
 */
package com.alvebex.kypt.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.R;
import com.alvebex.kypt.adapter.AlarmDetailListAdapter;
import com.alvebex.kypt.adapter.AlarmFilterAdatper;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.common.AsyncTask;
import com.alvebex.kypt.common.CommonDropdownMenu;
import com.alvebex.kypt.common.CommonTitleLayout;
import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.common.KyptException;
import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.common.PositionParser;
import com.alvebex.kypt.custom.DatePickDialog;
import com.alvebex.kypt.custom.TimeDialog;
import com.alvebex.kypt.db.AlarmDetailDBService;
import com.alvebex.kypt.db.VehicleAlarmEventDBService;
import com.alvebex.kypt.entity.AlarmDetailHistory;
import com.alvebex.kypt.response.ThVehicleAlarmEvent;
import com.alvebex.kypt.response.VehicleAlarmListResponse;
import com.alvebex.kypt.util.AnimUtils;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.DateModelComparator;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.widget.PullToRefreshBase;
import com.alvebex.kypt.widget.PullToRefreshListView;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 这里主要显示用户监控车辆的报警记录列表，支持时间等查询
 * 
 */
public class AlarmDetailListActivity extends BaseTaskActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener,
		DatePickDialog.OnDateSelectedListener, AdapterView.OnItemClickListener,
		TimeDialog.OnTimeSelected, CommonDropdownMenu.OnChooseItemListener {
	
	/**
	 * 车辆id的键名
	 */
	public static final String VEHICLE_ID = "vid";
	/**
	 * 车辆点击的位置
	 */
	public static final String VEHICLE_CLICKED_POSITION = "clickedPosition";
	/**
	 * 车辆名称的键名
	 */
	public static final String VEHICLE_NAME = "vName";
	/**
	 * 报警事件序列化对象的键名
	 */
	public static final String VEHICLE_EVENT_DATA = "eventData";
	/**
	 * 是否从首页报警界面跳转过来的键名
	 */
	public static final String FLAG_FROM_HOME_PAGE = "isFromHomePage";

	private CommonTitleLayout mTitleLayout;// 公用的标题栏

	private ImageButton mDropDownBtn;// 下来按钮
	private TextView mDateTv;// 日期显示
	private TextView mAlarmTotal;// 总数

	private TextView mTimeTvStart;// 显示开始时间
	private TextView mTimeTvEnd;// 显示结束事件
	private PullToRefreshListView mPtrLv;// 下拉，上拉刷新列表
	private ListView mWrappedListView;// 报警列表
	/**
	 * Clicking this full-screen wrapper is what closes the filter list, since onClick hides both
	 * views for its id.
	 */
	private RelativeLayout mAlarmFilterLVWrapper;// 报警筛选列表（项）的包装布局，该布局的作用在于利用其占满屏幕的大小，来响应点击事件，以便隐藏弹出的多选列表项。
	private ListView mAlarmFilterLv;// 报警筛选列表（项）

	/**
	 * Derived from the response total at 10 rows a page; onRefresh stops loading more once
	 * mCurrentPageIndex reaches it.
	 */
	private int mTotalPage;// 总页数
	/**
	 * Pages start at 1; failed, cancelled or empty loads step it back so a later pull-up asks for
	 * the same page again.
	 */
	private int mCurrentPageIndex = 1;// 请求列表配置项，当前请求的页号
	private String mVid = null;// 车辆id
	private long mEndUtc; // 结束时间
	private long mBeginUtc; // 开始时间

	/**
	 * Natural ascending order, so mCheckedPositions and the code string built from it list filter
	 * positions from low to high.
	 */
	private static final Comparator<Integer> mComparator = new Comparator<Integer>() {// 比较器，对获取的checked的获取的index进行排序
		@Override
		public int compare(Integer lhs, Integer rhs) {
			return lhs.compareTo(rhs);
		}
	};
	/**
	 * Starts with every filter position checked, and onItemClick toggles entries, so an unfiltered
	 * list asks for all types.
	 */
	private ArrayList<Integer> mCheckedPositions = new ArrayList<Integer>();// 记录当前checked的item的position
	private ArrayList<String> mCurrentFiltedType;// 当前的筛选类型，这里记录报警筛选的类型
	private VehicleAlarmEventDBService mEventDBService;// 报警表的操作类
	private AlarmDetailDBService mHistroyDBService;// 报警历史表的操作类

	/**
	 * Set in onTaskStart and cleared in onTaskEnd or onCancel; onRefresh checks it so pulls never
	 * start a second overlapping request.
	 */
	private boolean mIsTaskRunning = false;// 任务是否正在执行的标志
	private boolean mIsFromHomePage = false;// 是否从首页跳转过来

	/**
	 * onNewIntent replaces this, so initData and setupInitialTime read extras from the newest
	 * intent rather than from getIntent().
	 */
	Intent intent = null;// 启动的Intent
	private PositionParser posParser;// 位置解析
	private int mAlarmTypePosition;// 报警类型位置
	private String utc;
	/**
	 * Handed back unchanged in onBackPressed as justClickedPosition; -1 when the caller did not
	 * supply it.
	 */
	private int mClickedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag is read before the login check because initView passes it to the list adapter.
		super.onCreate(savedInstanceState);
		intent = getIntent();
		Log.e("onCreate", "onCreate");
		mIsFromHomePage = getIntent().getBooleanExtra(FLAG_FROM_HOME_PAGE,
				false);
		fromPushAndNologin();
		// fromPushAndNologin may already have called finish(), and in that case no layout is
		// inflated and no request is scheduled.
		if (isFinishing()) return;
		setContentView(R.layout.alarm_detail_layout);
		initView();// 初始化界面
		initData();// 初始化数据
		KyptApplication.getInstance().addActivity(this);
	}

	/**
	 * 收到新的intent时，重新加载数据
	 * 
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("onNewIntent", "onNewIntent");
		// Only the intent and the data are refreshed; views and filter state built in initView
		// stay as they were.
		this.intent = intent;
		initData();
	}

	/**
	 * 来自推送，判断推送之后是否登录了
	 */
	private void fromPushAndNologin() {
		SharedPreferences sp;
		sp = getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, MODE_PRIVATE);
		String uukey = sp.getString("uukey", "");
		// 如果uukey为空，启动登录界面
		if (null == uukey || uukey.equals("")) {
			Intent i = new Intent();
			i.setClass(getApplicationContext(), LogingActivity.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		/**
		 * 获取系统权限值
		 */
		SharedPreferences competencePreferences = getSharedPreferences(
				Contacts.PREFERENCE_NAME_Competence, MODE_PRIVATE);
		mTitleLayout = new CommonTitleLayout(this, findViewById(android.R.id.content), this);
		mPtrLv = (PullToRefreshListView) findViewById(R.id.ptr_alarm_detail_list);
		mDateTv = (TextView) findViewById(R.id.tv_alarm_detail_date);
		mTimeTvStart = (TextView) findViewById(R.id.tv_alarm_time_start);
		mTimeTvEnd = (TextView) findViewById(R.id.tv_alarm_time_end);
		mAlarmFilterLVWrapper = (RelativeLayout) findViewById(R.id.ll_alarm_type_filter_wrapper);
		mDropDownBtn = (ImageButton) findViewById(R.id.ib_drop_down);
		mAlarmTotal = (TextView) findViewById(R.id.tv_alarm_total);
		mAlarmFilterLv = (ListView) findViewById(R.id.lv_alarm_type_filter);

		mAlarmFilterLv.setLayoutAnimation(AnimUtils.transitAnimation());
		mAlarmFilterLv.setItemsCanFocus(false);
		String[] alarmTypeArr;

		// The permission flag chooses which string array fills the filter list, so the number of
		// filter positions depends on it.
		if (competencePreferences.getBoolean("MB_MEMU_HUIGUANYOU", false)) {
			// 有该权限时使用完整的报警筛选类型
			alarmTypeArr = getResources().getStringArray(R.array.alarm_type_filter);
		} else {
			// 否则使用报表的筛选类型
			alarmTypeArr = getResources().getStringArray(R.array.report_pie_type_filter);
		}

		mAlarmFilterLv.setAdapter(new AlarmFilterAdatper(this, alarmTypeArr));

		mAlarmFilterLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);// 多选模式

		// Fills the checked list with every adapter position, for example 0 to 5 for a six-item
		// array.
		for (int i = 0; i < mAlarmFilterLv.getAdapter().getCount(); i++) {
			mCheckedPositions.add(i);
		}
		Collections.sort(mCheckedPositions, mComparator);

		// Both pull directions are enabled; onRefresh tells them apart through getCurrentMode.
		mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);// 上拉和下拉都可刷新
		mWrappedListView = mPtrLv.getRefreshableView();
		posParser = new PositionParser();
		AlarmDetailListAdapter adapter = new AlarmDetailListAdapter(this,
				posParser, mIsFromHomePage);
		mWrappedListView.setAdapter(adapter);
		mWrappedListView.setItemsCanFocus(true);

		mAlarmFilterLv.setOnItemClickListener(this);

		findViewById(R.id.ll_calendar).setOnClickListener(this);
		mAlarmFilterLVWrapper.setOnClickListener(this);
		mPtrLv.setOnRefreshListener(this);
		mTimeTvStart.setOnClickListener(this);
		mTimeTvEnd.setOnClickListener(this);
		mDropDownBtn.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mVid = intent.getStringExtra(VEHICLE_ID);
		mAlarmTypePosition = intent.getIntExtra("alarmTypePositon", -1);
		String vName = intent.getStringExtra(VEHICLE_NAME);
		mClickedPosition = intent.getIntExtra(VEHICLE_CLICKED_POSITION, -1);

		// Home-page mode shows a title from the alarm type position and hides the filter button,
		// and cached events are shown before the network answers; otherwise the vehicle name is
		// the title when one is given.
		if (mIsFromHomePage) {
			// 从首页进入时隐藏标题栏右边的筛选按钮，并先从本地加载列表
			mTitleLayout.setTitle(getAlarmTypeName());
			mTitleLayout.setRightBtnVisiblity(View.GONE);
			// Index 0 makes findDb read the first 10 cached rows of this alarm type.
			new DBAsncTask().execute(0);
		} else {
			if (!TextUtils.isEmpty(vName)) {
				mTitleLayout.setTitle(vName);
			}
		}
		// Puts the list into mode 1 before the first load; onTaskEnd sets mode 0 once page 1 has
		// finished.
		mPtrLv.setCurrentMode(1);

		setupInitialTime();

		
		mCurrentPageIndex = 1;
		// The first request starts 500 ms later on the main thread, and it always asks for page 1.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e("请求数据", "请求数据");
				getFromNetwork(mCurrentPageIndex);
			}
		}, 500);
	}

	/**
	 * 设置初始化时间
	 */
	private void setupInitialTime() {
		utc = intent.getStringExtra("utc");// 结束时间

		// An absent, empty or non-numeric utc extra makes the window end at the current time.
		if (utc == null || utc.length() == 0) {
			mEndUtc = System.currentTimeMillis();
		} else {
			try {
				mEndUtc = Long.parseLong(utc);
			} catch (NumberFormatException e) {
				mEndUtc = System.currentTimeMillis();
			}
		}
		// The end instant is shown as HH:mm, and its day as yyyy-MM-dd. The start label is fixed
		// at 00:00, so the window begins at midnight of that day.
		Date now = new Date(mEndUtc);

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale
				.getDefault());
		String hm = sdf.format(now);

		mTimeTvEnd.setText(hm);
		sdf.applyPattern("yyyy-MM-dd");
		String ymd = sdf.format(now);
		mDateTv.setText(ymd);

		mTimeTvStart.setText("00:00");
		// Parsing the yyyy-MM-dd text back gives midnight of the day. If parsing fails, now keeps
		// the end instant, so the begin would equal the end.
		try {
			now = sdf.parse(ymd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mBeginUtc = now.getTime();
	}

	/**
	 * 获取报警类型的名称
	 * 
	 * @return
	 */
	private String getAlarmTypeName() {
		String name = "";
		// Positions 0 to 4 each give a fixed title; any other value, including the -1 default for
		// a missing extra, gives an empty title.
		switch (mAlarmTypePosition) {
		case 0:
			name = "超速告警";
			break;

		case 1:
			name = "超员告警";
			break;

		case 2:
			name = "疲劳驾驶";
			break;

		case 3:
			name = "夜间违规行驶";
			break;

		case 4:
			name = "紧急告警";
			break;
		}
		return name;
	}

	/**
	 * 从网络获取请求
	 * 
	 * @param index
	 *            当前请求的页号
	 */
	private void getFromNetwork(int index) {
		newRequestTask(index);
	}

	/**
	 * 新建请求任务
	 * 
	 * @param pageSize
	 *            请求的页号
	 */
	private void newRequestTask(int pageSize) {
		final String date = mDateTv.getText().toString();
		final String timeStart = mTimeTvStart.getText().toString();
		final String timeEnd = mTimeTvEnd.getText().toString();
		// The window check runs only when all three labels hold text, and it compares the stored
		// values from before this call; on failure the request is dropped with a toast.
		if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(timeStart)
				&& !TextUtils.isEmpty(timeEnd)) {
			if (mEndUtc <= mBeginUtc) {
				Util.toastQuickly(this,
						getString(R.string.starttime_endtime_error_tips));
				return;
			}
		}

		long beginUtc = mBeginUtc;
		long endUtc = mEndUtc;
		// Both bounds are then rebuilt from the label text, so the labels, not earlier stored
		// values, define the window that is sent and kept.
		beginUtc = Util.date2Ms(date + " " + timeStart);
		endUtc = Util.date2Ms(date + " " + timeEnd);

		mBeginUtc = beginUtc;
		mEndUtc = endUtc;

		// Task id 802 is the value every task callback in this class switches on to handle the
		// alarm list request.
		CusAsyncTask<VehicleAlarmListResponse> task = new CusAsyncTask<VehicleAlarmListResponse>(
				this, 802,
				VehicleAlarmListResponse.class);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("requestParam.equalMap.uukey", mApp.getUukey());
		// Home-page requests are scoped by the stored entId and entType, with entType -1 when
		// unset; the alarm type is added only when Util.getAlarmType gives a non-empty code.
		// Vehicle requests send the vid and the comma-joined filter codes.
		if (mIsFromHomePage) {
			// 首页请求
			SharedPreferences sp = getSharedPreferences(
					Contacts.PREFERENCE_NAME_LOGIN, MODE_PRIVATE);
			params.put("requestParam.equalMap.entId", sp.getString("entId", ""));
			long infoType = sp.getLong("entType", -1);
			params.put("requestParam.equalMap.entType",
					String.valueOf(infoType));
			String alarmTypeCode = Util.getAlarmType(mAlarmTypePosition);
			if (!TextUtils.isEmpty(alarmTypeCode)) {
				params.put("requestParam.equalMap.alarmType",
						alarmTypeCode);
			}
		} else {
			// 不是首页请求
			params.put("requestParam.equalMap.vid", mVid);
			params.put("requestParam.equalMap.alarmType", buildFiltedTypeStr());
		}
		// pageSize carries the page number itself; the row count is fixed at 10, the same figure
		// the page math in onTaskDataBack uses.
		params.put("requestParam.page", String.valueOf(pageSize));
		params.put("requestParam.rows", String.valueOf(10));
		params.put("requestParam.equalMap.startUtc",
				String.valueOf(mBeginUtc));
		params.put("requestParam.equalMap.endUtc", String.valueOf(mEndUtc));
		// 日志中不输出uukey
		final HashMap<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("requestParam.equalMap.uukey");
		KyptLog.v("params:%s", logParams.toString());
		final String action = Contacts.getALARM_DETAIL_LIST_URL();
		getDataInSilence(task, action, params);
	}

	/**
	 * 构建要查询报警的类型
	 * 
	 * @return
	 */
	private String buildFiltedTypeStr() {
		StringBuilder sb = new StringBuilder();
		// Each checked position is mapped to its alarm code and followed by a comma. For checked
		// positions 0 and 2 this builds "1,2," and then trims to "1,2"; with nothing checked the
		// result is an empty string.
		for (int i = 0; i < mCheckedPositions.size(); ++i) {
			sb.append(reflectToAlarmCode(mCheckedPositions.get(i))).append(",");
		}
		int lastCommaIndex = sb.lastIndexOf(",");
		if (-1 != lastCommaIndex) {
			sb.deleteCharAt(lastCommaIndex);
		}
		return sb.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alvebex.kypt.view.BaseTaskActivity#onTaskStart(int)
	 */
	@Override
	public void onTaskStart(int taskid) {
		super.onTaskStart(taskid);
		Log.i("MSG", "开始执行请求!!0");

		switch (taskid) {
		case 802:
			mIsTaskRunning = true;
			// Only first-page loads switch the list mode, so a pull-up load of later pages keeps
			// its current mode.
			if (mCurrentPageIndex == 1) {
				mPtrLv.setCurrentMode(1);
			}
			mPtrLv.setRefreshing(true);
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alvebex.kypt.view.BaseTaskActivity#onTaskEnd(int)
	 */
	@Override
	public void onTaskEnd(int taskid) {
		super.onTaskEnd(taskid);
		switch (taskid) {
		case 802:
			mIsTaskRunning = false;
			mPtrLv.onRefreshComplete();
			if (mCurrentPageIndex == 1) {
				mPtrLv.setCurrentMode(0);
			}
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alvebex.kypt.view.BaseTaskActivity#onTaskDataBack(int,
	 * java.lang.Object)
	 */
	@Override
	public void onTaskDataBack(int taskid, Object result) {
		
		Log.i("MSG", "告警显示的数据:" + new Gson().toJson(result));
		
		super.onTaskDataBack(taskid, result);
		switch (taskid) {
		case 802:
			VehicleAlarmListResponse vaResponse = (VehicleAlarmListResponse) result;
			if (null == vaResponse) {
				KyptLog.v("result null");
				return;
			}
			ArrayList<ThVehicleAlarmEvent> list = vaResponse.getRows();
			String total = vaResponse.getTotal();
			// If total is missing or not a number, the count shows 0 and mTotalPage keeps its old
			// value.
			int itotal = 0;
			try {
				itotal = Integer.parseInt(total);
				// 设置total个数
				mTotalPage = itotal % 10 == 0 ? itotal / 10 : itotal / 10 + 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			mAlarmTotal.setText(itotal + "个");
			if (list != null && !list.isEmpty()) {
				// A first page replaces the list instead of adding to it, and it records the query
				// as a history entry.
				if (mCurrentPageIndex == 1) {
					((AlarmDetailListAdapter) mWrappedListView.getAdapter())
							.clear();
					if (mHistroyDBService == null) {
						mHistroyDBService = new AlarmDetailDBService(this);
					}
					Log.e("buildFiltedTypeStr()", (Util
							.getAlarmType(mAlarmTypePosition) == null) ? buildFiltedTypeStr()
							: Util.getAlarmType(mAlarmTypePosition));
					// The history key is the home-page alarm type code when Util.getAlarmType
					// gives one, or else the filter code string. getViewedHistory looks entries up
					// with the same key, vehicle id and date, so the dropdown finds entries saved
					// here.
					mHistroyDBService
							.saveOrUpdateCache(new AlarmDetailHistory()
									.setDate(mDateTv.getText().toString())
									.setStartTime((mTimeTvStart.getText()
											.toString()))
									.setEndTime(mTimeTvEnd.getText().toString())
									.setNum("" + itotal)
									.setVehicleId(mVid)
									.setAlarmType(
											(Util.getAlarmType(mAlarmTypePosition) == null) ? buildFiltedTypeStr()
													: Util.getAlarmType(mAlarmTypePosition)));
				}
				// Each page is sorted on its own before it is appended, so ordering holds within a
				// page, not across pages.
				DateModelComparator pc = new DateModelComparator();
				Collections.sort(list, pc);
				((AlarmDetailListAdapter) mWrappedListView.getAdapter())
						.addData(list);
				((AlarmDetailListAdapter) mWrappedListView.getAdapter())
						.notifyDataSetChanged();
				if (mCurrentPageIndex == 1) {
					mWrappedListView
							.setLayoutAnimation(AnimUtils.cascadeAnimation());
					mWrappedListView.startLayoutAnimation();
				}
				// Every event received is saved to the local alarm table, which findDb reads on
				// the next home-page entry.
				for (ThVehicleAlarmEvent event : list) {
					if (mEventDBService == null) {
						mEventDBService = new VehicleAlarmEventDBService(this);
					}
					mEventDBService.saveOrUpdateCache(event);
				}
				KyptLog.v("data back list size %d", list.size());
			} else {
				// 清空之前的数据
				if (mCurrentPageIndex == 1) {
					((AlarmDetailListAdapter) mWrappedListView.getAdapter())
							.clear();
					((AlarmDetailListAdapter) mWrappedListView.getAdapter())
							.notifyDataSetChanged();
				}
				// An empty page undoes the page advance, so a later pull-up requests the same page
				// again. A non-success flag shows its own prompt, and a success flag with no rows
				// shows a no-data toast.
				mCurrentPageIndex--;
				String flag = vaResponse.getFlag();
				if (!"success".equals(flag)) {
					String flagString = CommonUtils.requesPrompt(flag);
					Util.toastQuickly(this, flagString);
				} else {
					Util.toastQuickly(this, "暂无数据");
				}
			}

			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alvebex.kypt.view.BaseTaskActivity#onError(int,
	 * com.alvebex.kypt.common.KyptException)
	 */
	@Override
	public void onError(int taskid, KyptException e) {
		super.onError(taskid, e);
		mPtrLv.onRefreshComplete();
		// Page 1 is never stepped below 1 here; later pages step back so the failed page can be
		// requested again.
		if (mCurrentPageIndex > 1) {
			mCurrentPageIndex--;
		}
	}

	/**
	 * 过滤事件数据
	 * 
	 * @param events
	 * @return
	 */
	private ArrayList<ThVehicleAlarmEvent> filtedEvents(
			ArrayList<ThVehicleAlarmEvent> events) {
		for (Iterator<ThVehicleAlarmEvent> iter = events.iterator(); iter
				.hasNext();) {
			ThVehicleAlarmEvent event = iter.next();
			if (!mCurrentFiltedType.contains(event.getAlarmCode())) {
				iter.remove();
			}
		}
		return events;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alvebex.kypt.view.BaseTaskActivity#onCancel(int)
	 */
	@Override
	public void onCancel(int taskId) {
		// Cancelling ends the refresh indicator, clears the running flag and steps the page back
		// by one.
		super.onCancel(taskId);
		KyptLog.v("task id: %d", taskId);
		switch (taskId) {
		case 802:
			mIsTaskRunning = false;
			mPtrLv.onRefreshComplete();
			mCurrentPageIndex--;
			if (mCurrentPageIndex == 1) {
				mPtrLv.setCurrentMode(0);
			}
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Before showing the list, the adapter is given the current checked positions so its check
		// marks match the active filter; each click toggles the wrapper and the list together.
		case R.id.common_title_layout_right_btn:
			// 筛选按钮
			((AlarmFilterAdatper) mAlarmFilterLv.getAdapter())
					.setCheckedPosition(mCheckedPositions);
			mAlarmFilterLVWrapper.setVisibility(mAlarmFilterLVWrapper
					.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			mAlarmFilterLv.setVisibility(mAlarmFilterLv.getVisibility() == View.GONE ? View.VISIBLE
					: View.GONE);
			if (mAlarmFilterLv.getVisibility() == View.VISIBLE) {
				mAlarmFilterLv.startLayoutAnimation();
			}
			break;
		case R.id.ll_calendar:
			// 日历
			String initDate = mDateTv.getText().toString();
			// The dialog opens on the date now shown, and onSelected receives the chosen date.
			DatePickDialog dateDialog = new DatePickDialog(this, initDate, this);
			dateDialog.showDialog();
			break;
		case R.id.ll_alarm_type_filter_wrapper:
			// 多选列表框包装布局
			mAlarmFilterLVWrapper.setVisibility(View.GONE);
			mAlarmFilterLv.setVisibility(View.GONE);
			break;

		case R.id.tv_alarm_time_end:
			// 结束时间
			TimeDialog endTime = new TimeDialog(this, mTimeTvEnd, this, "结束时间");
			endTime.show();
			break;

		case R.id.tv_alarm_time_start:
			// 开始时间
			TimeDialog startTime = new TimeDialog(this, mTimeTvStart, this,
					"开始时间");
			startTime.show();
			break;

		case R.id.ib_drop_down:
			// 下来框
			showTodayViewedHistories(v);
			break;
		}
	}

	/**
	 * 显示历史数据下来框
	 * 
	 * @param v
	 */
	private void showTodayViewedHistories(View v) {
		List<HashMap<String, String>> datas = getViewedHistory();
		CommonDropdownMenu menu = new CommonDropdownMenu(this, datas, this);
		// While the menu is open the arrow points up, and dismissing the menu points it down
		// again.
		menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 箭头向下
				mDropDownBtn
						.setBackgroundResource(R.drawable.selector_btn_arrow_down);
			}
		});
		menu.showAsDropDown(v, 0,
				getResources().getDimensionPixelSize(R.dimen.menu_y_offset));
		mDropDownBtn.setBackgroundResource(R.drawable.selector_btn_arrow_up);
	}

	/**
	 * 获取历史浏览记录
	 * 
	 * @return
	 */
	private List<HashMap<String, String>> getViewedHistory() {
		if (mHistroyDBService == null) {
			mHistroyDBService = new AlarmDetailDBService(this);
		}
		Log.e("buildFiltedTypeStr()", (Util
				.getAlarmType(mAlarmTypePosition) == null) ? buildFiltedTypeStr()
				: Util.getAlarmType(mAlarmTypePosition));
		// Looks up saved histories for the current alarm type key, the vehicle and the date shown,
		// using the same key that onTaskDataBack saves under.
		ArrayList<AlarmDetailHistory> histories = mHistroyDBService
				.findByVehicleId((Util.getAlarmType(mAlarmTypePosition) == null) ? buildFiltedTypeStr()
						: Util.getAlarmType(mAlarmTypePosition), mVid, mDateTv.getText()
						.toString());
		List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < histories.size(); ++i) {
			AlarmDetailHistory history = histories.get(i);
			// Each entry becomes a map with startTime, endTime and num, the values that come back
			// through onChooseItem when a row is picked.
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("startTime", history.getStartTime());
			item.put("endTime", history.getEndTime());
			item.put("num", history.getNum());
			datas.add(item);
		}
		return datas;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alvebex.kypt.widget.PullToRefreshBase.OnRefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		switch (mPtrLv.getCurrentMode()) {
		case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
			// 下拉刷新
			KyptLog.v("pull from %s", "top");
			// Pull-down always restarts at page 1, but it is ignored while a request is still
			// running.
			if (!mIsTaskRunning) {
				mCurrentPageIndex = 1;
				getFromNetwork(mCurrentPageIndex);
			}
			break;

		case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
			// 上拉加载更多
			if (mCurrentPageIndex >= mTotalPage) {
				mPtrLv.onRefreshComplete();
				Util.toastQuickly(this,
						getString(R.string.list_refresh_no_more_data));
				break;
			}
			if (!mIsTaskRunning) {
				mCurrentPageIndex++;
				getFromNetwork(mCurrentPageIndex);
			}
			KyptLog.v("pull from %s", "bottom");
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Leaving the screen clears the position parser cache and the image memory cache.
		PositionParser.clearCache();
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * 日历选择之后的一些处理 和 onChooseItemListener进行相同的处理
	 * 
	 * @see com.alvebex.kypt.custom.DatePickDialog.OnDateSelectedListener#onSelected(java.lang.String)
	 */
	@Override
	public void onSelected(String date) {
		mDateTv.setText(date);
		// Passing nulls makes resetRequest rebuild both bounds from the labels for the new date.
		resetRequest(null, null);
	}

	/**
	 * 筛选列表项的点击事件
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.lv_alarm_type_filter) {
			if (mCheckedPositions.contains(position)) {
				// remove(Integer.valueOf(position)) removes the value itself; remove(int) would
				// remove the element at that index.
				mCheckedPositions.remove(Integer.valueOf(position));
			} else {
				mCheckedPositions.add(position);
			}
			Collections.sort(mCheckedPositions, mComparator);
			StringBuilder sb = new StringBuilder();
			// Rebuilt from the sorted positions on every toggle, so it always lists the codes of
			// the current selection.
			mCurrentFiltedType = new ArrayList<String>();
			for (Integer l : mCheckedPositions) {
				sb.append(l + ",");
				mCurrentFiltedType.add(reflectToAlarmCode(l));
			}
			KyptLog.v("checked items : %s", sb.toString());
			// Any change to the filter reloads page 1 and closes the popup.
			mCurrentPageIndex = 1;
			getFromNetwork(1);
			mAlarmFilterLVWrapper.setVisibility(View.GONE);
			mAlarmFilterLv.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据筛选列表的位置得到具体的报警类型代码
	 * 
	 * @param position
	 * @return
	 */
	private String reflectToAlarmCode(long position) {
		String code = "";
		// Positions 0 to 5 map to fixed code strings, and any other position falls back to "0",
		// the same code as position 4.
		switch ((int) position) {
		case 0:
			code = "1";
			break;

		case 1:
			code = "231";
			break;

		case 2:
			code = "2";
			break;

		case 3:
			code = "110";
			break;

		case 4:
			code = "0";
			break;

		case 5:
			code = "111";
			break;

		default:
			code = "0";
			break;
		}
		return code;
	}

	/**
	 * 选择时间的回调方法
	 * 
	 * @see com.alvebex.kypt.custom.TimeDialog.OnTimeSelected#onSelectedTime(java.lang.String, android.widget.TextView)
	 */
	@Override
	public void onSelectedTime(String time, TextView tv) {
		resetRequest(time, tv);
	}

	/**
	 * 时间选择之后 重新请求接口
	 * 
	 * @param tv
	 */
	private void resetRequest(String time, TextView tv) {
		String date = mDateTv.getText().toString();
		// A null time or view means a date change or a similar full reset, so both bounds come
		// from the labels without any check.
		if (time == null || tv == null) {
			String timeStart = mTimeTvStart.getText().toString();
			String timeEnd = mTimeTvEnd.getText().toString();
			mBeginUtc = Util.date2Ms(date + " " + timeStart);
			mEndUtc = Util.date2Ms(date + " " + timeEnd);
		} else {
			long beginUtc = mBeginUtc;
			long endUtc = mEndUtc;
			// Only the edited bound changes. If the other one is not later, for example start
			// 08:00 with a new end of 07:30, a toast is shown and neither the stored values nor
			// the label change.
			if (tv.getId() == R.id.tv_alarm_time_start) {
				beginUtc = Util.date2Ms(date + " " + time);
			} else if (tv.getId() == R.id.tv_alarm_time_end) {
				endUtc = Util.date2Ms(date + " " + time);
			}
			if (endUtc <= beginUtc) {
				Util.toastQuickly(this,
						getString(R.string.starttime_endtime_error_tips));
				return;
			}

			mBeginUtc = beginUtc;
			mEndUtc = endUtc;
			// The label gets the new time only after the check passes, so a rejected choice leaves
			// the old text in place.
			tv.setText(time);
		}
		mCurrentPageIndex = 1;
		getFromNetwork(1);
	}

	/**
	 * 选择下来框 进行页面初始化
	 * 
	 * @see com.alvebex.kypt.common.CommonDropdownMenu.OnChooseItemListener#onChooseItem(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public void onChooseItem(String startTime, String endTime, String num) {
		KyptLog.v("startTime : %s; endTime:%s", startTime, endTime);
		mTimeTvStart.setText(startTime == null ? "" : startTime);
		mTimeTvEnd.setText(endTime == null ? "" : endTime);
		// The count shown comes from the saved history entry; the request that follows replaces it
		// with the server total.
		mAlarmTotal.setText(num + "个");
		String date = mDateTv.getText().toString();
		mBeginUtc = Util.date2Ms(date + " " + startTime);
		mEndUtc = Util.date2Ms(date + " " + endTime);
		// 只有日期、startTime和endTime都不为空时才重新加载列表数据
		if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(startTime)
				&& !TextUtils.isEmpty(endTime)) {

			if (mEndUtc <= mBeginUtc) {
				Util.toastQuickly(this,
						getString(R.string.starttime_endtime_error_tips));
				return;
			}
			mCurrentPageIndex = 1;
			newRequestTask(1);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Normally returns the clicked position and the original event extra to the caller. When
		// the static push flag is set, it opens MainActivity and clears the flag instead.
		if (KyptApplication.isAlarmOtherPushReceived == false) {
			setResult(RESULT_OK, new Intent().putExtra("justClickedPosition",
					mClickedPosition).putExtra(VEHICLE_EVENT_DATA,
					getIntent().getSerializableExtra(VEHICLE_EVENT_DATA)));
			finish();
		} else {
			// 收到其他推送时，返回主界面
			Intent i = new Intent();
			i.setClass(getApplicationContext(), MainActivity.class);
			startActivity(i);
			KyptApplication.isAlarmOtherPushReceived = false;
			finish();
		}
		// The image memory cache is cleared on both paths.
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * 查询db
	 */
	private List<ThVehicleAlarmEvent> findDb(int index) {
		if (mEventDBService == null) {
			mEventDBService = new VehicleAlarmEventDBService(this);
		}
		// Filters cached events by the home-page alarm type code and passes index times 10 and a
		// page size of 10 as strings; index 0 gives "0" and "10".
		return mEventDBService.queryByPage("alarmCode = ?",
				new String[] { Util.getAlarmType(mAlarmTypePosition) },
				String.valueOf(index * 10), String.valueOf(10));
	}

	/**
	 * 从数据库里面查询离线信息
	 * 
	 */
	private class DBAsncTask extends
			AsyncTask<Integer, Void, List<ThVehicleAlarmEvent>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<ThVehicleAlarmEvent> doInBackground(Integer... params) {
			// Only the first parameter is used, as the page index for findDb.
			return findDb(params[0]);
		}

		@Override
		protected void onPostExecute(List<ThVehicleAlarmEvent> result) {
			super.onPostExecute(result);
			if (null != result && !result.isEmpty()) {
				AlarmDetailListAdapter adapter = (AlarmDetailListAdapter) mWrappedListView
						.getAdapter();
				// Cached rows are added only to an empty list, so they never mix with rows the
				// network has already delivered.
				if (adapter.getCount() <= 0) {
                    DateModelComparator pc = new DateModelComparator();
                    Collections.sort(result, pc);
					adapter.addData(result);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onResume() {
        super.onResume();
        // StatService is told about resume and pause in matching pairs, so page time is counted
        // only while this screen is in the foreground.
        StatService.onResume(this);
    }

	@Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
