/*
 * Shows today's vehicle alarm events in a pull-to-refresh list. The list is filled first from the
 * local cache and then from the server, one page at a time. initData starts a cache read for the
 * first page and, when the device is online, requests server page 1 half a second later. Results
 * of the server request come back through onTaskStart, onTaskDataBack, onTaskEnd and onCancel, all
 * keyed by task id 801. mCurrentPageIndex and mIsTaskRunning are shared by the pull, last-item and
 * result callbacks, so only one page request runs at a time and an empty or failed page is not
 * counted. Tapping a row opens its details, and the returned result marks that row as viewed.
 */
package com.alvebex.kypt.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.adapter.AlarmListAdapter;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.common.AsyncTask;
import com.alvebex.kypt.common.CommonTitleLayout;
import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.common.IsFocusedProcess;
import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.common.PositionParser;
import com.alvebex.kypt.db.VehicleAlarmEventDBService;
import com.alvebex.kypt.response.ThVehicleAlarmEvent;
import com.alvebex.kypt.response.VehicleAlarmListResponse;
import com.alvebex.kypt.util.AnimUtils;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.widget.PullToRefreshBase;
import com.alvebex.kypt.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.core.Arrays;

public class AlarmListActivity extends BaseTaskActivity<VehicleAlarmListResponse>
        implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener,
        AdapterView.OnItemClickListener {

    /**
     * Rows per page. It is the server's rows parameter and the cache page length, and
     * onLastItemVisible needs at least this many items before it loads more.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * 1-based server page last requested. It is raised before a load-more request and lowered
     * again in onTaskDataBack or onCancel when that page brings nothing.
     */
    private int mCurrentPageIndex = 1;
    /**
     * True from onTaskStart to onTaskEnd or onCancel of task 801; the refresh and last-item
     * handlers start no request while it is set.
     */
    private boolean mIsTaskRunning = false;
    private PullToRefreshListView mPtrLv;
    private ListView mWrappedListView;
    /**
     * 查询开始时间
     */
    private long mBeginUtc;
    /**
     * 查询结束时间
     */
    private long mEndUtc;
    private VehicleAlarmEventDBService mDBService;
    // 告警类型
    public static final String ALARM_TYPE = "alarmTypePositon";
    public static final int REQUEST_CODE_FOR_LIST_POS = 1;
    /**
     * Read from the ALARM_TYPE extra in initData, with 5 when the extra is absent.
     */
    private int alarmTypePosition = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_list_layout);

        initView();
        initData();
        KyptApplication.getInstance().addActivity(this);
    }

    /**
     * Reads one cache page, where position is a 0-based page number turned into a row offset:
     * position 2 gives offset 20 and length 10. The DB service is created on first use and shared
     * with onTaskDataBack, which writes server rows into it.
     */
    private List<ThVehicleAlarmEvent> findDb(int position) {
        if (null == mDBService) {
            mDBService = new VehicleAlarmEventDBService(this);
        }
        return mDBService.queryByPage(String.valueOf(position * PAGE_SIZE), String.valueOf(PAGE_SIZE));
    }

    /**
     * 初始化视图
     */
    private void initView() {
        new CommonTitleLayout(this, findViewById(android.R.id.content));
        mPtrLv = (PullToRefreshListView) findViewById(R.id.ptr_alarm_list);
        mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);
        mWrappedListView = mPtrLv.getRefreshableView();
        mPtrLv.setOnRefreshListener(this);
        mPtrLv.setOnLastItemVisibleListener(this);
        mWrappedListView.setOnItemClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setupInitialTime();
        alarmTypePosition = getIntent().getIntExtra(ALARM_TYPE, 5);
        AlarmListAdapter adapter = new AlarmListAdapter(this);
        mWrappedListView.setAdapter(adapter);

        // The cache read runs first so stored alarms appear at once; when server page 1 brings
        // rows, onTaskDataBack clears these cached rows before adding them.
        DBAsncTask dbAsncTask = new DBAsncTask();
        dbAsncTask.execute(0);
        if (Util.isNetworkConnected(this)) {
            adapter.setInitRequestTime(System.currentTimeMillis());
            // Page 1 is requested 500 ms later through a Handler on the thread that runs onCreate.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    getFromNetwork(mCurrentPageIndex);
                }
            }, 500);
        } else {
            Util.toastQuickly(this, "无网络，请检查网络！");
        }
    }

    /**
     * Loads a cache page off the UI thread and appends it to the adapter; the Integer argument is
     * the 0-based cache page passed to findDb. A null or empty result leaves the list unchanged.
     */
    private class DBAsncTask extends com.alvebex.kypt.common.AsyncTask<Integer, Void, List<ThVehicleAlarmEvent>> {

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
            if (null != result && !result.isEmpty()) {
                ((AlarmListAdapter) mWrappedListView.getAdapter()).addData(result);
                ((AlarmListAdapter) mWrappedListView.getAdapter()).notifyDataSetChanged();
            }

        }

    }

    /**
     * 设置时间初始值
     */
    private void setupInitialTime() {
        // The query window runs from the start of the current local day to now. Formatting now as
        // yyyy-MM-dd and parsing it back drops the time part, so at 14:30 the begin time becomes
        // 00:00 of the same day in the default time zone.
        mEndUtc = System.currentTimeMillis();
        Date now = new Date(mEndUtc);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = sdf.format(now);
        try {
            now = sdf.parse(date);
        } catch (ParseException e) {
            // never happen
        }
        mBeginUtc = now.getTime();
    }

    @Override
    public void onTaskStart(int whichTask) {
        super.onTaskStart(whichTask);
        switch (whichTask) {
        // 801 is the id given to the alarm list task in getFromNetwork.
        case 801:
            mIsTaskRunning = true;
            // On the first page the list's refresh mode is set before the refreshing indicator
            // shows; onTaskEnd and onCancel put it back to 0.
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
        case 801:
            mIsTaskRunning = false;
            mPtrLv.onRefreshComplete();
            mPtrLv.setCurrentMode(0);
            break;
        default:
            break;
        }
    }

    @Override
    public void onTaskDataBack(int whichTask, VehicleAlarmListResponse response) {
        switch (whichTask) {
        case 801:
            VehicleAlarmListResponse result = response;
            // A null response returns here without changing the page counter.
            if (null == result) {
                KyptLog.v("result null");
                return;
            }

            ArrayList<ThVehicleAlarmEvent> list = result.getRows();
            if (null != list && !list.isEmpty()) {
                // Page 1 replaces everything shown, including cached rows added by DBAsncTask;
                // later pages are appended.
                if (mCurrentPageIndex == 1) {
                    ((AlarmListAdapter) mWrappedListView.getAdapter()).clear();
                }
                ((AlarmListAdapter) mWrappedListView.getAdapter()).addData(list);
                ((AlarmListAdapter) mWrappedListView.getAdapter()).notifyDataSetChanged();
                if (mCurrentPageIndex == 1) {
                    mWrappedListView.setLayoutAnimation(AnimUtils.cascadeAnimation());
                    mWrappedListView.startLayoutAnimation();
                }
                // Every returned row is written to the local cache, so the next start can show it
                // before the network answers.
                for (ThVehicleAlarmEvent event : list) {
                    if (null == mDBService) {
                        mDBService = new VehicleAlarmEventDBService(this);
                    }
                    mDBService.saveOrUpdateCache(event);
                }
                KyptLog.v("data back list size %d", list.size());
            } else {
                // An empty or missing page is not counted, so the next load-more asks for the same
                // page again. A flag other than success shows a prompt built from that flag. A
                // success flag with an empty list shows the no-data message, while success with a
                // null list shows nothing.
                mCurrentPageIndex--;
                if (!"success".equals(result.getFlag())) {
                    Util.toastQuickly(AlarmListActivity.this, CommonUtils.requesPrompt(result.getFlag()));
                } else if (null != list && list.isEmpty()) {
                    Util.toastQuickly(AlarmListActivity.this, getString(R.string.data_back_null));
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 从网络取数据
     * @param pageIndex
     */
    private void getFromNetwork(int pageIndex) {
        // Builds the form parameters for one server page and runs the task silently, so
        // BaseTaskActivity shows no progress dialog and only the pull-to-refresh indicator is
        // seen.
        CusAsyncTask<VehicleAlarmListResponse> task = new CusAsyncTask<VehicleAlarmListResponse>(this,
                801, VehicleAlarmListResponse.class);

        HashMap<String, String> params = new HashMap<String, String>();

        SharedPreferences sp = getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, MODE_PRIVATE);
        // Login key, enterprise id and enterprise type come from the login preferences; missing
        // values are sent as empty strings and as -1.
        params.put("requestParam.equalMap.uukey", sp.getString("uukey", ""));
        params.put("requestParam.equalMap.entId", sp.getString("entId", ""));
        params.put("requestParam.equalMap.entType", String.valueOf(sp.getLong("entType", -1)));

        // 分页参数
        params.put("requestParam.page", String.valueOf(pageIndex));
        params.put("requestParam.rows", String.valueOf(PAGE_SIZE));

        // 时间参数
        params.put("requestParam.equalMap.startUtc", String.valueOf(mBeginUtc));
        params.put("requestParam.equalMap.endUtc", String.valueOf(mEndUtc));

        KyptLog.v("params:%s", params.toString());
        String action = Contacts.getALARM_LIST_URL();
        getDataInSilence(task, action, params);
    }

    @Override
    public void onCancel(int whichTask) {
        super.onCancel(whichTask);
        KyptLog.v("task id: %d", whichTask);
        switch (whichTask) {
        case 801:
            mIsTaskRunning = false;
            mPtrLv.onRefreshComplete();
            // A cancelled request undoes the page increment made before it started.
            mCurrentPageIndex--;
            mPtrLv.setCurrentMode(0);
            break;
        default:
            break;
        }
    }

    @Override
    public void onLastItemVisible() {
        // Load-more starts only once the list holds at least one full page, so a first list of 7
        // rows never asks for page 2.
        if (mWrappedListView.getAdapter().getCount() >= PAGE_SIZE) {
            if (!mIsTaskRunning) {
                mCurrentPageIndex++;
                getFromNetwork(mCurrentPageIndex);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down reloads from page 1 and pull-up loads the next page; either is ignored while a
        // request is running.
        switch (mPtrLv.getCurrentMode()) {
        case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
            KyptLog.v("pull from %s", "top");
            if (!mIsTaskRunning) {
                mCurrentPageIndex = 1;
                getFromNetwork(mCurrentPageIndex);
                ((AlarmListAdapter) mWrappedListView.getAdapter()).setInitRequestTime(System.currentTimeMillis());
            }
            break;
        case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThVehicleAlarmEvent eventData = (ThVehicleAlarmEvent) view.getTag(R.id.alarm_list_item_tag);
        if (null != eventData) {
            String vid = eventData.getVid();
            // The row's event comes from the view tag stored under alarm_list_item_tag. Request
            // code 1 equals REQUEST_CODE_FOR_LIST_POS, so onActivityResult handles the reply.
            startActivityForResult(new Intent(this, AlarmDetailListActivity.class).putExtra("vid", vid)
                            .putExtra("vName", eventData.getVehicleNo()).putExtra("eventData", eventData).putExtra("clickedPosition", position),
                    1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            switch (requestCode) {
            case REQUEST_CODE_FOR_LIST_POS: // 记录点击过的告警纪录
                if (resultCode == RESULT_OK) {
                    // justClickedPosition falls back to -1 when absent and is passed to the
                    // adapter as it is.
                    int clickedPos = data.getIntExtra("justClickedPosition", -1);
                    ThVehicleAlarmEvent event = (ThVehicleAlarmEvent) data.getSerializableExtra("eventData");
                    ((AlarmListAdapter) mWrappedListView.getAdapter()).addViewedPos(clickedPos);
                    ((AlarmListAdapter) mWrappedListView.getAdapter()).notifyDataSetChanged();
                    if (null != event) {
                        String autoId = event.getAutoId();
                        if (!TextUtils.isEmpty(autoId)) {
                            // Viewed alarm ids are kept as one comma-separated string: with
                            // "x1,x2" stored and id x3 returned, the value becomes "x1,x2,x3". The
                            // first id is stored without a leading comma, and an id already
                            // present leaves the string unchanged.
                            SharedPreferences sp = getSharedPreferences("viewedAlarms", MODE_PRIVATE);
                            String viewedAlarmStr = sp.getString("viewedAlarms", "");
                            List<String> viewedAlarmList = Arrays.asList(viewedAlarmStr.split(","));
                            if (!viewedAlarmList.contains(event.getAutoId())) {
                                if ("".equals(viewedAlarmStr)) {
                                    viewedAlarmStr = autoId;
                                } else {
                                    viewedAlarmStr = viewedAlarmStr + "," + autoId;
                                }
                            }
                            // The value is written back even when it did not change.
                            sp.edit().putString("viewedAlarms", viewedAlarmStr).commit();
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清空位置调用缓存
        PositionParser.clearCache();
        // The focus cache and the image loader's memory cache are cleared as well when the list is
        // destroyed.
        IsFocusedProcess.clearCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visit statistics need each onResume call paired with onPause.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the main screen is started and this activity is
        // finished, so back always leads to MainActivity.
        super.onBackPressed();
        Intent i = new Intent();
        i.setClass(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
        ImageLoader.getInstance().clearMemoryCache();
    }

}
