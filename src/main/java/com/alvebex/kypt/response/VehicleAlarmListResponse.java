package com.alvebex.kypt.response;

import java.util.ArrayList;

/**
 * Answer of the alarm list endpoints: {flag, total, rows:[ThVehicleAlarmEvent]}.
 */
public class VehicleAlarmListResponse {
	private String flag;
	private String total;
	private ArrayList<ThVehicleAlarmEvent> rows;

	public String getFlag() {
		return flag;
	}

	/**
	 * The number of rows of all pages, as text.
	 */
	public String getTotal() {
		return total;
	}

	public ArrayList<ThVehicleAlarmEvent> getRows() {
		return rows;
	}
}
