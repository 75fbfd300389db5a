/*
 * Shows a paged list of stolen-fuel alarm events. The list covers either one vehicle, or the whole
 * enterprise for one alarm type when opened from the home page. initData reads the intent, sets a
 * time window from midnight to the end time, and schedules the first request. newRequestTask sends
 * a query of 10 rows per page under task id 802, and onTaskDataBack either replaces the list (page
 * 1) or appends to it, while caching events and recording the queried window. mCurrentPageIndex,
 * mIsTaskRunning, mBeginUtc, mEndUtc and mTotalPage are shared by every path. The date, time,
 * type-filter and history-dropdown handlers all reset to page 1 and request again, while pull-up
 * steps the page forward and failures step it back.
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
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.widget.PullToRefreshBase;
import com.alvebex.kypt.widget.PullToRefreshListView;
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
 * Registers itself as the listener for clicks, pull-to-refresh, the date and time dialogs, the
 * filter list and the history dropdown. Request callbacks from BaseTaskActivity are told apart by
 * the task id 802.
 */
public class StolenOilDetailListActivity1 extends BaseTaskActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener, DatePickDialog.OnDateSelectedListener, AdapterView.OnItemClickListener,
		TimeDialog.OnTimeSelected, CommonDropdownMenu.OnChooseItemListener {

	/**
	 * Intent extra keys read by initData and onBackPressed, so callers must use these exact
	 * strings.
	 */
	public static final String VEHICLE_ID = "vid";
	public static final String VEHICLE_NAME = "vName";
	public static final String FLAG_FROM_HOME_PAGE = "isFromHomePage";
	/**
	 * Read into mClickedPosition, which onBackPressed returns to the caller under the key
	 * "justClickedPosition".
	 */
	public static final String VEHICLE_CLICKED_POSITION = "clickedPosition";
	/**
	 * Never read here except in onBackPressed, which passes it back to the caller unchanged.
	 */
	public static final String VEHICLE_EVENT_DATA = "eventData";
	/** 回退后传回当前选中项的位置(私有属性) */
	private int mClickedPosition;

	private ImageButton mDropDownBtn;
	private TextView mAlarmTotal;
	private PullToRefreshListView mPtrLv;
	private TextView mDateTv;
	private TextView mTimeTvStart;
	private TextView mTimeTvEnd;
	/**
	 * Overlay around the type filter list; tapping it hides both the overlay and the list.
	 */
	private RelativeLayout mAlarmFilterLVWrapper;
	private ListView mAlarmFilterLv;
	/** 承载listview对象 */
	private ListView mWrappedListView;
	/** 当前页索引值 */
	private int mCurrentPageIndex = 1;
	/** 车辆id */
	private String mVid = null;
	/** 记录当前任务是否在执行中，防止加载更多时请求数据失败，导致页面索引错乱 */
	private boolean mIsTaskRunning = false;
	/** 记录报警类型对应项的位置 */
	private int mAlarmTypePosition;
	/** 记录是否是首页拉取的数据 */
	private boolean mIsFromHomePage = false;

	private CommonTitleLayout mTitleLayout;
	/**
	 * Store of queried time windows that feeds the history dropdown; it is created lazily on first
	 * use.
	 */
	private AlarmDetailDBService mHistroyDBService;
	/** 接收intent对象 */
	Intent intent = null;
	/** 告警详情数据本地数据库访问类 */
	private VehicleAlarmEventDBService mEventDBService;
	/** 记录当前过滤的报警类型对应的位置事件 */
	private ArrayList<Integer> mCheckedPositions = new ArrayList<Integer>();
	/** 整数比较器 */
	private static final Comparator<Integer> mComparator = new Comparator<Integer>() {

		@Override
		public int compare(Integer lhs, Integer rhs) {
			return lhs.compareTo(rhs);
		}

	};
	/** 总页数 */
	private int mTotalPage;
	/** 查询开始时间 */
	private long mBeginUtc;
	/** 查询结束时间 */
	private long mEndUtc;
	/** 当前筛选的报警类型 */
	private ArrayList<String> mCurrentFiltedType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		Log.e("onCreate","onCreate");
		// Must be read before initView, because the list adapter is constructed with this flag.
		mIsFromHomePage = getIntent().getBooleanExtra(FLAG_FROM_HOME_PAGE, false);
		setContentView(R.layout.stolenoil_detail_layout);
		initView();
		initData();
		// Adds this screen to the application's activity list.
		KyptApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("onNewIntent","onNewIntent");
		// Swapping the stored intent makes initData read the new extras; mIsFromHomePage keeps the
		// value read in onCreate.
		this.intent = intent;
		initData();
	}

	private void initView() {
		mTitleLayout = new CommonTitleLayout(this, findViewById(android.R.id.content), this);
		mPtrLv = (PullToRefreshListView) findViewById(R.id.ptr_alarm_detail_list);
		mDateTv = (TextView) findViewById(R.id.tv_alarm_detail_date);
		mTimeTvStart = (TextView) findViewById(R.id.tv_alarm_time_start);
		mTimeTvEnd = (TextView) findViewById(R.id.tv_alarm_time_end);
		mAlarmFilterLVWrapper= (RelativeLayout)findViewById(R.id.ll_alarm_type_filter_wrapper);
		mDropDownBtn = (ImageButton) findViewById(R.id.ib_drop_down);
		mAlarmTotal = (TextView)findViewById(R.id.tv_alarm_total);
		mAlarmFilterLv = (ListView) findViewById(R.id.lv_alarm_type_filter);
		mAlarmFilterLv.setLayoutAnimation(AnimUtils.transitAnimation());
		mAlarmFilterLv.setItemsCanFocus(false);
		String[] alarmTypeArr = getResources().getStringArray(R.array.alarm_type_filter);
		mAlarmFilterLv.setAdapter(new AlarmFilterAdatper(this, alarmTypeArr));
		mAlarmFilterLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Every filter row starts out checked, so the first per-vehicle request asks for all six
		// alarm codes.
		for (int i = 0; i < mAlarmFilterLv.getAdapter().getCount(); i++) {
			mCheckedPositions.add(i);
		}
		Collections.sort(mCheckedPositions, mComparator);
		// MODE_BOTH enables pull-down to reload page 1 and pull-up to load the next page, both
		// handled in onRefresh.
		mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);
		mWrappedListView = mPtrLv.getRefreshableView();
		// The same parser instance is shared with the adapter; its static cache is cleared in
		// onDestroy.
		posParser = new PositionParser();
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

	private void initData() {
		mVid = intent.getStringExtra(VEHICLE_ID);
		// The key "alarmTypePositon" must match the caller's spelling. A default of -1 is passed
		// to Util.getAlarmType, and the home-page branches fall back to buildFiltedTypeStr when
		// that returns null.
		mAlarmTypePosition = intent.getIntExtra("alarmTypePositon", -1);
		String vName = intent.getStringExtra(VEHICLE_NAME);
		mClickedPosition = intent.getIntExtra(VEHICLE_CLICKED_POSITION, -1);
		// On the home page the filter button is hidden and cached events for this alarm type are
		// shown first. DBAsncTask loads them with page 0, only while the list is still empty.
		if (mIsFromHomePage) {
			mTitleLayout.setTitle("偷油告警");
			mTitleLayout.setRightBtnVisiblity(View.GONE);
			new DBAsncTask().execute(0);
		} else {
			if (!TextUtils.isEmpty(vName)) {
				mTitleLayout.setTitle(vName);
			}
		}
		mPtrLv.setCurrentMode(1);
		setupInitialTime();
		mCurrentPageIndex = 1;
		// The first request, for page 1, runs 500 ms after setup. onNewIntent calls initData again,
		// so each new intent schedules another request and reloads from page 1.
		new Handler().postDelayed(new Runnable() {


			@Override
			public void run() {
				Log.e("请求数据","请求数据");
				getFromNetwork(mCurrentPageIndex);
			}

		}, 500);
	}

	private void setupInitialTime() {
		utc = intent.getStringExtra("utc");
		// A missing, empty or non-numeric "utc" extra falls back to the current time as the window
		// end.
		if (utc == null || utc.length() == 0) {
			mEndUtc = System.currentTimeMillis();
		} else {
			try {
				mEndUtc = Long.parseLong(utc);
			} catch (NumberFormatException e) {
				mEndUtc = System.currentTimeMillis();
			}
		}
		// The end label gets HH:mm of the end instant, the date label gets its yyyy-MM-dd, and the
		// start label is fixed at 00:00. For example, an end at 14:35 gives a window from midnight
		// of that day to 14:35.
		Date now = new Date(mEndUtc);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String hm = sdf.format(now);
		mTimeTvEnd.setText(hm);
		sdf.applyPattern("yyyy-MM-dd");
		String ymd = sdf.format(now);
		mDateTv.setText(ymd);
		mTimeTvStart.setText("00:00");
		// Parsing the date string back yields local midnight of that day. If parsing fails, now
		// keeps the end instant, so begin equals end.
		try {
			now = sdf.parse(ymd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mBeginUtc = now.getTime();
	}

	private void getFromNetwork(int pageIndex) {
		newRequestTask(pageIndex);
	}

	private void newRequestTask(int pageIndex){
		String date = mDateTv.getText().toString();
		String timeStart = mTimeTvStart.getText().toString();
		String timeEnd = mTimeTvEnd.getText().toString();
		// The range check uses the stored mBeginUtc and mEndUtc, and is skipped when any label is
		// empty.
		if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(timeStart)
				&& !TextUtils.isEmpty(timeEnd)) {
			if (mEndUtc <= mBeginUtc) {
				Util.toastQuickly(this, getString(R.string.starttime_endtime_error_tips));
				return;
			}
		}
		long beginUtc = mBeginUtc;
		long endUtc = mEndUtc;
		// Recomputed from the labels after the check, so the stored range always matches what is
		// sent.
		mBeginUtc = Util.date2Ms(date + " " + timeStart);
		mEndUtc = Util.date2Ms(date + " " + timeEnd);

		// 802 is the task id that onTaskStart, onTaskEnd, onTaskDataBack and onCancel match on.
		CusAsyncTask<VehicleAlarmListResponse> task = new CusAsyncTask<VehicleAlarmListResponse>(this,
                802, VehicleAlarmListResponse.class);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("requestParam.equalMap.uukey", mApp.getUukey());
		// The home-page query is scoped to the logged-in enterprise from the login preferences,
		// with entType defaulting to -1. The alarm type is added only when the position maps to a
		// non-empty code.
		if (mIsFromHomePage) {
			SharedPreferences sp = getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, MODE_PRIVATE);
			params.put("requestParam.equalMap.entId", sp.getString("entId", ""));
			params.put("requestParam.equalMap.entType", String.valueOf(sp.getLong("entType", -1)));
			String alarmTypeCode = Util.getAlarmType(mAlarmTypePosition);
			if (!TextUtils.isEmpty(alarmTypeCode)) {
                params.put("requestParam.equalMap.alarmType", alarmTypeCode);
            }
			
		} else {
			// The per-vehicle query sends the comma-joined codes of all checked filter rows.
			params.put("requestParam.equalMap.vid", mVid);
			params.put("requestParam.equalMap.alarmType", buildFiltedTypeStr());
		}
		params.put("requestParam.page", String.valueOf(pageIndex));
		// Ten rows per page; mTotalPage is divided by the same 10.
		params.put("requestParam.rows", "10");
		params.put("requestParam.equalMap.startUtc", String.valueOf(mBeginUtc));
		params.put("requestParam.equalMap.endUtc", String.valueOf(mEndUtc));
		
		Log.i("MSG",  "偷油告警的列表的参数"+(new Gson().toJson(params)));
		String action = Contacts.getSTOLEN_DETAIL_LIST_URL();
		getDataInSilence(task, action, params);
	}
	
	/** 将选中的报警类型拼接成以逗号分隔的报警码 */
	private String buildFiltedTypeStr() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mCheckedPositions.size(); i++) {
			sb.append(reflectToAlarmCode(mCheckedPositions.get(i))).append(",");
		}
		// Drops the trailing comma, e.g. checked positions [0, 1, 3] give "1,231,110". No checked
		// positions give an empty string.
		int lastCommaIndex = sb.lastIndexOf(",");
		if (-1 != lastCommaIndex) {
            sb.deleteCharAt(lastCommaIndex);
        }
		return sb.toString();
	}

	@Override
	public void onTaskStart(int whichTask) {
		super.onTaskStart(whichTask);
		Log.i("MSG", "开始执行请求!!" + 0);
		switch (whichTask) {
		case 802:
			// While true, onRefresh does not start another request, so the page index cannot run
			// ahead of a pending response.
			mIsTaskRunning = true;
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
			// Clears the running flag and hides the refresh indicator whatever the outcome of task
			// 802.
			mIsTaskRunning = false;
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
		switch (whichTask) {
		case 802:
			VehicleAlarmListResponse result = (VehicleAlarmListResponse) obj;
			// A null response leaves the list and the page index untouched.
			if (result == null) {
                KyptLog.v("result null");
                break;
            }
			// 如果数据为空，空置mCurrentPage
			ArrayList<ThVehicleAlarmEvent> events = result.getRows();
			String totalCount  = result.getTotal();
			int iTotalCount = 0;
			try {
				// A non-numeric total leaves the count at 0 and mTotalPage at its previous value.
				iTotalCount = Integer.parseInt(totalCount);
				this.mTotalPage = iTotalCount%10 ==0 ?iTotalCount/10:iTotalCount/10+1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			mAlarmTotal.setText(iTotalCount+"个");
			if (events != null && !events.isEmpty()) {
				// On page 1 the list is replaced rather than extended. The window is saved under
				// the same type key that getViewedHistory later searches, so it appears in the
				// history dropdown.
				if (mCurrentPageIndex == 1) {
					((AlarmDetailListAdapter) mWrappedListView.getAdapter()).clear();
					if (mHistroyDBService == null) {
                        mHistroyDBService = new AlarmDetailDBService(this);
                    }
					Log.e("buildFiltedTypeStr()",Util.getAlarmType(mAlarmTypePosition) == null ? buildFiltedTypeStr() : Util.getAlarmType(mAlarmTypePosition));
					mHistroyDBService.saveOrUpdateCache(new AlarmDetailHistory().setDate(mDateTv.getText().toString()).setStartTime(mTimeTvStart.getText().toString())
                            .setEndTime(mTimeTvEnd.getText().toString())
                            .setNum(iTotalCount+"")
                            .setVehicleId(mVid).setAlarmType(Util.getAlarmType(mAlarmTypePosition) == null ? buildFiltedTypeStr() : Util.getAlarmType(mAlarmTypePosition)));
				}
				// 添加到适配器
				((AlarmDetailListAdapter) mWrappedListView.getAdapter()).addData(events);
				((AlarmDetailListAdapter) mWrappedListView.getAdapter()).notifyDataSetChanged();
				if (mCurrentPageIndex == 1) {
					mWrappedListView.setLayoutAnimation(AnimUtils.cascadeAnimation());
					mWrappedListView.startLayoutAnimation();
				}
				// 保存到本地数据库
				for (ThVehicleAlarmEvent event : events) {
					if (mEventDBService == null) {
                        mEventDBService = new VehicleAlarmEventDBService(this);
                    }
					mEventDBService.saveOrUpdateCache(event);
				}
				KyptLog.v("data back list size %d", events.size());
			} else {
				((AlarmDetailListAdapter) mWrappedListView.getAdapter()).clear();
				((AlarmDetailListAdapter) mWrappedListView.getAdapter()).notifyDataSetChanged();
				mCurrentPageIndex -= 1;
				// A toast is shown only when the flag differs from "success", with text chosen by
				// CommonUtils.requesPrompt.
				if (!"success".equals(result.getFlag())) {
					Util.toastQuickly(this,  CommonUtils.requesPrompt(result.getFlag()));
				}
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
		// Steps the page index back so that the failed page is requested again on the next
		// pull-up.
		mCurrentPageIndex -= 1;
	}

	private ArrayList<ThVehicleAlarmEvent> filtedEvents(ArrayList<ThVehicleAlarmEvent> events) {
		Iterator<ThVehicleAlarmEvent> it = events.iterator();
		while (it.hasNext()) {
			ThVehicleAlarmEvent event = it.next();
			// Removes, in place, events whose alarm code is not among mCurrentFiltedType, which
			// must already have been built by onItemClick.
			if (!mCurrentFiltedType.contains(event.getAlarmCode())) {
                it.remove();
            }
		}
		return events;
	}

	@Override
	public void onCancel(int whichTask) {
		super.onCancel(whichTask);
		KyptLog.v("task id: %d", whichTask);
		switch (whichTask) {
		case 802:
			// Rolls back the page index like onError, and also clears the running flag. If that
			// leaves page 1, the mode is restored to 0 as in onTaskEnd.
			mIsTaskRunning = false;
			mPtrLv.onRefreshComplete();
			mCurrentPageIndex -= 1;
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
			// 弹出筛选框
			((AlarmFilterAdatper) mAlarmFilterLv.getAdapter()).setCheckedPosition(mCheckedPositions);
			mAlarmFilterLVWrapper.setVisibility(mAlarmFilterLVWrapper.getVisibility()
					== View.GONE ? View.VISIBLE : View.GONE);
			mAlarmFilterLv.setVisibility(mAlarmFilterLv.getVisibility()
					== View.GONE ? View.VISIBLE : View.GONE);
			if (mAlarmFilterLv.getVisibility() == View.VISIBLE) {
                mAlarmFilterLv.startLayoutAnimation();
            }
			break;
		case R.id.ll_calendar:
			// 弹出日期选择插件
			String initDate = mDateTv.getText().toString();
			// The dialog starts from the current date label; the picked date returns through
			// onSelected.
			DatePickDialog dateDialog = new DatePickDialog(this, initDate,
					this);
			dateDialog.showDialog();
			break;
		case R.id.tv_alarm_time_end:
			// The label is passed in so that onSelectedTime can tell which bound changed.
			TimeDialog endTime = new TimeDialog(this, mTimeTvEnd, this, "结束时间");
			endTime.show();
			break;
		case R.id.tv_alarm_time_start:
			TimeDialog startTime = new TimeDialog(this, mTimeTvStart, this, "开始时间");
			startTime.show();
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
	private void showTodayViewedHistories(View v) {

		List<HashMap<String, String>> datas = getViewedHistory();
		CommonDropdownMenu menu = new CommonDropdownMenu(StolenOilDetailListActivity1.this,
				datas, this);
		menu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the down arrow when the menu closes; it was switched to the up arrow
				// when the menu opened.
				mDropDownBtn.setBackgroundResource(R.drawable.selector_btn_arrow_down);
			}
		});
		// A choice from this menu arrives in onChooseItem.
		menu.showAsDropDown(v, 0,
				getResources().getDimensionPixelSize(R.dimen.menu_y_offset));
		mDropDownBtn.setBackgroundResource(R.drawable.selector_btn_arrow_up);

	}

	/** 当天已查询过的时间段记录 */
	private List<HashMap<String, String>> getViewedHistory() {
		if (mHistroyDBService == null) mHistroyDBService = new AlarmDetailDBService(this);
		// 从数据库中找到对应的筛选的对象
		Log.e("buildFiltedTypeStr()",Util.getAlarmType(mAlarmTypePosition) == null ? buildFiltedTypeStr() : Util.getAlarmType(mAlarmTypePosition));
		// Looks up by the same type key, vehicle id and date label used when saving in
		// onTaskDataBack, so only windows already queried for this day and filter are listed.
		List<AlarmDetailHistory> histories =  mHistroyDBService.findByVehicleId(Util.getAlarmType(mAlarmTypePosition) == null ? buildFiltedTypeStr() : Util.getAlarmType(mAlarmTypePosition),
                mVid, mDateTv.getText().toString());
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
	
	/** 下拉刷新或者加载更多回调 */
	@Override
	public void onRefresh() {
		switch (mPtrLv.getCurrentMode()) {
		case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
			KyptLog.v("pull from %s", "top");
			// Pull-down reloads from page 1 unless a request is already pending.
			if (!mIsTaskRunning) {
				mCurrentPageIndex = 1;
				getFromNetwork(mCurrentPageIndex);
			}
			break;
		case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
			// With a total of 23 (3 pages), a pull-up on page 3 shows the no-more-data toast
			// instead of requesting.
			if (mCurrentPageIndex >= mTotalPage) {
				mPtrLv.onRefreshComplete();
				Util.toastQuickly(this, getString(R.string.list_refresh_no_more_data));
			} else {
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 清除图片缓存
		PositionParser.clearCache();
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void onSelected(String date) {
		// Keeps both time labels; resetRequest's null branch rebuilds the range on the new date.
		mDateTv.setText(date);
		resetRequest(null, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.lv_alarm_type_filter) {
			// Toggles the tapped row. For example, with all six rows checked, tapping row 3 leaves
			// [0, 1, 2, 4, 5], and the request sends "1,231,2,0,111".
			if (mCheckedPositions.contains(position)) {
                mCheckedPositions.remove((Integer) position);
            } else {
                mCheckedPositions.add(position);
            }
			Collections.sort(mCheckedPositions, mComparator);
			StringBuilder sb = new StringBuilder();
			// Rebuilt from scratch on every tap, so it always mirrors the current checked rows.
			mCurrentFiltedType = new ArrayList<String>();
			for (int i : mCheckedPositions) {
				sb.append(i + ",");
				mCurrentFiltedType.add(reflectToAlarmCode(i));
			}
			
			KyptLog.v("checked items : %s", sb.toString());
			mCurrentPageIndex = 1;
			getFromNetwork(1);
			mAlarmFilterLVWrapper.setVisibility(View.GONE);
			mAlarmFilterLv.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps a filter row position to the alarm code string sent to the server. Position 4 and any
	 * position outside 0 to 5 both give "0".
	 */
	private String reflectToAlarmCode(long position) {
		String code = "0";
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

	@Override
	public void onSelectedTime(String time, TextView view) {
		resetRequest(time, view);
	}

	private void resetRequest(String time, TextView view) {
		String date = mDateTv.getText().toString();
		// A new bound is checked against the other stored bound before anything is committed. For
		// example, with an end of 08:00, choosing a start of 09:00 is rejected and the label,
		// range and list stay as they were.
		if (time != null && view != null) {
			long beginUtc = mBeginUtc;
			long endUtc = mEndUtc;
			if (view.getId() == R.id.tv_alarm_time_start) {
				beginUtc = Util.date2Ms(date + " " + time);
			} else if (view.getId() == R.id.tv_alarm_time_end) {
                endUtc = Util.date2Ms(date + " " + time);
            }
			if (endUtc <= beginUtc) {
				Util.toastQuickly(this, getString(R.string.starttime_endtime_error_tips));
				return;
			}
			mBeginUtc = beginUtc;
			mEndUtc = endUtc;
			view.setText(time);
		} else {
			// A date change recomputes both bounds from the labels without the order check.
			String timeStart = mTimeTvStart.getText().toString();
			String timeEnd = mTimeTvEnd.getText().toString();
			mBeginUtc = Util.date2Ms(date + " " + timeStart);
			mEndUtc = Util.date2Ms(date + " " + timeEnd);
		}
		mCurrentPageIndex = 1;
		getFromNetwork(1);
	}

	@Override
	public void onChooseItem(String startTime, String endTime,String num) {
		KyptLog.v("startTime : %s; endTime:%s", startTime, endTime);
		// Null times become empty labels; the empty check below then skips the request.
		mTimeTvStart.setText(startTime == null ? "" : startTime);
		mTimeTvEnd.setText(endTime == null ? "" : endTime);
		// The total label shows the count stored with the history entry before any new response
		// arrives.
		mAlarmTotal.setText(num+"个");
		String date = mDateTv.getText().toString();
		mBeginUtc = Util.date2Ms(date + " " + startTime);
		mEndUtc = Util.date2Ms(date + " " + endTime);
		
		if (!TextUtils.isEmpty(date)
				&& !TextUtils.isEmpty(startTime)
				&& !TextUtils.isEmpty(endTime)) {
			if (mEndUtc <= mBeginUtc) {
				Util.toastQuickly(this, getString(R.string.starttime_endtime_error_tips));
				return;
			}
			mCurrentPageIndex = 1;
			newRequestTask(1);
		}
		
	}
	 
	 @Override
	 public void onBackPressed() {
		 // Normally returns the clicked position and event data to the caller. When the push flag
		 // is set, it opens MainActivity instead and clears the flag. Both paths finish this
		 // screen.
		 if(!KyptApplication.isAlarmOtherPushReceived){
			 setResult(RESULT_OK, new Intent().putExtra("justClickedPosition", mClickedPosition)
					 .putExtra(VEHICLE_EVENT_DATA, getIntent().getSerializableExtra(VEHICLE_EVENT_DATA)));
			 finish();
		 }else{
			 Intent i = new Intent();
			 i.setClass(getApplicationContext(), MainActivity.class);
			 startActivity(i);
			 KyptApplication.isAlarmOtherPushReceived = false;
			 finish();	 
		 }
		 ImageLoader.getInstance().clearMemoryCache();
	 }
	

	/**
	 * Created in initView and handed to the list adapter.
	 */
	private PositionParser posParser;
	/**
	 * Raw "utc" extra kept by setupInitialTime.
	 */
	private String utc;

	/**
	 * Passes pageIndex * 10 and 10 to queryByPage for the current alarm type code, so page 0 gives
	 * 0 and 10.
	 */
	private List<ThVehicleAlarmEvent> findDb(int pageIndex) {
		if (mEventDBService == null) mEventDBService = new VehicleAlarmEventDBService(this);
		return mEventDBService.queryByPage("alarmCode = ?", new String[]{Util.getAlarmType(mAlarmTypePosition)},
                String.valueOf(pageIndex*10), String.valueOf(10));
	}
	/**
	 * Runs findDb with the page passed to execute and shows the result only if the adapter is
	 * still empty. This way, network rows that have already arrived are never mixed with cached
	 * ones.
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
			if (result != null
					&& !result.isEmpty()
					&& ((AlarmDetailListAdapter) mWrappedListView.getAdapter()).getCount() <= 0) {
				((AlarmDetailListAdapter) mWrappedListView.getAdapter()).addData(result);
				((AlarmDetailListAdapter) mWrappedListView.getAdapter()).notifyDataSetChanged();
			}
		}
	}
		
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the statistics service records the time this screen is visible.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
