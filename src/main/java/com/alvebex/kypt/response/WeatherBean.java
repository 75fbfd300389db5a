package com.alvebex.kypt.response;

import java.util.List;

/**
 * The weather service's answer for a city: {city, data:{pm25, forecast:[{low, high, type}]}}; the first
 * forecast entry is today.
 */
public class WeatherBean {
	private String city;
	private Data data;

	public String getCity() {
		return city;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private int pm25;
		private List<Forecast> forecast;

		public int getPm25() {
			return pm25;
		}

		public List<Forecast> getForecast() {
			return forecast;
		}
	}

	public static class Forecast {
		private String low;
		private String high;
		private String type;

		public String getLow() {
			return low;
		}

		public String getHigh() {
			return high;
		}

		public String getType() {
			return type;
		}
	}
}
