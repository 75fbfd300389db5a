package com.alvebex.kypt.entity;

/**
 * vehicleOilAvg            float  百公里油耗
 */

public class OilVehicleAvgReport {

    /**
     * Fuel use per hundred kilometres. Reads as 0.0f when never set.
     */
    public float vehicleOilAvg;

}
