/*
 * Plays back a vehicle's recorded track on a Baidu map for a chosen date and time range. initData
 * reads the vehicle, range and fallback position from the Intent, then getDataFromNetwork sends
 * task 804. onTaskDataBack turns the returned rows into parallel arrays of points, headings,
 * mileages and speeds, draws the route and caches the range through TrackDBService. During
 * playback a background thread steps playIndex and posts each index to handler, which draws the
 * rotated marker and the mileage/speed popup on the main thread. Date, time and history-menu
 * choices rewrite mBeginUtc/mEndUtc and request again, and each new response resets playback to
 * the first point.
 */
package com.alvebex.kypt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.alvebex.kypt.R;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.common.CommonDropdownMenu;
import com.alvebex.kypt.common.CommonTitleLayout;
import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.common.KyptException;
import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.custom.DatePickDialog;
import com.alvebex.kypt.custom.TimeDialog;
import com.alvebex.kypt.db.TrackDBService;
import com.alvebex.kypt.entity.TrackHistory;
import com.alvebex.kypt.response.ThTrack;
import com.alvebex.kypt.response.VehicleTrackResponse;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.GPSUtil;
import com.alvebex.kypt.util.ImageUtil;
import com.alvebex.kypt.util.LogUtils;
import com.alvebex.kypt.util.Util;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轨迹回放
 */
public class TrackResumeActivity extends BaseTaskActivity implements View.OnClickListener, DatePickDialog.OnDateSelectedListener, TimeDialog.OnTimeSelected, CommonDropdownMenu.OnChooseItemListener {
    private static final int MAX_CONVERT_COUNT = 98;
    /**
     * Upper bound of currentMultiple; ib_speed doubles it, so the reachable steps are 1, 2, 4, 8,
     * 16 and 32.
     */
    private static final int MAX_TIMES = 32;
    /**
     * Lower bound of currentMultiple; ib_backward halves it but never below this.
     */
    private static final int MIN_TIMES = 1;
    // 回放控制按钮
    private ImageButton mStopBtn, mPlayPauseBtn, mBackwardBtn, mSpeedBtn;
    // 日历弹框触发视图
    private LinearLayout mCalendarLl;
    // 日期文字视图
    private TextView mTrackDateTv;
    // 开始时间文字视图
    private TextView mTimeTvStart;
    // 结束时间文字视图
    private TextView mTimeTvEnd;
    // 下拉按钮
    private ImageButton mDropdownBtn;
    // 是否正在播放
    private boolean mIsPlaying = false;
    // 开始时间（UTC）
    private long mBeginUtc;
    // 结束时间（UTC）
    private long mEndUtc;
    // 车牌号
    private TextView tv_title;
    // 里程
    private TextView tv_track_time_new;
    private BaiduMap mBaiduMap;
    /**
     * trackPoints, degree, mile and speeds are parallel arrays of the same length, refilled
     * together in onTaskDataBack; an index posted to handler or passed to showPop addresses all
     * four.
     */
    private LatLng[] trackPoints = null;
    private TextView mCurrentSpeed;
    float[] degree;
    private MapView mMapView = null;
    /**
     * Kept as a float, so the shown text is "1.0X", "2.0X" and so on; the play thread chooses its
     * sleep time by matching exactly that text.
     */
    private float currentMultiple = 1;
    /**
     * Loop condition of the play thread; clearing it makes the thread leave its loop after the
     * current step.
     */
    private boolean isrunFlag = false;
    /**
     * Volatile so the play thread sees reassignment; a thread keeps running only while it is still
     * the one stored here, so starting a new one ends any older one.
     */
    private volatile Thread mPlayThread;
    /**
     * Index of the next point the play thread posts; stop, a new response and reaching the last
     * point each reset it to 0.
     */
    int playIndex = 1;

    private TrackDBService mDBService;
    private ProgressBar mProgressBar;
    private LinearLayout bmapView_lay;
    private TextView resume_fail;
    private LinearLayout resume_lin;
    JSONArray mPointsJsonArray;
    JSONObject map;
    // 车辆ID
    public static final String KEY_VEHICLE_ID = "vid";

