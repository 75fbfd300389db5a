/*
 * Carries a reply as a flag string and a single TouYouAndJiaYouModel in rows, reached only through
 * accessors; rows holds one object, not a list.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.TouYouAndJiaYouModel;

public class TouYouAndJiaYouResponse {
	
	private String flag;
	private TouYouAndJiaYouModel rows;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public TouYouAndJiaYouModel getRows() {
		return rows;
	}
	public void setRows(TouYouAndJiaYouModel rows) {
		this.rows = rows;
	}
	
}
