/*
 * Holds one alarm history row as six string fields. Every setter returns this, so a row can be
 * filled in one chained expression such as new AlarmDetailHistory().setAlarmType(t).setDate(d).
 */
package com.alvebex.kypt.entity;

public class AlarmDetailHistory {
	private String alarmType;

	/**
	 * Kept as text with no format checked, so the stored form is whatever the caller passes; the
	 * same holds for the two time fields.
	 */
	private String date;

	private String startTime;

	private String endTime;

	private String num;

	private String vehicleId;

	public String getAlarmType() {
		return alarmType;
	}

	/**
	 * Returning this instead of void is what lets the setters chain; any value, null included, is
	 * stored as given.
	 */
	public AlarmDetailHistory setAlarmType(String alarmType) {
		this.alarmType = alarmType;
		return this;
	}

	public String getDate() {
		return date;
	}

	public AlarmDetailHistory setDate(String date) {
		this.date = date;
		return this;
	}

	public String getStartTime() {
		return startTime;
	}

	public AlarmDetailHistory setStartTime(String startTime) {
		this.startTime = startTime;
		return this;
	}

	public String getEndTime() {
		return endTime;
	}

	public AlarmDetailHistory setEndTime(String endTime) {
		this.endTime = endTime;
		return this;
	}

	public String getNum() {
		return num;
	}

	public AlarmDetailHistory setNum(String num) {
		this.num = num;
		return this;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public AlarmDetailHistory setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
		return this;
	}

}
