/*
 * Holds a flag string and a single AlarmReportPie under rows.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.AlarmReportPie;

public class AlarmReportPieResponse {
    public String flag;
    public AlarmReportPie rows;

}
