/*
 * Per-enterprise alarm counts: alarmSum plus eight category counters, all ints starting at 0;
 * nothing here keeps alarmSum equal to their total.
 */
package com.alvebex.kypt.entity;

public class BicycleEquipmentAlarm {

	public String entId;
	public String entName;

	public int alarmSum;
	public int fuelOilAlarm;
	public int airPressureAlarm;
	public int oilPressureAlarm;
	public int coolingAlarm;
	public int brakingLiningAlarm;
	public int accumulatorAlarm;
	public int macFilterAlarm;
	public int airFilterAlarm;

}
