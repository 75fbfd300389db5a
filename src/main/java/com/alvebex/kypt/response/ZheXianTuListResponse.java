/*
 * Carries a flag string and an ArrayList of ZheXianTuModel rows, both private; getRows returns the
 * stored list itself, so changes to it affect this object.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.ZheXianTuModel;

import java.util.ArrayList;

public class ZheXianTuListResponse {
	private String flag;
	private ArrayList<ZheXianTuModel> rows;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public ArrayList<ZheXianTuModel> getRows() {
		return rows;
	}
	public void setRows(ArrayList<ZheXianTuModel> rows) {
		this.rows = rows;
	}
	
}
