/*
 * Carries a flag string and one YouBiaoZhiModel in rows; both are private and reached only through
 * getters and setters.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.YouBiaoZhiModel;

public class YouBiaoZhiResponse {
	
	private String flag;
	private YouBiaoZhiModel rows;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public YouBiaoZhiModel getRows() {
		return rows;
	}
	public void setRows(YouBiaoZhiModel rows) {
		this.rows = rows;
	}
	
}
