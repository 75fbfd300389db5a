package com.alvebex.kypt.entity;

/**
 * Every count defaults to 0, so an unset value looks the same as a real zero.
 */
public class AlarmReportPie {
	public int total;// 车辆数
	public int videoTotal;// 视频车数量
	public int onlineCount;// 在线车辆数量
	public int emergencyCount;// 紧急事件
	public int overloadCount;// 立即过载
	public int overspeedCount;// 超限(速)
	public int speedCount;// 瞬间最高车速
	public int fatigueCount;// 疲劳驾驶
	public int nightOperationCount;// 夜间营业
	public int alarmCount;
	public int mileageCount;
	public int alarmTotal;
	public float vehicleOilAvg;// 车辆油耗
	public float oilAvg;
	public int isOnline;
}