    public static final String KEY_BEGIN_UTC = "beginUtc";
    public static final String KEY_END_UTC = "endUtc";
    /**
     * Cumulative mileage per point, already formatted with one decimal for the popup.
     */
    private String mile[];
    private int speeds[];
    /**
     * Popup content inflated once in onCreate and reused for every InfoWindow built by showPop.
     */
    private LinearLayout viewCache = null;
    private TextView mon_pop_von = null, mon_pop_speed = null;
    private InfoWindow mInfoWindow;
    private boolean isshowpop = false;
    /**
     * Marker currently drawn for the vehicle; handler removes it after adding the next one, so one
     * marker is drawn at a time.
     */
    private Marker mMarker2 = null;
    /**
     * Sent as "0" when this equals "0", otherwise as "1" (including when it is null); every user
     * selection sets it to "0".
     */
    private String querySign;
    /**
     * Fallback coordinates from the Intent, used as the only point when the response has no rows.
     */
    private String dlat, dlon;
    /**
     * When "1", the end time shows "--", mileage shows "0KM", no route is drawn, controls stay
     * disabled and the first-point popup is skipped.
     */
    private String chixu = "";

    /**
     * Fills the popup with the cumulative mileage and speed of point i and shows it above that
     * point. i must be a valid index into trackPoints, mile and speeds.
     */
    private void showPop(int i) {
        mon_pop_von.setText(getString(R.string.resume_m) + mile[i]);
        mon_pop_speed.setText(getString(R.string.resume_s) + speeds[i] + "km/h");
        mInfoWindow = new InfoWindow(viewCache, trackPoints[i], -47);
        mBaiduMap.showInfoWindow(mInfoWindow);
        Log.i("MSG", new Gson().toJson(trackPoints[i]) + "---" + mile[i] + "---" + speeds[i]);
    }

