/*
 * Two public arrays, string labels and float values, with no length check between them.
 */
package com.alvebex.kypt.entity;

public class AlarmReportBar {
	public String[] categories;
	public float[] data;
}
