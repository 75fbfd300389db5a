package com.alvebex.kypt.entity;

/**
 * One point of the line chart: time is the x label ("yyyy-MM"), data the value as numeric text.
 */
public class ChartModel {
	private String time;
	private String data;

	public ChartModel(String time, String data) {
		this.time = time;
		this.data = data;
	}

	public String getTime() {
		return time;
	}

	public String getData() {
		return data;
	}
}
