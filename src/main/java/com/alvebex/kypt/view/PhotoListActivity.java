/*
 * Shows a pull-to-refresh list of vehicle photos grouped by hour of day. onCreate builds the views
 * and attaches an empty PhotoListViewAdapter before initData sends the network request, so the
 * adapter already exists when onTaskDataBack passes it the result. The response rows are bucketed
 * into a sorted map by the local hour of their utc timestamp and handed to the adapter in a single
 * addData call. The date row opens a picker whose choice only updates the date label.
 */
package com.alvebex.kypt.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.adapter.PhotoListViewAdapter;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.common.CommonTitleLayout;
import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.custom.DatePickDialog;
import com.alvebex.kypt.response.VehicleMedia;
import com.alvebex.kypt.response.VehicleMediaResponse;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.widget.PullToRefreshBase;
import com.alvebex.kypt.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeMap;

public class PhotoListActivity extends BaseTaskActivity<VehicleMediaResponse> implements View.OnClickListener, DatePickDialog.OnDateSelectedListener {

    /**
     * Page number passed to the first request; nothing in this class changes it.
     */
    private int mCurrentPageIndex = 1;

    private PullToRefreshListView mPtrLv;
    /**
     * Inner ListView owned by mPtrLv; it holds the adapter that onTaskDataBack later fetches back
     * with a cast.
     */
    private ListView mWrappedListView;

    private LinearLayout mCalendarLl;

    /**
     * 显示所选日期
     */
    private TextView mDateTv;

    private SimpleDateFormat mDateFormater = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_list_layout);
        initView();
        initData();
        KyptApplication.getInstance().addActivity(this);
    }

    private void initView() {
        new CommonTitleLayout(this, findViewById(android.R.id.content));
        mPtrLv = (PullToRefreshListView) findViewById(R.id.ptr_photo_list);
        mCalendarLl = (LinearLayout) findViewById(R.id.ll_calendar);
        mCalendarLl.setOnClickListener(this);
        mDateTv = (TextView) findViewById(R.id.tv_alarm_detail_date);
        // Only pull-down is enabled, so the list refreshes from the top and has no pull-up to load
        // more.
        mPtrLv.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
        mWrappedListView = mPtrLv.getRefreshableView();
        PhotoListViewAdapter adapter = new PhotoListViewAdapter(this);
        mWrappedListView.setAdapter(adapter);
    }

    private void initData() {
        getDateFromNetwork(mCurrentPageIndex);
    }

    /**
     * 用网络去获取照片列表
     *
     * @param pageIndex
     */
    private void getDateFromNetwork(int pageIndex) {
        // The task is typed to VehicleMediaResponse, matching the generic of BaseTaskActivity, so
        // its parsed result comes back through onTaskDataBack.
        CusAsyncTask<VehicleMediaResponse> task = new CusAsyncTask<VehicleMediaResponse>(
                this, 803, VehicleMediaResponse.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("requestParam.equalMap.uukey", mApp.getUukey());
        params.put("requestParam.equalMap.vid", "319");
        params.put("requestParam.equalMap.phoneCount", "1");
        long now = System.currentTimeMillis();
        // 86400000 ms is 24 hours, so lastDay is one day before now and prevDay is two days before
        // now.
        long lastDay = now - 86400000L;
        long prevDay = lastDay - 86400000L;
        params.put("requestParam.equalMap.startUtc", "1345108326032");
        params.put("requestParam.equalMap.endUtc", "1345114404639");
        KyptLog.v("params:%s", params.toString());
        String action = Contacts.getPhotoListUrl();
        // Hands the task, the photo-list URL and these parameters to the inherited getData.
        getData(task, action, params);
    }

    @Override
    public void onTaskDataBack(int whichTask, VehicleMediaResponse response) {
        super.onTaskDataBack(whichTask, response);
        // A null response adds nothing and leaves any rows already in the adapter.
        if (response != null) {//获取到的VehicleMedia list
            ArrayList<VehicleMedia> vehicleMedias = response.getRows();
            // The comparator gives plain ascending order, so the hour keys iterate from 0 up to
            // 23.
            TreeMap<Integer, ArrayList<VehicleMedia>> seperateMap =
                    new TreeMap<Integer, ArrayList<VehicleMedia>>(
                            new Comparator<Integer>() {
                                @Override
                                public int compare(Integer lhs, Integer rhs) {
                                    return lhs.compareTo(rhs);
                                }
                            }
                    );
            for (VehicleMedia media : vehicleMedias) {//将媒体文件按小时归拢在一个treemap集合中
                String utc = media.getUtc();
                long lUtc = 0;
                try {
                    // A null or non-numeric utc throws NumberFormatException, and lUtc then stays
                    // 0, so that item is filed under the hour of the epoch in the device time
                    // zone.
                    lUtc = Long.parseLong(utc);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(lUtc);
                // HOUR_OF_DAY uses the 24-hour clock in the default time zone; for example, items
                // at 14:05 and 14:50 both land in the list under key 14, in response order.
                int hour = c.get(Calendar.HOUR_OF_DAY);
                ArrayList<VehicleMedia> seperateMedias = seperateMap.get(hour);
                if (seperateMedias == null) {
                    seperateMedias = new ArrayList<VehicleMedia>();
                    seperateMap.put(hour, seperateMedias);
                }
                seperateMedias.add(media);
            }
            //将新获取的数据加载在list adapter中
            ((PhotoListViewAdapter) mWrappedListView.getAdapter()).addData(seperateMap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_calendar:
                // The dialog starts from whatever the date label currently shows.
                String initDate = mDateTv.getText().toString();
                DatePickDialog dialog = new DatePickDialog(this, initDate, this);
                dialog.showDialog();
                break;
        }
    }

    @Override
    public void onSelected(String date) {
        // An empty or null date keeps the previous label; the choice is only displayed and starts
        // no new request here.
        if (!TextUtils.isEmpty(date)) {
            mDateTv.setText(date);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The StatService calls in onResume and onPause are paired so the statistics SDK can
        // measure time spent on this screen.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // onDestroy clears the same cache, which also covers exits that don't go through the back
        // key.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache();
    }

}
