/*
 * Demo entry point that logs a GpsGCConverter recovery and then a rectification, each on a
 * one-point list built from hard-coded values.
 */
package com.common.util.rectification;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Test {
	protected static final transient Log log = LogFactory.getLog(Gps51dituConvert.class);
	public static void main(String[] args) {

		Gps51dituConvert gps51dituConvert = new Gps51dituConvert();
		gps51dituConvert.setEncode51dituUrl("http://srv.api.51ditu.com/lc/encrLoLa?data=%s");

		List<GpsPoint> gpsPoints = new ArrayList<GpsPoint>();
		GpsGCConverter gcConverter = new GpsGCConverter();

		// The list is reused and cleared so each call sees exactly one point, and both calls
		// change that point in place before it is logged.
		gpsPoints.clear();
		gpsPoints.add(new GpsPoint(0, 0, 113.13747, 22.89228));
		log.info("gcConverter.recovery:" + gcConverter.recovery(gpsPoints));

		gpsPoints.clear();
		gpsPoints.add(new GpsPoint(116.39649, 39.99270, 0, 0));
		log.info("gcConverter.rectification:" + gcConverter.rectification(gpsPoints));
	}

	
}
