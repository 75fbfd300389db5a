package com.common.util.rectification;

import java.util.List;

/**
 * 纠偏算法接口
 *
 */
public interface GpsRectificationConvert {
    // GPS到偏移后坐标
    public List<GpsPoint> rectification(List<GpsPoint> gpsPoints);

    // 偏移后坐标到GPS
    public List<GpsPoint> recovery(List<GpsPoint> gpsPoints);

    // 偏移后坐标到GPS（还原为偏移前的，还原的坐标存入到Gps的Longitude和Latitude）
    public List<GpsPoint> recovery(List<GpsPoint> gpsPoints, int precision);

    // 单点还原
    public GpsPoint recoveryOnePoint(GpsPoint gpsPoint);
}
