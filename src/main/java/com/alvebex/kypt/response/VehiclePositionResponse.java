/*
 * Holds a reply flag, a total kept as text, and a list of VehiclePosition rows.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.VehiclePosition;

import java.util.List;

public class VehiclePositionResponse {

    public String flag;
    public String total;
    public List<VehiclePosition> rows;

}
