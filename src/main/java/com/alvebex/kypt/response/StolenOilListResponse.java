package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.StolenModel;

import java.util.List;

/**
 * Answer of alarm!findAlarmTypeOfStealOil read as theft records: {flag, total, rows:[StolenModel]}.
 */
public class StolenOilListResponse {
	private String flag;
	private String total;
	private List<StolenModel> rows;

	public String getFlag() {
		return flag;
	}

	/**
	 * The number of rows of all pages, as text.
	 */
	public String getTotal() {
		return total;
	}

	public List<StolenModel> getRows() {
		return rows;
	}
}
