package com.alvebex.kypt.response;

/**
 * One point of a track: position (dlat, dlon in degrees), heading, mileage and speed, all as text.
 */
public class ThTrack {
	private String dlat;
	private String dlon;
	private String head;
	private String newMileage;
	private String gpsSpeed;

	public String getDlat() {
		return dlat;
	}

	public String getDlon() {
		return dlon;
	}

	public String getHead() {
		return head;
	}

	public String getNewMileage() {
		return newMileage;
	}

	public String getGpsSpeed() {
		return gpsSpeed;
	}
}
