/*
 * Public-field per-vehicle record; its int and double fields read 0 until set.
 */
package com.alvebex.kypt.entity;

public class AlarmReport {
	public String vid;
	public String vehicleNo;
	public int alarmTotal;// 车辆报警量
	public double oilAvg;
	public int isOnline;
}
