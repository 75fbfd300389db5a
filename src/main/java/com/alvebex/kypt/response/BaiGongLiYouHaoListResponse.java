package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.BaiGongLiYouHaoModel;

import java.util.List;

/**
 * Answer of badDriving!findHkOilList: {flag, total, rows:[BaiGongLiYouHaoModel]}.
 */
public class BaiGongLiYouHaoListResponse {
	private String flag;
	private String total;
	private List<BaiGongLiYouHaoModel> rows;

	public String getFlag() {
		return flag;
	}

	/**
	 * The number of rows of all pages, as text.
	 */
	public String getTotal() {
		return total;
	}

	public List<BaiGongLiYouHaoModel> getRows() {
		return rows;
	}
}
