/*
 * Shows one vehicle's rows for one month as a paged, pull-to-refresh list, fetched through a
 * CusAsyncTask with task id 806 at 20 rows per page. The month in the a_time label sets the
 * request's start and end times. The arrow buttons, the month dialog, the sort button and a
 * broadcast carrying a new vehicle id each reload from page 1. mCurrentPageIndex is moved before a
 * request is sent and moved back on error, cancel or an empty page, and mIsTaskRunning keeps pulls
 * from starting a second request. initView must run before initData and before any request, since
 * requests read a_time.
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
import com.alvebex.kypt.adapter.BaiGongLiYouHaoSingleAdapter;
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

public class HuiGuanYouSingleYouHaoBuLiangFragment extends BaseTaskFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener{
	
	private View view;
	
    /**
     * Argument key for the vehicle id; the broadcast intent carries the id under the same key.
     */
    public static final String VEHICLE_ID   = "vid";
    public static final String VEHICLE_NAME = "vName";
    public static final String FLAG_FROM_HOME_PAGE = "isFromHomePage";
    public static final String VEHICLE_CLICKED_POSITION = "clickedPosition";
    private String selectedVid = null;
    
    private PullToRefreshListView mPtrLv;
    private ListView mWrappedListView;
	/**
	 * One-based number of the last page requested; it is set before the request goes out, so the
	 * callbacks read it as the page whose result is arriving.
	 */
	private int mCurrentPageIndex = 1; 
	/**
	 * Page count from the last response's total; it stays 0 until one parses, so a pull-up before
	 * then finds 1 >= 0 and shows the no-more-data toast.
	 */
	private int mTotalPage;
	/**
	 * Set in onTaskStart and cleared in onTaskEnd or onCancel; onRefresh starts no request while
	 * it is true.
	 */
	private boolean mIsTaskRunning = false;
	
	private BaiGongLiYouHaoSingleAdapter adapter = null;
	private List<BaiGongLiYouHaoModel> mList = null;
	private MonitorReceiver monitorReceiver;
	/**
	 * Sent as requestParam.sort; the sort button toggles it between DESC and ASC.
	 */
	private String sort = "DESC";
	
	private ImageView imt_cal;
	private ImageButton imt_left, imt_right, imt_sort;
	private TextView a_time;
	
	/**
	 * Month text taken from the arguments or from the old label; null or empty makes initView show
	 * the current month.
	 */
	private String currDate = "";

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields such as a_time, monitorReceiver and mCurrentPageIndex outlive a rebuilt view,
		// which onCreateView and onActivityCreated rely on.
		setRetainInstance(true); // 保留
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.huiguanyou_single_fragment_youhao_buliang, null);
		
		// The instance is retained, so a rebuilt view keeps the vehicle and month shown before.
		if (a_time == null) {
			selectedVid = getArguments().getString(VEHICLE_ID);
			currDate = getArguments().getString("currDate");
		} else {
			currDate = a_time.getText().toString();
		}
		
		initView(view);
		initData();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        // The null check keeps a retained instance from registering a second receiver when its
        // activity is recreated.
        if (monitorReceiver == null) {
            monitorReceiver = new MonitorReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("huiguanyou_single_youhao_buliang_broadcast");
            getActivity().getApplicationContext().registerReceiver(monitorReceiver, filter);
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
        // Unregisters from the same application context the receiver was registered on.
        getActivity().getApplicationContext().unregisterReceiver(monitorReceiver);
	}
	
	private void  initView(View view){
		imt_sort = (ImageButton)view.findViewById(R.id.imt_sort);
		imt_sort.setOnClickListener(this);
		mPtrLv = (PullToRefreshListView)view.findViewById(R.id.ptr_alarm_detail_list); 
		mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);
		mWrappedListView = mPtrLv.getRefreshableView();
		adapter = new BaiGongLiYouHaoSingleAdapter(getActivity(), this); 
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
		
		// Putting the literal first keeps a null currDate from throwing; a null or empty value
		// falls through to the current month, formatted as yyyy-MM.
		if(!"".equals(currDate) && currDate != null){
			a_time.setText(currDate);
			
		}else{

			Calendar calendar2 = Calendar.getInstance();
			String end_time = new SimpleDateFormat("yyyy-MM").format(calendar2.getTime());
			a_time.setText(end_time);
		}
		Log.i("MSG","---"+a_time.getText().toString());
	}
	
	private void initData(){
		mPtrLv.setCurrentMode(1);
		// The Handler is created on the thread running onCreateView, so run executes on that
		// thread 500 ms later.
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
	

	private void getFromNetwork(int pageIndex){
		newRequestTask(pageIndex);
	}

	
	private void newRequestTask(int pageIndex){
		CusAsyncTask<BaiGongLiYouHaoListResponse> task = new CusAsyncTask<BaiGongLiYouHaoListResponse>(this, 806, BaiGongLiYouHaoListResponse.class);
		HashMap<String, String> data = new HashMap<String, String>();
		// The login token comes from the login preferences and is sent as an empty string when
		// absent.
		data.put("requestParam.equalMap.uukey", getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, 0).getString("uukey",""));
		data.put("requestParam.equalMap.vid", selectedVid);
	
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");	
		Log.i("MSG", "传递过来的时间:"+a_time.getText().toString().trim());
		  
		try {
			// parse(String) reads only the leading year and month, so both yyyy-MM and the
			// yyyy-MM-dd text written by the arrow buttons give the month; the range then runs
			// from its first day to its last, in milliseconds.
			Date date =df.parse(a_time.getText().toString().trim());
			data.put("requestParam.equalMap.startUtc",Util.dateToMs(DateSwitchUtils.getFristDayOfMonth(date))+"");
			data.put("requestParam.equalMap.endUtc",Util.dateToMs(DateSwitchUtils.getLastDayOfMonth(date))+"");
		} catch (Exception e) {
			e.printStackTrace();
		}  
		data.put("requestParam.page", String.valueOf(pageIndex));
		// Page size 20 must match the divisor used for mTotalPage in onTaskDataBack.
		data.put("requestParam.rows", "20");
		data.put("requestParam.sort", sort);
		getDataInSilence(task,Contacts.getFindBaiGongLiYouHaoReportPie(), data);
	}


	
	
	
	@Override
	public void onTaskStart(int whichTask) {
		super.onTaskStart(whichTask);
		Log.i("MSG", "开始执行请求!!0");
		switch (whichTask) {
		case 806:
			// Marks a request in flight and shows the refresh indicator; on page 1 the list goes
			// to mode 1, which onTaskEnd and onCancel set back to 0.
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
		case 806:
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
		Log.i("MSG", "偷油返回的数据:"+ new Gson().toJson(obj));
		switch (whichTask) {
		case 806:
			BaiGongLiYouHaoListResponse result = (BaiGongLiYouHaoListResponse) obj;
			if (result == null) {
				KyptLog.v("result null");
				return;
			}
			mList = result.getRows();
			int iTotalCount;
			String total = result.getTotal();
			try {
				iTotalCount = Integer.parseInt(total);
				// Ceiling division by the page size: a total of 45 gives 45 / 20 + 1 = 3 pages, a
				// total of 40 gives exactly 2. A total that is not a number leaves mTotalPage as
				// it was.
				mTotalPage = (iTotalCount % 20 == 0) ? iTotalCount / 20 : (iTotalCount / 20) + 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mList == null || mList.isEmpty()) {
				// The empty page counts as not loaded, so the index steps back; an empty first
				// page leaves it at 0.
				mCurrentPageIndex--;
				// The shown rows are dropped when the flag is not "success" or when the empty page
				// is the first page. A successful but empty later page keeps what is already listed.
				if(!"success".equals(result.getFlag()) || mCurrentPageIndex < 1){
					adapter.getList().clear();
				}
				Util.toastQuickly(getActivity(), CommonUtils.requesPrompt(result.getFlag()));
			} else {				
					// A first page replaces the adapter's rows; later pages are appended after
					// them.
					if(mCurrentPageIndex <= 1){
						adapter.setList(mList);
					}else if(mCurrentPageIndex > 1) {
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
	public void onError(int whichTask, KyptException error) {
		super.onError(whichTask, error);
		mPtrLv.onRefreshComplete();
		// Steps the page index back for any task id, so the next pull-up asks for the failed page
		// again.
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
			// As in onError, the cancelled page is given back.
			mCurrentPageIndex--;
			break;
		default:
			break;
		}
	}

	private void resetRequest() {
		mCurrentPageIndex = 1 ;
		getFromNetwork(mCurrentPageIndex);		
	}
	
	@Override
	public void onRefresh() {
		switch (mPtrLv.getCurrentMode()) {
		case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH: // pulled from the top
			KyptLog.v("pull from %s", "top");
			if (!mIsTaskRunning) {
				mCurrentPageIndex = 1;
				getFromNetwork(mCurrentPageIndex);
			}
			break;
		case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH: // pulled from the bottom
			// Example: with mTotalPage 3 and page 3 loaded, a pull-up completes at once and shows
			// the no-more-data toast instead of requesting page 4.
			if (mCurrentPageIndex >= mTotalPage) {
				mPtrLv.onRefreshComplete();
				Util.toastQuickly(getActivity(), getString(R.string.list_refresh_no_more_data));
				break;
			}
			// While a request runs, this pull sends nothing, and the indicator is closed by that
			// request's onTaskEnd.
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
		// Runs on every click, so the label must start with a four-digit year, one separator and a
		// two-digit month, or parseInt throws before any button is handled.
		String time = a_time.getText().toString().trim();
		int year = Integer.parseInt((String) time.subSequence(0, 4));
		int month = Integer.parseInt((String) time.subSequence(5, 7));
		final Calendar cal = Calendar.getInstance();
		// clear drops the current time fields, so the calendar holds exactly the first day of the
		// shown month.
		cal.clear();
		cal.set(year, month - 1, 1);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		switch (v.getId()) {
		case R.id.imt_left:
			cal.add(Calendar.MONTH, -1); // 月份减一
			// Stepping back from January also moves the year back through Calendar.add; the label
			// becomes yyyy-MM-dd, which onClick and newRequestTask still read by its leading year
			// and month.
			a_time.setText(format.format(cal.getTime()));
			mCurrentPageIndex = 1;
			getFromNetwork(mCurrentPageIndex);
			break;
		case R.id.imt_right:
			// The shown month must be strictly before the current month, so this arrow never moves
			// past it; the dialog below also accepts the current month itself.
			if ((Util.monthToMs(a_time.getText().toString())) < (Util.monthToMs(new SimpleDateFormat("yyyy-MM").format(new Date())))) {
				cal.add(Calendar.MONTH, 1); // 月份加一
				a_time.setText(format.format(cal.getTime()));
				mCurrentPageIndex = 1;
				getFromNetwork(mCurrentPageIndex);
			} else {
				Toast.makeText(getActivity(), "请选择正确的时间！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.imt_cal:
			MonthDialog endtime = new MonthDialog(getActivity(), new MonthDialog.OnTimeSelected() {
				
				@Override
				public void onSelectedTime(String time) {
					Log.i("MSG", "time---:"+time);  
					if((Util.monthToMs(time)) <= (Util.monthToMs(new SimpleDateFormat("yyyy-MM").format(new Date())))) {
						a_time.setText(time);
						mCurrentPageIndex = 1;
						getFromNetwork(mCurrentPageIndex);
					} else {
						Toast.makeText(getActivity(), "请选择正确的时间！", Toast.LENGTH_LONG).show();
					}
				}
			});
			endtime.show();
			break;
		case R.id.imt_sort:
			// Each press flips the order, forces the refresh indicator and reloads page 1 in the
			// new order.
			if (sort.equals("DESC")) {
				sort = "ASC";
				imt_sort.setBackgroundResource(R.drawable.report_sort_select_asc);
			} else if (sort.equals("ASC")) {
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
	    public void onPause() {
	        super.onPause();
	        // Page statistics are reported in onPause and onResume as a pair.
	        StatService.onPause(this);
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        StatService.onResume(this);
	    }


	   
	/**
	 * Trimmed label text: yyyy-MM, or yyyy-MM-dd after an arrow press.
	 */
	public String getCurrDate() {
		return a_time.getText().toString().trim();
	}

	// 广播接收器
	class MonitorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("huiguanyou_single_youhao_buliang_broadcast")) {
				Log.i("MSG", "单选百公里油耗  不良驾驶行为 传递过来的");
				
				// The new id is stored before resetRequest, so the reloaded page 1 is for that
				// vehicle; an intent without the extra sets it to null.
				selectedVid = intent.getStringExtra(VEHICLE_ID);
				resetRequest();
			}
		}
	}
	
}
