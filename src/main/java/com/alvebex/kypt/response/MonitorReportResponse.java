/*
 * Holds a flag string and a single MonitorReport under rows.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.MonitorReport;

public class MonitorReportResponse {
    public String flag;
    public MonitorReport rows;

}
