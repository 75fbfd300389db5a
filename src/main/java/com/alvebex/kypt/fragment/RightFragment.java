/*
 * Shows the vehicle monitoring tree in a sliding right-hand menu. It downloads the organisation
 * and vehicle tree and the followed-vehicle list over HTTP, stores both in TreeDBUtil, and has
 * TreeViewAdapter draw them from that store. The screen's mode comes from the fragment arguments
 * when it starts and later from a local broadcast. Either way it sets the shared fields mType,
 * fromOther, handleType and index, which decide what the OK button, expand taps and vehicle clicks
 * do: open an activity, or broadcast the selected ids and close the menu. The requests start in
 * onViewCreated, but their callbacks use dbUtil and mTreeAdapter, which only exist after
 * onActivityCreated.
 */
package com.alvebex.kypt.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.alvebex.kypt.adapter.TreeViewAdapter;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.common.RightMenuEventCallBacks;
import com.alvebex.kypt.db.TreeDBUtil;
import com.alvebex.kypt.entity.CommendVehicleBean;
import com.alvebex.kypt.entity.MonitorOrgTree;
import com.alvebex.kypt.entity.TreeNode;
import com.alvebex.kypt.entity.VehicleFind;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.CommonResponse;
import com.alvebex.kypt.response.VehicleListResponse;
import com.alvebex.kypt.response.VehicleTreeResponse;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.LogUtils;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.view.Bicycle_HomeActivity;
import com.alvebex.kypt.view.HuiGuanYouSingleMainActivity;
import com.alvebex.kypt.view.MonitorMapActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.SendCommendActivity;
import com.alvebex.kypt.view.SlidingFragmentActivity;
import com.alvebex.kypt.widget.PathView;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 监控树右侧监控列表
 */
public class RightFragment extends BaseFragment implements RightMenuEventCallBacks {
    protected static final String TAG = "RightFragment";
    /**
     * Floating menu with three batch actions. It is shown while the list is in browse mode and
     * hidden while checkboxes are on.
     */
    private PathView mPathView;
    private TreeViewAdapter mTreeAdapter;
    private ListView mListView;
    //当listview显示的是个固定的分类的时候
    private View mSelectView;
    private ImageButton mSelectOK;
    private boolean isMonrightFirst = false;
    /**
     * Holds permission flags checked when a batch action is picked from mPathView. A missing key
     * reads as false, so that action is refused.
     */
    private SharedPreferences competencePreferences;
    /**
     * Selected batch action. Values 0, 1 and 2 are the mPathView positions (message, photo, map),
     * and 3 is set by the fuel-list arguments. multipleSelecleVehicles switches on it.
     */
    private int handleType = 0;
    //判断是否从其他界面进入监控界面
    private boolean fromOther = false;

    /**
     * Value of the "form" argument. It is compared with the MAINHUIGUANYOU and SINGLEHUIGUANYOU
     * constants to choose a start-up mode.
     */
    private String mForm = "";

    private ImageButton mSelectCancel;

    private Dialog mDialog;

    private boolean getFollowListSuccess = false;
    private boolean getTreeListSuccess = false;

    /**
     * Local store for tree and follow records. It is created in onActivityCreated and read by
     * every HTTP callback and by getSelectVechicles.
     */
    private TreeDBUtil dbUtil;

    /**
     * Login values read from preferences in onViewCreated, with defaults of "" or 0. They are sent
     * with every request this class makes.
     */
    private String uukey;
    private String opId;
    private long entType;
    private String entId;


    /**
     * Mode passed to ExpandOrCollapse. It is 0 for the normal and monitor modes, 1 after the fuel
     * multi-type broadcast, 2 for the main fuel arguments, and 3 to 5 for the single fuel modes.
     */
    private int mType = 0;//单型结构

    /**
     * Refreshes the adapter from the local store when another screen reports a change, without a
     * new network request. It is registered with LocalBroadcastManager in onActivityCreated.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.alvebex.kypt.fragment.RightFragemnt.UpdateFollowListReceiver".equals(intent.getAction())) {
                mTreeAdapter.updateFollowList();
            } else if ("com.alvebex.kypt.fragment.RightFragemnt.UpdateTreeListReceiver".equals(intent.getAction())) {
                mTreeAdapter.updateTreeList();
            }
        }
    };

    /**
     * Last mode code, from rightReceiver or the arguments. multipleSelecleVehicles uses it to pick
     * the result broadcast and to lift the 100-vehicle limit for the report pie and bar modes.
     */
    public int index;

