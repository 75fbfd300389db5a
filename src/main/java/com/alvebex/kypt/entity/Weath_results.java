/*
 * Holds a city name, pm25 text and a list of weather_data entries.
 */
package com.alvebex.kypt.entity;

import java.util.List;

public class Weath_results {
    public String currentCity;
    public String pm25;
    public List<weather_data> weather_data;
}
