/*
 * Holds a flag string and a list of AlarmReport entries under rows.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.AlarmReport;

import java.util.List;

public class AlarmReportResponse {
	public String flag;
	public List<AlarmReport> rows;
}
