/*
 * Runs a two-step engine fault-code diagnosis for one vehicle, then lets the user clear the codes
 * it found. The start button calls requestHttp, which posts a query command with operType "1". On
 * a "success" flag, requestHttpSeq posts the returned command sequence numbers to a second URL,
 * then fills the list, the ECU header text and bugList. The clear button calls requestHttp2, which
 * posts the bugIds of bugList with operType "2" to the first URL. Each button press and each
 * ending callback flips the header GIF's paused state, so the animation runs only while a step is
 * pending.
 */
package com.alvebex.kypt.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.adapter.EngineCommandAdapter;
import com.alvebex.kypt.entity.EngineCommand;
import com.alvebex.kypt.entity.VehicleEngine;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.EngineCommandResponse;
import com.alvebex.kypt.response.EngineHistoryResponse;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.GifMovieView;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 发动机故障码：查询
 *
 */
public class EngineCommandFragment extends ListFragment {
	/**
	 * The adapter wraps this same list object, so rows are changed in place and followed by
	 * notifyDataSetChanged instead of replacing the list.
	 */
	private List<VehicleEngine> list = new ArrayList<VehicleEngine>();

	private EngineCommandAdapter mAdapter;
	/**
	 * Holds the status text, GIF, ok image and the three ECU texts, and is shown as the list's
	 * header row.
	 */
	private View headerView;
	private TextView statusText;
	private GifMovieView diagnosisGif;
	private ImageView ok;

	private Button btn;
	private Button btn2;

	private TextView ecu1;
	private TextView ecu2;
	private TextView ecu3;

	private String vid;// 车辆唯一标识
	private String vehicleNo;// 车牌号
	private String entId;// 企业id
	private long entType;
	private String opId;// 登录用户id
	private String uukey;

