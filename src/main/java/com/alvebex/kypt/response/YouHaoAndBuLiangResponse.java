/*
 * Carries a flag string and a single YouHaoAndBuLiangModel in rows; both are private and read or
 * written only through accessors.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.YouHaoAndBuLiangModel;

public class YouHaoAndBuLiangResponse {
	private String flag;
	private YouHaoAndBuLiangModel rows;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public YouHaoAndBuLiangModel getRows() {
		return rows;
	}
	public void setRows(YouHaoAndBuLiangModel rows) {
		this.rows = rows;
	}
}
