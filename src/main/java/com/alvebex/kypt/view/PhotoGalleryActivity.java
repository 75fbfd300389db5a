/*
 * Shows a grid of vehicle photos for one date and time window, and lets the user open a photo,
 * pick another date or open the vehicle detail screen. onCreate first checks for a stored login
 * key, then builds the views and calls initData. initData reads the intent extras: setupTime turns
 * the date and times into millisecond bounds, and getDateFromNetwork posts those bounds and the
 * vehicle id to the photo list URL. The parsed rows arrive in onTaskDataBack, where they are kept
 * in vehicleMedias and fed to a new adapter. Tapping a photo opens PhotoDetailActivity, and its
 * result writes marks, viewed positions and per-photo notes back into the adapter and into
 * vehicleMedias by grid position.
 */
package com.alvebex.kypt.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.adapter.PhotoGalleryAdapter;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.common.CommonTitleLayout;
import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.custom.DatePickDialog;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.VehicleDetailResponse;
import com.alvebex.kypt.response.VehicleMedia;
import com.alvebex.kypt.response.VehicleMediaResponse;
import com.alvebex.kypt.util.AnimUtils;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Three listener roles meet here: clicks on its own views reach onClick, the date dialog calls
 * onSelected, and grid taps reach onItemClick.
 */
