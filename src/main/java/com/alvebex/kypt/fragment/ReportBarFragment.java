/*
 * Shows a month of per-day fuel-consumption figures as a horizontally scrolling bar chart, with
 * the average over the returned days above it, and reloads whenever a broadcast supplies a new
 * time range or a new vehicle selection. The receiver registered in onActivityCreated calls
 * getData, which posts a form request through HttpUtils.doAsync, repairs the JSON and, in its
 * callback, fills every day of the month (zero where absent) and rebuilds the chart. The last
 * requested range, the selected vehicle ids and isFlag are shared state: a vehicle-selection
 * broadcast reuses the stored range, which is only set once getData has run. Tapping a bar or the
 * average opens ReportBarList for that day or for the whole range.
 */
package com.alvebex.kypt.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.AlarmReportBarResponse;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.ReportBarList;
import com.dacer.androidcharts.BarView;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 报表柱状图
 */
public class ReportBarFragment extends Fragment implements View.OnClickListener {

    private final static String TAG = "ReportBarFragment";

    /**
     * Root view inflated in onCreateView; onActivityCreated looks up every child widget through
     * it, so it must be set before that callback.
     */
    private View view;

    private HorizontalScrollView horizontalScrollView;

    /*
     * 全部车辆平均油耗
     */
    private TextView vehicleOil;

    /**
     * Hidden until a successful response with data arrives, then made visible alongside the
     * average.
     */
    private TextView vehicleOil1;

    /*
     * 全部车辆平均油耗文字
     */
    private TextView vehicle_quanbutext;

    private ImageView img_oil;

    /**
     * Registered with the activity in onActivityCreated and unregistered in onDestroy; any earlier
     * instance is unregistered before a new one is made, so a re-run does not leave two receivers
     * delivering duplicate requests.
     */
    private ReportBarReceiver barReceiver;

    /**
     * Range of the last getData call, kept so the vehicle-selection broadcast and the click
     * handlers can reuse it.
     */
    private String select_start_time;

    private String select_end_time;

    /* 所选车辆 */
    private List<String> selectedVids;

