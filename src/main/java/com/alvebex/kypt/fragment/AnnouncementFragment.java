/*
 * Shows a paged, pull-to-refresh list of announcements from the server, either unrestricted or
 * limited to one chosen day, with a type filter panel that a broadcast shows and hides. Control
 * comes from initData, the day arrows, the date picker and refresh gestures into getData, which
 * hands the request to HttpUtils.doAsync and, in its callback, replaces or appends list rows and
 * works out the page count. The fields currentPageIndex, pagetotal, isflag_bytime and the date
 * text in a_time decide which page and time range each request asks for, so callers set the page
 * before calling getData. The type filter works only on the rows of the latest response, and
 * tapping a row opens the detail screen.
 */
package com.alvebex.kypt.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.adapter.AnnounFilterAdatper;
import com.alvebex.kypt.adapter.AnnouncementListAdapter;
import com.alvebex.kypt.custom.DatePickDialog;
import com.alvebex.kypt.entity.Announcement;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.AnnouncementResponse;
import com.alvebex.kypt.util.AnimUtils;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.view.AnnouncementDetailActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.PullToRefreshBase;
import com.alvebex.kypt.widget.PullToRefreshListView;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 公告列表页面
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class AnnouncementFragment extends Fragment implements PullToRefreshBase.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    // Its current mode tells onRefresh whether the gesture was a pull-down reload or a pull-up for
    // the next page, and setMode limits which gestures are offered.
    private PullToRefreshListView mPtrLv;
    private ListView mWrappedListView;
    // Multi-choice list of announcement types, shown in a panel over the list; its items start all
    // checked and are rebuilt and rechecked after every response.
    private ListView mAlarmFilterLv;
    private RelativeLayout mAlarmFilterLVWrapper;
    String text = "公告";
    /** 列表适配 */
    private AnnouncementListAdapter adapter;
    // Created and registered only while this field is null, so a retained instance registers one
    // receiver; it is unregistered in onDestroy.
    private AnnouncementReceiver announcementReceiver;
    private ImageButton imt_cal;
    private ImageButton imt_left;
    private ImageButton imt_sort;
    private ImageButton imt_right;
    // Holds the selected day as yyyy-MM-dd; onClick parses it by fixed character positions and
    // range requests append times to it, so any text put here must keep that exact form.
    private TextView a_time;
    private View view = null;
    /** 每页数量 */
    private int pagesize = 10;
    /**  总页数 */
    private int pagetotal = 0;
    /** 当前页数 */
    private int currentPageIndex = 1;
    // Rows of the most recent successful page only, not everything shown; the type filter rebuilds
    // the list from these.
    private List<Announcement> rows_list;
    // True once a day has been chosen with the arrows or the calendar, making refreshes ask for
    // that day's range; only initData sets it back to false.
    private boolean isflag_bytime = false;
    // Full timestamp format used to turn the current moment into text for Util.dateToMs when
    // comparing it with the end of the shown day.
    private SimpleDateFormat dateFormat;
    private AnnounFilterAdatper announFilterAdatper;
    // Host activity, cast in onAttach; it receives onArticleSelected(false, 5) on resume and
    // (true, 5) on pause.
    private OnArticleSelectedListener mListener;

    public AnnouncementFragment() {

    }

    public AnnouncementFragment(String text) {
        this.text = text;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnArticleSelectedListener; otherwise the cast fails and a
            // ClassCastException naming the activity is thrown, so attaching to any other activity
            // crashes.
            mListener = (OnArticleSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance and its fields across configuration changes while the view is
        // rebuilt; initData then starts the paging over.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.announcement_list_layout, null);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // initView must run before initLister, which sets listeners on the buttons that initView
        // looks up.
        initView();
        initLister();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering with the application context keeps the receiver independent of any one
        // activity; the null check stops a retained instance from registering again when its view
        // is rebuilt.
        if (announcementReceiver == null) {
            announcementReceiver = new AnnouncementReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Contacts.AnnouncementBroadcast);
            getActivity().getApplicationContext().registerReceiver(announcementReceiver, filter);
        }
        // Runs on every view creation, so each rebuilt view sends a fresh first-page request.
        initData();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        mPtrLv = (PullToRefreshListView) view.findViewById(R.id.ptr_alarm_list);
        // Both gestures start enabled: pull-down reloads page 1 and pull-up loads the next page.
        mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);
        mWrappedListView = mPtrLv.getRefreshableView();
        mPtrLv.setOnRefreshListener(this);
        // The same onItemClick serves this list and the filter list and tells them apart by the
        // parent's id.
        mWrappedListView.setOnItemClickListener(this);

        imt_cal = (ImageButton) view.findViewById(R.id.imt_cal);
        imt_left = (ImageButton) view.findViewById(R.id.imt_left);
        imt_sort = (ImageButton) view.findViewById(R.id.imt_sort);
        imt_sort.setVisibility(View.INVISIBLE);
        a_time = (TextView) view.findViewById(R.id.a_time);
        imt_right = (ImageButton) view.findViewById(R.id.imt_right);


        mAlarmFilterLVWrapper = (RelativeLayout) view.findViewById(R.id.ll_alarm_type_filter_wrapper);
        mAlarmFilterLv = (ListView) view.findViewById(R.id.lv_alarm_type_filter);
        mAlarmFilterLv.setLayoutAnimation(AnimUtils.transitAnimation());
        mAlarmFilterLv.setItemsCanFocus(false);
        String[] alarmTypeArr = getResources().getStringArray(R.array.announcement_type_filter);
        announFilterAdatper = new AnnounFilterAdatper(getActivity(), alarmTypeArr);
        mAlarmFilterLv.setAdapter(announFilterAdatper);
        // With multiple choice and every item checked, all types are selected at first;
        // onItemClick reads the checked ids to filter.
        mAlarmFilterLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < mAlarmFilterLv.getAdapter().getCount(); i++) {
            mAlarmFilterLv.setItemChecked(i, true);
        }
        mAlarmFilterLv.setOnItemClickListener(this);
        mAlarmFilterLVWrapper.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        adapter = new AnnouncementListAdapter(getActivity());
        mWrappedListView.setAdapter(adapter);
        // A rebuilt view (the instance is retained) starts as the first one did: page 1, no time
        // range, today's date.
        currentPageIndex = 1;
        isflag_bytime = false;

        // When offline, only a toast is shown and no request is sent, yet the refresh indicator
        // below is still turned on.
        if (Util.isNetworkConnected(getActivity())) {
            getData("0", null, null);
        } else {
            Util.toastQuickly(getActivity(), getString(R.string.net_error));
        }

        // The view starts on today, so stepping forward stays disabled until the user goes back a
        // day.
        imt_right.setEnabled(false);

        if (currentPageIndex == 1) {
            mPtrLv.setCurrentMode(1);
        }
        mPtrLv.setRefreshing(true);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        a_time.setText(sdf.format(new Date()));
    }

    private void initLister() {
        imt_cal.setOnClickListener(this);
        imt_left.setOnClickListener(this);
        imt_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click first parses the shown date by position: characters 0–3 give the year, 5–6
        // the month and 8–9 the day, and the month is lowered by one because Calendar months start
        // at 0; text in another form makes parseInt throw.
        String time = a_time.getText().toString().trim();
        int tmp_year = Integer.parseInt(time.subSequence(0, 4) + "");
        int tmp_month = Integer.parseInt(time.subSequence(5, 7) + "");
        int tmp_day = Integer.parseInt(time.subSequence(8, 10) + "");
        Calendar cal = Calendar.getInstance();
        // Clearing first removes the current time of day, so the calendar holds only the parsed
        // date.
        cal.clear();
        cal.set(tmp_year, tmp_month - 1, tmp_day);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        switch (v.getId()) {

            case R.id.imt_left:
                // Steps back one day, reloads page 1 for that whole day from 00:00:00 to 23:59:59
                // and switches later refreshes to that day's range.
                cal.add(Calendar.DAY_OF_YEAR, -1);
                a_time.setText(format.format(cal.getTime()));
                mPtrLv.setRefreshing(true);
                currentPageIndex = 1;
                getData("1", a_time.getText().toString() + " 00:00:00", a_time.getText().toString() + " 23:59:59");
                isflag_bytime = true;
                // Forward is enabled only if the new day ends no later than now; stepping back
                // from today lands on yesterday, whose end has passed, so forward becomes enabled.
                if (Util.dateToMs(a_time.getText().toString() + " 23:59:59") > Util.dateToMs(dateFormat.format(new Date()))) {
                    imt_right.setEnabled(false);
                } else {
                    imt_right.setEnabled(true);
                }
                break;

            case R.id.imt_right:
                cal.add(Calendar.DAY_OF_YEAR, 1);
                a_time.setText(format.format(cal.getTime()));
                mPtrLv.setRefreshing(true);
                currentPageIndex = 1;
                getData("1", a_time.getText().toString() + " 00:00:00", a_time.getText().toString() + " 23:59:59");
                isflag_bytime = true;
                // Here the test is >=, so arriving at a day that ends at or after the current
                // moment, such as today, disables forward.
                if (Util.dateToMs(a_time.getText().toString() + " 23:59:59") >= Util.dateToMs(dateFormat.format(new Date()))) {
                    imt_right.setEnabled(false);
                } else {
                    imt_right.setEnabled(true);
                }
                break;

            case R.id.imt_cal:
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // The picker opens on today; the chosen day loads like the arrows do, and forward
                // is enabled only if that day ended before now.
                DatePickDialog dateDialog = new DatePickDialog(getActivity(), sdf.format(new Date()), new DatePickDialog.OnDateSelectedListener() {
                    @Override
                    public void onSelected(String time) {
                        a_time.setText(time);
                        mPtrLv.setRefreshing(true);
                        currentPageIndex = 1;
                        getData("1", time + " 00:00:00", time + " 23:59:59");
                        isflag_bytime = true;
                        imt_right.setEnabled(Util.dateToMs(time + " 23:59:59") < Util.dateToMs(dateFormat.format(new Date())));
                    }
                });
                dateDialog.showDialog();
                break;

            // Tapping the wrapper around the filter list hides both and leaves the checked types
            // unchanged.
            case R.id.ll_alarm_type_filter_wrapper:
                mAlarmFilterLVWrapper.setVisibility(View.GONE);
                mAlarmFilterLv.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onRefresh() {
        // The current mode is the gesture that started this refresh, not the set of allowed
        // gestures.
        switch (mPtrLv.getCurrentMode()) {
            case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
                // Pull-down starts over at page 1 and re-enables pull-up, which reaching the end
                // of the data or filtering may have turned off.
                currentPageIndex = 1;
                mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);

                if (isflag_bytime)
                    getData("1", a_time.getText().toString() + " 00:00:00", a_time.getText().toString() + " 23:59:59");
                else
                    getData("0", null, null);

                break;
            case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
                // Past the last known page no request is sent; with pagetotal 3 and page 3 shown,
                // the index becomes 4, the indicator stops, a toast marks the end and only
                // pull-down remains.
                currentPageIndex++;
                if (currentPageIndex > pagetotal) {
                    mPtrLv.onRefreshComplete();
                    Toast.makeText(getActivity(), getString(R.string.end_page), Toast.LENGTH_SHORT).show();
                    mPtrLv.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
                    return;
                }

                if (isflag_bytime)
                    getData("1", a_time.getText().toString() + " 00:00:00", a_time.getText().toString() + " 23:59:59");
                else
                    getData("0", null, null);
                break;
            default:
                break;
        }
    }

    /**
     * 获取公告列表数据
     */
    private void getData(final String flag, final String startTime, final String endTime) {
        // currentPageIndex and pagesize are read when the request is built; flag "1" adds the time
        // range, and any other flag sends no range.
        HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<AnnouncementResponse>() {
            @Override
            public AnnouncementResponse call() throws Exception {
                AnnouncementResponse response = null;
                try {
                    HashMap<String, String> data = new HashMap<String, String>();
                    // Request identity values come from the login preferences, with the given
                    // defaults for missing keys.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
                    data.put("requestParam.equalMap.uukey", sharedPreferences.getString("uukey", ""));
                    data.put("requestParam.equalMap.entId", sharedPreferences.getString("entId", ""));
                    data.put("requestParam.equalMap.infoType", "001,002,005");
                    data.put("requestParam.equalMap.entType", sharedPreferences.getLong("entType", 0) + "");
                    if (flag.equals("1")) {
                        // Both ends pass through Util.dateToMs, fed with the yyyy-MM-dd HH:mm:ss
                        // text the callers build.
                        data.put("requestParam.equalMap.startUtc", Util.dateToMs(startTime) + "");
                        data.put("requestParam.equalMap.endUtc", Util.dateToMs(endTime) + "");
                    }

                    data.put("requestParam.page", String.valueOf(currentPageIndex));
                    data.put("requestParam.rows", String.valueOf(pagesize));

                    // The whole response body is parsed as JSON into AnnouncementResponse; any
                    // exception while building, sending or parsing is caught and turned into a
                    // null result.
                    String path = HttpRequest.post(Contacts.getPUBLICINFO()).form(data).body();
                    Log.e("gonggao", path);
                    Gson gson = new Gson();
                    response = gson.fromJson(path, AnnouncementResponse.class);
                } catch (Exception e) {
                    response = null;
                }
                return response;
            }
        }, new Callback<AnnouncementResponse>() {
            @Override
            public void onCallback(AnnouncementResponse result) {
                // Every response, failed or not, rebuilds the filter adapter with all types
                // checked again.
                String[] alarmTypeArr = getResources().getStringArray(R.array.announcement_type_filter);
                announFilterAdatper = new AnnounFilterAdatper(getActivity(), alarmTypeArr);
                mAlarmFilterLv.setAdapter(announFilterAdatper);
                mAlarmFilterLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                for (int i = 0; i < mAlarmFilterLv.getAdapter().getCount(); i++) {
                    mAlarmFilterLv.setItemChecked(i, true);
                }
                mPtrLv.onRefreshComplete();
                if (result == null) {
                    // A failed pull-up gives back its page step so the next pull-up asks for the
                    // same page; page 1 stays as it is.
                    if (currentPageIndex > 1)
                        currentPageIndex--;
                    try {
                        ToastUtil.showToast(getActivity(), R.string.net_error, Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The server flag becomes a prompt text via CommonUtils.requesPrompt: a
                    // "success" prompt fills the list, a raw flag of "fail" empties it, and any
                    // other prompt is shown as a toast.
                    String flag = CommonUtils.requesPrompt(result.flag);
                    if ("success".equals(flag)) {
                        // 当无数据时
                        if (result.total == 0) {
                            adapter.clear();
                            Toast.makeText(getActivity(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            ((AnnouncementListAdapter) mWrappedListView.getAdapter()).notifyDataSetChanged();
                        } else {
                            // Page 1 replaces the rows shown; later pages are appended to them.
                            if (currentPageIndex == 1) {
                                adapter.clear();
                            }
                            // A total smaller than one page means there is no next page, so
                            // pull-up is turned off.
                            if (result.total < pagesize) {
                                mPtrLv.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
                            }
                            // Total divided by pagesize, rounded up: total 23 with pagesize 10
                            // gives a remainder of 3, so 2 + 1 = 3 pages; total 20 gives exactly
                            // 2.
                            pagetotal = (result.total % pagesize) == 0 ? result.total / pagesize : result.total / pagesize + 1;
                            ((AnnouncementListAdapter) mWrappedListView.getAdapter()).addData(result.rows);
                            ((AnnouncementListAdapter) mWrappedListView.getAdapter()).notifyDataSetChanged();
                            // Only this page's rows are kept for filtering, replacing those of
                            // earlier pages.
                            rows_list = result.rows;
                        }
                    } else if (result.flag.equals("fail")) {
                        adapter.clear();
                        Toast.makeText(getActivity(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.showToast(getActivity(), flag, Toast.LENGTH_SHORT);
                    }
                }
            }
        }, false);
    }

    /**
     *  点击过滤列表项时过滤公告，否则跳转至公告详情页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        if (parent.getId() == R.id.lv_alarm_type_filter) {
            List<Announcement> list = new ArrayList<Announcement>();
            long[] checkedIds = mAlarmFilterLv.getCheckedItemIds();
            // While filtered rows are shown, pull-up is turned off so no page is appended to them;
            // a pull-down reload restores it.
            mPtrLv.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
            announFilterAdatper.setupCheck(postion);
            if (rows_list != null) {
                for (int i = 0; i < rows_list.size(); i++) {
                    Announcement announcement = rows_list.get(i);
                    // Checked id 0 keeps rows of infoType 2, id 1 keeps type 1 and id 2 keeps type
                    // 5; since each id tests a different type, a row is added at most once, and
                    // rows of other types are dropped.
                    for (long filerId : checkedIds) {
                        if ((int) filerId == 0) {
                            if (Integer.parseInt(announcement.infoType) == 2) {
                                list.add(rows_list.get(i));
                            }
                        }
                        if ((int) filerId == 1) {
                            if (Integer.parseInt(announcement.infoType) == 1) {
                                list.add(rows_list.get(i));
                            }
                        }
                        if ((int) filerId == 2) {
                            if (Integer.parseInt(announcement.infoType) == 5) {
                                list.add(rows_list.get(i));
                            }
                        }
                    }
                }
                // The filtered rows replace the whole list, which ends up empty when no id is
                // checked; without rows_list the list stays as it is and only the panel closes.
                adapter.clear();
                ((AnnouncementListAdapter) mWrappedListView.getAdapter()).addData(list);
                ((AnnouncementListAdapter) mWrappedListView.getAdapter()).notifyDataSetChanged();
            }
            mAlarmFilterLVWrapper.setVisibility(View.GONE);
            mAlarmFilterLv.setVisibility(View.GONE);
        } else {
            // The tapped row's Announcement is read from its view tag, and a row without one does
            // nothing.
            Announcement al = (Announcement) view.getTag(R.id.announcement_list_item_tag);
            if (al != null) {
                String infoId = al.infoId;
                // Passes the id, publish time, image URI and theme as extras and opens the detail
                // screen with zoom animations.
                startActivity(new Intent(getActivity(), AnnouncementDetailActivity.class).
                        putExtra("infoId", infoId).putExtra("publishTime", al.publishTime).putExtra("imageUri", al.imageUri).
                        putExtra("infoTheme", al.infoTheme));
                getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the memory cache of the app-wide ImageLoader instance, not just this page's
        // images.
        ImageLoader.getInstance().clearMemoryCache();
        // Undoes the registration made on the application context in onActivityCreated.
        getActivity().getApplicationContext().unregisterReceiver(announcementReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        mListener.onArticleSelected(true, 5);
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.onArticleSelected(false, 5);
        StatService.onResume(this);
    }

    // Each Contacts.AnnouncementBroadcast toggles the filter panel and list between shown and
    // hidden, and plays the list's layout animation when they appear.
    class AnnouncementReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Contacts.AnnouncementBroadcast)) {
                mAlarmFilterLVWrapper.setVisibility(mAlarmFilterLVWrapper.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                mAlarmFilterLv.setVisibility(mAlarmFilterLv.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                if (mAlarmFilterLv.getVisibility() == View.VISIBLE) {
                    mAlarmFilterLv.startLayoutAnimation();
                }
            }
        }
    }
}
