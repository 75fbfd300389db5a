/*
 * Holds per-entity alarm statistics at a utc time; most measures come as an int count paired with
 * a float ratio, plus float mileage and oil figures, with no methods.
 */
package com.alvebex.kypt.entity;

public class ThousandMilesAlarm {
    public String entId;
    public String entName;
    public long utc;
    public int vehicleOnlineNum;
    public float vehicleOnlinePro;
    public int vehicleThousandAccelNum;
    public float vehicleHunMilOil;
    public int overspeedAlarmNum;
    public float overspeedAlarmPro;
    public int sosAlarmNum;
    public float sosAlarmPro;
    public float bicDayMil;
    public int overmanAlarmNum;
    public float overmanAlarmPro;
    public int fatigueNum;
    public float fatiguePro;
    public int neightillServiceAlarmNum;
    public float neightillServiceAlarmPro;
}