    /**
     * Switches the display mode when another screen opens the menu. Index is overwritten before
     * the action and value are checked, so a value with no branch here (such as 100) still
     * replaces index but leaves mType, fromOther and the views as they were.
     */
    private BroadcastReceiver rightReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            index = intent.getIntExtra("index", 0);
            Log.i("MSG", index + "=======");
            if (intent.getAction().equals(Contacts.MonitordBroadcast)) {
                // Browse mode: no checkboxes, the action menu is shown, and OK results go through
                // the non-fromOther path.
                if (index == EXTRA_TYPE_FROM_MAIN) {
                    mType = 0;
                    fromOther = false;
                    mTreeAdapter.setCheckBox(false);
                    mSelectView.setVisibility(View.INVISIBLE);
                    mPathView.setVisibility(View.VISIBLE);
                } else if (index == EXTRA_TYPE_FROM_MONITOR || index == EXTRA_TYPE_FROM_REPORT_PIE || index == EXTRA_TYPE_FROM_REPORT_BAR) {
                    mType = 0;
                    fromOther = true;
                    handleType = 2;
                    mPathView.setVisibility(View.INVISIBLE);
                    mSelectView.setVisibility(View.VISIBLE);
                    mTreeAdapter.setCheckBox(true);
                } else if (index == EXTRA_TYPE_FROM_HUIGUANYOU) {
                    mType = 1;
                    fromOther = false;
                    mPathView.setVisibility(View.INVISIBLE);
                    mSelectView.setVisibility(View.INVISIBLE);
                    mTreeAdapter.setCheckBox(false);
                }

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_right_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Permission flags are loaded before the item listener below, which reads them on every
        // tap.
        competencePreferences = getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_Competence, Context.MODE_PRIVATE);
        mSelectView = view.findViewById(R.id.menu_select_layout);
        mSelectOK = (ImageButton) view.findViewById(R.id.menu_ok);
        mSelectOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multipleSelecleVehicles();
            }
        });
        mSelectCancel = (ImageButton) view.findViewById(R.id.menu_cancel);
        // From another screen, cancel only closes the menu and keeps the checked items. Otherwise
        // clearSelect also leaves selection mode.
        mSelectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromOther) {
                    ((SlidingFragmentActivity) getActivity()).toggle();
                } else {
                    clearSelect();
                }
            }
        });
        mPathView = (PathView) view.findViewById(R.id.mPathView);
        // Button that opens the PathView fan. It is built in code, not in the layout.
        ImageButton startMenu = new ImageButton(getActivity());
        startMenu.setBackgroundResource(R.drawable.right_menu_btn);
        mPathView.setStartMenu(startMenu);

        // The order here fixes the positions reported to onItemClick: 0 message, 1 photo, 2 map.
        int[] drawableIds = {
                R.drawable.right_menu_message, R.drawable.right_menu_photo, R.drawable.right_menu_map,
        };
        View[] items = new View[drawableIds.length];
        for (int i = 0; i < drawableIds.length; i++) {
            ImageButton button = new ImageButton(getActivity());
            button.setBackgroundResource(drawableIds[i]);
            items[i] = button;
        }
        mPathView.setItems(items);
        mPathView.setOnItemClickListener(new PathView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each position is blocked unless its own permission flag is true. For example,
                // tapping the map button (position 2) without the MAPPATTERN flag only shows a
                // toast and stays in browse mode.
                if (position == 2 && !competencePreferences.getBoolean("MB_MEMU_MONITOR_RIGHTMENUVEHICLELIST_BATCHOPER_MAPPATTERN", false)) {
                    ToastUtil.showToast(getActivity(), R.string.wuquanxian);
                } else if (position == 1 && !competencePreferences.getBoolean("MB_MEMU_MONITOR_RIGHTMENUVEHICLELIST_BATCHOPER_PHOTO", false)) {
                    ToastUtil.showToast(getActivity(), R.string.wuquanxian);
                } else if (position == 0 && !competencePreferences.getBoolean("MB_MEMU_MONITOR_RIGHTMENUVEHICLELIST_BATCHOPER_SENDMSG", false)) {
                    ToastUtil.showToast(getActivity(), R.string.wuquanxian);
                } else {
                    // The position becomes handleType, so the later OK press knows which action to
                    // run on the checked vehicles.
                    handleType = position;
                    mPathView.setVisibility(View.INVISIBLE);
                    mSelectView.setVisibility(View.VISIBLE);
                    mTreeAdapter.setCheckBox(true);
                }
            }
        });
        mListView = (ListView) view.findViewById(android.R.id.list);

        // Login preferences must be read before the two requests below, because their background
        // calls put these fields in the form data.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
        this.uukey = sharedPreferences.getString("uukey", "");
        this.opId = sharedPreferences.getString("opId", "");
        this.entType = sharedPreferences.getLong("entType", 0);
        this.entId = sharedPreferences.getString("entId", "");


        // Loads the unfiltered tree (type 0) and the follow list. Both run asynchronously and
        // write to the local store when they finish.
        searchTreeAll(0);
        getFollowList();
    }

    /**
     * Returns to browse mode: hides the OK bar, empties the adapter's selection, turns checkboxes
     * off and toggles the sliding menu.
     */
    protected void clearSelect() {
        mSelectView.setVisibility(View.INVISIBLE);
        mPathView.setVisibility(View.VISIBLE);
        mTreeAdapter.clearSelected();
        mTreeAdapter.setCheckBox(false);
        ((SlidingFragmentActivity) getActivity()).toggle();
    }

    /**
     * Toggles the sliding menu. It is called after a fuel-mode vehicle click so the caller's
     * screen is shown again.
     */
    protected void initMeun() {
        ((SlidingFragmentActivity) getActivity()).toggle();
    }

    /**
     * 监控列表点击多选
     */
    protected void multipleSelecleVehicles() {
        // Checks the selection size first. An empty set only shows a toast. More than 100 is
        // refused unless index is the report pie or bar mode: 150 vehicles picked from the monitor
        // mode are rejected, while the same 150 from the pie mode go through.
        Set<String> ids = mTreeAdapter.getSelectedVehicle();
        //判断选择车辆是否大于100
        if (ids.size() == 0) {
            ToastUtil.showToast(getActivity(), getString(R.string.tree_n_s));
        } else if (ids.size() > 100 && index != EXTRA_TYPE_FROM_REPORT_PIE && index != EXTRA_TYPE_FROM_REPORT_BAR) {
            ToastUtil.showToast(getActivity(), getString(R.string.tree_nf));
        } else {
            // These two sets are only used on the non-fromOther path, where they are passed to
            // SendCommendActivity.
            Set<String> selectedFollowList = mTreeAdapter.getSelectFollowList();
            Set<String> selectedTreeList = mTreeAdapter.getSelectedTreeIds(false);
            // When called from another screen, results go back by broadcast and the menu closes
            // afterwards.
            if (fromOther) {
                switch (handleType) {
                    case 0:
                    case 1:
                        //跳转
                        ArrayList<CommendVehicleBean> beans = getSelectVechicles();
                        Intent intent_update = new Intent(Contacts.SEND_COMMEND_UPDATE_DATA);
                        intent_update.putExtra("beans", beans);
                        getActivity().sendBroadcast(intent_update);
                        break;
                    case 2:
                        //分发广播
                        if (index == EXTRA_TYPE_100) {//监控柱状图
                            // Code 100 sends the ids to the bar-chart list receiver. Codes 200 and
                            // FROM_MONITOR share the monitor-selected action.
                            Intent intent = new Intent();
                            intent.setAction(Contacts.ReportBarListReceiver);
                            intent.putExtra("ids", new ArrayList<String>(ids));
                            getActivity().sendBroadcast(intent);
                        } else if (index == EXTRA_TYPE_200 || index == EXTRA_TYPE_FROM_MONITOR) {
                            Intent intent = new Intent();
                            intent.setAction(Contacts.MonitordSelectedBroadcast);
                            intent.putExtra("ids", new ArrayList<String>(ids));
                            getActivity().sendBroadcast(intent);
                        } else if (index == EXTRA_TYPE_FROM_REPORT_PIE) {//监控饼状图
                            Intent intent = new Intent();
                            intent.setAction(Contacts.ReportPieVidsSelectedBroadcast);
                            intent.putExtra("ids", new ArrayList<String>(ids));
                            getActivity().sendBroadcast(intent);
                        } else if (index == EXTRA_TYPE_FROM_REPORT_BAR) {//监控柱状图
                            Intent intent = new Intent();
                            intent.setAction(Contacts.ReportBarVidsSelectedBroadcast);
                            intent.putExtra("ids", new ArrayList<String>(ids));
                            getActivity().sendBroadcast(intent);
                        }

                        // The selection is cleared after sending, so the next time the menu opens
                        // it starts empty.
                        mTreeAdapter.clearSelected();
                        mTreeAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        //分发广播
                        if (index == EXTRA_TYPE_301) {//投油车辆
                            Intent intent = new Intent();
                            intent.setAction("huiguanyou_main_touyou_broadcast");
                            intent.putExtra("ids", new ArrayList<String>(ids));
                            intent.putExtra("isFromHomePage", false);
                            getActivity().sendBroadcast(intent);
                        } else if (index == EXTRA_TYPE_302) {//加油车辆
                            Intent intent = new Intent();
                            intent.setAction("huiguanyou_main_jiayou_broadcast");
                            intent.putExtra("ids", new ArrayList<String>(ids));
                            intent.putExtra("isFromHomePage", false);
                            getActivity().sendBroadcast(intent);
                        } else if (index == EXTRA_TYPE_303) {//油耗不良车辆
                            Intent intent = new Intent();
                            intent.setAction("huiguanyou_main_youhao_buliang_broadcast");
                            intent.putExtra("ids", new ArrayList<String>(ids));
                            getActivity().sendBroadcast(intent);
                        }

                        mTreeAdapter.clearSelected();
                        mTreeAdapter.notifyDataSetChanged();
                        break;

                }
                ((SlidingFragmentActivity) getActivity()).toggle();
            } else {
                Log.e("handleType", "" + handleType);
                // Browse-mode path: the chosen action opens an activity in this app instead of
                // broadcasting.
                switch (handleType) {
                    case 0:
                    case 1:
                        // Message (0) and photo (1) both open SendCommendActivity. selectType
                        // tells it which one was chosen, and the follow and tree id sets let it
                        // know which groups were checked.
                        ArrayList<CommendVehicleBean> beans = getSelectVechicles();
                        Intent intent = new Intent(getActivity(), SendCommendActivity.class);
                        intent.putParcelableArrayListExtra("beans", beans);
                        intent.putExtra("selectedFollowList", (Serializable) selectedFollowList);
                        intent.putExtra("selectedTreeList", (Serializable) selectedTreeList);
                        intent.putExtra("selectType", handleType);
                        startActivity(intent);
                        break;
                    case 2:
                        // Map mode passes only the raw vehicle ids, with a fixed selectType of 2.
                        Intent intent1 = new Intent(getActivity(), MonitorMapActivity.class);
                        intent1.putExtra("ids", new ArrayList<String>(ids));
                        intent1.putExtra("selectType", 2);
                        startActivity(intent1);
                        break;
                    default:
                        break;
                }
                // Leaves selection mode and closes the menu after the activity has been started.
                clearSelect();
            }
        }
    }

    /**
     * 跳转到指令模块
     */
    private ArrayList<CommendVehicleBean> getSelectVechicles() {
        // Builds command beans from the adapter's selected ids by looking each one up in the local
        // tree table. The ids and names come from the stored TreeNode, together with its oemCode
        // and commaddr.
        ArrayList<CommendVehicleBean> beans = new ArrayList<CommendVehicleBean>();
        Set<String> ids = mTreeAdapter.getSelectedVehicle();
        for (String id : ids) {
            TreeNode t = dbUtil.getTree(id);
            if (t != null) {
                CommendVehicleBean b = new CommendVehicleBean(t.getId(),t.getName(),t.oemCode,t.commaddr,"1");
                beans.add(b);
            }
        }
        return beans;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The store and adapter are created here, after onViewCreated started the requests. The
        // receivers and argument handling below all depend on mTreeAdapter existing.
        dbUtil = new TreeDBUtil(getActivity());
        mTreeAdapter = new TreeViewAdapter(getActivity(), this);
        mTreeAdapter.setCollapseAndExpandIcon(R.drawable.arrows_up, R.drawable.arrows_down);
        mListView.setAdapter(mTreeAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose view type is 2 expand or collapse here, using the current mType.
                // Taps on any other row type are ignored by this listener.
                if (parent.getAdapter().getItemViewType(position) == 2) {
                    mTreeAdapter.ExpandOrCollapse(position, mType);
                }
            }
        });
        // Both refresh actions share one filter, so a single receiver handles both kinds of
        // update.
        IntentFilter updateFilter = new IntentFilter("com.alvebex.kypt.fragment.RightFragemnt.UpdateFollowListReceiver");
        updateFilter.addAction("com.alvebex.kypt.fragment.RightFragemnt.UpdateTreeListReceiver");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, updateFilter);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Contacts.MonitordBroadcast);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(rightReceiver, filter);

        // Without arguments the fragment stays in browse mode with index 0 until rightReceiver
        // changes it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mForm = arguments.getString("form");
            // The three main fuel forms differ only in index (301, 302 or 303). Each one turns
            // selection on with handleType 3, so OK sends the matching fuel broadcast.
            if (MAINHUIGUANYOU_TOUYOU.equals(mForm)) {
                mType = 2;
                fromOther = true;
                handleType = 3;
                index = EXTRA_TYPE_301;
                mPathView.setVisibility(View.INVISIBLE);
                mSelectView.setVisibility(View.VISIBLE);
                mTreeAdapter.setCheckBox(true);
            } else if (MAINHUIGUANYOU_JIAYOU.equals(mForm)) {
                mType = 2;
                fromOther = true;
                handleType = 3;
                index = EXTRA_TYPE_302;
                mPathView.setVisibility(View.INVISIBLE);
                mSelectView.setVisibility(View.VISIBLE);
                mTreeAdapter.setCheckBox(true);
            } else if (MAINHUIGUANYOU_YOUHAO_BULIANG.equals(mForm)) {
                mType = 2;
                fromOther = true;
                handleType = 3;
                index = EXTRA_TYPE_303;
                mPathView.setVisibility(View.INVISIBLE);
                mSelectView.setVisibility(View.VISIBLE);
                mTreeAdapter.setCheckBox(true);
            } else if (SINGLEHUIGUANYOU_TOUYOU.equals(mForm)) {
                // Single fuel forms use mType 3, 4 and 5 with no checkboxes. These are the same
                // numbers getVehicleStatInfo handles with per-vehicle broadcasts.
                mType = 3;
                fromOther = true;
                mPathView.setVisibility(View.INVISIBLE);
                mSelectView.setVisibility(View.INVISIBLE);
                mTreeAdapter.setCheckBox(false);
            } else if (SINGLEHUIGUANYOU_YOUHAO_BULIANG.equals(mForm)) {
                mType = 4;
                fromOther = true;
                mPathView.setVisibility(View.INVISIBLE);
                mSelectView.setVisibility(View.INVISIBLE);
                mTreeAdapter.setCheckBox(false);
            } else if (SINGLEHUIGUANYOU.equals(mForm)) {
                mType = 5;
                fromOther = true;
                mPathView.setVisibility(View.INVISIBLE);
                mSelectView.setVisibility(View.INVISIBLE);
                mTreeAdapter.setCheckBox(false);
            } else {
                // Generic callers pass fromOther, index and selectType directly. Missing keys read
                // as false and 0.
                fromOther = arguments.getBoolean("fromOther");
                index = arguments.getInt("index");
                Set<String> ids1 = null;
                Set<String> ids2 = null;
                handleType = arguments.getInt("selectType");
                if (fromOther) {
                    mTreeAdapter.setCheckBox(true);
                    mPathView.setVisibility(View.INVISIBLE);
                    mSelectView.setVisibility(View.VISIBLE);
                    mTreeAdapter.selectFollow(ids1);
                    mTreeAdapter.selectTree(ids2);
                    //可以让树显示默认展开的层级
                    mTreeAdapter.setExpandLevel(1);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are removed when the fragment is destroyed, matching their registration
        // in onActivityCreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(rightReceiver);
    }

    @Override
    public void unStar(String autoId) {
        unStarHttp(autoId);
    }

    @Override
    public void star(String vid) {
        starHttp(vid);
    }

    @Override
    public void unStar(TreeNode n) {
        // Looks up the follow record by the node id to get its autoId. If the vehicle is not in
        // the local follow table, nothing is sent.
        VehicleFind f = dbUtil.getFollow(n.getId());
        if (f != null) {
            unStarHttp(f.autoId);
        }
    }

    /**
     * 取消关注
     *
     * @param autoId
     */
    private void unStarHttp(final String autoId) {
        // Posts the removal to the server. Any exception leaves response null, which the callback
        // reports as a failure toast.
        HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<CommonResponse>() {
            @Override
            public CommonResponse call() throws Exception {
                CommonResponse response = null;
                try {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("requestParam.equalMap.uukey", uukey);
                    data.put("trOperatorVehicle.autoId", autoId);
                    String json = HttpRequest.post(Contacts.getVEHICLE_REMOVE_URL()).form(data).body();
                    response = new Gson().fromJson(json, CommonResponse.class);
                } catch (Exception e) {

                }
                return response;
            }
        }, new Callback<CommonResponse>() {
            @Override
            public void onCallback(CommonResponse result) {
                // The local follow row is deleted only on a "success" flag. The adapter is then
                // refreshed from the store without downloading the list again.
                if (result != null && "success".equals(result.flag)) {
                    dbUtil.reomveFollow(autoId);
                    mTreeAdapter.updateFollowList();
                    Toast.makeText(getActivity(), getString(R.string.tree_quxiao_s), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.tree_quxiao_f), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    /**
     * 关注车辆
     *
     * @param vid
     */
    private void starHttp(final String vid) {
        // Posts a new follow record for the operator and vehicle. Any exception leaves response
        // null, which the callback reports as a failure.
        HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<CommonResponse>() {

            @Override
            public CommonResponse call() throws Exception {
                CommonResponse response = null;
                try {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("requestParam.equalMap.uukey", uukey);
                    data.put("trOperatorVehicle.opId", opId);
                    data.put("trOperatorVehicle.vid", vid);
                    String json = HttpRequest.post(Contacts.getVEHICLE_ADD_URL()).form(data).body();
                    response = new Gson().fromJson(json, CommonResponse.class);
                } catch (Exception e) {

                }
                return response;
            }
        }, new Callback<CommonResponse>() {
            @Override
            public void onCallback(CommonResponse result) {
                // On success the whole follow list is downloaded again through getFollowList,
                // instead of adding one row locally.
                if (result != null && "success".equals(result.flag)) {
                    getFollowList();
                    Toast.makeText(getActivity(), getString(R.string.tree_guanzhu_s), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.tree_guanzhu_f), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }


    /**
     * 获取关注车辆列表
     */
    private void getFollowList() {
        HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<VehicleListResponse>() {
            @Override
            public VehicleListResponse call() throws Exception {
                // Any exception while posting or parsing is logged and turned into null, which the
                // callback reports with a toast.
                VehicleListResponse response;
                try {
                    LogUtils.e(System.currentTimeMillis() + "");
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("requestParam.equalMap.uukey", uukey);
                    data.put("requestParam.equalMap.opId", opId);
                    data.put("requestParam.likeMap.vehicleNo", "");
                    String json = HttpRequest.post(Contacts.getVEHICLE_LIST_URL()).form(data).body();
                    Log.e("XXXXXXXXXXXXXX", "获取关注列表 " + json);
                    response = new Gson().fromJson(json, VehicleListResponse.class);
                } catch (Exception e) {
                    Log.e(TAG, "获取关注车辆列表异常", e);
                    response = null;
                }
                return response;
            }
        }, new Callback<VehicleListResponse>() {
            @Override
            public void onCallback(VehicleListResponse result) {
                // A non-null result replaces every stored follow row with result.rows, then
                // redraws. A failed request keeps the old rows and only shows a toast.
                if (result != null) {
                    dbUtil.deleteFollowAll();
                    dbUtil.saveFollows(result.rows);
                    LogUtils.e(result.rows + "");
                    mTreeAdapter.updateFollowList();
                    LogUtils.e(System.currentTimeMillis() + "");
                } else {
                    Toast.makeText(getActivity(), getString(R.string.tree_gz_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }, false);
    }

    /**
     * 车辆点击查询及 监控界面回调方法
     * 获取车辆详情
     *
     * @param vid
     * @param vehicleName
     */
    @Override
    public void clickVehicle(String vid, String vehicleName, boolean isStar, String autoId, int type) {
        // The adapter calls this for a vehicle tap. Only vid, vehicleName and type are used
        // further; isStar and autoId are not forwarded.
        getVehicleStatInfo(vid, vehicleName, isStar, autoId, type);
    }

    private void getVehicleStatInfo(String vid, String vehicleNo, boolean isStar, String autoId, int type) {
        // Type 0 opens the vehicle home screen and leaves the menu as it is. Type 1 opens the
        // single fuel screen with the shared date and then toggles the menu. Types 3 to 5
        // broadcast the vid to the open fuel screen and toggle the menu. Type 2 and any other
        // value do nothing.
        Intent intent = new Intent();
        switch (type) {
            case 0:
                intent.setClass(getActivity(), Bicycle_HomeActivity.class);
                intent.putExtra("vid", vid);
                intent.putExtra("vehicleNo", vehicleNo);
                startActivity(intent);
                break;
            case 1: /* 加油查询多型车辆点击 */
                //跳转加油查询界面
                intent.setClass(getActivity(), HuiGuanYouSingleMainActivity.class);
                intent.putExtra("vid", vid);
                intent.putExtra("currDate", KyptApplication.huiguanyou_date);
                intent.putExtra("vehicleNo", vehicleNo);
                startActivity(intent);
                initMeun();
                break;
            case 3:
                Intent intent3 = new Intent();
                intent3.setAction("huiguanyou_single_touyou_broadcast");
                intent3.putExtra("vid", vid);
                getActivity().sendBroadcast(intent3);
                initMeun();
                break;
            case 4:
                Intent intent4 = new Intent();
                intent4.setAction("huiguanyou_single_youhao_buliang_broadcast");
                intent4.putExtra("vid", vid);
                getActivity().sendBroadcast(intent4);
                initMeun();
                break;
            case 5:
                Intent intent5 = new Intent();
                intent5.setAction("huiguanyou_single_broadcast");
                intent5.putExtra("vid", vid);
                intent5.putExtra("vehicleNo", vehicleNo);
                getActivity().sendBroadcast(intent5);
                initMeun();
                break;
        }

    }

    @Override
    public void searchByType(int type) {
        Log.d(TAG, "type:" + type);
        searchTreeAll(type);
    }

    /**
     * Fetches the whole tree with an optional filter: 1 online, 2 running, 3 alarm, 4 offline
     * (isOnline "0"), and 0 or any other value no filter. entType is sent both as entType and as
     * treeType.
     */
    private void searchTreeAll(final int type) {
        HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<List<TreeNode>>() {

            @Override
            public List<TreeNode> call() throws Exception {
                try {
                    LogUtils.e(System.currentTimeMillis() + "");
                    HashMap<String, String> data = new HashMap<String, String>();

                    data.put("requestParam.equalMap.uukey", uukey);
                    data.put("requestParam.equalMap.entId", entId);
                    data.put("requestParam.equalMap.entType", String.valueOf(entType));
                    data.put("requestParam.equalMap.treeType", String.valueOf(entType));
                    data.put("requestParam.equalMap.root", "false");
                    data.put("requestParam.likeMap.all", "all");
                    switch (type) {
                        case 1:
                            data.put("requestParam.equalMap.isOnline", "1");
                            break;
                        case 2:
                            data.put("requestParam.equalMap.isRun", "1");
                            break;
                        case 3:
                            data.put("requestParam.equalMap.isAlarm", "1");
                            break;
                        case 4:
                            data.put("requestParam.equalMap.isOnline", "0");
                            break;
                        case 0:
                            break;
                    }
                    String json = HttpRequest.post(Contacts.getVEHICLE_TREE_URL()).form(data).body();
                    VehicleTreeResponse r = new Gson().fromJson(json, VehicleTreeResponse.class);
                    Log.e("XXXXXXXXXXXXXX", "获取车辆列表 " + json);
                    LogUtils.e(System.currentTimeMillis() + "");
                    List<TreeNode> list = new ArrayList<TreeNode>();
                    // Only the first root row is flattened. Null or empty rows throw, which is
                    // caught below, so the call returns null.
                    getNodeMap(list, null, r.rows.get(0));
                    return list;
                } catch (Exception e) {

                    LogUtils.e(e.getCause() + "   " + e.getMessage());
                }
                return null;
            }
        }, new Callback<List<TreeNode>>() {

            @Override
            public void onCallback(List<TreeNode> result) {
                // The tree table is replaced only after a non-null result, so a failed request
                // keeps the old tree.
                if (result != null) {
                    dbUtil.deleteTreeAll();
                    dbUtil.saveTrees(result);
                    // The filter type is passed on so the adapter can refresh the list for that
                    // filter.
                    mTreeAdapter.updateTreeList(type);
                }
            }
        }, true);
    }

    /**
     * 由车辆树获取车辆树的分级树列表
     *
     * @param list
     * @param parent
     * @param node
     */
    private void getNodeMap(List<TreeNode> list, MonitorOrgTree parent, MonitorOrgTree node) {
        // Flattens the tree depth-first, adding each node before its children and giving it its
        // parent's entId. For root A with child B, which has child C, the list is A (parentId ""),
        // B (parentId A), C (parentId B).
        List<MonitorOrgTree> childs = node.nodeList;
        String parentId;
        if ((parent == null)) {
            parentId = "";
        } else {
            parentId = parent.entId;
        }
        TreeNode n = new TreeNode();
        n.name = node.entName;
        n.entType = node.entType;
        n.parentId = parentId;
        n.id = node.entId;
        // Vehicle fields are copied as they are. getSelectVechicles later reads oemCode and
        // commaddr from the stored node.
        n.isOnline = node.isVehicleOnLine;

        n.oemCode = node.oemCode;
        n.commaddr = node.commaddr;
        n.count = node.serviceunitNum;

        list.add(n);
        // A null or empty child list ends the recursion at this node.
        if (childs != null && !childs.isEmpty()) {
            for (MonitorOrgTree child : childs) {
                getNodeMap(list, node, child);
            }
        }
    }

    /**
     * Lets other screens remove one vehicle from the adapter's selection.
     */
    public void cancelOne(String id) {
        mTreeAdapter.cancleOne(id);
    }

    /**
     * Clears the adapter's whole selection without leaving selection mode or closing the menu.
     */
    public void cancelAll() {
        mTreeAdapter.clearSelected();
    }


    /**
     * Mode codes stored in index, received through the "index" extra or argument. 1 is browse
     * mode, and 201 to 203 are the monitor, pie and bar callers that get ids back by broadcast.
     */
    public static final int EXTRA_TYPE_FROM_MAIN = 1;
    public static final int EXTRA_TYPE_FROM_MONITOR = 201;
    public static final int EXTRA_TYPE_FROM_REPORT_PIE = 202;
    public static final int EXTRA_TYPE_FROM_REPORT_BAR = 203;
    /**
     * Codes 100 and 200 are handled only in multipleSelecleVehicles. rightReceiver has no branch
     * for them.
     */
    public static final int EXTRA_TYPE_100 = 100;
    public static final int EXTRA_TYPE_200 = 200;
    //加油查询多型车辆多选
    public static final int EXTRA_TYPE_FROM_HUIGUANYOU = 207;
    //加油查询投油车辆多选
    public static final int EXTRA_TYPE_301 = 301;
    //加油查询加油车辆多选
    public static final int EXTRA_TYPE_302 = 302;
    //加油查询油耗不良车辆多选
    public static final int EXTRA_TYPE_303 = 303;
    /**
     * Values of the "form" argument that select the fuel modes in onActivityCreated.
     */
    public static final String MAINHUIGUANYOU_TOUYOU = "main_huiguanyou_touyou";
    public static final String MAINHUIGUANYOU_JIAYOU = "main_huiguanyou_jiayou";
    public static final String MAINHUIGUANYOU_YOUHAO_BULIANG = "main_huiguanyou_youhao_buliang";
    public static final String SINGLEHUIGUANYOU_TOUYOU = "singlen_huiguanyou_touyou";
    public static final String SINGLEHUIGUANYOU_YOUHAO_BULIANG = "singlen_huiguanyou_youhao_buliang";
    public static final String SINGLEHUIGUANYOU = "singlen_huiguanyou";
}