    // 车辆ID
    private String mVid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_resume_layout);

        initView();
        initData();
        viewCache = (LinearLayout) getLayoutInflater().inflate(R.layout.monittoe_pop, null);
        mon_pop_von = (TextView) viewCache.findViewById(R.id.mon_pop_von);
        mon_pop_speed = (TextView) viewCache.findViewById(R.id.mon_pop_speed);
        viewCache.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        KyptApplication.getInstance().addActivity(TrackResumeActivity.this);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initView() {
        new CommonTitleLayout(this, findViewById(android.R.id.content));
        mStopBtn = (ImageButton) findViewById(R.id.ib_stop);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_play_state);
        mPlayPauseBtn = (ImageButton) findViewById(R.id.ib_play);
        mBackwardBtn = (ImageButton) findViewById(R.id.ib_backward);
        mSpeedBtn = (ImageButton) findViewById(R.id.ib_speed);

        //实例化地图
        mMapView = (MapView) findViewById(R.id.bmapView);
        // Animates to zoom level 15 before any data arrives; the track later only recenters the
        // map, keeping this zoom.
        mBaiduMap = mMapView.getMap();
        //设置缩放级别
        MapStatusUpdate local = MapStatusUpdateFactory.zoomTo(15.0F);
        mBaiduMap.animateMapStatus(local);
        mMapView.showZoomControls(false);
        // Hides the map view's second child only when it is an ImageView or ZoomControls, so a
        // different child in that slot is left alone.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        bmapView_lay = (LinearLayout) findViewById(R.id.bmapView_lay);
        mCurrentSpeed = (TextView) findViewById(R.id.tv_current_speed);
        mCalendarLl = (LinearLayout) findViewById(R.id.ll_track_calendar);
        mTrackDateTv = (TextView) findViewById(R.id.tv_track_date);
        mTimeTvStart = (TextView) findViewById(R.id.tv_track_time_start);
        mTimeTvEnd = (TextView) findViewById(R.id.tv_track_time_end);
        mDropdownBtn = (ImageButton) findViewById(R.id.ib_track_drop_down);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_track_time_new = (TextView) findViewById(R.id.tv_track_time_new);
        resume_fail = (TextView) findViewById(R.id.resume_fail);
        resume_lin = (LinearLayout) findViewById(R.id.resume_lin);
        // 绑定事件
        mStopBtn.setOnClickListener(this);
        mPlayPauseBtn.setOnClickListener(this);
        mBackwardBtn.setOnClickListener(this);
        mSpeedBtn.setOnClickListener(this);
        mCalendarLl.setOnClickListener(this);
        mTimeTvStart.setOnClickListener(this);
        mTimeTvEnd.setOnClickListener(this);
        mDropdownBtn.setOnClickListener(this);
        //屏幕较窄时缩小文字
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screens 500 pixels wide or less get 14sp text in the date, time and mileage views.
        if (dm.widthPixels <= 500) {
            mTrackDateTv.setTextSize(14);
            mTimeTvStart.setTextSize(14);
            mTimeTvEnd.setTextSize(14);
            tv_track_time_new.setTextSize(14);
        }
        // Playback controls stay disabled until onTaskDataBack has data to play.
        setEnable(false);
    }

    private void setEnable(boolean enable) {
        mStopBtn.setEnabled(enable);
        mPlayPauseBtn.setEnabled(enable);
        mBackwardBtn.setEnabled(enable);
        mSpeedBtn.setEnabled(enable);
    }

    /**
     * 设置默认时间
     */
    private void setupInitialTime() {
        // Default range runs from local midnight to now; at 14:37 the end shows "14:37", the start
        // "00:00" and the date is today's.
        mEndUtc = System.currentTimeMillis();
        Date dateEnd = new Date(mEndUtc);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String endTime = sdf.format(dateEnd);
        mTimeTvEnd.setText(endTime);
        sdf.applyPattern("yyyy-MM-dd");
        String endDate = sdf.format(dateEnd);
        mTrackDateTv.setText(endDate);
        mTimeTvStart.setText("00:00");
        try {
            // Parsing the date-only string back yields that day's 00:00 in the default zone; if
            // parsing fails, dateEnd still holds the current time and the range begins now.
            dateEnd = sdf.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mBeginUtc = dateEnd.getTime();
    }

    private void initData() {
        //从Intent中拿车辆ID
        Intent intent = getIntent();
        // Extras read here feed later steps: vehicleNo is only the title, dlat/dlon are the
        // empty-result fallback, chixu and querySign shape the request and display.
        String vehicleNo = getIntent().getStringExtra("vehicleNo");
        dlat = getIntent().getStringExtra("dlat");
        dlon = getIntent().getStringExtra("dlon");
        chixu = getIntent().getStringExtra("chixu");
        querySign = getIntent().getStringExtra("querySign");
        tv_title.setText(vehicleNo);
        mVid = intent.getStringExtra(KEY_VEHICLE_ID);

        String beginUtc = intent.getStringExtra(KEY_BEGIN_UTC);
        String endUtc = intent.getStringExtra(KEY_END_UTC);
        // A missing or malformed value makes parsing fail, leaving the previous values in place;
        // the empty check below then decides which range is shown.
        try {
            mBeginUtc = Long.parseLong(beginUtc);
            mEndUtc = Long.parseLong(endUtc);
        } catch (Exception e) {

        }
        // 带有时间参数时显示该时间段
        if (!TextUtils.isEmpty(beginUtc) && !TextUtils.isEmpty(endUtc)) {
            // Both extras present: the passed range is shown as is; otherwise setupInitialTime
            // replaces both bounds.
            showDate(beginUtc, endUtc);
        } else {
            setupInitialTime();
        }
        // Request always uses the stored fields, so it reflects either the Intent range or the
        // default midnight-to-now range.
        getDataFromNetwork(mVid, String.valueOf(mBeginUtc), String.valueOf(mEndUtc));
    }

    private void showDate(String beginUtc, String endUtc) {
        // Values that fail to parse stay 0 and are formatted as that instant.
        long lBeginUtc = 0l, lEndUtc = 0l;
        try {
            lBeginUtc = Long.parseLong(beginUtc);
            lEndUtc = Long.parseLong(endUtc);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        // Date and start time both come from the begin value and the end contributes only its
        // time, so a range crossing midnight shows just the start date.
        calendar.setTimeInMillis(lBeginUtc);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = sdf.format(calendar.getTime());
        mTrackDateTv.setText(date);

        sdf.applyPattern("HH:mm");
        String startTime = sdf.format(calendar.getTime());
        mTimeTvStart.setText(startTime);
        calendar.setTimeInMillis(lEndUtc);
        String endTime = sdf.format(calendar.getTime());
        mTimeTvEnd.setText(endTime);
        // An ongoing range shows "--" instead of an end time; resetRequest recognises this text
        // later.
        if (chixu.equals("1")) {
            mTimeTvEnd.setText("--");
        }
    }

    /**
     * 网络请求轨迹数据
     *
     * @param beginUtc 开始时间
     * @param endUtc   结束时间
     */
    private void getDataFromNetwork(String vid, String beginUtc, String endUtc) {
        // 804 is the task id that onTaskDataBack switches on to parse a VehicleTrackResponse.
        CusAsyncTask<VehicleTrackResponse> task = new CusAsyncTask<VehicleTrackResponse>(this, 804, VehicleTrackResponse.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("requestParam.equalMap.uukey", mApp.getUukey());
        // Vehicle id is taken from the mVid field.
        params.put("requestParam.equalMap.vid", mVid);
        // Each bound is passed through Util.msToDate and then Util.date2Ms before being sent as
        // milliseconds.
        params.put("requestParam.equalMap.startUtc", "" + Util.date2Ms(Util.msToDate(Long.parseLong(beginUtc))));
        params.put("requestParam.equalMap.endUtc", "" + Util.date2Ms(Util.msToDate(Long.parseLong(endUtc))));
        if (querySign != null && querySign.equals("0")) {
            params.put("requestParam.equalMap.querySign", "0");
        } else {
            params.put("requestParam.equalMap.querySign", "1");
        }

        KyptLog.v("params:%s", params.keySet().toString());
        String action = Contacts.getTrackDetailUrl();
        // Sent through BaseTaskActivity's getDataInSilence; results come back through the onTask
        // callbacks below.
        getDataInSilence(task, action, params);
    }


    @Override
    public void onTaskStart(int whichTask) {
        super.onTaskStart(whichTask);
        // Progress dialog is hidden again in onTaskDataBack or onError.
        if (mProgressDialog != null) {
            mProgressDialog.showDialog();
        }
    }

    @Override
    public void onTaskDataBack(int whichTask, Object obj) {
        super.onTaskDataBack(whichTask, obj);
        Log.i("MSG", "=======" + new Gson().toJson(obj));
        // Controls are enabled first; the branches below disable them again when there is nothing
        // to play.
        setEnable(true);
        //网络请求数据返回时，直接隐藏
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
        }
        int size = 0;
        switch (whichTask) {
            case 804:
                if (obj != null) {
                    VehicleTrackResponse response = (VehicleTrackResponse) obj;
                    // Rows are kept in thVehicles; every later step indexes them by point.
                    thVehicles = response.getRows();
                    if (thVehicles != null && !thVehicles.isEmpty()) {
                        Log.i("MSG", "111");
                        resume_fail.setVisibility(View.GONE);
                        resume_lin.setVisibility(View.VISIBLE);
                        size = thVehicles.size();
                        if (size > 0) {
                            Log.i("MSG", "222");
                            if (mDBService == null) {
                                mDBService = new TrackDBService(this);
                            }
                            // Caches the shown date, start and end text with the final mileage,
                            // keyed by vehicle, so the dropdown history can offer this range
                            // again.
                            TrackHistory trackHistory = new TrackHistory().setVehicleId(mVid).setDate(mTrackDateTv.getText().toString())
                                    .setStartTime(mTimeTvStart.getText().toString())
                                    .setEndTime(mTimeTvEnd.getText().toString())
                                    .setNum(String.format("%.1f", thVehicles.get(size - 1).getNewMileage() == null ? Float.parseFloat("0") : Float.parseFloat(thVehicles.get(size - 1).getNewMileage()) / 10));
                            mDBService.saveOrUpdateCache(trackHistory);

                            tv_track_time_new.setText(String.format("%.1f", thVehicles.get(size - 1).getNewMileage() == null ? Float.parseFloat("0") : Float.parseFloat(thVehicles.get(size - 1).getNewMileage()) / 10) + "KM");
                            // For an ongoing range the shown mileage is overridden with "0KM",
                            // although the cache above still stores the computed value.
                            if (chixu.equals("1")) {
                                tv_track_time_new.setText("0KM");
                            }
                        }
                        // All four arrays are sized to the row count so each index stays valid for
                        // handler and showPop.
                        trackPoints = new LatLng[thVehicles.size()];
                        degree = new float[thVehicles.size()];
                        mile = new String[thVehicles.size()];
                        speeds = new int[thVehicles.size()];
                        for (int i = 0; i < size; i++) {
                            LatLng latLng = new LatLng(Double.parseDouble(thVehicles.get(i).getDlat()), Double.parseDouble(thVehicles.get(i).getDlon()));
                            LogUtils.e(GPSUtil.gcj02_To_Bd09(latLng.latitude, latLng.longitude)[0] + "    " + GPSUtil.gcj02_To_Bd09(latLng.latitude, latLng.longitude)[1]);
                            // Each point is converted with GPSUtil.gcj02_To_Bd09, taking result
                            // index 0 as latitude and index 1 as longitude.
                            trackPoints[i] = new LatLng(GPSUtil.gcj02_To_Bd09(latLng.latitude, latLng.longitude)[0], GPSUtil.gcj02_To_Bd09(latLng.latitude, latLng.longitude)[1]);
                            // A missing heading becomes 0, so the marker icon is drawn unrotated
                            // for that point.
                            degree[i] = Float.parseFloat(thVehicles.get(i).getHead() == null ? "0" : thVehicles.get(i).getHead());
                            mile[i] = String.format("%.1f", thVehicles.get(i).getNewMileage() == null ? Float.parseFloat("0") : Float.parseFloat(thVehicles.get(i).getNewMileage()) / 10);
                            // Speed is also divided by 10 with integer division: "655" gives 65
                            // km/h and a null speed gives 0.
                            speeds[i] = Integer.parseInt(thVehicles.get(i).getGpsSpeed() == null ? "0" : thVehicles.get(i).getGpsSpeed()) / 10;
                        }

                        // New data resets playback; a running play thread leaves its loop because
                        // isrunFlag is now false.
                        isrunFlag = false;
                        playIndex = 0;
                        mIsPlaying = false;
                        mPlayPauseBtn.setImageResource(R.drawable.selector_btn_play);
                        // Removes the previous route and markers before the new track is drawn.
                        mBaiduMap.clear();
                        // Route line is drawn only for a closed range; an ongoing range only
                        // recenters on the first point.
                        if (!chixu.equals("1")) {
                            //画折线
                            List<LatLng> mList = new ArrayList<LatLng>();
                            mList.clear();
                            for (int i = 0; i < trackPoints.length; i++) {
                                mList.add(trackPoints[i]);
                            }
                            OverlayOptions ooPolyline = new PolylineOptions().width(5).color(0xAAFF0066).points(mList);
                            mBaiduMap.addOverlay(ooPolyline);
                            MapStatusUpdate local = MapStatusUpdateFactory.newLatLng(trackPoints[0]);
                            mBaiduMap.setMapStatus(local);
                            mStopBtn.setEnabled(true);
                            mProgressBar.setEnabled(true);
                            mPlayPauseBtn.setEnabled(true);
                            mBackwardBtn.setEnabled(true);
                            mSpeedBtn.setEnabled(true);
                        } else {
                            MapStatusUpdate local = MapStatusUpdateFactory.newLatLng(trackPoints[0]);
                            mBaiduMap.setMapStatus(local);
                            mStopBtn.setEnabled(false);
                            mProgressBar.setEnabled(false);
                            mPlayPauseBtn.setEnabled(false);
                            mBackwardBtn.setEnabled(false);
                            mSpeedBtn.setEnabled(false);
                        }
                    } else {
                        Log.i("MSG", "333");
                        // No rows: the view switches to the ongoing mode and a single point built
                        // from the Intent's dlat/dlon (not passed through GPSUtil) stands in for
                        // the track.
                        chixu = "1";
                        degree = new float[1];
                        mile = new String[1];
                        speeds = new int[1];
                        degree[0] = Float.parseFloat("0");
                        mile[0] = String.format("%.1f", Float.parseFloat("0"));
                        speeds[0] = 0;

                        trackPoints = new LatLng[1];
                        LatLng latLng = new LatLng(Double.parseDouble(dlat), Double.parseDouble(dlon));
                        trackPoints[0] = latLng;
                        MapStatusUpdate local = MapStatusUpdateFactory.newLatLng(trackPoints[0]);
                        mBaiduMap.setMapStatus(local);
                        // Empty results also zoom to level 14 around the fallback point.
                        MapStatusUpdate local2 = MapStatusUpdateFactory.zoomTo(14.0F);
                        mBaiduMap.animateMapStatus(local2);
                        mStopBtn.setEnabled(false);
                        mProgressBar.setEnabled(false);
                        mPlayPauseBtn.setEnabled(false);
                        mBackwardBtn.setEnabled(false);
                        mSpeedBtn.setEnabled(false);
                        bmapView_lay.setVisibility(View.VISIBLE);
                        resume_fail.setVisibility(View.GONE);
                        resume_lin.setVisibility(View.VISIBLE);
                    }

                    // Progress runs from 0 to the point count; with 50 points the bar fills at
                    // index 49 only when handler's case 2 sets it to 50.
                    mProgressBar.setMax(trackPoints.length);
                    Bundle data = new Bundle();
                    Message smg = new Message();
                    data.putInt("index", 0);
                    smg.what = 1;
                    smg.setData(data);
                    // Draws the marker at the first point right away, through the same path
                    // playback uses.
                    handler.sendMessage(smg);
                    bmapView_lay.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskEnd(int whichTask) {
        super.onTaskEnd(whichTask);
    }

    @Override
    public void onError(int whichTask, KyptException error) {
        super.onError(whichTask, error);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
        }
    }

    // ——————————————下面是操作逻辑——————————————
    @Override
    public void onClick(View v) {
        // Playback, speed, date/time pickers and the history menu are all dispatched from here.
        switch (v.getId()) {
            // 播放按钮
            case R.id.ib_play:
                // Play starts a new thread; pressing again pauses by clearing isrunFlag rather
                // than stopping the thread directly.
                if (!mIsPlaying) {
                    isrunFlag = true;
                    //线程更新位置
                    mPlayThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The thread stops when isrunFlag clears or when a newer thread
                            // replaces mPlayThread.
                            while (isrunFlag && Thread.currentThread() == mPlayThread) {
                                synchronized ("aaa") {
                                    // At the last index the thread posts it, rewinds playIndex to
                                    // 0, stops itself, flips mIsPlaying back to false and posts
                                    // message 2 to finish the display.
                                    if (playIndex == trackPoints.length - 1) {
                                        Bundle data = new Bundle();
                                        Message smg = new Message();
                                        data.putInt("index", playIndex);
                                        smg.what = 1;
                                        smg.setData(data);
                                        handler.sendMessage(smg);
                                        playIndex = 0;
                                        isrunFlag = false;
                                        // Flipped here because the onClick toggle only ran when
                                        // playback started.
                                        mIsPlaying = !mIsPlaying;
                                        Message message = new Message();
                                        message.what = 2;
                                        handler.sendMessage(message);
                                    } else {
                                        // Posts the current index and advances; with 10 points,
                                        // indices 0 to 8 pass through here and index 9 takes the
                                        // finishing branch.
                                        isshowpop = false;
                                        Bundle data = new Bundle();
                                        Message smg = new Message();
                                        data.putInt("index", playIndex);
                                        smg.what = 1;
                                        smg.setData(data);
                                        handler.sendMessage(smg);
                                        playIndex++;
                                    }
                                    try {
                                        // Sleep between steps shrinks as the multiplier grows:
                                        // 2500 ms at 1.0X down to 500 ms at 32.0X.
                                        if (mCurrentSpeed.getText().equals("1.0X")) {
                                            Thread.sleep(2500);
                                        } else if (mCurrentSpeed.getText().equals("2.0X")) {
                                            Thread.sleep(2000);
                                        } else if (mCurrentSpeed.getText().equals("4.0X")) {
                                            Thread.sleep(1500);
                                        } else if (mCurrentSpeed.getText().equals("8.0X")) {
                                            Thread.sleep(1000);
                                        } else if (mCurrentSpeed.getText().equals("16.0X")) {
                                            Thread.sleep(800);
                                        } else if (mCurrentSpeed.getText().equals("32.0X")) {
                                            Thread.sleep(500);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }

                    });
                    mPlayThread.start();
                    // Button shows pause while the thread runs.
                    mPlayPauseBtn.setImageResource(R.drawable.selector_btn_pause);
                } else {
                    isrunFlag = false;
                    mPlayPauseBtn.setImageResource(R.drawable.selector_btn_play);
                    // playIndex already points past the last drawn point, so pause shows the popup
                    // for playIndex - 1; after index 5 was drawn playIndex is 6 and the popup is
                    // at 5. At 0 nothing was advanced yet, so index 0 is used.
                    if (playIndex == 0) {
                        showPop(playIndex);
                    } else {
                        showPop(playIndex - 1);
                    }
                }
                // Toggled once per press, after either branch has acted on the old value.
                mIsPlaying = !mIsPlaying;
                break;
            case R.id.ib_stop:
                // Stop clears the flags and rewinds, then redraws the marker at the first point,
                // which also shows its popup unless in ongoing mode.
                isrunFlag = false;
                playIndex = 0;
                mIsPlaying = false;
                mPlayPauseBtn.setImageResource(R.drawable.selector_btn_play);
                Bundle data = new Bundle();
                Message smg = new Message();
                data.putInt("index", 0);
                smg.what = 1;
                smg.setData(data);
                handler.sendMessage(smg);
                break;
            // 减速按钮
            case R.id.ib_backward:
                // Halving below 1 is undone: 1 becomes 0.5, fails the check and returns to 1 with
                // the text unchanged.
                currentMultiple /= 2;
                if (currentMultiple < MIN_TIMES) {
                    currentMultiple *= 2;
                } else {
                    mCurrentSpeed.setText(currentMultiple + "X");
                }
                break;
            // 加速按钮
            case R.id.ib_speed:
                // Doubling past 32 is undone: 32 becomes 64 and returns to 32 with the text
                // unchanged.
                currentMultiple *= 2;
                if (currentMultiple > MAX_TIMES) {
                    currentMultiple /= 2;
                } else {
                    mCurrentSpeed.setText(currentMultiple + "X");
                }
                break;
            // 日历弹框
            case R.id.ll_track_calendar:
                String initDate = mTrackDateTv.getText().toString();
                // Picker starts on the shown date; a chosen date arrives in onSelected.
                DatePickDialog dateDialog = new DatePickDialog(this, initDate, this);
                dateDialog.showDialog();
                break;
            // 结束时间选择弹框
            case R.id.tv_track_time_end:
                // Picker reports back through onSelectedTime with mTimeTvEnd, which resetRequest
                // uses to tell start from end.
                TimeDialog endTime = new TimeDialog(this, mTimeTvEnd, this, getString(R.string.end_time));
                endTime.show();
                break;
            // 开始时间选择弹框
            case R.id.tv_track_time_start:
                TimeDialog startTime = new TimeDialog(this, mTimeTvStart, this, getString(R.string.start_time));
                startTime.show();
                break;
            // 展开里程记录
            case R.id.ib_track_drop_down:
                // Opens the cached ranges for this vehicle and date.
                showTodayViewedHistories(v);
                break;
            default:
                break;
        }
    }

    /**
     * 展开当日浏览的历史记录
     *
     * @param v
     */
    private void showTodayViewedHistories(View v) {
        // Menu entries are the cached ranges; a chosen entry arrives in onChooseItem.
        List<HashMap<String, String>> datas = getViewedHistory();
        CommonDropdownMenu menu = new CommonDropdownMenu(this, datas, this);
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Arrow points up while the menu is open and back down when it is dismissed.
                mDropdownBtn.setBackgroundResource(R.drawable.selector_btn_arrow_down);
            }
        });
        menu.showAsDropDown(v, 0, getResources().getDimensionPixelSize(R.dimen.menu_y_offset));
        mDropdownBtn.setBackgroundResource(R.drawable.selector_btn_arrow_up);
    }

    /**
     * 查询当前车辆在所选日期的浏览记录
     *
     * @return 当前指定车辆当日的浏览记录，没有则返回一个没有数据的列表
     */
    private List<HashMap<String, String>> getViewedHistory() {
        // Created lazily here as in onTaskDataBack, since either may run first.
        if (mDBService == null) {
            mDBService = new TrackDBService(this);
        }
        // Lookup uses the shown date text, so changing the date changes which ranges are offered.
        ArrayList<TrackHistory> histories = mDBService.findByVehicleId(mVid, mTrackDateTv.getText().toString());
        List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < histories.size(); i++) {
            TrackHistory history = histories.get(i);
            // Each history becomes a map with keys startTime, endTime and num, the values later
            // passed to onChooseItem.
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("startTime", history.getStartTime());
            item.put("endTime", history.getEndTime());
            item.put("num", history.getNum());
            datas.add(item);
        }
        return datas;
    }

    // 日期选择接收
    @Override
    public void onSelected(String date) {
        // A picked date leaves the ongoing mode and requests the same start and end times on the
        // new date.
        querySign = "0";
        chixu = "";
        mTrackDateTv.setText(date);
        resetRequest(null, null);
    }

    // 时间选择接收
    @Override
    public void onSelectedTime(String time, TextView tv) {
        // A picked time leaves the ongoing mode; resetRequest decides which bound it replaces.
        querySign = "0";
        chixu = "";
        resetRequest(time, tv);
    }

    /**
     * 通过选择时间重新计算时间并再次请求数据
     *
     * @param time 选定的时间
     * @param tv   选定的是哪一个时间视图
     */
    private void resetRequest(String time, TextView tv) {
        // Works on copies so a rejected range leaves the stored bounds untouched.
        long beginUtc = mBeginUtc, endUtc = mEndUtc;
        String date = mTrackDateTv.getText().toString();
        // Without a time and view, only the date changed, and both bounds are rebuilt from the
        // shown texts in the else branch.
        if (time != null && tv != null) {
            if (tv.getId() == R.id.tv_track_time_start) {
                beginUtc = Util.date2Ms(date + " " + time);
            } else if (tv.getId() == R.id.tv_track_time_end) {
                endUtc = Util.date2Ms(date + " " + time);
            }
            // When the start is picked, an end shown as "--" is replaced by the current clock time
            // on the shown date before the check.
            if (tv.getId() != R.id.tv_track_time_end && mTimeTvEnd.getText().toString().equals("--")) {
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                mTimeTvEnd.setText(df.format(new Date()));
                String d = mTimeTvEnd.getText().toString().trim();
                endUtc = Util.date2Ms(date + " " + d);
            }
            // An end at or before the start is rejected with a toast, so the view keeps its old
            // text and no request is sent; picking end 09:30 with start 10:00 is refused.
            if (endUtc <= beginUtc) {
                Util.toastQuickly(this, getString(R.string.starttime_endtime_error_tips));
                return;
            } else {
                // Only an accepted range is stored and shown in the view that was picked.
                mBeginUtc = beginUtc;
                mEndUtc = endUtc;
                tv.setText(time);
            }
        } else {
            // Date change path: both bounds are rebuilt by combining the new date with the
            // existing time texts.
            String startTime = mTimeTvStart.getText().toString();
            String endTime = mTimeTvEnd.getText().toString();
            mBeginUtc = Util.date2Ms(date + " " + startTime);
            mEndUtc = Util.date2Ms(date + " " + endTime);
        }
        getDataFromNetwork(mVid, String.valueOf(mBeginUtc), String.valueOf(mEndUtc));
    }

    // 里程记录下拉菜单选择接收
    @Override
    public void onChooseItem(String startTime, String endTime, String num) {
        // Range is built from the shown date and the cached times, with no check that end follows
        // start.
        String date = mTrackDateTv.getText().toString();
        // The chosen cached range is requested as is and becomes the stored range.
        long beginUtc = Util.date2Ms(date + " " + startTime);
        long endUtc = Util.date2Ms(date + " " + endTime);
        mBeginUtc = beginUtc;
        mEndUtc = endUtc;
        mTimeTvStart.setText(startTime);
        mTimeTvEnd.setText(endTime);
        // Shows the cached mileage right away; the response will overwrite it with the fresh
        // value.
        tv_track_time_new.setText(num + "KM");
        querySign = "0";
        chixu = "";
        // Request uses the local values, which equal the stored ones just set.
        getDataFromNetwork(mVid, String.valueOf(beginUtc), String.valueOf(endUtc));
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
        super.onResume();
        // Coming back to the screen stops any running play thread and shows the play button, while
        // playIndex keeps its position.
        isrunFlag = false;
        mIsPlaying = false;
        mPlayPauseBtn.setImageResource(R.drawable.selector_btn_play);
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Activity销毁时，同时销毁地图控件
        isrunFlag = false;
        // Pending position messages are dropped so none reach the map after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }


    ArrayList<ThTrack> thVehicles;

    /**
     * Runs on the main thread; what 1 draws point "index", what 2 finishes playback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 更新位置
                case 1:
                    // Index posted by the play thread, stop, or onTaskDataBack; it indexes all
                    // four parallel arrays.
                    int j = msg.getData().getInt("index");
                    // Car icon is rotated by the point's heading before becoming the marker
                    // bitmap.
                    BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(ImageUtil.rotateBitmap(BitmapFactory.decodeResource(TrackResumeActivity.this.getResources(), R.drawable.d_lv), degree[j]));
                    LatLng point = trackPoints[j];
                    // 画出新位置
                    OverlayOptions options;
                    options = new MarkerOptions().position(point).icon(bd)
                            .zIndex(9).draggable(false);
                    // New marker is added before the old one is removed, so a marker is on the map
                    // throughout the swap.
                    Marker mMarker = (Marker) (mBaiduMap.addOverlay(options));
                    if (mMarker2 != null) {
                        mMarker2.remove();
                    }
                    mMarker2 = mMarker;

                    // 地图中心移到新位置
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(trackPoints[j]);
                    mBaiduMap.setMapStatus(u);
                    mProgressBar.setProgress(j);
                    // Speed text is refreshed on every step, keeping it in the form the play
                    // thread compares against.
                    mCurrentSpeed.setText(currentMultiple + "X");
                    // Popup appears only at the first point, unless in ongoing mode; other steps
                    // hide it so it does not trail the moving marker.
                    if (j == 0) {
                        if (!chixu.equals("1")) {
                            showPop(0);
                        }
                    } else {
                        mBaiduMap.hideInfoWindow();
                    }
                    break;
                // 播放完毕
                case 2:
                    // End of playback: button back to play, bar full and popup at the last point.
                    mPlayPauseBtn.setImageResource(R.drawable.selector_btn_play);
                    mProgressBar.setProgress(trackPoints.length);
                    showPop(trackPoints.length - 1);
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Stops the play thread before the activity finishes.
        isrunFlag = false;
        finish();
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        super.onBackPressed();
    }
}
