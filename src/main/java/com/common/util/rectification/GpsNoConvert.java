/*
 * Identity conversion: rectification copies Longitude and Latitude into X and Y, and every
 * recovery method copies X and Y back into Longitude and Latitude, so shifted and GPS coordinates
 * are equal. Points are changed in place and the same list or point is returned, and precision is
 * ignored.
 */
package com.common.util.rectification;

import java.util.List;

public class GpsNoConvert implements GpsRectificationConvert {
    @Override
    public List<GpsPoint> rectification(List<GpsPoint> gpsPoints) {
        for (GpsPoint gpsPoint : gpsPoints) {
            gpsPoint.setX(gpsPoint.getLongitude());
            gpsPoint.setY(gpsPoint.getLatitude());
        }
        return gpsPoints;
    }

    @Override
    public List<GpsPoint> recovery(List<GpsPoint> gpsPoints) {
        for (GpsPoint gpsPoint : gpsPoints) {
            gpsPoint.setLongitude(gpsPoint.getX());
            gpsPoint.setLatitude(gpsPoint.getY());
        }
        return gpsPoints;
    }

    @Override
    public List<GpsPoint> recovery(List<GpsPoint> gpsPoints, int precision) {
        return recovery(gpsPoints);
    }

    @Override
    public GpsPoint recoveryOnePoint(GpsPoint gpsPoint) {
        gpsPoint.setLongitude(gpsPoint.getX());
        gpsPoint.setLatitude(gpsPoint.getY());
        return gpsPoint;
    }
}
