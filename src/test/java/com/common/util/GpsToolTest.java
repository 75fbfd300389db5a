package com.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.common.util.rectification.GpsPoint;

/** GPS distance and point-in-area tests of GpsTool. */
public class GpsToolTest {

	@Test
	public void distanceInMetres() {
		// a quarter of the equator and a thousandth of a degree along a meridian, on the WGS-84 radius
		assertEquals(Math.PI / 2 * 6378137, GpsTool.computeDistance(0, 0, 90, 0), 1);
		assertEquals(111.3, GpsTool.computeDistance(116.3975, 39.9087, 116.3975, 39.9097), 0.1);
		assertEquals(0, GpsTool.computeDistance(116.3975, 39.9087, 116.3975, 39.9087), 0);
	}

	@Test
	public void pointInPolygonOfLatLonTexts() {
		String[] area = {"39.90,116.39", "39.90,116.41", "39.92,116.41", "39.92,116.39"};
		assertTrue(GpsTool.computeArea(39.91, 116.40, area));
		assertFalse(GpsTool.computeArea(39.95, 116.40, area));
		assertFalse(GpsTool.computeArea(116.40, 39.91, area)); // latitude first
	}

	@Test
	public void pointInCorridorAroundSegment() {
		// 100 units = 0.001 degree on each side of the segment
		List<GpsPoint> road = GpsTool.generateRectPoint(new GpsPoint(116.30, 39.90), new GpsPoint(116.40, 39.90), 100);
		assertEquals(4, road.size());
		assertTrue(GpsTool.computeLatLonInArea(new GpsPoint(116.35, 39.9005), road));
		assertTrue(GpsTool.computeLatLonInArea(new GpsPoint(116.35, 39.8995), road));
		assertFalse(GpsTool.computeLatLonInArea(new GpsPoint(116.35, 39.9020), road));
		assertFalse(GpsTool.computeLatLonInArea(new GpsPoint(116.45, 39.9000), road));
	}
}
