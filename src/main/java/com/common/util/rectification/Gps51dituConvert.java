/*
 * Shifts GPS points through a remote HTTP service. Points become a "lon,lat;" string of degrees
 * times RATE, and the returned pairs are parsed back into each point's X and Y.
 * fetch51dituEncodeLonLat fills the configured URL template and POSTs its query part through
 * sendHttpPostRequest. Any failure there yields the request string unchanged, so parsing still
 * works and gives the unshifted values. rectification sets the template itself before each
 * request, replacing any value given to the setter. The reverse mapping comes from GpsConvert,
 * which calls rectification several times for each recovered point.
 */
package com.common.util.rectification;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Gps51dituConvert extends GpsConvert implements GpsRectificationConvert {

    /**
     * Scale between degrees and the service's integers: 39.5 * 100000 gives 3950000.
     */
    public static final int RATE = 100000;
    protected static final transient Log log = LogFactory.getLog(Gps51dituConvert.class);
    /**
     * 地图查询地址
     */
    private String encode51dituUrl;

    /**
     * 调用51地图服务对经纬度字符串纠偏，请求失败时返回原字符串
     */
    public String fetch51dituEncodeLonLat(String latlons) {
        // String.format runs outside the try block, so the template must be set before the call
        // and must hold a %s for the data to be sent.
        String httpUrl = String.format(encode51dituUrl, latlons);
        String result = null;
        try {
            long curr = System.currentTimeMillis();
            result = sendHttpPostRequest(httpUrl);
            log.info("httpResult=" + result);
            log.info("httpUrl=" + httpUrl + ",result=" + result + ",cost " + (System.currentTimeMillis() - curr) + " ms");
        } catch (Exception e) {
            // Any request or network failure returns the input, so callers parse their own
            // coordinates back instead of getting null.
            result = latlons;
        }

        return result;
    }

    /**
     * 发送HttpPost请求
     * 
     * @param httpUrl 查询参数作为请求体发送
     */
    private String sendHttpPostRequest(String httpUrl) {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        // Text before the first '?' is the endpoint and the next piece becomes the POST body. A
        // URL without '?' fails at stres[1] and surfaces as the RuntimeException below, and text
        // after a second '?' is not sent.
        String[] stres = httpUrl.split("[?]");

        try {
            URL url = new URL(stres[0]);
            URLConnection connection = url.openConnection();
            connection.setDefaultUseCaches(true);
            connection.setUseCaches(true);
            connection.setDoInput(true);
            // Output must be enabled before getOutputStream, and doing so makes the HTTP request a
            // POST.
            connection.setDoOutput(true);
            connection.getOutputStream().write(stres[1].getBytes());
            connection.getOutputStream().flush();
            // The reply is decoded as GBK and its lines are concatenated with no separator, so a
            // multi-line body arrives as one string.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "GBK"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            // Wrapped so that the catch in fetch51dituEncodeLonLat falls back to the original
            // string.
            throw new RuntimeException(e);
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    log.warn("", e);
                }
        }
        return sb.toString();
    }

    public String getEncode51dituUrl() {
        return encode51dituUrl;
    }

    public void setEncode51dituUrl(String encode51dituUrl) {
        this.encode51dituUrl = encode51dituUrl;
    }

    // 51地图纠偏后再还原为GPS坐标
    public static void main(String[] args) {

        Gps51dituConvert gps51dituConvert = new Gps51dituConvert();
        gps51dituConvert.setEncode51dituUrl("http://srv.api.51ditu.com/lc/encrLoLa?data=%s");

        // Demo that logs a raw reply, then parses a reply and recovers it toward GPS coordinates.
        log.info(gps51dituConvert.fetch51dituEncodeLonLat("11642029,3991846"));
        List<GpsPoint> gpsPoints = new ArrayList<GpsPoint>();
        gpsPoints.add(new GpsPoint(0, 0, 116.42639, 39.91972));
        log.info(gps51dituConvert.recovery(strToGpsPoint(gps51dituConvert.fetch51dituEncodeLonLat("11642029,3991846"))));
    }

    /**
     * gps点转换为51地图查询字符串
     */
    public static String gpsPointToStr(List<GpsPoint> gpsPoints) {
        StringBuffer sb = new StringBuffer();
        for (GpsPoint gpsPoint : gpsPoints) {
            // The cast truncates toward zero, and longitude is written before latitude: 116.25 E,
            // 39.5 N becomes "11625000,3950000;".
            int lat = (int) (gpsPoint.getLatitude() * RATE);
            int lon = (int) (gpsPoint.getLongitude() * RATE);
            sb.append(lon + "," + lat + ";");
        }
        return sb.toString();
    }

    /**
     * 查询返回字符串转换为GpsPoint
     */
    public static List<GpsPoint> strToGpsPoint(String str) {
        // split drops the trailing empty piece, so "11625000,3950000;" gives one pair; the first
        // number goes to X and the second to Y.
        String[] stres = str.split("[;]");
        List<GpsPoint> gpsPoints = new ArrayList<GpsPoint>();
        for (String s : stres) {
            String[] stres2 = s.split("[,]");
            GpsPoint gpsPoint = new GpsPoint();
            gpsPoint.setX(Integer.parseInt(stres2[0]) / (double) RATE);
            gpsPoint.setY(Integer.parseInt(stres2[1]) / (double) RATE);
            gpsPoints.add(gpsPoint);
        }
        return gpsPoints;
    }

    /**
     * 查询返回字符串转换为GpsPoint(修改原来的GpsPoint)
     */
    public static List<GpsPoint> strToGpsPoint(String str, List<GpsPoint> gpsPoints) {
        String[] stres = str.split("[;]");
        int i = 0;
        for (String s : stres) {
            String[] stres2 = s.split("[,]");
            // Pairs are matched to points by position and written in place; a reply with more
            // pairs than the list has points throws IndexOutOfBoundsException.
            GpsPoint gpsPoint = gpsPoints.get(i);
            gpsPoint.setX(Integer.parseInt(stres2[0]) / (double) RATE);
            gpsPoint.setY(Integer.parseInt(stres2[1]) / (double) RATE);
            i++;
        }
        return gpsPoints;
    }

    @Override
    public List<GpsPoint> rectification(List<GpsPoint> gpsPoints) {
        // Sets the endpoint on every call, overriding anything passed to setEncode51dituUrl.
        this.setEncode51dituUrl("http://srv.api.51ditu.com/lc/encrLoLa?data=%s");
        String str = this.fetch51dituEncodeLonLat(gpsPointToStr(gpsPoints));
        return strToGpsPoint(str, gpsPoints);
    }

}
