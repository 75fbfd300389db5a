/*
 * Holds a flag string and a single OilVehicleAvgReport under rows.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.OilVehicleAvgReport;

public class OilVehicleAvgReportResponse {
    public String flag;
    public OilVehicleAvgReport rows;

}
