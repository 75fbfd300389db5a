/*
 * Holds a flag string and a single AlarmReportBar under rows.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.AlarmReportBar;

public class AlarmReportBarResponse {
    public String flag;
    public AlarmReportBar rows;

}