public class PhotoGalleryActivity extends BaseTaskActivity<VehicleMediaResponse> implements View.OnClickListener,
        DatePickDialog.OnDateSelectedListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra keys read by initData and setupTime; onSelected rewrites KEY_DATE so the new
     * date is there the next time setupTime runs.
     */
    public static final String KEY_DATE = "currentDate";
    public static final String KEY_START_TIME = "startTime";
    public static final String KEY_END_TIME = "endTime";
    public static final String KEY_TOTAL_COUNT = "totalCount";
    public static final String KEY_VEHICLE_NAME = "vehicleNo";
    public static final String KEY_VEHICLE_ID = "vId";
    public static final String KEY_VEHICLE_DATA = "vehicleData";
    private CommonTitleLayout mTitleLayout;
    private GridView mPhotoGallery;
    private TextView mDateTv, mTimeTv, mCountTv;
    private String mVId;
    /**
     * Grid positions the detail screen reports as viewed and as marked. Both start empty,
     * onActivityResult replaces them wholesale, and each photo tap sends markedPositions back out.
     */
    private ArrayList<Integer> viewedPositions = new ArrayList<Integer>();
    private ArrayList<Integer> markedPositions = new ArrayList<Integer>();
    /**
     * Memo, overload number and driver conduct text from the detail screen, keyed by the same grid
     * positions as markedPositions.
     */
    private Map<Integer, String> mMarkedPositionsStr = new HashMap<Integer, String>();
    private Map<Integer, String> mMarkedPositionsNum = new HashMap<Integer, String>();
    private Map<Integer, String> mMarkedPositionsConduct = new HashMap<Integer, String>();
    /**
     * Query bounds in milliseconds, sent as decimal strings by getDateFromNetwork, so setupTime
     * has to run before it.
     */
    private long mBeginUtc;
    private long mEndUtc;
    /**
     * Request code for PhotoDetailActivity, matched again in onActivityResult.
     */
    private final static int REQUEST_CODE_VIEWED = 808;
    /**
     * Source of extras for initData, setupTime and the vehicle detail screen; onNewIntent replaces
     * it and onSelected edits it.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // finish() does not end onCreate, so it returns at once when no login key is stored and
        // the layout, initData and the query below are skipped.
        fromPushAndNologin();
        if (isFinishing()) return;
        setContentView(R.layout.photo_gallery_layout);
        initView();
        initData();
        KyptApplication.getInstance().addActivity(this);
    }

    /**
     * Reads the "uukey" login key. When it is empty, this starts LogingActivity and finishes, and
     * onCreate detects that through isFinishing.
     */
    private void fromPushAndNologin() {
        SharedPreferences preferences = getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
        String uukey = preferences.getString("uukey", "");
        if (uukey == null || uukey.equals("")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), LogingActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void initView() {
        // This activity is given to the title layout as its listener; onClick handles the
        // right-button id common_title_layout_right_btn.
        mTitleLayout = new CommonTitleLayout(this, findViewById(android.R.id.content), this);
        mPhotoGallery = (GridView) findViewById(R.id.gv_photo_gallery);
        mPhotoGallery.setLayoutAnimation(AnimUtils.gridViewCascadeAnimation());
        mPhotoGallery.setOnItemClickListener(this);
        mDateTv = (TextView) findViewById(R.id.tv_gallery_date);
        // The calendar row opens the date picker through onClick.
        findViewById(R.id.ll_calendar).setOnClickListener(this);
        mTimeTv = (TextView) findViewById(R.id.tv_time_start_end);
        mCountTv = (TextView) findViewById(R.id.tv_photo_gallery_count);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
        initData();
    }

    private void initData() {
        // The vehicle name becomes the title only when it is non-empty and has no comma; setupTime
        // gives a comma-separated id the main title instead.
        String title = intent.getStringExtra(KEY_VEHICLE_NAME);
        if (!TextUtils.isEmpty(title)) {
            if (!title.contains(",")) {
                mTitleLayout.setTitle(title);
            }
        }
        setupTime();
        getDateFromNetwork();

    }

    private void setupTime() {
        String currentDate = intent.getStringExtra(KEY_DATE);
        String startTime = intent.getStringExtra(KEY_START_TIME);
        String endTime = intent.getStringExtra(KEY_END_TIME);
        mVId = intent.getStringExtra(KEY_VEHICLE_ID);
        // mVId is also sent as vidArray, so a comma-separated id list gets the generic main title
        // rather than one vehicle name.
        if (mVId.contains(",")) {
            mTitleLayout.setTitle(getString(R.string.main_title));
        }

        // Stays 0 if parsing throws, and the shift below then makes the begin bound -500.
        long lUtc = 0;
        try {
            // For startTime "08:00", the parsed string is the date followed by "08:00:00 000", the
            // first millisecond of that minute.
            lUtc = Util.dateToMsSSS(currentDate + " " + startTime + ":00 000");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // widen the query range by half a second on each end
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(lUtc);
        // 08:00:00.000 minus 500 ms gives 07:59:59.500; Calendar carries the borrow back through
        // the second, minute and hour.
        c.add(Calendar.MILLISECOND, -500);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        System.out.println(hour);
        int MI = c.get(Calendar.MILLISECOND);
        System.out.println(MI);

        mBeginUtc = c.getTimeInMillis();
        // The end string fixes the seconds at 59 and the last field at 500, so endTime "09:30"
        // reaches 09:30:59.500 and the whole end minute is covered.
        mEndUtc = Util.dateToMsSSS(currentDate + " " + endTime + ":59 500");

        mDateTv.setText(currentDate);
        mTimeTv.setText(startTime + " -- " + endTime);

    }

    private void getDateFromNetwork() {
        // The 803 id comes back as whichTask in onTaskDataBack, which does not check it.
        CusAsyncTask<VehicleMediaResponse> task = new CusAsyncTask<VehicleMediaResponse>(PhotoGalleryActivity.this,
                803, VehicleMediaResponse.class);
        HashMap<String, String> params = new HashMap<String, String>();
        // Here the login key comes from mApp, not from the preferences read in fromPushAndNologin.
        params.put("requestParam.equalMap.uukey", mApp.getUukey());
        params.put("requestParam.equalMap.vidArray", mVId);
        params.put("requestParam.equalMap.startUtc", String.valueOf(mBeginUtc));
        params.put("requestParam.equalMap.endUtc", String.valueOf(mEndUtc));
        KyptLog.v("params:%s", params.toString());
        String action = Contacts.getPhotoListUrl();
        // getData runs the task, and the parsed VehicleMediaResponse arrives in onTaskDataBack.
        getData(task, action, params);
    }

    @Override
    public void onTaskDataBack(int whichTask, VehicleMediaResponse response) {
        super.onTaskDataBack(whichTask, response);

        // A null response leaves the grid, the count and vehicleMedias unchanged.
        if (response != null) {
            // Kept for onItemClick and onActivityResult, whose positions index into this list.
            vehicleMedias = response.getRows();

            if (vehicleMedias != null) {

                PhotoGalleryAdapter adapter = new PhotoGalleryAdapter(PhotoGalleryActivity.this, vehicleMedias);
                // Each response builds a fresh adapter and replays the cascade layout animation.
                mPhotoGallery.setAdapter(adapter);
                mPhotoGallery.startLayoutAnimation();
                // An empty list shows "0" and otherwise the size is shown, each followed by the
                // count suffix; for example, 12 rows show "12张".
                mCountTv.setText((vehicleMedias != null && !vehicleMedias.isEmpty() ? vehicleMedias.size() : "0") + "张");
            } else {
                // With no rows, a flag other than "success" is turned into a message by
                // CommonUtils.requesPrompt, while "success" with no rows shows data_back_null.
                if (!"success".equals(response.getFlag())) {
                    Util.toastQuickly(PhotoGalleryActivity.this, CommonUtils.requesPrompt(response.getFlag()));
                } else {
                    Util.toastQuickly(PhotoGalleryActivity.this, getString(R.string.data_back_null));
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_layout_right_btn:
                GetDetailDataTask();
                break;
            case R.id.ll_calendar:
                // The picker opens on the date currently shown.
                String initDate = mDateTv.getText().toString();
                DatePickDialog dialog = new DatePickDialog(PhotoGalleryActivity.this, initDate,
                        PhotoGalleryActivity.this);
                dialog.showDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelected(String date) {
        if (!TextUtils.isEmpty(date)) {
            mDateTv.setText(date);
            // setupTime reads every value from the intent, so the date is written there first; the
            // start and end times stay as they were.
            intent.putExtra(KEY_DATE, date);
            setupTime();
            getDateFromNetwork();
        }
    }

    private void GetDetailDataTask() {
        // The request in call and the handler in onCallback are given to HttpUtils.doAsync
        // together with the loading_data message.
        HttpUtils.doAsync(PhotoGalleryActivity.this, R.string.loading_data, new Callable<VehicleDetailResponse>() {
            @Override
            public VehicleDetailResponse call() throws Exception {
                VehicleDetailResponse result = null;
                try {
                    HashMap<String, String> data = new HashMap<String, String>();
                    // The login key is read straight from preferences; vid is the same mVId used
                    // for the photo list.
                    data.put("requestParam.equalMap.uukey", getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, MODE_PRIVATE).getString("uukey", ""));
                    data.put("requestParam.equalMap.vid", mVId);
                    String info = HttpRequest.post(Contacts.getVEHICLE_DETAIL_URL()).form(data).body();
                    Log.e("json", info);
                    Gson gson = new Gson();
                    // Any exception in the post or the parse leaves result null, and onCallback
                    // reports that as net_error.
                    result = gson.fromJson(info, VehicleDetailResponse.class);
                } catch (Exception e) {
                }
                return result;
            }
        }, new Callback<VehicleDetailResponse>() {
            @Override
            public void onCallback(VehicleDetailResponse result) {
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), R.string.net_error, 0);
                } else {
                    // The response flag is first mapped by requesPrompt. The detail screen opens
                    // only when the mapped text equals "success"; any other text is shown as a
                    // toast.
                    String flag = CommonUtils.requesPrompt(result.flag);
                    try {
                        if ("success".equals(flag)) {
                            Intent intent1 = new Intent(PhotoGalleryActivity.this, VehicleDetailActivity.class);
                            // VehicleDetailActivity gets the vehicle number from the current
                            // intent, mVId under "vid", and the parsed response itself.
                            intent1.putExtra("vehicleNo", intent.getStringExtra("vehicleNo"));
                            intent1.putExtra("vid", mVId);
                            intent1.putExtra("result", result);
                            startActivity(intent1);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), flag, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, true);

    }

    /**
     * Null until the first non-null row list arrives, and replaced by each later one.
     */
    private ArrayList<VehicleMedia> vehicleMedias = null;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the whole list, the tapped position and the current marks so the detail screen can
        // page from there; its answer returns under REQUEST_CODE_VIEWED.
        startActivityForResult(new Intent(PhotoGalleryActivity.this, PhotoDetailActivity.class)
                .putExtra("photoList", vehicleMedias).putExtra("position", position)
                .putExtra("markedPositions", markedPositions), REQUEST_CODE_VIEWED);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause to bracket this screen for page statistics.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored even when resultCode is RESULT_OK.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_VIEWED:
                    if (resultCode == RESULT_OK) {
                        // All five collections are replaced by the detail screen's copies, not
                        // merged with the current ones.
                        viewedPositions = (ArrayList<Integer>) data.getSerializableExtra("viewedPositions");
                        markedPositions = (ArrayList<Integer>) data.getSerializableExtra("markedPositions");
                        mMarkedPositionsStr = (Map<Integer, String>) data.getSerializableExtra("mMarkedPositionsStr");
                        mMarkedPositionsNum = (Map<Integer, String>) data.getSerializableExtra("mMarkedPositionsNum");
                        mMarkedPositionsConduct = (Map<Integer, String>) data
                                .getSerializableExtra("mMarkedPositionsConduct");
                        ((PhotoGalleryAdapter) mPhotoGallery.getAdapter()).addMarkedPositions(markedPositions);
                        ((PhotoGalleryAdapter) mPhotoGallery.getAdapter()).addViewedPosition(viewedPositions);
                        // Copies each marked position's memo, overload number and conduct into its
                        // VehicleMedia, so the next onItemClick sends the updated rows. For
                        // example, marks [2, 5] update rows 2 and 5 from map keys 2 and 5, and a
                        // key missing from a map sets null.
                        for (int i = 0; i < markedPositions.size(); i++) {
                            int index = markedPositions.get(i);
                            vehicleMedias.get(index).setMemo(mMarkedPositionsStr.get(index));
                            vehicleMedias.get(index).setOverloadNum(mMarkedPositionsNum.get(index));
                            vehicleMedias.get(index).setDriverConduct(mMarkedPositionsConduct.get(index));
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the static push flag is set, back leads to MainActivity and the flag is cleared, so
        // only that one back press is redirected; otherwise the activity just finishes.
        if (KyptApplication.isAlarmChaoYuanPushReceived) {
            Log.e("333333333333333333333", "4444444444444444444444444444444");
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            KyptApplication.isAlarmChaoYuanPushReceived = false;
        } else {
            Log.e("111111111111111111", "222222222222222222");
            finish();
        }
        // The image memory cache is cleared here on back and again in onDestroy.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache();
    }
}
