/*
 * Public String fields for one weather entry, assigned directly after the empty constructor.
 */
package com.alvebex.kypt.entity;

public class weather_data {
	public String date;
	public String dayPictureUrl;
	public String nightPictureUrl;
	public String weather;
	public String wind;
	public String temperature;
	
	public weather_data(){
		
	}
}
