/*
 * Applies a fixed forward shift to GPS coordinates inside a longitude/latitude box and returns the
 * shifted degrees in X and Y. getEncryPoint scales degrees by 3686400 into ints, resets a shared
 * instance's state and runs wgtochina_lb. That method builds offsets from polynomial and sine
 * terms, adds two values from random_yj, and turns the offsets into degree changes with
 * Transform_jy5 and Transform_jyj5. The state is reset and time, week and height are passed as
 * zero, so the same input always gives the same output. rectification applies this to each point;
 * recovery comes from GpsConvert.
 */
package com.common.util.rectification;

import java.util.List;

/**
 * 只支持国内GPS点
 */
public class GpsGCConverter extends GpsConvert implements GpsRectificationConvert {

    /**
     * Lazily created instance shared by all getEncryPoint calls; that method is synchronized
     * because it mutates the fields below.
     */
    static GpsGCConverter gct = null;
    /**
     * State for random_yj (casm_rr) and for the elapsed-time and speed checks in wgtochina_lb:
     * stored times, previous and current positions, and the counter casm_f.
     */
    private double casm_rr = 0.0;
    private double casm_t1 = 0.0;
    private double casm_t2 = 0.0;
    private double casm_x1 = 0.0;
    private double casm_y1 = 0.0;
    private double casm_x2 = 0.0;
    private double casm_y2 = 0.0;
    private double casm_f = 0.0;

    /**
     * Sine by range reduction and a Taylor series. |x| is reduced modulo 2π, values above π are
     * moved down by π with the sign flipped (sin(t+π) = -sin t), and the odd series up to the x^11
     * term is evaluated on [0, π]. Example: x = -4 gives x1 = 4 and tt ≈ 0.858 with the sign
     * flipped back to positive, result ≈ 0.757, matching sin(-4).
     */
    double yj_sin2(double x) {
        double SIN2_PI = 3.1415926535897932384626;
        double SIN2_PI2 = 6.28318530717959;

        double x1, x2, tt;
        double ff;
        int cc;

        ff = 0;
        x1 = x;
        if (x1 < 0) {
            x1 = -x1;
            ff = 1;
        }

        cc = (int) (x1 / SIN2_PI2);
        tt = x1 - (cc * SIN2_PI2);

        if (tt > SIN2_PI) {
            tt -= SIN2_PI;
            if (ff == 1)
                ff = 0;
            else if (ff == 0)
                ff = 1;
        }
        x1 = tt;

        // 泰勒级数展开
        double ss = x1;
        x2 = x1;
        tt = x1 * x1;
        x2 = x2 * tt;
        ss = ss - 0.166666666666667 * x2;
        x2 = x2 * tt;
        ss = ss + 0.00833333333333333 * x2;
        x2 = x2 * tt;
        ss = ss - 0.000198412698412698 * x2;
        x2 = x2 * tt;
        ss = ss + 2.75573192239859e-06 * x2;
        x2 = x2 * tt;
        ss = ss - 2.50521083854417e-08 * x2;

        if (ff == 1)
            ss = -ss;

        return (ss);

    }

