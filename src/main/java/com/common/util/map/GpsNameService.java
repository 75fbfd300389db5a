/*
 * Contract for producing a place-name text from a latitude and longitude.
 */
package com.common.util.map;

public interface GpsNameService {
    public String gpsNameText(float lat,float lon);
}
