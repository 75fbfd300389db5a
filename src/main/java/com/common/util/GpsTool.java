/*
 * Geometry and byte-order helpers for GPS data. They cover great-circle distance in metres,
 * point-in-polygon tests, point generation around a centre or along a segment, and byte-order
 * reversal of int, short, long and double values. The polygon tests scale degrees by 100000 and
 * truncate them to int for java.awt.Polygon.
 */
package com.common.util;

import com.common.util.rectification.GpsPoint;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public final class GpsTool {
	/** 
	* 经伟度是度，这里我们要算成弧度 
	* @param d 
	* @return 
	*/ 
	private static double getRad(double d){ 
		return d*Math.PI/180.0; 
	} 

	/** 
	* 根据两个经纬度点算出之间的距离，返回值是米. 
	* <p><b>注意</b>:这个算法是基于WGS84模型下的结果。</p>
	* @return
	*/ 
	public static double computeDistance(double lon1,double lat1,double lon2,double lat2){ 
		double EARTH_RADIUS = 6378137;
		double radLat1 = getRad(lat1); 
		double radLat2 = getRad(lat2); 
		double a = radLat1 - radLat2; 
		double b = getRad(lon1) - getRad(lon2); 

		// Haversine formula with radius 6378137 m. For example, two equator points 1 degree of
		// longitude apart give 2*asin(sin(0.5°)) = 0.017453 rad, about 111319 m.
		double s = 2*Math.asin(Math.sqrt(Math.sin(a/2)*Math.sin(a/2)+Math.cos(radLat1)*Math.cos(radLat2)*Math.sin(b/2)*Math.sin(b/2))); 

		s = s * EARTH_RADIUS; 
		return s; 
	}
	
	public static boolean computeArea(double lat,double lon,String[] latLons){
		int[] x = new int[latLons.length];
		int[] y = new int[latLons.length];
		int i = 0;
		for(String latlon:latLons){
			// Entries that do not split into exactly two parts are skipped, and i counts the
			// accepted points so the polygon uses only those; for example "22.5,114.0" becomes
			// x=2250000, y=11400000.
			String[] ll = latlon.split("[,]");
			if(ll.length==2){
				double lati = Double.parseDouble(ll[0]);
				double loni = Double.parseDouble(ll[1]);
				x[i] = (int)(lati*100000);
				y[i] = (int)(loni*100000);
				i++;
			}
		}
		
		Polygon polygon = new Polygon(x, y, i);
		return polygon.contains((int)(lat*100000),(int)(lon*100000));
	}
	
	public static int convertInt(int w1) {
        byte by1 = (byte) (w1 >> 24);
        byte by2 = (byte) (w1 >> 16);
        byte by3 = (byte) (w1 >> 8);
        byte by4 = (byte) w1;
        w1 = 0;
        // The masks strip sign extension from each byte before it moves; for example 0x12345678
        // becomes 0x78563412.
        w1 |= ((by4 << 24) & 0xff000000);
        w1 |= ((by3 << 16) & 0x00ff0000);
        w1 |= ((by2 << 8) & 0x0000ff00);
        w1 |= (by1 & 0x000000ff);
        return w1;
    }
	
	public static short convertShort(short w1){
		byte by1 = (byte) (w1 >> 8);
        byte by2 = (byte) w1;
        w1 = 0;
        // The same swap for 16 bits: 0x1234 becomes 0x3412, and the compound assignment narrows
        // each int back to short.
        w1 |= ((by2 << 8) & 0xff00);
        w1 |= (by1 & 0x00ff);
        return w1;
	}
	
	private static byte[] reserve(byte[] d){
		byte[] a = new byte[d.length];
		int max = d.length;
		for(int i=0;i<d.length;i++){
			a[max-i-1] = d[i];
		}
		return a;
	}
	
	public static double convertDouble(double d1) {
		IoBuffer byteBuffer = IoBuffer.allocate(1000);
		byteBuffer.putDouble(d1);
		// This flip allows the 8 written bytes to be read back; the next flip rewinds so the
		// reversed bytes overwrite them, and the last lets getDouble read them. Reversing twice
		// returns the original value, as main shows.
		byteBuffer.flip();
		byte[] b8 = new byte[8];
		byteBuffer.get(b8);
		byteBuffer.flip();
		//倒转
		byteBuffer.put(reserve(b8));
		byteBuffer.flip();
        return byteBuffer.getDouble();
    }
	
	public static long convertLong(long d1) {
		IoBuffer byteBuffer = IoBuffer.allocate(1000);
		byteBuffer.putLong(d1);
		byteBuffer.flip();
		byte[] b8 = new byte[8];
		byteBuffer.get(b8);
		byteBuffer.flip();
		//倒转
		byteBuffer.put(reserve(b8));
		byteBuffer.flip();
        return byteBuffer.getLong();
    }
	
	public static void main(String[] args) {
		System.out.println(convertDouble(convertDouble(0.1)));
		
		for(int i=0;i<12;i++){
			System.out.println(Math.tan(Math.PI/360*(i*30)));	
		}
	}
	
	public static List<GpsPoint> generateAreaPoint(GpsPoint p1,double range,int quarter){

	    List<GpsPoint> nl = new ArrayList<GpsPoint>();
	    
	    // Produces quarter points at angles π/quarter*i, which span only half a circle: quarter=4
	    // gives 0°, 45°, 90° and 135°. A quarter of 0 or less returns an empty list.
	    for(int i=0;i<quarter;i++){
	    	GpsPoint gpsPoint = new GpsPoint();
	    	gpsPoint.setLongitude(p1.getLongitude()+range*Math.cos(Math.PI/quarter*i));
	    	gpsPoint.setLatitude(p1.getLatitude()+range*Math.sin(Math.PI/quarter*i));
	    	nl.add(gpsPoint);
	    }
	    
	    return nl;
	}
	
	 public static  List<GpsPoint> generateRectPoint(GpsPoint p1,GpsPoint p2,double distance)
	 { 
	     double a=p1.getLongitude();
	     double b=p1.getLatitude(); 
	     
	     double m=p2.getLongitude();
	     double n=p2.getLatitude(); 
	    
	     double d=distance/100000d;   
	    
	     // the four point will be calculated 
	     List<GpsPoint> list = new ArrayList<GpsPoint>();
	     double  a1= Math.sqrt(( Math.pow(a-m, 2))+(Math.pow((b-n), 2)));
	     // Each corner is an endpoint shifted by d = distance/100000 along the unit normal
	     // (-(b-n), a-m)/L. For example, p1=(0,0), p2=(1,0) and distance 100000 give (1,-1),
	     // (0,-1), (0,1), (1,1). Equal endpoints make L zero and every result NaN.
	     double x1=m-(b-n)*d/Math.sqrt((Math.pow(a-m, 2))+(Math.pow(b-n, 2))); 
	     double x2=m+(b-n)*d/Math.sqrt((Math.pow(a-m, 2))+(Math.pow(b-n, 2))); 
	     double y1=n+(a-m)*d/Math.sqrt((Math.pow(a-m, 2))+(Math.pow(b-n, 2))); 
	     double y2=n-(a-m)*d/Math.sqrt((Math.pow(a-m, 2))+(Math.pow(b-n, 2)));
	     double x3=a-(b-n)*d/Math.sqrt((Math.pow(a-m, 2))+(Math.pow(b-n, 2))); 
	     double x4=a+(b-n)*d/Math.sqrt((Math.pow(a-m, 2))+(Math.pow(b-n, 2))); 
	     double y3=b+(a-m)*d/Math.sqrt((Math.pow(a-m, 2))+(Math.pow(b-n, 2))); 
	     double y4=b-(a-m)*d/Math.sqrt((Math.pow(a-m, 2))+(Math.pow(b-n, 2))); 

	     GpsPoint p3 = new GpsPoint(x1,y1);
	     GpsPoint p4 = new GpsPoint(x2,y2);
	     GpsPoint p5 = new GpsPoint(x3,y3);
	     GpsPoint p6 = new GpsPoint(x4,y4);
	     
	     // The corners are added in this order so that consecutive corners run around the
	     // rectangle's edge.
	     list.add(p3);
	     list.add(p5);
	     list.add(p6);
	     list.add(p4);
	    return list;
	 }
	 
	 /**
	  * 判断点是否在多边形内
	  * Title: computeLatLonInArea
	  * 
	  */
	 public static boolean computeLatLonInArea(GpsPoint p1,List<GpsPoint> latLons){
			int[] x = new int[latLons.size()];
			int[] y = new int[latLons.size()];
			
			for(int i=0;i<latLons.size();i++){
					double lati = latLons.get(i).getLongitude();
					double loni = latLons.get(i).getLatitude();
					// Here x comes from longitude and y from latitude, and the test point uses the
					// same axes.
					x[i] = (int)(lati*100000);
					y[i] = (int)(loni*100000);
			}
			
			Polygon polygon = new Polygon(x, y, x.length);
			return polygon.contains((int)(p1.getLongitude()*100000),(int)(p1.getLatitude()*100000));
		}

}