    /**
     * Offset for longitude as a function of the position (x, y) in degrees from the reference
     * point: a quadratic polynomial, sqrt(|x|) written as sqrt(sqrt(x*x)), and sine terms of x
     * only.
     */
    double Transform_yj5(double x, double y) {
        double ret;

        ret = 300.0 + 1.0 * x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.sqrt(x * x));
        ret += (20.0 * yj_sin2(18.849555921538762 * x) + 20.0 * yj_sin2(6.283185307179588 * x)) * 0.6667;
        ret += (20.0 * yj_sin2(3.141592653589794 * x) + 40.0 * yj_sin2(1.047197551196598 * x)) * 0.6667;
        ret += (150.0 * yj_sin2(0.2617993877991495 * x) + 300.0 * yj_sin2(0.1047197551196598 * x)) * 0.6667;
        return (ret);
    }

    /**
     * Latitude counterpart of Transform_yj5 with a different polynomial; its last four sine terms
     * take y instead of x.
     */
    double Transform_yjy5(double x, double y) {
        double ret;
        ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.sqrt(x * x));
        ret += (20.0 * yj_sin2(18.849555921538762 * x) + 20.0 * yj_sin2(6.283185307179588 * x)) * 0.6667;
        ret += (20.0 * yj_sin2(3.141592653589794 * y) + 40.0 * yj_sin2(1.047197551196598 * y)) * 0.6667;
        ret += (160.0 * yj_sin2(0.2617993877991495 * y) + 320.0 * yj_sin2(0.1047197551196598 * y)) * 0.6667;
        return (ret);
    }

    /**
     * Turns offset y into a longitude change at latitude x degrees by dividing 180*y by a/sqrt(1 -
     * e·sin²x) times cos x times 3.1415926; the box check keeps x below 55.83, away from the
     * cosine's zero.
     */
    double Transform_jy5(double x, double y) {
        double a, e;
        a = 6378245.0;
        e = 0.00669342;
        double sqrtMagic = Math.sqrt(1 - e * yj_sin2(0.0174532925199433 * x) * yj_sin2(0.0174532925199433 * x));
        double d = (a / sqrtMagic) * Math.cos(0.0174532925199433 * x) * 3.1415926;
        return (180.0 * y) / d;

    }

    /**
     * Turns offset y into a latitude change at latitude x by dividing 180*y by 3.1415926 times
     * a(1-e)/(1-e·sin²x)^1.5.
     */
    double Transform_jyj5(double x, double y) {
        double a, e;
        a = 6378245.0;
        e = 0.00669342;
        double sqrtMagic;
        sqrtMagic = 1 - e * yj_sin2(0.0174532925199433 * x) * yj_sin2(0.0174532925199433 * x);
        double d = a * (1 - e) / (Math.sqrt(sqrtMagic) * sqrtMagic);
        return (180.0 * y) / (3.1415926 * d);
    }

    /**
     * Advances casm_rr as rr = a*rr + c and keeps (rr mod 2)/2, a value in [0, 1). From the reset
     * value 0 the first call gives 0.5 and the second 0.75, the amounts getEncryPoint adds to the
     * two offsets.
     */
    double random_yj() {
        double casm_a = 314159269;
        double casm_c = 453806245;
        double a, t;
        a = casm_a;
        casm_rr = a * casm_rr + casm_c;
        t = (int) (casm_rr / 2);
        casm_rr = casm_rr - t * 2;
        casm_rr = casm_rr / 2;
        return casm_rr;
    }

    /**
     * Seeds the state for flag 0: casm_rr becomes w_time modulo 0.357 (0.3 when time is 0), both
     * stored times and positions take the inputs, and casm_f is set to 3.
     */
    void IniCasm(double w_time, double w_lng, double w_lat) {
        double t;

        casm_t1 = w_time;
        casm_t2 = w_time;
        t = (int) (w_time / 0.357);
        casm_rr = w_time - t * 0.357;
        if (w_time == 0)
            casm_rr = 0.3;
        casm_x1 = w_lng;
        casm_y1 = w_lat;
        casm_x2 = w_lng;
        casm_y2 = w_lat;
        casm_f = 3;
    }

    /**
     * Inputs are ints in degrees times 3686400; points outside the box below get the input back as
     * X and Y, while heights above 5000 return without X and Y being set.
     */
    GpsPoint wgtochina_lb(int wg_flag, int wg_lng, int wg_lat, int wg_heit, int wg_week, int wg_time) {

        GpsPoint point = new GpsPoint();

        double x_add, y_add;
        double x_l, y_l;
        double h_add;
        double t1_t2;
        // Latitude is cleared; this method sets X and Y only in the branches below.
        point.setLatitude(0);
        if (wg_heit <= 5000)
        {
            x_l = wg_lng;
            x_l = x_l / 3686400.0;
            y_l = wg_lat;
            y_l = y_l / 3686400.0;
            // A point at 0, 0 falls outside, so getEncryPoint returns it unchanged apart from
            // truncation.
            if ((x_l < 72.004) || (x_l > 137.8347) || (y_l < 0.8293) || (y_l > 55.8271)) {
                // 超出国内范围，不做偏移
                point.setX(wg_lng);
                point.setY(wg_lat);
            } else {
                if (wg_flag == 0) {
                    IniCasm(wg_time, wg_lng, wg_lat);
                    point.setLatitude(wg_lng);
                    point.setLongitude(wg_lat);
                } else {
                    casm_t2 = wg_time;
                    t1_t2 = casm_t2 - casm_t1;
                    t1_t2 = t1_t2 / 1000.0;
                    // Elapsed time is (wg_time - casm_t1)/1000. When it is not positive, the
                    // stored time and position advance and casm_f gains 3. getEncryPoint passes
                    // time 0 after a reset, so it always takes this branch.
                    if (t1_t2 <= 0.0) {
                        casm_t1 = casm_t2;
                        casm_f = casm_f + 1.0;
                        casm_x1 = casm_x2;
                        casm_f = casm_f + 1.0;
                        casm_y1 = casm_y2;
                        casm_f = casm_f + 1.0;
                    } else {
                        // After more than 120 units, and only when casm_f is exactly 3,
                        // displacement divided by elapsed time is compared with 3185; faster moves
                        // return the point with only Latitude cleared.
                        if (t1_t2 > 120.0) {
                            if (casm_f == 3.0) {
                                casm_f = 0.0;
                                casm_x2 = wg_lng;
                                casm_y2 = wg_lat;
                                double x1_x2 = casm_x2 - casm_x1;
                                double y1_y2 = casm_y2 - casm_y1;
                                y1_y2 = Math.sqrt(x1_x2 * x1_x2 + y1_y2 * y1_y2);
                                double v = y1_y2 / t1_t2;
                                if (v > 3185.0) {
                                    return point;
                                }
                            }
                            casm_t1 = casm_t2;
                            casm_f = casm_f + 1.0;
                            casm_x1 = casm_x2;
                            casm_f = casm_f + 1.0;
                            casm_y1 = casm_y2;
                            casm_f = casm_f + 1.0;
                        }
                    }
                    // Offsets are computed from the position relative to 105 E, 35 N.
                    double x_a = 105.0;
                    double y_a = 35.0;
                    x_add = Transform_yj5(x_l - x_a, y_l - y_a);
                    y_add = Transform_yjy5(x_l - x_a, y_l - y_a);
                    h_add = wg_heit;
                    h_add = 0.001 * h_add;
                    // Height adds height/1000 and the time adds the sine of wg_time degrees; both
                    // are 0 when called from getEncryPoint.
                    x_add = x_add + h_add + yj_sin2(wg_time * 0.0174532925199433);
                    y_add = y_add + h_add + yj_sin2(wg_time * 0.0174532925199433);
                    x_add = x_add + random_yj();
                    y_add = y_add + random_yj();
                    // Offsets become degree changes at the point's latitude, are added to the
                    // input degrees, then are scaled back to units of 1/3686400 degree.
                    x_add = Transform_jy5(y_l, x_add) + x_l;
                    x_add = x_add * 3686400.0;
                    y_add = Transform_jyj5(y_l, y_add) + y_l;
                    y_add = y_add * 3686400.0;
                    point.setX(x_add);
                    point.setY(y_add);
                }
            }
        }
        return point;
    }

    /**
     * Gps加密偏移算法
     * 
     * @param x
     *            经度，以度为单位
     * @param y
     *            纬度，以度为单位
     */
    public static synchronized GpsPoint getEncryPoint(double x, double y) {
        if (gct == null) {
            gct = new GpsGCConverter();
        }
        // Resetting all state makes each call independent of earlier ones, so identical inputs
        // give identical outputs.
        gct.casm_rr = 0.0;
        gct.casm_t1 = 0.0;
        gct.casm_t2 = 0.0;
        gct.casm_x1 = 0.0;
        gct.casm_y1 = 0.0;
        gct.casm_x2 = 0.0;
        gct.casm_y2 = 0.0;
        gct.casm_f = 0.0;

        GpsPoint point = new GpsPoint();
        // Example: 116.371264 * 3686400 ≈ 428991027.6, cut to 428991027 by the int cast below, so
        // detail finer than 1/3686400 degree is dropped.
        double x1 = x * 3686400.0;
        double y1 = y * 3686400.0;
        double gpsWeek = 0;
        double gpsWeekTime = 0;
        double gpsHeight = 0; 
        point = gct.wgtochina_lb(1, (int) x1, (int) y1, (int) gpsHeight, (int) gpsWeek, (int) gpsWeekTime);
        double tempx = point.getX();
        double tempy = point.getY();

        // Back to degrees; outside the box X and Y are the truncated inputs, so the result matches
        // the input to within 1/3686400 degree.
        tempx = tempx / 3686400.0;
        tempy = tempy / 3686400.0;
        point.setX(tempx);
        point.setY(tempy);

        return point;
    }

    public static void main(String[] args) {
        GpsPoint p = GpsGCConverter.getEncryPoint(116.371264, 39.95451);
        System.out.println(p);
    }

    @Override
    public List<GpsPoint> rectification(List<GpsPoint> gpsPoints) {
        for (GpsPoint gpsPoint : gpsPoints) {
            // Longitude goes in as x and latitude as y; the results land in X and Y, while
            // Longitude and Latitude are left as they were.
            GpsPoint p = GpsGCConverter.getEncryPoint(gpsPoint.getLongitude(), gpsPoint.getLatitude());
            gpsPoint.setX(p.getX());
            gpsPoint.setY(p.getY());
        }
        return gpsPoints;
    }

}
