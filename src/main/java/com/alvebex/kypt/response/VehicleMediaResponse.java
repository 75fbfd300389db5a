package com.alvebex.kypt.response;

import java.util.ArrayList;

/**
 * Answer of media!findVehicleMediaByParamPage: {flag, total, rows:[VehicleMedia]}.
 */
public class VehicleMediaResponse {
	private String flag;
	private String total;
	private ArrayList<VehicleMedia> rows;

	public String getFlag() {
		return flag;
	}

	/**
	 * The number of rows of all pages, as text.
	 */
	public String getTotal() {
		return total;
	}

	public ArrayList<VehicleMedia> getRows() {
		return rows;
	}
}
