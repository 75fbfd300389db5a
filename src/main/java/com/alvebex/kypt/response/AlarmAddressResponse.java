package com.alvebex.kypt.response;

/**
 * Answer of the Baidu reverse geocoder: {status, result:{formatted_address}}.
 */
public class AlarmAddressResponse {
	private AddressResult result;

	public AddressResult getResult() {
		return result;
	}
}
