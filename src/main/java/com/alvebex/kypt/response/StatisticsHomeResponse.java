/*
 * Holds a flag string and a list of StatisticsHome entries under rows.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.StatisticsHome;

import java.util.List;

public class StatisticsHomeResponse {
	public String flag;
	public List<StatisticsHome> rows;
}
