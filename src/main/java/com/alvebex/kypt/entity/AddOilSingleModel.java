package com.alvebex.kypt.entity;

/**
 * One refuelling of a single vehicle (oil!findOilListByVid). maplon and maplat are map coordinates as
 * text, utc the time in ms; the oil values are text in litres.
 */
public class AddOilSingleModel {
	private String maplon;
	private String maplat;
	private String beforeOilmass;
	private String currOilmas;
	private String changeOilmass;
	private long utc;
	private String mileage;
	private String totalRefueling;
	private String kiloOilmas;

	public String getMaplon() {
		return maplon;
	}

	public String getMaplat() {
		return maplat;
	}

	public String getBeforeOilmass() {
		return beforeOilmass;
	}

	public String getCurrOilmas() {
		return currOilmas;
	}

	public String getChangeOilmass() {
		return changeOilmass;
	}

	public long getUtc() {
		return utc;
	}

	public String getMileage() {
		return mileage;
	}

	public String getTotalRefueling() {
		return totalRefueling;
	}

	public String getKiloOilmas() {
		return kiloOilmas;
	}
}
