package com.alvebex.kypt.entity;

import android.text.TextUtils;

/**
 * One oil-theft record (alarm!findAlarmTypeOfStealOil). alarmUtc is the time in ms as text, maplon and
 * maplat map coordinates as text. The single-vehicle map also gets alarm events (ThVehicleAlarmEvent
 * as JSON), which carry their position as beginMaplon/beginMaplat and their speed as beginGpsSpeed;
 * those are used when the record has no maplon/maplat/gpsSpeed of its own.
 */
public class StolenModel {
	private String vid;
	private String vehicleNo;
	private String maplon;
	private String maplat;
	private String beginMaplon;
	private String beginMaplat;
	private String alarmUtc;
	private String transactionOilmas;
	private String currOilmas;
	private String changeOilmass;
	private String corpName;
	private String driverName;
	private String mobilephone;
	private int carStatus;
	private String gpsSpeed;
	private String beginGpsSpeed;

	public String getVid() {
		return vid;
	}

	public String getVehicleNo() {
		return vehicleNo;
	}

	public String getMaplon() {
		return TextUtils.isEmpty(maplon) ? beginMaplon : maplon;
	}

	public String getMaplat() {
		return TextUtils.isEmpty(maplat) ? beginMaplat : maplat;
	}

	public String getAlarmUtc() {
		return alarmUtc;
	}

	public String getTransactionOilmas() {
		return transactionOilmas;
	}

	public String getCurrOilmas() {
		return currOilmas;
	}

	public String getChangeOilmass() {
		return changeOilmass;
	}

	public String getCorpName() {
		return corpName;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	/**
	 * 1 to 5: the state icon of the vehicle.
	 */
	public int getCarStatus() {
		return carStatus;
	}

	public String getGpsSpeed() {
		return TextUtils.isEmpty(gpsSpeed) ? beginGpsSpeed : gpsSpeed;
	}
}
