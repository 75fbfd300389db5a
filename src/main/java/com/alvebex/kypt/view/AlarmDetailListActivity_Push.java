/*
 * Shows a day's vehicle alarm events in a paged list, fetched from the server ten rows at a time
 * through a task with id 802. The task callbacks (onTaskStart, onTaskDataBack, onTaskEnd, onError,
 * onCancel) drive the pull-to-refresh list and the page counter. An intent flag picks the mode:
 * from the home page, requests filter by the stored enterprise and one alarm type from the intent,
 * and cached events from the local database are shown first; otherwise requests filter by vehicle
 * ID and the types checked in a filter list. The date and start/end time views hold the time
 * window, and each request rebuilds mBeginUtc and mEndUtc from them. If no login key is stored,
 * the screen opens the login screen and finishes before any view is built.
 */
package com.alvebex.kypt.view;

import android.content.Context;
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
 * 报警详情列表
 */
public class AlarmDetailListActivity_Push extends BaseTaskActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener, DatePickDialog.OnDateSelectedListener, AdapterView.OnItemClickListener,
		TimeDialog.OnTimeSelected, CommonDropdownMenu.OnChooseItemListener {

	private CommonTitleLayout mTitleLayout;
	private PullToRefreshListView mPtrLv;
	private ListView mWrappedListView;
	private TextView mDateTv;
	private TextView mTimeTvStart;
	private TextView mTimeTvEnd;
	private RelativeLayout mAlarmFilterLVWrapper;
	private ImageButton mDropDownBtn;
	private TextView mAlarmTotal;
	private ListView mAlarmFilterLv;
	private long mEndUtc;
	private long mBeginUtc;
	/**
	 * Page being shown or requested, counting from 1; the callbacks step it back when a page comes
	 * back empty, fails, or is cancelled.
	 */
	private int mCurrentPageIndex = 1;
	/**
	 * Number of ten-row pages from the server's total; 23 alarms give 23 / 10 + 1 = 3 pages, and
	 * pull-up stops once mCurrentPageIndex reaches it.
	 */
	private int mTotalPage;
	/**
	 * Raw end time from the intent's "utc" extra, read in setupInitialTime.
	 */
	private String utc;
	/**
	 * 车辆报警定位列表请求携带车辆ID参数
	 */
	public static final String VEHICLE_ID = "vid";

	/**
	 * 标题显示车辆名称
	 */
	public static final String VEHICLE_NAME = "vName";

	/**
	 * 车辆报警列表点返回车辆ID和最后一次点击的列表索引
	 */

	public static final String VEHICLE_EVENT_DATA = "eventData";
	public static final String VEHICLE_CLICKED_POSITION = "clickedPosition";

	private String mVid = null;
	/**
	 * Read from the clickedPosition extra, -1 when absent, and handed back as justClickedPosition
	 * when the user goes back.
	 */
	private int mClickedPosition;
	/**
	 * True from onTaskStart until onTaskEnd or onCancel of the list request, so a pull gesture
	 * does not start a second request meanwhile.
	 */
	private boolean mIsTaskRunning = false;

	/**
	 * Read once in onCreate; onNewIntent does not read it again, so a later intent keeps the first
	 * intent's mode.
	 */
	private boolean mIsFromHomePage = false;

	private PositionParser posParser;

	public static final String FLAG_FROM_HOME_PAGE = "isFromHomePage";

	/**
	 * 历史记录
	 */
	private AlarmDetailDBService mHistroyDBService;

	/**
	 * Created on first use; every fetched event is stored here, and findDb reads it back for the
	 * cached first page in home-page mode.
	 */
	private VehicleAlarmEventDBService mEventDBService;
	/**
	 * Ascending order, used to keep mCheckedPositions sorted so the type string is built in
	 * filter-row order.
	 */
	private static final Comparator<Integer> mComparator = new Comparator<Integer>() {

		@Override
		public int compare(Integer lhs, Integer rhs) {
			return lhs.compareTo(rhs);
		}
	};

	/**
	 * 车辆报警类型
	 */
	private ArrayList<Integer> mCheckedPositions;
	/**
	 * Position from the intent's alarmTypePositon extra, -1 when absent; it sets the title and,
	 * through Util.getAlarmType_push, the type code used in home-page requests, history keys and
	 * the cache query.
	 */
	private int mAlarmTypePosition;
	/**
	 * Alarm codes of the checked filter rows, rebuilt on every filter click; null until the first
	 * click.
	 */
	private ArrayList<String> mCurrentFiltedType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must exist before initView, which fills it with every filter position.
		mCheckedPositions = new ArrayList<Integer>();
		// Kept in a field so onNewIntent can replace it and initData reads whichever intent is
		// current.
		intent = getIntent();
		Log.e("onCreate", "onCreate");
		mIsFromHomePage = getIntent().getBooleanExtra(AlarmDetailListActivity_Push.FLAG_FROM_HOME_PAGE, false);
		// 如果 没有登陆，但通过推送进入的首页
		fromPushAndNologin();
		// The login check may already have called finish(); returning here avoids building views
		// and starting a request for a closing screen.
		if (isFinishing()) return;
		setContentView(R.layout.alarm_detail_layout);
		// initView must run before initData, which writes to the title and text views it looks up.
		initView();
		initData();

		KyptApplication.getInstance().addActivity(this);
	}

	/**
	 * 当前用于读取参数的 Intent
	 */
	Intent intent = null;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 使用新的 intent 重新加载数据
		Log.e("onNewIntent", "onNewIntent");
		// Replacing the stored intent makes initData read the new vehicle, type and time extras.
		this.intent = intent;
		// Reloads from the first page.
		mCurrentPageIndex = 1;
		initData();
	}

	private void fromPushAndNologin() {
		// An empty or missing uukey counts as not logged in; the login screen is opened and this
		// one finished, which onCreate detects with isFinishing().
		SharedPreferences mSp = getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
		String uuKey = mSp.getString("uukey", "");

		if (uuKey == null || uuKey.equals("")) {
			Intent i = new Intent();
			i.setClass(getApplicationContext(), LogingActivity.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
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
		String[] alarmTypeArr = getResources().getStringArray(R.array.alarm_type_filter);
		mAlarmFilterLv.setAdapter(new AlarmFilterAdatper(this, alarmTypeArr));
		mAlarmFilterLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// All filter rows start checked, positions 0 to count-1, so the first vehicle-mode request
		// asks for every type.
		for (int i = 0; i < mAlarmFilterLv.getAdapter().getCount(); i++) {
			mCheckedPositions.add(i);
		}
		Collections.sort(mCheckedPositions, mComparator);
		// Both pull directions are on: pulling down reloads page 1, pulling up loads the next page
		// (see onRefresh).
		mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);
		// 获得listview对象
		mWrappedListView = mPtrLv.getRefreshableView();
		posParser = new PositionParser();
		// The network callbacks and the database task both cast the wrapped list's adapter back to
		// this type.
		AlarmDetailListAdapter adapter = new AlarmDetailListAdapter(this, posParser, mIsFromHomePage);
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

	@Override
	public void onBackPressed() {

		// Without the push flag the caller gets the clicked position and the original event data
		// back; with it, the main screen is opened instead and the flag is cleared.
		if (!KyptApplication.isAlarmOtherPushReceived) {
			setResult(RESULT_OK, new Intent().putExtra("justClickedPosition", mClickedPosition)
					.putExtra(VEHICLE_EVENT_DATA, this.getIntent().getSerializableExtra(VEHICLE_EVENT_DATA)));
			finish();
		} else {
			Intent i = new Intent();
			i.setClass(getApplicationContext(), MainActivity.class);
			startActivity(i);
			KyptApplication.isAlarmOtherPushReceived = false;
			finish();
		}
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mVid = intent.getStringExtra(VEHICLE_ID);
		mAlarmTypePosition = intent.getIntExtra("alarmTypePositon", -1);
		Log.i("MSG", "传递过来的类型：" + mAlarmTypePosition);
		String vName = intent.getStringExtra(VEHICLE_NAME);
		mClickedPosition = intent.getIntExtra(VEHICLE_CLICKED_POSITION, -1);
		// Home-page mode titles the screen by alarm type, hides the filter button and loads cached
		// events from the database at once; vehicle mode uses the vehicle name when one was
		// passed.
		if (mIsFromHomePage) {
			mTitleLayout.setTitle(getAlarmTypeName());
			mTitleLayout.setRightBtnVisiblity(View.GONE);
			new DBAsncTask().execute(0);
		} else {
			if (!TextUtils.isEmpty(vName)) {
				mTitleLayout.setTitle(vName);
			}
		}

		// Mode 1 is the same value onTaskStart sets for page 1; onTaskEnd sets mode 0 again once
		// page 1 is done.
		mPtrLv.setCurrentMode(1);
		setupInitialTime();
		// The first request runs 500 ms later on the main thread and reads the date and time views
		// that setupInitialTime has just filled.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Log.e("请求数据", "请求数据");
				getFromNetwork(mCurrentPageIndex);
			}
		}, 500L);
	}

	/**
	 * The window runs from local midnight of the end day to the end time. The end is the "utc"
	 * extra in milliseconds, or now when absent or not a number; an end at 14:35 shows 00:00 to
	 * 14:35 on that date.
	 */
	private void setupInitialTime() {
		utc = intent.getStringExtra("utc");
		// 当前时间
		Date date = null;
		if (utc != null && utc.length() != 0) {
			try {
				mEndUtc = Long.parseLong(utc);
			} catch (NumberFormatException e) {
				mEndUtc = System.currentTimeMillis();
			}
		} else {
			mEndUtc = System.currentTimeMillis();
		}
		date = new Date(mEndUtc);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String hm = sdf.format(date);
		mTimeTvEnd.setText(hm);
		// Reusing the formatter with a date-only pattern lets parse below give midnight of the
		// same day in the default time zone.
		sdf.applyPattern("yyyy-MM-dd");
		String ymd = sdf.format(date);
		mDateTv.setText(ymd);

		// 0点时间
		mTimeTvStart.setText("00:00");

		try {
			date = sdf.parse(ymd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 此刻时间的0点时间
		mBeginUtc = date.getTime();
	}

	/**
	 * Positions 1 to 6 map to fixed titles; -1 or any other value gives an empty title.
	 */
	private String getAlarmTypeName() {
		String title = "";
		switch (mAlarmTypePosition) {
		case 1:
			title = "超速告警";
			break;
		case 2:
			title = "超员告警";
			break;
		case 3:
			title = "夜间违规行驶";
			break;
		case 4:
			title = "疲劳驾驶";
			break;
		case 5:
			title = "紧急告警";
			break;
		case 6:
			title = "偷油告警";
			break;
		}
		return title;
	}

	/**
	 * 获取网络数据
	 * 
	 * @param pageIndex
	 *            页索引
	 */
	private void getFromNetwork(int pageIndex) {
		// Single entry point used by initData, onRefresh, filter clicks and resetRequest; it only
		// delegates.
		newRequestTask(pageIndex);
	}

	/**
	 * 请求网络，获取数据
	 * 
	 * @param pageIndex
	 *            页索引
	 */
	private void newRequestTask(int pageIndex) {
		// The window is read back from the text views, so callers must set those views before
		// calling.
		String date = mDateTv.getText().toString();
		String timeStart = mTimeTvStart.getText().toString();
		String timeEnd = mTimeTvEnd.getText().toString();
		// 判断开始与结束时间是否合理
		if ((!TextUtils.isEmpty(date) && !TextUtils.isEmpty(timeStart) && !TextUtils.isEmpty(timeEnd) && mEndUtc <= mBeginUtc)) {
			Util.toastQuickly(this, getString(R.string.starttime_endtime_error_tips));
		} else {
			/**
			 * 改变了开始结束时间
			 */
			long beginUtc = mBeginUtc;
			long endUtc = mEndUtc;

			// The fields are rebuilt from texts such as the shown date plus " 08:30", so edits
			// made in the views take effect on the next request.
			beginUtc = Util.date2Ms(date + " " + timeStart);
			endUtc = Util.date2Ms(date + " " + timeEnd);

			mBeginUtc = beginUtc;
			mEndUtc = endUtc;

			// Task id 802 sends every callback of this request to the 802 branches below, and the
			// response is parsed into VehicleAlarmListResponse.
			CusAsyncTask<VehicleAlarmListResponse> task = new CusAsyncTask<VehicleAlarmListResponse>(this, 802, VehicleAlarmListResponse.class);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("requestParam.equalMap.uukey", mApp.getUukey());
			// Home-page requests carry the stored enterprise ID and type (entType -1 when missing)
			// and at most one alarm type code, left out when empty; vehicle requests send the vid
			// and the comma list from the filter.
			if (mIsFromHomePage) {

				SharedPreferences mSp = this.getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
				String entId = mSp.getString("entId", "");
				params.put("requestParam.equalMap.entId", entId);
				params.put("requestParam.equalMap.entType", String.valueOf(mSp.getLong("entType", -1)));
				Log.i("MSG", "===========" + mAlarmTypePosition);
				String alarmTypeCode = Util.getAlarmType_push(mAlarmTypePosition);
				if (!TextUtils.isEmpty(alarmTypeCode)) {
					params.put("requestParam.equalMap.alarmType", alarmTypeCode);
				}

			} else {
				params.put("requestParam.equalMap.vid", mVid);
				params.put("requestParam.equalMap.alarmType", buildFiltedTypeStr());
			}
			params.put("requestParam.page", String.valueOf(pageIndex));
			// Ten rows per page; the page count in onTaskDataBack and the offset in findDb use the
			// same size.
			params.put("requestParam.rows", "10");
			params.put("requestParam.equalMap.startUtc", String.valueOf(mBeginUtc));
			// 结束时间加2分钟
			params.put("requestParam.equalMap.endUtc", String.valueOf(mEndUtc + 2 * 60 * 1000));
			// 日志中不输出 uukey
			HashMap<String, String> logParams = new HashMap<String, String>(params);
			logParams.remove("requestParam.equalMap.uukey");
			Log.i("MSG", "参数：" + new Gson().toJson(logParams));
			KyptLog.v("params:%s", logParams.toString());
			String action = Contacts.getALARM_DETAIL_LIST_URL();
			// Sent through the base class; results come back through the task callbacks below.
			getDataInSilence(task, action, params);
		}
	}

	/**
	 * Joins the codes of checked rows in sorted order and drops the trailing comma; rows 0 and 2
	 * checked give "1,2", and no checked rows give an empty string.
	 */
	private String buildFiltedTypeStr() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mCheckedPositions.size(); i++) {
			sb.append(reflectToAlarmCode(mCheckedPositions.get(i))).append(",");
		}
		int lastCommaIndex = sb.lastIndexOf(",");
		if (-1 != lastCommaIndex) {
			sb.deleteCharAt(lastCommaIndex);
		}
		return sb.toString();
	}

	@Override
	public void onTaskStart(int whichTask) {
		super.onTaskStart(whichTask);
		switch (whichTask) {
		case 802:
			mIsTaskRunning = true;
			// Only page 1 switches the list to mode 1 first; later pages keep their bottom-load
			// state.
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
		case 802:
			mIsTaskRunning = false;
			// Stops the refresh spinner for any outcome that reaches task end; page 1 then resets
			// the mode to 0.
			mPtrLv.onRefreshComplete();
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
		Log.i("MSG", new Gson().toJson(obj));
		switch (whichTask) {
		case 802:
			VehicleAlarmListResponse result = (VehicleAlarmListResponse) obj;
			if (result == null) {
				KyptLog.v("result null");
			} else {
				ArrayList<ThVehicleAlarmEvent> events = result.getRows();
				String totalCount = result.getTotal();
				int iTotalCount = 0;
				try {
					iTotalCount = Integer.parseInt(totalCount);
					// Rounds up: a total of 20 gives 2 pages, 21 gives 3. If the total is not a
					// number, iTotalCount stays 0 and mTotalPage keeps its previous value.
					mTotalPage = (iTotalCount % 10 == 0) ? (iTotalCount / 10) : (iTotalCount / 10 + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mAlarmTotal.setText(iTotalCount + "个");
				// An empty page clears the list only when it was page 1, then steps the counter
				// back so a later pull-up asks for that page again; from page 1 this leaves 0.
				if (events == null || events.isEmpty()) {
					if (mCurrentPageIndex == 1) {
						((AlarmDetailListAdapter) mWrappedListView.getAdapter()).clear();
						((AlarmDetailListAdapter) mWrappedListView.getAdapter()).notifyDataSetChanged();
					}
					mCurrentPageIndex--;
					// Any flag other than success is shown to the user as a prompt.
					if (!"success".equals(result.getFlag())) {
						Util.toastQuickly(this, CommonUtils.requesPrompt(result.getFlag()));
					}
				} else {
					// A fresh first page clears the list before adding and saves the window with
					// its total as history, keyed by vehicle, date and alarm type (the home-page
					// code, or the filter string when that code is null).
					if (mCurrentPageIndex == 1) {
						((AlarmDetailListAdapter) mWrappedListView.getAdapter()).clear();
						if (mHistroyDBService == null) {
							mHistroyDBService = new AlarmDetailDBService(this);
						}

						Log.e("buildFiltedTypeStr()", Util.getAlarmType_push(mAlarmTypePosition) == null ? buildFiltedTypeStr() : Util.getAlarmType_push(mAlarmTypePosition));
						mHistroyDBService.saveOrUpdateCache(new AlarmDetailHistory().setDate(mDateTv.getText().toString())
								.setStartTime(mTimeTvStart.getText().toString()).setEndTime(mTimeTvEnd.getText().toString()).setNum("" + iTotalCount)
								.setVehicleId(mVid).setAlarmType(Util.getAlarmType_push(mAlarmTypePosition) == null ? buildFiltedTypeStr() : Util.getAlarmType_push(mAlarmTypePosition)));
					}

					// Each page is sorted before being appended, so the order holds within a page;
					// pages keep their arrival order.
					DateModelComparator comparator = new DateModelComparator();
					Collections.sort(events, comparator);
					((AlarmDetailListAdapter) mWrappedListView.getAdapter()).addData(events);
					((AlarmDetailListAdapter) mWrappedListView.getAdapter()).notifyDataSetChanged();
					// The cascade animation runs only for a fresh first page, not for appended
					// pages.
					if (mCurrentPageIndex == 1) {
						mWrappedListView.setLayoutAnimation(AnimUtils.cascadeAnimation());
						mWrappedListView.startLayoutAnimation();
					}

					// Every fetched event is cached, which feeds findDb on later home-page visits.
					for (ThVehicleAlarmEvent event : events) {
						if (mEventDBService == null) {
							mEventDBService = new VehicleAlarmEventDBService(this);
						}
						mEventDBService.saveOrUpdateCache(event);
					}

					KyptLog.v("data back list size %d", events.size());
				}
			}

			break;
		}
	};

	@Override
	public void onError(int whichTask, KyptException error) {
		super.onError(whichTask, error);
		// On failure the spinner stops and a later page number is given back so the same page can
		// be retried; page 1 stays 1.
		mPtrLv.onRefreshComplete();
		if (mCurrentPageIndex > 1) {
			mCurrentPageIndex--;
		}
	}

	/**
	 * 根据筛选条件过滤报警类型
	 */
	private ArrayList<ThVehicleAlarmEvent> filtedEvents(ArrayList<ThVehicleAlarmEvent> events) {
		// Removes, in place, events whose code is not in mCurrentFiltedType and returns the same
		// list; mCurrentFiltedType must first be set by a filter click.
		Iterator<ThVehicleAlarmEvent> it = events.iterator();
		String code;
		while (it.hasNext()) {
			code = it.next().getAlarmCode();
			if (!mCurrentFiltedType.contains(code)) {
				it.remove();
			}
		}

		return events;
	};

	/**
	 * 任务取消回调
	 */
	@Override
	public void onCancel(int whichTask) {
		super.onCancel(whichTask);
		KyptLog.v("task id: %d", whichTask);
		switch (whichTask) {
		case 802:
			mIsTaskRunning = false;
			mPtrLv.onRefreshComplete();
			// The page counter steps back by one on cancel, so a pull-up asks for the same page
			// again.
			mCurrentPageIndex--;
			if (mCurrentPageIndex == 1) {
				mPtrLv.setCurrentMode(0);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_layout_right_btn:
			((AlarmFilterAdatper) mAlarmFilterLv.getAdapter()).setCheckedPosition(mCheckedPositions);
			mAlarmFilterLVWrapper.setVisibility(mAlarmFilterLVWrapper.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			mAlarmFilterLv.setVisibility(mAlarmFilterLv.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			if (mAlarmFilterLv.getVisibility() == View.VISIBLE) {
				mAlarmFilterLv.startLayoutAnimation();
			}
			break;
		case R.id.ll_calendar:
			// The date dialog opens on the shown date, and its choice arrives in onSelected.
			String initDate = mDateTv.getText().toString();
			DatePickDialog dateDialog = new DatePickDialog(this, initDate, this);
			dateDialog.showDialog();
			break;
		case R.id.tv_alarm_time_start:
			// Time dialogs report back through onSelectedTime with the view they were opened for,
			// so resetRequest can tell start from end.
			TimeDialog startTime = new TimeDialog(this, mTimeTvStart, this, "开始时间");
			startTime.show();
			break;
		case R.id.tv_alarm_time_end:
			TimeDialog endTime = new TimeDialog(this, mTimeTvEnd, this, "结束时间");
			endTime.show();
			break;
		case R.id.ib_drop_down:
			showTodayViewedHistories(v);
			break;

		case R.id.ll_alarm_type_filter_wrapper:
			mAlarmFilterLVWrapper.setVisibility(View.GONE);
			mAlarmFilterLv.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示浏览历史纪录
	 */
	private void showTodayViewedHistories(View v) {
		// Rows carry startTime, endTime and num from the saved history, and picking one calls
		// onChooseItem. The arrow shows up while the menu is open and down again on dismiss.
		List<HashMap<String, String>> datas = getViewedHistory();
		CommonDropdownMenu menu = new CommonDropdownMenu(this, datas, this);
		menu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mDropDownBtn.setBackgroundResource(R.drawable.selector_btn_arrow_down);
			}
		});
		menu.showAsDropDown(v, 0, getResources().getDimensionPixelSize(R.dimen.menu_y_offset));
		mDropDownBtn.setBackgroundResource(R.drawable.selector_btn_arrow_up);
	}

	/**
	 * 获得当天的浏览记录
	 */
	private List<HashMap<String, String>> getViewedHistory() {
		if (mHistroyDBService == null) {
			mHistroyDBService = new AlarmDetailDBService(this);
		}

		Log.e("buildFiltedTypeStr()", Util.getAlarmType_push(mAlarmTypePosition) == null ? buildFiltedTypeStr() : Util.getAlarmType_push(mAlarmTypePosition));
		// The lookup uses the same type key that onTaskDataBack saves with, so entries match only
		// for the same type selection, vehicle and date.
		ArrayList<AlarmDetailHistory> histories = mHistroyDBService.findByVehicleId(Util.getAlarmType_push(mAlarmTypePosition) == null ? buildFiltedTypeStr()
				: Util.getAlarmType_push(mAlarmTypePosition), mVid, mDateTv.getText().toString());
		List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < histories.size(); i++) {
			AlarmDetailHistory history = histories.get(i);
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("startTime", history.getStartTime());
			item.put("endTime", history.getEndTime());
			item.put("num", history.getNum());
			datas.add(item);
		}
		return datas;
	}

	/**
	 * 处理下拉，上拉的事件
	 */
	@Override
	public void onRefresh() {
		// Pull-down reloads page 1 unless a request is running. Pull-up shows a no-more-data toast
		// once the current page reaches mTotalPage; otherwise it advances the page only when idle.
		switch (mPtrLv.getCurrentMode()) {
		case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
			KyptLog.v("pull from %s", "top");
			if (!mIsTaskRunning) {
				mCurrentPageIndex = 1;
				getFromNetwork(mCurrentPageIndex);
			}
			break;
		case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
			if (mCurrentPageIndex >= mTotalPage) {
				mPtrLv.onRefreshComplete();
				Util.toastQuickly(this, getString(R.string.list_refresh_no_more_data));
			} else {
				if (!mIsTaskRunning) {
					mCurrentPageIndex++;
					getFromNetwork(mCurrentPageIndex);
				}
				KyptLog.v("pull from %s", "bottom");
			}
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared position parser cache and the image memory cache when the screen is
		// destroyed.
		PositionParser.clearCache();
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void onSelected(String date) {
		// A new date keeps the shown start and end times; resetRequest rebuilds the window from
		// them.
		mDateTv.setText(date);
		resetRequest(null, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click toggles the row's position, re-sorts, rebuilds mCurrentFiltedType, reloads page
		// 1 and hides the panel. The (Integer) cast makes remove drop that value, not the element
		// at that index.
		if (parent.getId() == R.id.lv_alarm_type_filter) {
			if (mCheckedPositions.contains(position)) {
				mCheckedPositions.remove((Integer) position);
			} else {
				mCheckedPositions.add(position);
			}
			Collections.sort(mCheckedPositions, mComparator);
			StringBuilder sb = new StringBuilder();
			mCurrentFiltedType = new ArrayList<String>();
			for (Integer l : mCheckedPositions) {
				sb.append((l) + ",");
				mCurrentFiltedType.add(reflectToAlarmCode(l));
			}
			KyptLog.v("checked items : %s", sb.toString());
			mCurrentPageIndex = 1;
			getFromNetwork(mCurrentPageIndex);
			mAlarmFilterLVWrapper.setVisibility(View.GONE);
			mAlarmFilterLv.setVisibility(View.GONE);
		}
	}

	/**
	 * 将筛选列表中的位置转换为报警类型编码
	 */
	private String reflectToAlarmCode(long position) {
		// Rows 0 to 3 map to fixed codes; row 4 and any other position give "0".
		int pos = (int) position;
		String str = "0";
		switch (pos) {
		case 0:
			str = "1";
			break;
		case 1:
			str = "231";
			break;
		case 2:
			str = "2";
			break;
		case 3:
			str = "110";
			break;
		case 4:
			str = "0";
			break;
		default:
			str = "0";
			break;
		}
		return str;
	}

	@Override
	public void onSelectedTime(String time, TextView view) {
		resetRequest(time, view);
	}

	/**
	 * 重新进行请求，获取数据
	 * <p>
	 * 根据日期和开始、结束时间获取新数据
	 * 
	 * @param time
	 *            选择的时间
	 * @param view
	 *            开始或结束时间控件
	 */
	private void resetRequest(String time, TextView view) {
		// With a picked time, only the edited end changes and is checked against the other;
		// starting at 08:00, an end of 07:30 is rejected with a toast and neither view nor fields
		// change. Without a time, as after a date change, both ends are rebuilt from the views.
		String date = mDateTv.getText().toString();
		if (time != null && view != null) {
			long beginUtc = mBeginUtc;
			long endUtc = mEndUtc;
			if (view.getId() == R.id.tv_alarm_time_start) {
				beginUtc = Util.date2Ms(date + " " + time);
			} else if (view.getId() == R.id.tv_alarm_time_end) {
				endUtc = Util.date2Ms(date + " " + time);
			}
			// 判断开始与结束时间是否合理
			if (endUtc <= beginUtc) {
				Util.toastQuickly(this, getString(R.string.starttime_endtime_error_tips));
				return;
			}
			mBeginUtc = beginUtc;
			mEndUtc = endUtc;
			view.setText(time);
		} else {
			String timeStart = mTimeTvStart.getText().toString();
			String timeEnd = mTimeTvEnd.getText().toString();
			mBeginUtc = Util.date2Ms(date + " " + timeStart);
			mEndUtc = Util.date2Ms(date + " " + timeEnd);
		}
		mCurrentPageIndex = 1;
		getFromNetwork(mCurrentPageIndex);
	}

	@Override
	public void onChooseItem(String startTime, String endTime, String num) {
		KyptLog.v("startTime : %s; endTime:%s", startTime, endTime);
		// A history entry restores its times and count, with null times shown as empty text; the
		// request goes out only when the date and both times are non-empty and the end is after
		// the start.
		mTimeTvStart.setText(startTime == null ? "" : startTime);
		mTimeTvEnd.setText(endTime == null ? "" : endTime);
		mAlarmTotal.setText(num + "个");
		String date = mDateTv.getText().toString();
		mBeginUtc = Util.date2Ms(date + " " + startTime);
		mEndUtc = Util.date2Ms(date + " " + endTime);

		// 判断开始与结束时间是否合理
		if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
			if (mEndUtc <= mBeginUtc) {
				Util.toastQuickly(this, getString(R.string.starttime_endtime_error_tips));
			} else {
				mCurrentPageIndex = 1;
				newRequestTask(mCurrentPageIndex);
			}
		}
	}

	/**
	 * 数据库异步加载
	 */
	private class DBAsncTask extends AsyncTask<Integer, Void, List<ThVehicleAlarmEvent>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<ThVehicleAlarmEvent> doInBackground(Integer... params) {
			return findDb(params[0]);
		}

		@Override
		protected void onPostExecute(List<ThVehicleAlarmEvent> result) {
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				// Cached rows are shown only while the adapter is still empty, so a network page
				// that arrived first is not mixed with cache.
				if (((AlarmDetailListAdapter) mWrappedListView.getAdapter()).getCount() <= 0) {
					DateModelComparator comparator = new DateModelComparator();
					Collections.sort(result, comparator);
					((AlarmDetailListAdapter) mWrappedListView.getAdapter()).addData(result);
					((AlarmDetailListAdapter) mWrappedListView.getAdapter()).notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Queries cached events whose alarmCode equals the home-page type code, passing pageIndex × 10
	 * and 10 as the paging arguments; initData passes 0.
	 */
	private List<ThVehicleAlarmEvent> findDb(int pageIndex) {
		if (mEventDBService == null) {
			mEventDBService = new VehicleAlarmEventDBService(this);
		}
		return mEventDBService.queryByPage("alarmCode = ?", new String[] { Util.getAlarmType_push(mAlarmTypePosition) }, String
				.valueOf(pageIndex * 10), String.valueOf(10));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics are reported on resume and pause through StatService.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
