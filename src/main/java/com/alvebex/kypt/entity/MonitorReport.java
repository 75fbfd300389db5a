package com.alvebex.kypt.entity;

/**
 * alarmTotal Int  总报警
 * total Int  车辆总数
 * alarmCount Int  总报警
 * vehicleOilAvg double  平均油耗
 * onlineCount  Int  在线车辆
 * overloadCount Int  超载
 * speedCount Int  急加减速
 * emergencyCount Int  图片紧急报警
 * videoTotal Int  视频车辆总数
 */

public class MonitorReport {

    /**
     * alarmTotal and alarmCount are separate fields even though the header describes both as total
     * alarms.
     */
    public int alarmTotal;
    public int total;
    public int alarmCount;
    public double vehicleOilAvg;
    public int onlineCount;
    public int nightOperationCount;
    public int overspeedCount;
    public int overloadCount;
    public int fatigueCount;
    public int speedCount;
    public int emergencyCount;
    public int videoTotal;
    /**
     * oilAvg is an int, while vehicleOilAvg above is a double. The two are kept apart.
     */
    public int oilAvg;
    public int mileageCount;
    public int  isOnline;

}
