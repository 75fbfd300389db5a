/*
 * Shows a paged list of vehicle alarm events, filled first from a local FinalDb cache and then
 * from the server. onCreateView wires the pull-to-refresh list and starts both loads; each server
 * reply arrives through onTaskStart, onTaskDataBack and onTaskEnd, or onCancel. currentPageIndex
 * is shared by every path: a pull from the top resets it to 1, reaching the end or pulling from
 * the bottom advances it, and an empty or cancelled reply steps it back. Page 1 replaces both the
 * adapter contents and the cached rows.
 */
package com.alvebex.kypt.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.adapter.AlarmListAdapter;
import com.alvebex.kypt.common.AsyncTask;
import com.alvebex.kypt.common.CusAsyncTask;
import com.alvebex.kypt.common.KyptLog;
import com.alvebex.kypt.response.ThVehicleAlarmEvent;
import com.alvebex.kypt.response.VehicleAlarmListResponse;
import com.alvebex.kypt.util.AnimUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.PullToRefreshBase;
import com.alvebex.kypt.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class AlarmListFragment extends BaseTaskFragment implements
        PullToRefreshBase.OnLastItemVisibleListener,PullToRefreshBase.OnRefreshListener {

    /**
     * Task id passed to CusAsyncTask and matched in every callback switch to recognise the
     * alarm-list request.
     */
    private static final int TASK_ALARM_LIST = 801;
    /**
     * Rows per page for both the server request and the cache query; also the list size needed
     * before reaching the end loads more.
     */
    private static final int PAGE_SIZE = 10;

    private static final String ALARM_TYPE = "AlarmType";

    private PullToRefreshListView mPtrLv;
    private ListView mWrappedListView;
    private int currentPageIndex = 1;//每次翻页+1
    /**
     * Set from onTaskStart until onTaskEnd or onCancel; onRefresh and onLastItemVisible check it
     * so only one request runs at a time.
     */
    private boolean mIsTaskRunning = false;
    private FinalDb db;
    /**
     * Stores the alarm type argument under ALARM_TYPE in the new fragment's bundle.
     */
    public static AlarmListFragment newInstance(String alarmType) {
        AlarmListFragment fragment = new AlarmListFragment();
        Bundle b = new Bundle();
        b.putString(ALARM_TYPE, alarmType);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * 类似分页查询，获取更多
     * @param pageIndex 页码（从0开始），每页PAGE_SIZE条
     * */
    private List<ThVehicleAlarmEvent> findDb(int pageIndex){

        // Newest rows come first by _id; for pageIndex 2 the clause reads "_id DESC limit 20, 10",
        // skipping 20 rows and taking the next 10.
        return db.findAll(ThVehicleAlarmEvent.class, "_id DESC limit " + pageIndex*PAGE_SIZE + ", " + PAGE_SIZE);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.alarm_list_layout, null);
        // The database must be fetched before initData, whose background cache query calls findDb
        // on it.
        db = mApp.getDB();
        initView(root);
        initData();
        return root;
    }

    private void initView(View root) {
        mPtrLv = (PullToRefreshListView) root.findViewById(R.id.ptr_alarm_list);
        mPtrLv.setMode(PullToRefreshBase.MODE_BOTH);
        mWrappedListView = mPtrLv.getRefreshableView();
        mWrappedListView.setFastScrollEnabled(true);
        mPtrLv.setOnRefreshListener(this);
        mPtrLv.setOnLastItemVisibleListener(this);
    }



    /**
     * Cache page 0 and network page 1 start together, so cached rows can show without waiting for
     * the server and remain visible offline after the error toast.
     */
    private void initData() {
        AlarmListAdapter adapter = new AlarmListAdapter(getActivity());
        mWrappedListView.setAdapter(adapter);
        new DBAsncTask().execute(0);//从第0页开始查
        if(Util.isNetworkConnected(getActivity())) {
            getFromNetwork(currentPageIndex);
        } else {
            Util.toastQuickly(getActivity(), getString(R.string.net_error));
        }
    }

    @Override
    public void onTaskStart(int whichTask) {
        super.onTaskStart(whichTask);
        switch (whichTask) {
        case TASK_ALARM_LIST:
            mIsTaskRunning = true;
            // Only a first-page load switches the list into top-refresh mode, so the header
            // indicator shows while it loads.
            if (currentPageIndex == 1) {
                mPtrLv.setCurrentMode(1);
            }
            mPtrLv.setRefreshing(true);
        default:
            break;
        }

    }

    @Override
    public void onTaskEnd(int whichTask) {
        super.onTaskEnd(whichTask);
        switch (whichTask) {
        case TASK_ALARM_LIST:
            mIsTaskRunning = false;
            mPtrLv.onRefreshComplete();
            // Returning to mode 0 after page 1 undoes the switch made in onTaskStart.
            if (currentPageIndex == 1) {
                mPtrLv.setCurrentMode(0);
            }
        default:
            break;
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTaskDataBack(int whichTask, Object obj) {
        switch (whichTask) {
        case TASK_ALARM_LIST:
            VehicleAlarmListResponse result = (VehicleAlarmListResponse) obj;
            // A null result leaves currentPageIndex advanced and the list untouched.
            if (result == null){
                KyptLog.v("result null");
                return;
            }


            ArrayList<ThVehicleAlarmEvent> list = result.getRows();
            if (list == null || list.isEmpty()) {
                // Stepping back lets the next load-more ask for this same page again; for example,
                // an empty page 3 leaves the index at 2.
                currentPageIndex -= 1;
                // The "nologin" flag is the only empty-result case that shows a toast, and the
                // toast text is the flag itself.
                if("nologin".equals(result.getFlag())){
                    Util.toastQuickly(getActivity(),result.getFlag());
                }
                return;
            }

            // A fresh first page replaces whatever the adapter held, including rows that came from
            // the cache.
            if (currentPageIndex == 1) {
                ((AlarmListAdapter) mWrappedListView.getAdapter()).clear();
            }
            ((AlarmListAdapter) mWrappedListView.getAdapter()).addData(list);
            ((AlarmListAdapter) mWrappedListView.getAdapter())
                    .notifyDataSetChanged();
            if (currentPageIndex == 1) {
                mWrappedListView.setLayoutAnimation(AnimUtils
                        .cascadeAnimation());
                mWrappedListView.startLayoutAnimation();
            }
            // Page 1 replaces the cache. Every received row is written to the cache that findDb
            // reads on the next open.
            if (currentPageIndex == 1) {
                db.deleteAll(ThVehicleAlarmEvent.class);
            }
            for (ThVehicleAlarmEvent vae : list) {
                db.save(vae);
            }

            KyptLog.v("data back list size %d", list.size());
        default:
            break;
        }

    }

    @SuppressWarnings("unchecked")
    private void getFromNetwork(int pageIndex) {
        CusAsyncTask<VehicleAlarmListResponse> task = new CusAsyncTask<VehicleAlarmListResponse>(
                this, TASK_ALARM_LIST,VehicleAlarmListResponse.class);

        // Credentials come from the login preferences; missing values are sent as empty strings,
        // and a missing entType as "0".
        SharedPreferences sp = getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN,Context.MODE_PRIVATE);
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("requestParam.equalMap.uukey", sp.getString("uukey",""));

        params.put("requestParam.equalMap.entId", sp.getString("entId",""));
        params.put("requestParam.equalMap.entType", ""+sp.getLong("entType", 0));

        // The server page is 1-based, unlike findDb's 0-based page.
        params.put("requestParam.page", String.valueOf(pageIndex));
        params.put("requestParam.rows", String.valueOf(PAGE_SIZE));
        KyptLog.v("params:%s", params.toString());

        String action = Contacts.getALARM_LIST_URL();
        getDataInSilence(task, action, params);
    }

    @Override
    public void onCancel(int whichTask) {
        super.onCancel(whichTask);
        KyptLog.v("task id: %d", whichTask);
        switch (whichTask) {
        case TASK_ALARM_LIST:
            mIsTaskRunning = false;
            mPtrLv.onRefreshComplete();
            if (currentPageIndex == 1) {
                mPtrLv.setCurrentMode(0);
            }
            // The requested page never arrived, so the index steps back and the same page can be
            // asked for again.
            currentPageIndex -= 1;
        default:
            break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onLastItemVisible() {
        // Fewer than PAGE_SIZE items means the first page was already short, so there is nothing
        // further to fetch.
        if (mWrappedListView.getAdapter().getCount() < PAGE_SIZE) {
            return;
        }

        // Without this check a second scroll event could advance the page twice before the first
        // reply.
        if (!mIsTaskRunning) {
            currentPageIndex += 1;
            getFromNetwork(currentPageIndex);
        }
    }

    @Override
    public void onRefresh() {
        switch (mPtrLv.getCurrentMode()) {
            // Mode 1 is a pull from the top and restarts at page 1, which clears the list and
            // cache on arrival; mode 2 is a pull from the bottom and fetches the next page.
            case 1 :
                KyptLog.v("pull from %s", "top");
                if (!mIsTaskRunning) {
                    currentPageIndex = 1;
                    getFromNetwork(currentPageIndex);
                }
                break;
            case 2 :
                if (!mIsTaskRunning) {
                    currentPageIndex += 1;
                    getFromNetwork(currentPageIndex);
                }
                KyptLog.v("pull from %s", "bottom");
            default :
                break;
        }
    }

    /**
     * Reads one cache page off the main thread and appends it to the adapter in onPostExecute.
     */
    private class DBAsncTask extends AsyncTask<Integer,Void,List<ThVehicleAlarmEvent>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<ThVehicleAlarmEvent> doInBackground(Integer... params) {

            return findDb(params[0]);

        }

        @Override
        protected void onPostExecute(List<ThVehicleAlarmEvent> o) {
            super.onPostExecute(o);

            if(o != null && !o.isEmpty()) {
                ((AlarmListAdapter) mWrappedListView.getAdapter()).addData(o);
                ((AlarmListAdapter) mWrappedListView.getAdapter())
                        .notifyDataSetChanged();


            }

        }
    }
}
