package com.alvebex.kypt.response;

/**
 * Answer of the is-followed query: {flag, rows}; rows is set only when the vehicle is followed.
 */
public class IsFocusedResponse {
	private String rows;

	public String getRows() {
		return rows;
	}
}
