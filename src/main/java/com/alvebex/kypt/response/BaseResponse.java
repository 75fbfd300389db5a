package com.alvebex.kypt.response;

/**
 * An answer of which only the flag counts: {flag}.
 */
public class BaseResponse {
	private String flag;

	public String getFlag() {
		return flag;
	}
}
