package com.alvebex.kypt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.entity.BicycleEquipmentAlarm;
import com.alvebex.kypt.entity.FindAlarmExplainRows;
import com.alvebex.kypt.entity.IndustrialStandard;
import com.alvebex.kypt.entity.StatisticsHome;
import com.alvebex.kypt.entity.ThousandMilesAlarm;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.BicycleEquipmentAlarmResponse;
import com.alvebex.kypt.response.FindAlarmExplainResponse;
import com.alvebex.kypt.response.IndustrialStandardResponse;
import com.alvebex.kypt.response.StatisticsHomeResponse;
import com.alvebex.kypt.response.ThousandMilesAlarmResponse;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.view.R;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 统计分析（左侧菜单第四项）：企业统计排名、千公里报警、车载设备报警、行业标准和报警说明，
 * 各接口的结果以文字列出。
 */
public class AnalysisFragment extends BaseFragment {
	private View view;
	private TextView analysis_home, analysis_thousand, analysis_device, analysis_standard,
			analysis_explain;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_analysis, container, false);
		analysis_home = (TextView) view.findViewById(R.id.analysis_home);
		analysis_thousand = (TextView) view.findViewById(R.id.analysis_thousand);
		analysis_device = (TextView) view.findViewById(R.id.analysis_device);
		analysis_standard = (TextView) view.findViewById(R.id.analysis_standard);
		analysis_explain = (TextView) view.findViewById(R.id.analysis_explain);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// BaseFragment reads uukey/entId/entType/opId here, before the requests use them.
		super.onActivityCreated(savedInstanceState);
		getStatisticsHome();
		getThousandMilesAlarm();
		getVehicleDeviceAlarm();
		getIndustrialStandard();
		getAlarmExplain();
	}

	/**
	 * 以登录信息为参数POST到url，按cls解析；网络或解析失败返回null。
	 */
	private <T> T post(String url, Class<T> cls) {
		T response = null;
		try {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("requestParam.equalMap.uukey", uukey);
			data.put("requestParam.equalMap.entId", entId);
			data.put("requestParam.equalMap.entType", String.valueOf(entType));
			data.put("requestParam.equalMap.opId", opId);
			String json = HttpRequest.post(url).form(data).body();
			response = new Gson().fromJson(json, cls);
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * 失败时在textView上显示提示（null为网络错误，否则为flag对应的提示）并返回true；成功返回false。
	 */
	private boolean showFail(TextView textView, Object result, String flag) {
		if (result == null) {
			textView.setText(R.string.net_error);
			return true;
		}
		String prompt = CommonUtils.requesPrompt(flag);
		if ("success".equals(prompt)) {
			return false;
		}
		textView.setText(prompt);
		return true;
	}

	/**
	 * 有内容时显示内容，否则显示无结果。
	 */
	private void showText(TextView textView, StringBuilder sb) {
		if (sb.length() == 0) {
			textView.setText(R.string.noresult);
		} else {
			textView.setText(sb.toString().trim());
		}
	}

	private void line(StringBuilder sb, String label, Object value) {
		sb.append(label).append("：").append(value == null ? "" : value).append("\n");
	}

	// 统计排名
	private void getStatisticsHome() {
		HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<StatisticsHomeResponse>() {
			@Override
			public StatisticsHomeResponse call() throws Exception {
				return post(Contacts.getStatisticsHome(), StatisticsHomeResponse.class);
			}
		}, new Callback<StatisticsHomeResponse>() {
			@Override
			public void onCallback(StatisticsHomeResponse result) {
				if (showFail(analysis_home, result, result == null ? null : result.flag)) {
					return;
				}
				StringBuilder sb = new StringBuilder();
				if (result.rows != null) {
					for (int i = 0; i < result.rows.size(); i++) {
						StatisticsHome row = result.rows.get(i);
						sb.append(i + 1).append(". ").append(row.entName).append("\n");
						line(sb, "车辆总数", row.vehicleNum);
						line(sb, "总里程", row.mileeage);
						line(sb, "平均单日行驶里程", row.bicDAyMil);
						line(sb, "千公里报警", row.thousandKiometersAlarm);
						line(sb, "平均油耗", row.fuelconsumptionSta);
					}
				}
				showText(analysis_home, sb);
			}
		});
	}

	// 每千公里报警排名
	private void getThousandMilesAlarm() {
		HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<ThousandMilesAlarmResponse>() {
			@Override
			public ThousandMilesAlarmResponse call() throws Exception {
				return post(Contacts.getThousandMilesAlarm(), ThousandMilesAlarmResponse.class);
			}
		}, new Callback<ThousandMilesAlarmResponse>() {
			@Override
			public void onCallback(ThousandMilesAlarmResponse result) {
				if (showFail(analysis_thousand, result, result == null ? null : result.flag)) {
					return;
				}
				StringBuilder sb = new StringBuilder();
				if (result.rows != null) {
					for (int i = 0; i < result.rows.size(); i++) {
						ThousandMilesAlarm row = result.rows.get(i);
						sb.append(i + 1).append(". ").append(row.entName).append("\n");
						line(sb, "上线车辆", row.vehicleOnlineNum + "（上线率 " + row.vehicleOnlinePro + "）");
						line(sb, "千公里急加速", row.vehicleThousandAccelNum);
						line(sb, "百公里油耗", row.vehicleHunMilOil);
						line(sb, "单日里程", row.bicDayMil);
						line(sb, "超速报警", row.overspeedAlarmNum + "（占比 " + row.overspeedAlarmPro + "）");
						line(sb, "超员报警", row.overmanAlarmNum + "（占比 " + row.overmanAlarmPro + "）");
						line(sb, "疲劳驾驶", row.fatigueNum + "（占比 " + row.fatiguePro + "）");
						line(sb, "夜间违规", row.neightillServiceAlarmNum + "（占比 " + row.neightillServiceAlarmPro + "）");
						line(sb, "紧急报警", row.sosAlarmNum + "（占比 " + row.sosAlarmPro + "）");
					}
				}
				showText(analysis_thousand, sb);
			}
		});
	}

	// 车载设备报警
	private void getVehicleDeviceAlarm() {
		HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<BicycleEquipmentAlarmResponse>() {
			@Override
			public BicycleEquipmentAlarmResponse call() throws Exception {
				return post(Contacts.getFindVehicleDeviceAlarm(), BicycleEquipmentAlarmResponse.class);
			}
		}, new Callback<BicycleEquipmentAlarmResponse>() {
			@Override
			public void onCallback(BicycleEquipmentAlarmResponse result) {
				if (showFail(analysis_device, result, result == null ? null : result.flag)) {
					return;
				}
				StringBuilder sb = new StringBuilder();
				if (result.rows != null) {
					for (BicycleEquipmentAlarm row : result.rows) {
						sb.append(row.entName).append("\n");
						line(sb, "报警总数", row.alarmSum);
						line(sb, "燃油", row.fuelOilAlarm);
						line(sb, "气压", row.airPressureAlarm);
						line(sb, "机油压力", row.oilPressureAlarm);
						line(sb, "冷却", row.coolingAlarm);
						line(sb, "制动蹄片", row.brakingLiningAlarm);
						line(sb, "蓄电池", row.accumulatorAlarm);
						line(sb, "机滤", row.macFilterAlarm);
						line(sb, "空滤", row.airFilterAlarm);
					}
				}
				showText(analysis_device, sb);
			}
		});
	}

	// 行标
	private void getIndustrialStandard() {
		HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<IndustrialStandardResponse>() {
			@Override
			public IndustrialStandardResponse call() throws Exception {
				return post(Contacts.getFindIndustrialStandardSet(), IndustrialStandardResponse.class);
			}
		}, new Callback<IndustrialStandardResponse>() {
			@Override
			public void onCallback(IndustrialStandardResponse result) {
				if (showFail(analysis_standard, result, result == null ? null : result.flag)) {
					return;
				}
				IndustrialStandard row = result.rows;
				if (row == null) {
					analysis_standard.setText(R.string.noresult);
					return;
				}
				StringBuilder sb = new StringBuilder();
				line(sb, "是否启用", row.isOpen == 1 ? "是" : "否");
				line(sb, "千公里急加速", row.vehicleThousandAccelNum);
				line(sb, "千公里报警数", row.vehicleThousandAlarmNum);
				line(sb, "疲劳驾驶", row.fatigueNum);
				line(sb, "超员", row.overmanNum);
				line(sb, "超速", row.overspeedNum);
				line(sb, "百公里油耗", row.vehicleHunmiOil);
				line(sb, "上线率", row.vehicleOnlinePro);
				line(sb, "紧急报警", row.sosAlarmNum);
				line(sb, "夜间违规", row.neightIllserviceAlarmNum);
				analysis_standard.setText(sb.toString().trim());
			}
		});
	}

	// 报警说明
	private void getAlarmExplain() {
		HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<FindAlarmExplainResponse>() {
			@Override
			public FindAlarmExplainResponse call() throws Exception {
				return post(Contacts.getFindAlarmExplain(), FindAlarmExplainResponse.class);
			}
		}, new Callback<FindAlarmExplainResponse>() {
			@Override
			public void onCallback(FindAlarmExplainResponse result) {
				if (showFail(analysis_explain, result, result == null ? null : result.flag)) {
					return;
				}
				StringBuilder sb = new StringBuilder();
				if (result.rows != null) {
					for (FindAlarmExplainRows row : result.rows) {
						// 各条说明自带名称，原样逐行列出
						String[] texts = {row.wholeExplain, row.vehicleOnlineProStr, row.vehicleThousandAlarmStr,
								row.vehicleThousandAccelStr, row.vehicleHunmilOilStr, row.bicDayMilStr, row.overspeedStr,
								row.overmanStr, row.fatigueStr, row.neightIllServiceAlarmStr, row.sosAlarmStr,
								row.bicycleEquAlarmStr};
						for (String text : texts) {
							if (text != null) {
								sb.append(text).append("\n");
							}
						}
					}
				}
				showText(analysis_explain, sb);
			}
		});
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
}
