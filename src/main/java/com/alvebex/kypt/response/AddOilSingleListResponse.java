package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.AddOilSingleModel;

import java.util.List;

/**
 * Answer of oil!findOilListByVid: {flag, total, rows:[AddOilSingleModel]}.
 */
public class AddOilSingleListResponse {
	private String flag;
	private String total;
	private List<AddOilSingleModel> rows;

	public String getFlag() {
		return flag;
	}

	/**
	 * The number of rows of all pages, as text.
	 */
	public String getTotal() {
		return total;
	}

	public List<AddOilSingleModel> getRows() {
		return rows;
	}
}
