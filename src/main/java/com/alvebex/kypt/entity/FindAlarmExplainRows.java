/*
 * Serializable holder of twelve public String fields, each explicitly set to null; nothing here
 * fills them, so a consumer that displays one must handle the null case.
 */
package com.alvebex.kypt.entity;

import java.io.Serializable;

public class FindAlarmExplainRows implements Serializable {
	public String bicycleEquAlarmStr = null;
	public String fatigueStr = null;
	public String neightIllServiceAlarmStr = null;
	public String overmanStr = null;
	public String overspeedStr = null;
	public String vehicleHunmilOilStr = null;
	public String vehicleOnlineProStr = null;
	public String vehicleThousandAccelStr = null;
	public String vehicleThousandAlarmStr = null;
	public String wholeExplain = null;
	public String sosAlarmStr = null;
	public String bicDayMilStr = null;

}
