package com.alvebex.kypt.entity;

/**
 * entId	String()	企业或运营商的Id
 * entName	String()  企业名字
 * utc	long  时间  utc为true返回utc时间  utc为false 返回日期
 * vehicleNum	Int	车辆总数
 * bicDAyMil  float  平均单日行驶里程
 * mileeage  float  总里程
 * thousandKiometersAlarm   Int  千公里报警
 * fuelconsumptionSta  float 平均油耗
 */

public class StatisticsHome {
    public String entId;
    public String entName;
    /**
     * utc is a long and reads as 0 when never set.
     */
    public long utc;
    public int vehicleNum;
    public float bicDAyMil;
    public float mileeage;
    /**
     * A whole-number count, unlike the float averages on either side.
     */
    public int thousandKiometersAlarm;
    public float fuelconsumptionSta;
}