    /**
     * False means the request is scoped to the whole enterprise (entId/entType); true means it
     * sends the selectedVids list instead. Nothing in this class sets it back to false once a
     * selection broadcast has arrived.
     */
    private boolean isFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.report_barchart, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);

        img_oil = (ImageView) view.findViewById(R.id.img_oil);

        vehicleOil = (TextView) view.findViewById(R.id.vehicleOil);

        vehicleOil1 = (TextView) view.findViewById(R.id.vehicleOil1);

        vehicleOil.setOnClickListener(this);
        vehicle_quanbutext = (TextView) view.findViewById(R.id.vehicle_quanbutext);
        img_oil.setOnClickListener(this);

        // Guards against a second onActivityCreated on the same fragment instance, which would
        // otherwise register a second receiver.
        if (barReceiver != null) {
            getActivity().unregisterReceiver(barReceiver);
        }
        barReceiver = new ReportBarReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Contacts.ReportBarBroadcast);
        filter.addAction(Contacts.ReportBarVidsSelectedBroadcast);
        getActivity().registerReceiver(barReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(barReceiver);
    }

    /*
     * 接收选择时间广播
     */
    class ReportBarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The two actions are checked independently; a range broadcast carries start_time and
            // end_time, a selection broadcast carries the ids and reuses the stored range.
            if (intent.getAction().equals(Contacts.ReportBarBroadcast)) {
                String start_time = intent.getStringExtra("start_time");
                String end_time = intent.getStringExtra("end_time");
                getData(start_time, end_time);
            }

            if (intent.getAction().equals(Contacts.ReportBarVidsSelectedBroadcast)) {

                selectedVids = intent.getStringArrayListExtra("ids");
                isFlag = true;
                getData(select_start_time, select_end_time);

            }
        }
    }

    /**
     * Fetches the chart data for the range; the Callable builds and sends the request and returns
     * null on any exception, and the Callback renders the result or reports the failure.
     */
    private void getData(final String start_t, final String end_t) {
        HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<AlarmReportBarResponse>() {

            @Override
            public AlarmReportBarResponse call() throws Exception {

                AlarmReportBarResponse response = null;

                try {

                    // Stored here, before the request is sent, so the range is remembered even
                    // when the request fails.
                    select_start_time = start_t;
                    select_end_time = end_t;

                    HashMap<String, String> data = new HashMap<String, String>();
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                            Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);

                    data.put("requestParam.equalMap.uukey", sharedPreferences.getString("uukey", ""));

                    // Exactly one scope is sent: enterprise keys when no vehicles are selected,
                    // otherwise indexed form keys such as vids[0], vids[1] for each selected id.
                    if (!isFlag) {

                        data.put("requestParam.equalMap.entId", sharedPreferences.getString("entId", ""));
                        data.put("requestParam.equalMap.entType", sharedPreferences.getLong("entType", 0) + "");
                    }

                    if (isFlag) {
                        for (int i = 0; i < selectedVids.size(); i++) {

                            data.put("vids[" + i + "]", selectedVids.get(i));
                        }
                    }
                    data.put("requestParam.equalMap.startUtc", Util.dateToMs(start_t) + "");
                    data.put("requestParam.equalMap.endUtc", Util.dateToMs(end_t) + "");

                    String json = HttpRequest.post(Contacts.getFindOilVehicleReport()).form(data).body();
                    Log.e("json1", json);
                    // The server returns rows as a quoted JSON string; these two replacements
                    // strip the quote after "rows": and the one before the closing brace so Gson
                    // can read rows as an object, e.g. "rows":"{...}"} becomes "rows":{...}}.
                    json = json.replace("\"rows\":\"", "\"rows\":");
                    json = json.replace("}\"}", "}}");

                    Gson gson = new Gson();

                    response = gson.fromJson(json, AlarmReportBarResponse.class);

                } catch (Exception e) {
                    // Any failure (network, parsing, empty JSON) leaves response null, which the
                    // callback turns into the net_error toast.
                    Log.e(TAG, "getData failed", e);
                }

                return response;
            }
        }, new Callback<AlarmReportBarResponse>() {

            @Override
            public void onCallback(AlarmReportBarResponse result) {

                if (result == null) {

                    ToastUtil.showToast(getActivity(), R.string.net_error);
                } else {

                    String flag = CommonUtils.requesPrompt(result.flag);

                    // The chart is only built when the prompt maps to success and at least one
                    // category (day timestamp) came back.
                    if ("success".equals(flag) && result.rows != null && result.rows.categories.length > 0) {

                        if (isFlag) {

                            vehicle_quanbutext.setText("本月所选车辆平均油耗");
                        } else {
                            vehicle_quanbutext.setText("本月全部车辆平均油耗");
                        }

                        // 转为柱状图

                        String[] db_date1 = result.rows.categories;
                        // data is indexed in parallel with categories, so it needs at least as
                        // many entries as categories has.
                        float[] db_data = result.rows.data;

                        float count = 0;

                        for (int i = 0; i < db_date1.length; i++) {
                            BigDecimal b1 = new BigDecimal(Float.toString(db_data[i]));
                            BigDecimal b2 = new BigDecimal(Float.toString(count));

                            // Summing through BigDecimal built from the float's decimal text keeps
                            // values such as 0.1 and 0.2 from picking up binary rounding noise;
                            // e.g. data 3.0 and 4.0 give count 7.0.
                            count = b1.add(b2).floatValue();

                        }
                        // Both strings are cut to their "yyyy-MM" prefix; if the range ends in the
                        // current month, the month detail links are disabled.
                        String time1 = end_t.substring(0, 7);

                        // 获取系统时间
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String time2 = formatter.format(new Date()).substring(0, 7);

                        // Average over the days that returned data, not over all days of the
                        // month; with the example above, 7.0 / 2 shows "3.5".
                        vehicleOil.setText(String.format("%.1f", count / db_date1.length));

                        vehicleOil1.setVisibility(View.VISIBLE);

                        vehicleOil.setEnabled(true);
                        img_oil.setEnabled(true);

                        if (time1.equals(time2)) {

                            vehicleOil.setEnabled(false);
                            img_oil.setEnabled(false);

                        }

                        ArrayList<String> dateResult = new ArrayList<String>();
                        ArrayList<Float> data = new ArrayList<Float>();
                        String[] db_date = new String[db_date1.length];
                        for (int i = 0; i < db_date1.length; i++) {
                            // Categories arrive as millisecond timestamps in string form and are
                            // turned into local "yyyy-MM-dd" dates for matching.
                            db_date[i] = msToDate(Long.parseLong(db_date1[i]));
                        }

                        Calendar cal1 = Calendar.getInstance();
                        // The month of the first returned day decides which month is drawn and how
                        // many bars there are, e.g. 28 to 31.
                        int year = Integer.parseInt((String) db_date[0].subSequence(0, 4));
                        int month = Integer.parseInt((String) db_date[0].subSequence(5, 7));
                        cal1.set(year, (month - 1), 1);
                        int maxDay = cal1.getActualMaximum(Calendar.DAY_OF_MONTH);

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                        Calendar yesterday = Calendar.getInstance();
                        yesterday.add(Calendar.DAY_OF_MONTH, 1);
                        Calendar now = Calendar.getInstance();

                        System.out.println(yesterday.compareTo(now));

                        Date date_ = null;

                        Calendar calendar10 = Calendar.getInstance();
                        Calendar calendar5 = Calendar.getInstance();

                        try {
                            // cal1 still carries the current time of day; formatting and reparsing
                            // it with the date-only pattern resets it to midnight so it can equal
                            // the parsed category dates exactly.
                            date_ = sdf.parse(sdf.format(cal1.getTime())); // 开始比较时间
                            calendar10.setTime(date_);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Date countDay = null;

                        // 按月内每一天查找对应的数据，无数据的日期补0
                        for (int curr = 0; curr < maxDay; curr++) {
                            boolean dbDataExist = false;
                            int index = 0;
                            // Linear search for the first category on the current day; the parse
                            // resets calendar5 to that day's midnight for the comparison.
                            for (int i = 0; i < db_date.length; i++) {
                                try {
                                    countDay = sdf.parse(db_date[i]);
                                    calendar5.setTime(countDay);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                if (calendar10.compareTo(calendar5) == 0) {
                                    dbDataExist = true;
                                    index = i;
                                    break;
                                }
                            }

                            if (dbDataExist) {
                                dateResult.add(db_date[index]);

                                BigDecimal b1 = new BigDecimal(Float.toString(db_data[index]));
                                // The plotted value is the day's figure plus a fixed 12.24, e.g.
                                // 5.0 becomes 17.24; a sum of exactly 12.24 (a zero day) is
                                // plotted as 0, and anything at or above 115 is capped at 115.
                                BigDecimal b2 = new BigDecimal(Float.toString(12.24f));

                                float ss = b1.add(b2).floatValue();

                                if (ss == 12.24f) {
                                    ss = 0;
                                }

                                if (ss >= 115) {
                                    ss = 115;
                                }

                                data.add(ss);

                            } else {
                                // Days with no returned data still get a label and a zero bar, so
                                // the list always has maxDay entries.
                                dateResult.add(sdf.format(calendar10.getTime()));
                                data.add(0f);
                            }

                            // Moves the comparison day forward one day per pass, from the first of
                            // the month to its last.
                            calendar10.add(Calendar.DAY_OF_MONTH, 1);
                        }

                        // 动态设置图形的高和宽
                        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
                        // Chart height of 250 dp and a 10 dp left margin and padding, converted to
                        // pixels with the screen density.
                        int barViewHeight = (int) (250 * outMetrics.density);
                        int x = (int) (10 * outMetrics.density);
                        // 动态生成View视图
                        BarView barView = new BarView(getActivity());

                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT, barViewHeight);

                        lp.setMargins(x, 0, 0, 0);

                        barView.setPadding(x, 0, 0, 0);

                        barView.setLayoutParams(lp);

                        ArrayList<String> test = new ArrayList<String>();
                        for (int i = 0; i < maxDay; i++) {

                            test.add(String.format("%02d", (i + 1)));
                        }

                        // An empty label is added at each end; the data list gets matching leading
                        // and trailing zeros below, so both lists have maxDay + 2 entries and stay
                        // aligned.
                        test.add(0, "");
                        test.add(test.size(), "");

                        // 设置底部文字数据源
                        barView.setBottomTextList(test);

                        // 设置图表数据源
                        data.add(0, 0f);
                        data.add(data.size(), 0f);
                        // The second argument, 120, lies above the 115 cap applied to every value.
                        barView.setDataList(data, 100 + 20);

                        // Cleared first so the scroll view only ever holds the newest chart.
                        horizontalScrollView.removeAllViews();
                        horizontalScrollView.addView(barView);

                        // 点击事件接口
                        barView.setonClick(new BarView.BarClick() {

                            @Override
                            public void barclick(int index) {

                                Calendar calendar = Calendar.getInstance();
                                int year = Integer.parseInt((String) select_start_time.subSequence(0, 4));
                                int month = Integer.parseInt((String) select_start_time.subSequence(5, 7));
                                // The bar index is used directly as the day of month within the
                                // stored start month, and the intent covers that day from 00:00:00
                                // to 23:59:59 with isday set.
                                calendar.set(year, (month - 1), index);

                                Intent intent = new Intent(getActivity(), ReportBarList.class);
                                intent.putExtra("select_start_time",
                                        new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00:00");
                                intent.putExtra("select_end_time",
                                        new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59:59");
                                intent.putExtra("isday", true);

                                intent.putExtra("isFlag", isFlag);

                                if (isFlag) {
                                    intent.putExtra("selectedVids", (Serializable) selectedVids);
                                }

                                startActivity(intent);
                            }
                        });

                    } else {

                        // A fail flag or an empty category list zeroes the average, disables the
                        // links, removes the chart and shows a no-data toast.
                        if (result.flag.equals("fail") || (result.rows != null && result.rows.categories.length == 0)) {

                            vehicleOil.setText("0");
                            vehicleOil.setEnabled(false);
                            img_oil.setEnabled(false);

                            if (isFlag) {

                                vehicle_quanbutext.setText("本月所选车辆平均油耗");
                            } else {
                                vehicle_quanbutext.setText("本月全部车辆平均油耗");
                            }
                            horizontalScrollView.removeAllViews();
                            ToastUtil.showToast(getActivity(), "暂无本日期内的数据！");
                        } else {

                            // Any other non-success prompt zeroes the average and shows the prompt
                            // text itself, but leaves the previous chart in place.
                            vehicleOil.setText("0");
                            vehicleOil.setEnabled(false);
                            img_oil.setEnabled(false);

                            if (isFlag) {

                                vehicle_quanbutext.setText("本月所选车辆平均油耗");
                            } else {
                                vehicle_quanbutext.setText("本月全部车辆平均油耗");
                            }
                            ToastUtil.showToast(getActivity(), flag);
                        }
                    }
                }
            }
        }, true);
    }

    /**
     * Formats with the default time zone and drops the time of day, so two timestamps on the same
     * local day give the same string.
     */
    public static String msToDate(long ms) {
        Date date = new Date(ms);

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");

        return f.format(date);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // No break here: tapping the icon falls through to the same handling as tapping the
            // average text.
            case R.id.img_oil:

            case R.id.vehicleOil:
                Intent intent = new Intent(getActivity(), ReportBarList.class);

                intent.putExtra("select_start_time", select_start_time);
                intent.putExtra("select_end_time", select_end_time);

                // Opens the detail list for the whole stored range with ismonth set, passing the
                // selected ids only when the request was scoped to them.
                intent.putExtra("ismonth", true);

                intent.putExtra("isFlag", isFlag);

                if (isFlag) {
                    intent.putExtra("selectedVids", (Serializable) selectedVids);
                }

                startActivity(intent);

                break;

        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // Each time the fragment becomes visible, a local broadcast tells its listener that the
        // report bar page is the active one; this goes through LocalBroadcastManager, unlike the
        // activity-wide receiver registered above.
        if (isVisibleToUser) {
            Log.d(TAG, "-------->" + isVisibleToUser);

            // 发送广播

            Intent intent2 = new Intent();
            intent2.setAction(Contacts.MonitordBroadcast);
            intent2.putExtra("index", RightFragment.EXTRA_TYPE_FROM_REPORT_BAR);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent2);

        }

    }

}
