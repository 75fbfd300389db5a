package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.AddOilModel;

import java.util.List;

/**
 * Answer of oil!findOilList: {flag, total, rows:[AddOilModel]}.
 */
public class AddOilListResponse {
	private String flag;
	private String total;
	private List<AddOilModel> rows;

	public String getFlag() {
		return flag;
	}

	/**
	 * The number of rows of all pages, as text.
	 */
	public String getTotal() {
		return total;
	}

	public List<AddOilModel> getRows() {
		return rows;
	}
}
