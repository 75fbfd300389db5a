/*
 * Shows one vehicle's status flags grouped in an expandable list. Every onResume calls
 * getEngineStatus, which posts uukey and vid to the status URL. On a "success" flag with non-null
 * rows, prepareListData turns the single status object into five titled groups of child items, and
 * a new adapter is set. When the arguments mark the vehicle offline, every child value is replaced
 * with 2. Any failure shows the same toast.
 */
package com.alvebex.kypt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.alvebex.kypt.adapter.EngineStatusAdapter;
import com.alvebex.kypt.entity.EngineStatusBean;
import com.alvebex.kypt.entity.EngineStatusChildBean;
import com.alvebex.kypt.entity.ThVehicleStatus;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.EngineStatusResponse;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.view.R;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EngineStatusFragment extends BaseFragment {
	private ExpandableListView expListView;

	/**
	 * Read once from the arguments; any non-zero value shows the server's values unchanged.
	 */
	private int isonline;//是否在线  0-离线
	private String vid;

	public static final String TAG = "EngineStatusFragment";

	/**
	 * The bundle keys must match the ones read in onActivityCreated.
	 */
	public static Fragment newInstance(String vid,int isonline) {

		Fragment fragment = new EngineStatusFragment();
		Bundle bundle = new Bundle();
		bundle.putString("vid", vid);
		bundle.putInt("isonline", isonline);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_engine_status, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Read here, which runs before onResume, so getEngineStatus sees both values on its first
		// call.
		vid = getArguments().getString("vid");
		isonline = getArguments().getInt("isonline");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so returning to the page fetches again and replaces the adapter.
		getEngineStatus();
	}

	// 请求车辆状态信息接口
	private void getEngineStatus() {
		HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<EngineStatusResponse>() {

			@Override
			public EngineStatusResponse call() throws Exception {
				EngineStatusResponse response = null;
				try {
					HashMap<String, String> data = new HashMap<String, String>();
					// uukey is not declared in this class and comes from BaseFragment.
					data.put("requestParam.equalMap.uukey", uukey);
					data.put("requestParam.equalMap.vid", vid);

					String json = HttpRequest.post(Contacts.getEngineStatusUrl()).form(data).body();
					response = new Gson().fromJson(json, EngineStatusResponse.class);
				} catch (Exception e) {
				}

				return response;
			}
		}, new Callback<EngineStatusResponse>() {
			@Override
			public void onCallback(EngineStatusResponse result) {
				if (result != null && result.flag.equals("success")) {
					if(result.rows!=null){
						// rows holds a single ThVehicleStatus object, not a list; it is expanded
						// into groups here.
						List<EngineStatusBean> mlist=prepareListData(result.rows);
						EngineStatusAdapter listAdapter = new EngineStatusAdapter(getActivity(), mlist);
						// A new adapter is built on each successful response, so list contents are
						// never merged with earlier data.
						expListView.setAdapter(listAdapter);
					}else{
						Toast.makeText(getActivity(), "获取车辆状态失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "获取车辆状态失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	// 离线时各项状态均显示为2
	private List<EngineStatusBean> prepareListData(ThVehicleStatus vehicleStatus) {
		List<EngineStatusBean> list = new ArrayList<EngineStatusBean>();

		List<EngineStatusChildBean> chList1 = new ArrayList<EngineStatusChildBean>();
		// The same offline check is repeated for each item, so a new item needs its own
		// isonline==0?2: guard.
		chList1.add(new EngineStatusChildBean("发动机油压", isonline==0?2:vehicleStatus.oilPressureStatus));
		chList1.add(new EngineStatusChildBean("制动气压", isonline==0?2:vehicleStatus.brakePressureStauts));
		chList1.add(new EngineStatusChildBean("制动蹄片磨损", isonline==0?2:vehicleStatus.brakepadFrayStatus));
		list.add(new EngineStatusBean("严重警告", chList1));

		List<EngineStatusChildBean> chList2 = new ArrayList<EngineStatusChildBean>();
		chList2.add(new EngineStatusChildBean("空滤堵塞", isonline==0?2:vehicleStatus.airFilterClogStatus));
		chList2.add(new EngineStatusChildBean("机滤堵塞", isonline==0?2:vehicleStatus.mwereBlockingStatus));
		chList2.add(new EngineStatusChildBean("燃油堵塞", isonline==0?2:vehicleStatus.fuelBlockingStatus));
		list.add(new EngineStatusBean("阻塞警告", chList2));

		List<EngineStatusChildBean> chList3 = new ArrayList<EngineStatusChildBean>();
		chList3.add(new EngineStatusChildBean("导航系统故障", isonline==0?2:vehicleStatus.gpsFaultStatus));
		chList3.add(new EngineStatusChildBean("导航系统天线未接", isonline==0?2:vehicleStatus.gpsOpencircuitStatus));
		chList3.add(new EngineStatusChildBean("导航系统天线短路", isonline==0?2:vehicleStatus.gpsShortcircuitStatus));
		chList3.add(new EngineStatusChildBean("终端主电源欠压", isonline==0?2:vehicleStatus.teminalUndervoltageStatus));
		chList3.add(new EngineStatusChildBean("终端主电源掉电", isonline==0?2:vehicleStatus.teminalPowerdownStatus));
		chList3.add(new EngineStatusChildBean("终端显示屏故障", isonline==0?2:vehicleStatus.teminalScreenfaultStatus));
		chList3.add(new EngineStatusChildBean("语音模块故障", isonline==0?2:vehicleStatus.ttsFaultStatus));
		chList3.add(new EngineStatusChildBean("摄像头故障", isonline==0?2:vehicleStatus.cameraFaultStatus));
		list.add(new EngineStatusBean("终端状态", chList3));

		List<EngineStatusChildBean> chList4 = new ArrayList<EngineStatusChildBean>();
		chList4.add(new EngineStatusChildBean("机油温度", isonline==0?2:vehicleStatus.eoilTemperatureAlarmStatus));
		chList4.add(new EngineStatusChildBean("缓速器高温", isonline==0?2:vehicleStatus.retarderHtAlarmStatus));
		chList4.add(new EngineStatusChildBean("发动机仓温", isonline==0?2:vehicleStatus.ehousingHtAlarmStatus));
		list.add(new EngineStatusBean("高温警告", chList4));

		List<EngineStatusChildBean> chList5 = new ArrayList<EngineStatusChildBean>();
		chList5.add(new EngineStatusChildBean("燃油油位告警", isonline==0?2:vehicleStatus.oilAlarmStatus));
		chList5.add(new EngineStatusChildBean("ABS故障", isonline==0?2:vehicleStatus.absBugStatus));
		chList5.add(new EngineStatusChildBean("水位低告警", isonline==0?2:vehicleStatus.coolantLevelStatus));
		chList5.add(new EngineStatusChildBean("发动机进气压力", isonline==0?2:vehicleStatus.airPressureStatus));
		list.add(new EngineStatusBean("其他警告", chList5));

		return list;
	}
}
