package com.alvebex.kypt.response;

/**
 * The result part of a reverse-geocoder answer: the address of the point.
 */
public class AddressResult {
	private String formatted_address;

	public String getFormatted_address() {
		return formatted_address;
	}
}
