/*
 * Shows a paged, pull-to-refresh list of vehicle fuel-consumption records for one month, fetched
 * with task id 806 at 20 rows per page. The month lives in the a_time label. The arrows, the month
 * dialog, the sort button, pull gestures and the MonitorReceiver broadcast all reset or advance
 * mCurrentPageIndex and call getFromNetwork. getFromNetwork builds the request from that label,
 * the sort order, and either the selected vehicle ids or the enterprise id. The task callbacks
 * then update mIsTaskRunning, the refresh header and the adapter, and step the page index back
 * when a page fails, comes back empty or is cancelled.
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
import com.alvebex.kypt.adapter.BaiGongLiYouHaoAdapter;
import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.common.KyptException;
import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.custom.MonthDialog;
import com.alvebex.kypt.entity.BaiGongLiYouHaoModel;
import com.alvebex.kypt.response.BaiGongLiYouHaoListResponse;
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
 *车辆油耗不良
 */
public class HuiGuanYoumainYouHaoBuLiangFragment extends BaseTaskFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener
{
	/**
	 * Registered on the application context in onActivityCreated and unregistered in onDestroy;
	 * the null check there keeps a retained instance from registering twice when its activity is
	 * rebuilt.
	 */
	private MonitorReceiver monitorReceiver;
	class MonitorReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The broadcast carries newly chosen vehicle ids and the home-page flag; both replace
			// the current values and the list reloads from page 1.
			if (intent.getAction().equals("huiguanyou_main_youhao_buliang_broadcast"))
			{
				Log.i("MSG", "多选油耗  不良驾驶行为传递过来的");
				selectedVids = intent.getStringArrayListExtra("ids");
				mIsFromHomePage = intent.getBooleanExtra(FLAG_FROM_HOME_PAGE, false);
				resetRequest();
			}
		}
	}

	private View view;
	
	/**
	 * Vehicle ids sent as indexed vids keys when the list is not opened from the home page; only
	 * the broadcast receiver assigns it.
	 */
	private List<String> selectedVids = null;
	public static final String FLAG_FROM_HOME_PAGE = "isFromHomePage";
	/**
	 * 车辆id
	 */
	public static final String VEHICLE_ID = "vid";
	/**
	 * 车辆名称
	 */
	public static final String VEHICLE_NAME = "vName";
	/**
	 * 选中的车辆高亮显示
	 */
	public static final String VEHICLE_CLICKED_POSITION = "clickedPosition";

	/**
	 * 默认值：false
	 * 进入参数判断
	 */
	private boolean mIsFromHomePage = false;
	/**
	 * The 1-based page to request: pull-up advances it, every other trigger resets it to 1, and it
	 * is decremented when a page fails, is empty or is cancelled.
	 */
	private int mCurrentPageIndex = 1;
	/**
	 * True between onTaskStart and onTaskEnd or onCancel for task 806; pull gestures send no new
	 * request while it is set.
	 */
	private boolean mIsTaskRunning = false;
	private BaiGongLiYouHaoAdapter adapter = null;
	private List<BaiGongLiYouHaoModel> mList = null;
	private PullToRefreshListView mPtrLv;
	private ListView mWrappedListView;
	/**
	 * Page count from the last response's total, computed with the same 20 rows per page that the
	 * request asks for.
	 */
	private int mTotalPage;

	private ImageButton imt_sort;  //排序按钮
	
	/**
	 * Sent as requestParam.sort; the sort button toggles it between DESC and ASC.
	 */
	private String sort = "DESC"; //排序
	
	private ImageView imt_cal;  //日历
	private ImageButton imt_left;  //左箭头
	private ImageButton imt_right;  //右箭头
	private TextView a_time;
	private String a_time_Str;
	/**
	 * Month to show on a fresh view, taken from the arguments; an empty or null value makes
	 * initView fall back to the current month.
	 */
	private String currDate = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.huiguanyou_main_fragment_youhao_buliang, null);
		//默认是车辆列表传递所选数据 false
		mIsFromHomePage = getArguments().getBoolean(FLAG_FROM_HOME_PAGE, false);
		// The instance is retained, so a rebuilt view keeps the month shown before.
		currDate = a_time == null ? getArguments().getString("currDate") : a_time.getText().toString();
		
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		//广播
		if (monitorReceiver == null)
		{
			monitorReceiver = new MonitorReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("huiguanyou_main_youhao_buliang_broadcast");
			getActivity().getApplicationContext().registerReceiver(monitorReceiver, filter);
		}
		Log.i("MSG", "onActivityCreated");
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		getActivity().getApplicationContext().unregisterReceiver(monitorReceiver);
	}

	private void initView(View view)
	{
		imt_sort = (ImageButton) view.findViewById(R.id.imt_sort);
		imt_sort.setOnClickListener(this);
		mPtrLv = (PullToRefreshListView) view.findViewById(R.id.ptr_alarm_detail_list);
		mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);
		mWrappedListView = mPtrLv.getRefreshableView();
		adapter = new BaiGongLiYouHaoAdapter(this, getActivity());
		mWrappedListView.setAdapter(adapter);
		//item上按钮点击事件
		mWrappedListView.setItemsCanFocus(true);
		//日历控件
		imt_cal = (ImageView) view.findViewById(R.id.imt_cal);
		imt_left = (ImageButton) view.findViewById(R.id.imt_left);
		a_time = (TextView) view.findViewById(R.id.a_time);//获取当前系统时间
		imt_right = (ImageButton) view.findViewById(R.id.imt_right);
		
		imt_cal.setOnClickListener(this);
		imt_left.setOnClickListener(this);
		imt_right.setOnClickListener(this);
		mPtrLv.setOnRefreshListener(this);
		
		// With no month given, the label shows the current month in year-month form.
		if("".equals(currDate)||currDate==null)
		{
			Calendar cc2 = Calendar.getInstance();
			String end_time = new SimpleDateFormat("yyyy-MM").format(cc2.getTime());
			a_time.setText(end_time);//获取当前系统时间
		}else{
			a_time.setText(currDate);
		}
		
		Log.i("MSG", "---"+a_time.getText().toString());
	}

	private void initData()
	{
		Intent intent = getActivity().getIntent();
		String vName = intent.getStringExtra(VEHICLE_NAME);
		if (mIsFromHomePage)
		{
		}

		// Puts the list in mode 1 before the delayed first load, the same step onTaskStart takes
		// for page 1.
		mPtrLv.setCurrentMode(1);
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Log.e("请求数据", "请求数据");
				// A view left within the delay requests nothing; a rebuilt one reloads from page 1.
				if (isAdded())
				{
					getFromNetwork(mCurrentPageIndex = 1);
				}
			}
		}, 500);
	}

	private void getFromNetwork(final int pageIndex)
	{
		newRequestTask(pageIndex);
	}
	
	/**
	 * Builds the request for one page and hands it to getDataInSilence; task id 806 ties the
	 * response to the matching switch cases in the callbacks below.
	 */
	private void newRequestTask(int pageIndex)
	{
		CusAsyncTask<BaiGongLiYouHaoListResponse> task = new CusAsyncTask<>(this,
				806, BaiGongLiYouHaoListResponse.class);
		HashMap<String, String> data = new HashMap<String, String>();
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN,
				Context.MODE_PRIVATE);
		data.put("requestParam.equalMap.uukey", sharedPreferences.getString("uukey", ""));
		// From the vehicle list, each selected id goes in its own indexed key, so two ids give
		// vids[0] and vids[1]; from the home page, the enterprise id is sent instead.
		if (!mIsFromHomePage)
		{
			for (int i = 0; i < selectedVids.size(); i++)
			{
				data.put("vids[" + i + "]", selectedVids.get(i));
			}
		}
		if (mIsFromHomePage)
		{
			data.put("requestParam.equalMap.entId", sharedPreferences.getString("entId", ""));
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");// 设置日期格式
		Log.i("MSG", "传递过来的时间:"+a_time.getText().toString().trim());
		Date date;
		try
		{
			// Only the year-month prefix of the label is parsed, so both the yyyy-MM text and the
			// yyyy-MM-dd text set by the arrows give the same month. startUtc and endUtc span its
			// first to last day. If parsing throws, the request goes out without a time range.
			date = df.parse(a_time.getText().toString().trim());
			data.put("requestParam.equalMap.startUtc",
					Util.dateToMs(DateSwitchUtils.getFristDayOfMonth(date)) + "");
			data.put("requestParam.equalMap.endUtc",
					Util.dateToMs(DateSwitchUtils.getLastDayOfMonth(date)) + "");
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		data.put("requestParam.page", String.valueOf(pageIndex));
		data.put("requestParam.sort", sort);
		// Must match the 20 used to compute mTotalPage in onTaskDataBack.
		data.put("requestParam.rows", "20");
		getDataInSilence(task, Contacts.getFindBaiGongLiYouHaoReportPie(), data);
	}
	
	@Override
	public void onTaskStart(int whichTask)
	{
		super.onTaskStart(whichTask);
		Log.i("MSG", "开始执行请求!!0");
		switch (whichTask)
		{
		case 806:
			mIsTaskRunning = true;
			// Only a first-page load forces mode 1; a later page keeps the mode set by the pull
			// gesture.
			if (mCurrentPageIndex == 1)
			{
				mPtrLv.setCurrentMode(1);
			}
			mPtrLv.setRefreshing(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onTaskEnd(int whichTask)
	{
		super.onTaskEnd(whichTask);
		switch (whichTask)
		{
		case 806:
			mIsTaskRunning = false;
			mPtrLv.onRefreshComplete();
			if (mCurrentPageIndex == 1)
			{
				// Restores mode 0 after a first-page load; onCancel takes the same step.
				mPtrLv.setCurrentMode(0);
			}
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskDataBack(int whichTask, Object obj)
	{
		super.onTaskDataBack(whichTask, obj);
		Log.i("MSG", "偷油返回的数据:"+new Gson().toJson(obj));
		switch (whichTask)
		{
		case 806:
			BaiGongLiYouHaoListResponse result = (BaiGongLiYouHaoListResponse) obj;
			if (result == null)
			{
				KyptLog.v("result null");
				return;
			}
			mList = result.getRows();
			String total = result.getTotal();
			try
			{
				int iTotalCount = Integer.parseInt(total);
				// Rounds up: a total of 45 gives 45 / 20 + 1 = 3 pages, while a total of 40 gives
				// exactly 2. If total is not a number, mTotalPage keeps its previous value.
				mTotalPage = (iTotalCount % 20 == 0) ? iTotalCount / 20 : (iTotalCount / 20) + 1;
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			if (mList == null || mList.isEmpty())
			{
				// An empty page did not really advance, so the index steps back. An empty page 3
				// returns it to 2 and the rows already shown stay. An empty page 1 drops it to 0,
				// and the list is cleared.
				mCurrentPageIndex--;
				//加载失败或第一页为空，清空list
				if (!"success".equals(result.getFlag()) || mCurrentPageIndex < 1)
				{
					adapter.getList().clear();
				}
				Util.toastQuickly(getActivity(), CommonUtils.requesPrompt(result.getFlag()));
			} else
			{
				// Page 1 replaces the adapter's rows; later pages append to them.
				if (mCurrentPageIndex <= 1)
				{
					adapter.setList(mList);
				} else if (mCurrentPageIndex > 1)
				{
					adapter.addList(mList);
				}
			}
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(int whichTask, KyptException error)
	{
		super.onError(whichTask, error);
		mPtrLv.onRefreshComplete();
		// Steps back so that the next pull-up asks for the failed page again.
		mCurrentPageIndex--;
	}

	@Override
	public void onCancel(int whichTask)
	{
		super.onCancel(whichTask);
		KyptLog.v("task id: %d", whichTask);
		switch (whichTask)
		{
		case 806:
			mIsTaskRunning = false;
			mPtrLv.onRefreshComplete();
			if (mCurrentPageIndex == 1)
			{
				mPtrLv.setCurrentMode(0);
			}
			// The cancelled page was never shown, so the index steps back as it does for an empty
			// or failed page.
			mCurrentPageIndex--;
			break;

		default:
			break;
		}
	}

	private void resetRequest()
	{
		mCurrentPageIndex = 1;
		getFromNetwork(mCurrentPageIndex);
	}

	@Override
	public void onRefresh()
	{
		// The list's current mode tells which end was pulled.
		switch (mPtrLv.getCurrentMode())
		{
		case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
			KyptLog.v("pull from %s", "top");
			if (!mIsTaskRunning)
			{
				mCurrentPageIndex = 1;
				getFromNetwork(mCurrentPageIndex);
			}
			break;
		case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
			// At or past the last page, such as page 3 of 3, the header is closed and a
			// no-more-data toast is shown instead of a request.
			if (mCurrentPageIndex >= mTotalPage)
			{
				mPtrLv.onRefreshComplete();
				Util.toastQuickly(getActivity(), getString(R.string.list_refresh_no_more_data));
				return;
			}
			// The index only increments when a request is actually sent, so a pull during a
			// running task does not skip a page.
			if (!mIsTaskRunning)
			{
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
	public void onClick(View v)
	{
		//点击时刷新列表
		a_time_Str = a_time.getText().toString().trim();

		// Every button works from the month in the label, so year and month are read from its
		// first seven characters, which both label formats share.
		int year = Integer.parseInt((String) a_time_Str.subSequence(0, 4));
		int month = Integer.parseInt((String) a_time_Str.subSequence(5, 7));
		Calendar cal = Calendar.getInstance();
		// Clearing and setting day 1 means adding a month never rolls over from a long month;
		// month 1 minus one gives month 12 of the previous year.
		cal.clear();
		cal.set(year, month - 1, 1);

		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		switch (v.getId())
		{
		case R.id.imt_left:  //左箭头
			cal.add(Calendar.MONTH, -1);
			a_time.setText(format.format(cal.getTime()));
			mCurrentPageIndex = 1;
			getFromNetwork(mCurrentPageIndex);
			break;
		case R.id.imt_right: //右箭头			
			// Moving right is refused once the shown month is the current month or later.
			if (Util.monthToMs(a_time.getText().toString()) >= Util
					.monthToMs(new SimpleDateFormat("yyyy-MM").format(new Date())))
			{
				Toast.makeText(getActivity(), "请选择正确的时间！", Toast.LENGTH_LONG).show();
			}else{
				cal.add(Calendar.MONTH, 1);
				a_time.setText(format.format(cal.getTime()));
				mCurrentPageIndex = 1;
				getFromNetwork(mCurrentPageIndex);
			}					
			break;
		case R.id.imt_cal:   //日历
			MonthDialog endtime = new MonthDialog(getActivity(), new MonthDialog.OnTimeSelected()
			{
				@Override
				public void onSelectedTime(String time)
				{
					Log.i("MSG", "time---:"+time);
					// The dialog accepts any month up to and including the current one.
					if (Util.monthToMs(time) <= Util.monthToMs(new SimpleDateFormat("yyyy-MM").format(new Date())))
					{
						a_time.setText(time);
						mCurrentPageIndex = 1;
						getFromNetwork(mCurrentPageIndex);
					} else
					{
						Toast.makeText(getActivity(), "请选择正确的时间！", Toast.LENGTH_LONG).show();
					}
				}
			});
			endtime.show();
			break;
			//点击排序,刷新列表
		case R.id.imt_sort:
			// Flips the order, swaps the button image, and reloads page 1 with the header shown.
			if (sort.equals("DESC"))
			{
				sort = "ASC";
				imt_sort.setBackgroundResource(R.drawable.report_sort_select_asc);
			} else if (sort.equals("ASC"))
			{
				sort = "DESC";
				imt_sort.setBackgroundResource(R.drawable.report_sort_select);
			}
			mPtrLv.setCurrentMode(1);
			mPtrLv.setRefreshing(true);
			mCurrentPageIndex = 1;
			getFromNetwork(mCurrentPageIndex);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Page-time reporting to the statistics library, paired with the call in onResume.
		StatService.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatService.onResume(this);
	}
	
	/**
	 * Reads the label, so it needs the view to have been created.
	 */
	public String getCurrDate()  //返回时间不为null
	{
		return a_time.getText().toString().trim();
	}
}
