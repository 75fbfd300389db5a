package com.alvebex.kypt.entity;

/**
 * One vehicle of the fleet refuelling list (oil!findOilList): how often and how much it was refuelled
 * this month. totalRefueling is numeric text in litres.
 */
public class AddOilModel {
	private String vid;
	private String vehicleNo;
	private String countOilNo;
	private String totalRefueling;
	private int carStatus;

	public String getVid() {
		return vid;
	}

	public String getVehicleNo() {
		return vehicleNo;
	}

	public String getCountOilNo() {
		return countOilNo;
	}

	public String getTotalRefueling() {
		return totalRefueling;
	}

	/**
	 * 1 to 5: the state icon of the vehicle.
	 */
	public int getCarStatus() {
		return carStatus;
	}
}
