package com.common.util.rectification;

import com.common.util.GpsTool;

/**
 * A point as GPS longitude/latitude plus the shifted (rectified) map coordinates x/y, and an
 * accuracy range in metres.
 */
public class GpsPoint {

	/** GPS经度 */
	private double longitude;
	/** GPS纬度 */
	private double latitude;
	/** 纠偏后经度 */
	private double x;
	/** 纠偏后纬度 */
	private double y;
	/** 精度范围(米) */
	private double range;

	public GpsPoint() {
	}

	public GpsPoint(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public GpsPoint(double longitude, double latitude, double x, double y) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.x = x;
		this.y = y;
	}

	/**
	 * Metres between the GPS position and the shifted one.
	 */
	public double generateDistance() {
		return GpsTool.computeDistance(longitude, latitude, x, y);
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setRange(double range) {
		this.range = range;
	}

	@Override
	public String toString() {
		return "GpsPoint [longitude=" + longitude + ", latitude=" + latitude + ", x=" + x + ", y=" + y + ", range="
				+ range + "]";
	}
}
