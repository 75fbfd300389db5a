/*
 * Recovers GPS coordinates from shifted ones using only the subclass's forward rectification. For
 * one point it shifts a copy and samples 12 points around the result, then shifts those samples
 * too. It keeps the offset of the sample whose shifted X/Y lies closest to the input's X/Y, and
 * subtracting that offset from X/Y gives Longitude and Latitude. recovery computes this offset
 * once, for the first point, and applies it to the whole list; with precision 1 it is recomputed
 * for each point.
 */
package com.common.util.rectification;

import com.common.util.GpsTool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

 public abstract class GpsConvert implements GpsRectificationConvert {

	/**
	 * The logger is registered under Gps51dituConvert's name, so messages from these shared
	 * methods appear in that category.
	 */
	protected static final transient Log log = LogFactory.getLog(Gps51dituConvert.class);
    @Override
    public GpsPoint recoveryOnePoint(GpsPoint gpsPoint) {
        List<GpsPoint> gpsPoints = new ArrayList<GpsPoint>();
        gpsPoints.add(new GpsPoint(gpsPoint.getX(), gpsPoint.getY()));
        GpsPoint refPoint = this.rectification(gpsPoints).get(0);
        // 在纠偏后的点周围生成12个参考点
        List<GpsPoint> ref = GpsTool.generateAreaPoint(refPoint, refPoint.generateDistance() / 100000.0 , 12);
        log.debug("ref:" + ref);
        ref = this.rectification(ref);
        // 根据最近距离找到最近的点
        double dd = Double.MAX_VALUE;
        // Starts from the first sample, so rectification must return a non-empty list.
        GpsPoint ref2 = ref.get(0);
        for (GpsPoint gpsPoint2 : ref) {
            double d = GpsTool.computeDistance(gpsPoint.getX(), gpsPoint.getY(),gpsPoint2.getX(), gpsPoint2.getY());
            log.debug("dd=" + d);
            if (d < dd) {
                dd = d;
                ref2 = gpsPoint2;
            }
        }
        // Example: a sample with Longitude 116.400 shifted to X 116.406 gives rx 0.006, so an
        // input X of 116.410 recovers Longitude 116.404.
        double rx = ref2.getX() - ref2.getLongitude();
        double ry = ref2.getY() - ref2.getLatitude();
        gpsPoint.setLongitude(gpsPoint.getX() - rx);//gps反向校正根据差值还原
        gpsPoint.setLatitude(gpsPoint.getY() - ry);
        return gpsPoint;
    }

    @Override
    public List<GpsPoint> recovery(List<GpsPoint> gpsPoints) {
        // An empty list is returned untouched. Otherwise one recoveryOnePoint, costing two
        // rectification calls, supplies the offset reused for every point.
        if (gpsPoints.size() >= 1) {
            GpsPoint ref = gpsPoints.get(0);
            ref = this.recoveryOnePoint(ref);
            double rx = ref.getX() - ref.getLongitude();
            double ry = ref.getY() - ref.getLatitude();
            for (int i = 0; i < gpsPoints.size(); i++) {
                GpsPoint g = gpsPoints.get(i);
                g.setLongitude(g.getX() - rx);
                g.setLatitude(g.getY() - ry);
            }
        }
        return gpsPoints;
    }

    @Override
    public List<GpsPoint> recovery(List<GpsPoint> gpsPoints, int precision) {
        List<GpsPoint> list;
        // Precision 1 recomputes the offset for each point, and the new list holds the same,
        // mutated point objects. Any other value uses the shared offset and returns the input
        // list.
        if (precision == 1) {
            list = new ArrayList<GpsPoint>();
            for (GpsPoint gpsPoint : gpsPoints) {
                list.add(recoveryOnePoint(gpsPoint));
            }
        } else {
            list = recovery(gpsPoints);
        }
        return list;
    }
}