	/**
	 * The bundle keys here must match the ones read back in onActivityCreated.
	 */
	public static Fragment newInstance(String vid, String vehicleNo) {
		Fragment fragment = new EngineCommandFragment();

		Bundle bundle = new Bundle();
		bundle.putString("vid", vid);
		bundle.putString("vehicleNo", vehicleNo);
		fragment.setArguments(bundle);

		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent because it is added to the list view as a header in
		// onViewCreated rather than attached to the container.
		headerView = inflater.inflate(R.layout.fragment_engine_command_ani, null);
		return inflater.inflate(R.layout.fragment_engine_command, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		statusText = (TextView) headerView.findViewById(R.id.engine_command_text1);
		ok = (ImageView) headerView.findViewById(R.id.engine_command_ok);
		diagnosisGif = (GifMovieView) headerView.findViewById(R.id.engine_command_icon);
		diagnosisGif.setMovieResource(R.drawable.engine_command);// 设置动画
		// Starting paused matters because the click handlers flip the state instead of setting it.
		diagnosisGif.setPaused(true);
		btn = (Button) view.findViewById(R.id.engine_start_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			//开始诊断
			@Override
			public void onClick(View v) {
				// Flipping from the paused state set above or in setUserVisibleHint starts the
				// animation, and the request's callback flips it back.
				diagnosisGif.setPaused(!diagnosisGif.isPaused());
				statusText.setText("正在进行车辆诊断...\n请稍候...");
				// Hiding the start button stops a second query from being sent while this one is
				// pending.
				btn.setVisibility(View.GONE);
				requestHttp();
			}
		});
		btn2 = (Button) view.findViewById(R.id.engine_start_btn_2);
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The GIF was hidden when the diagnosis ended, so it is shown again for the clear
				// step.
				diagnosisGif.setVisibility(View.VISIBLE);
				diagnosisGif.setPaused(!diagnosisGif.isPaused());
				statusText.setText("正在清除故障码...\n请稍候...");
				ok.setVisibility(View.GONE);
				btn2.setVisibility(View.GONE);
				requestHttp2();
			}
		});
		ecu1 = (TextView) headerView.findViewById(R.id.ecu_1);
		ecu2 = (TextView) headerView.findViewById(R.id.ecu_2);
		ecu3 = (TextView) headerView.findViewById(R.id.ecu_3);

		// Called before setListAdapter, because older ListView versions accept header views only
		// before an adapter is set.
		getListView().addHeaderView(headerView);
		mAdapter = new EngineCommandAdapter(getActivity(), list);
		setListAdapter(mAdapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A non-null mAdapter means onViewCreated has finished binding the views, because the
		// adapter is assigned last. Each time the page becomes visible, the screen resets to a
		// paused GIF at frame 0, the start button alone and an empty list.
		if (isVisibleToUser && mAdapter != null) {
			diagnosisGif.setMovieResource(R.drawable.engine_command);
			diagnosisGif.setMovieTime(0);
			diagnosisGif.setPaused(true);
			diagnosisGif.setVisibility(View.VISIBLE);
			ok.setVisibility(View.GONE);

			btn.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.GONE);
			statusText.setText("点击下方按钮开始诊断");
			list.clear();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 取出个人信息
		SharedPreferences preferences = getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN,
				Activity.MODE_PRIVATE);
		// Missing values fall back to "" or 0 and are sent as they are in every request.
		entId = preferences.getString("entId", "");
		entType = preferences.getLong("entType", 0);
		opId = preferences.getString("opId", "");
		uukey = preferences.getString("uukey", "");

		vid = getArguments().getString("vid");
		vehicleNo = getArguments().getString("vehicleNo");
	}

	// 发动机故障码查询
	private void requestHttp() {
		HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<EngineCommandResponse>() {

			@Override
			public EngineCommandResponse call() throws Exception {
				EngineCommandResponse response = null;
				try {
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("requestParam.equalMap.uukey", uukey);
					data.put("requestParam.equalMap.entId", entId);
					data.put("requestParam.equalMap.entType", String.valueOf(entType));
					data.put("requestParam.equalMap.vehicleNo", vehicleNo);
					data.put("requestParam.equalMap.commandType", "transfer");
					// The query and the clear request go to the same URL, and only operType ("1"
					// here, "2" in requestHttp2) together with the extra bug fields tells them
					// apart.
					data.put("requestParam.equalMap.operType", "1");
					data.put("command.opId", opId);
					data.put("command.vehicleNo", vehicleNo);
					data.put("requestParam.equalMap.opId", opId);

					// Any exception from the post or from Gson is swallowed and leaves response
					// null, and the callback treats null as a network error.
					String json = HttpRequest.post(Contacts.getEngineCommandUrl()).form(data).body();
					response = new Gson().fromJson(json, EngineCommandResponse.class);

				} catch (Exception e) {
				}

				return response;
			}
		}, new Callback<EngineCommandResponse>() {

			@Override
			public void onCallback(EngineCommandResponse result) {
				// A null result shows a toast, stops the animation and lets the user start again.
				if (result == null) {
					ToastUtil.showToast(getActivity(), R.string.net_error, Toast.LENGTH_SHORT);
					diagnosisGif.setPaused(!diagnosisGif.isPaused());
					statusText.setText("点击下方按钮开始诊断");
					btn.setVisibility(View.VISIBLE);
				} else if ("success".equals(result.flag)) {// 返回的数据
					startTime = System.currentTimeMillis();
					// The animation keeps running until requestHttpSeq's callback ends the
					// diagnosis.
					requestHttpSeq(result.rows);
				} else {
					
					// A non-success flag is mapped to prompt text, which is shown both as a toast
					// and as the status line.
					String flag = CommonUtils.requesPrompt(result.flag);
					ToastUtil.showToast(getActivity(), flag, Toast.LENGTH_SHORT);
					
					diagnosisGif.setPaused(!diagnosisGif.isPaused());
					statusText.setText(flag);
				}
			}

		}, false);
	}

	// 清除故障码
	private void requestHttp2() {
		// bugList is set only by requestHttpSeq when rows are non-empty; while it is null the
		// clear button sends nothing. Each bugId is added after the previous delimiter, so ids 12
		// and 15 become "12,15".
		if (bugList != null) {
			String delim = "";
			StringBuilder sb = new StringBuilder();
			for (VehicleEngine v : bugList) {
				sb.append(delim).append(v.bugId);
				delim = ",";
			}
			HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<EngineCommandResponse>() {

				@Override
				public EngineCommandResponse call() throws Exception {

					EngineCommandResponse response = null;
					try {
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("requestParam.equalMap.uukey", uukey);
						data.put("requestParam.equalMap.entId", entId);
						data.put("requestParam.equalMap.entType", String.valueOf(entType));
						data.put("requestParam.equalMap.vehicleNo", vehicleNo);
						data.put("requestParam.equalMap.commandType", "transfer");
						data.put("requestParam.equalMap.operType", "2");
						data.put("command.opId", opId);
						data.put("command.vehicleNo", vehicleNo);
						data.put("requestParam.equalMap.opId", opId);

						data.put("requestParam.equalMap.bugId", sb.toString());
						// The same fixed ecuId value goes with every clear request.
						data.put("requestParam.equalMap.ecuId", "0x0033");

						String json = HttpRequest.post(Contacts.getEngineCommandUrl()).form(data).body();
						response = new Gson().fromJson(json, EngineCommandResponse.class);

					} catch (Exception e) {
					}

					return response;
				}
			}, new Callback<EngineCommandResponse>() {

				@Override
				public void onCallback(EngineCommandResponse result) {
					// Whatever the result, the animation stops and the ok image shows. Only
					// success empties the list, and btn2 stays hidden either way.
					ok.setVisibility(View.VISIBLE);
					diagnosisGif.setPaused(!diagnosisGif.isPaused());
					diagnosisGif.setVisibility(View.GONE);
					if (result != null && "success".equals(result.flag)) {
						list.clear();
						mAdapter.notifyDataSetChanged();
						statusText.setText("清楚故障码成功！");
					} else {
						statusText.setText("清楚故障码失败！");
					}
				}

			}, false);
		}
	}

	/**
	 * Set to the current time when the query step succeeds.
	 */
	protected long startTime;

	/**
	 * Rows from the last non-empty history response; requestHttp2 reads their bugIds.
	 */
	protected List<VehicleEngine> bugList;

	/**
	 * The command rows' coSeq values are joined the same way, so 101 and 102 become "101,102"
	 * under "seq". This request sends vid, not vehicleNo. A null rows list throws inside the try,
	 * which ends as the null-result branch.
	 */
	protected void requestHttpSeq(List<EngineCommand> rows) {
		HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<EngineHistoryResponse>() {

			@Override
			public EngineHistoryResponse call() throws Exception {
				EngineHistoryResponse response = null;
				try {
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("requestParam.equalMap.uukey", uukey);
					data.put("requestParam.equalMap.entId", entId);
					data.put("requestParam.equalMap.entType", String.valueOf(entType));
					data.put("requestParam.equalMap.vid", vid);

					String delim = "";
					StringBuilder sb = new StringBuilder();
					for (EngineCommand v : rows) {
						sb.append(delim).append(v.coSeq);
						delim = ",";
					}
					data.put("seq", sb.toString());

					String json = HttpRequest.post(Contacts.getEngineCommandBySeqUrl()).form(data).body();
					response = new Gson().fromJson(json, EngineHistoryResponse.class);
				} catch (Exception e) {
				}

				return response;
			}
		}, new Callback<EngineHistoryResponse>() {

			@Override
			public void onCallback(EngineHistoryResponse result) {

				// The run ends here for any result. A null result lets the user start again. The
				// list, the ECU text and the clear button change only when rows are non-empty.
				if (result == null) {
					ToastUtil.showToast(getActivity(), R.string.net_error, Toast.LENGTH_SHORT);
					diagnosisGif.setPaused(!diagnosisGif.isPaused());
					statusText.setText("点击下方按钮开始诊断");
					btn.setVisibility(View.VISIBLE);
					return;
				}
				statusText.setText("车辆诊断完毕！");
				ok.setVisibility(View.VISIBLE);
				diagnosisGif.setPaused(!diagnosisGif.isPaused());
				diagnosisGif.setVisibility(View.GONE);
				if (result != null && result.rows != null && !result.rows.isEmpty()) {
					bugList = result.rows;
					// The ECU version comes from the first row only, and the name and model lines
					// are fixed text.
					VehicleEngine vehicleEngine = result.rows.get(0);
					ecu1.setText("ECU名称：未知");
					ecu2.setText("ECU版本：" + vehicleEngine.versionValue);
					ecu3.setText("发动机型号：未知");
					list.clear();
					list.addAll(result.rows);
					mAdapter.notifyDataSetChanged();
					btn2.setVisibility(View.VISIBLE);
				}
				
			}

		}, false);
	}

	@Override
	public void onResume() {
		super.onResume();
        // Paired with StatService.onPause below, so Baidu statistics count the time this page is
        // shown.
        StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
    
}
