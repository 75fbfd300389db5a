package com.common.util.rectification;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.common.util.GpsTool;

import stub.server.Fleet;
import stub.server.PlatformServer;

/**
 * Coordinate conversion: the built-in shift (GpsGCConverter) and 51ditu's web service (Gps51dituConvert, through the
 * proxy setting to the stand-in, which shifts by its data file's mapOffsets), each with its recovery.
 */
public class RectificationTest {

	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = new PlatformServer();
		server.start(0);
		PlatformServer.setProxy(server.getPort());
	}

	@After
	public void tearDown() {
		server.stop();
		PlatformServer.clearProxy();
	}

	private static List<GpsPoint> points(GpsPoint... p) {
		List<GpsPoint> list = new ArrayList<GpsPoint>();
		for (GpsPoint g : p) {
			list.add(g);
		}
		return list;
	}

	@Test
	public void builtInShiftAndRecovery() {
		GpsPoint p = new GpsGCConverter().rectification(points(new GpsPoint(116.39649, 39.99270))).get(0);
		assertEquals(116.39649, p.getLongitude(), 0);
		// the usual national shift of this point (116.402744, 39.994107), within about a metre
		assertEquals(116.402744, p.getX(), 0.00001);
		assertEquals(39.994107, p.getY(), 0.00001);
		// a point outside the country's box keeps its own coordinates, unshifted
		GpsPoint outside = new GpsGCConverter().rectification(points(new GpsPoint(2.35, 48.85))).get(0);
		assertEquals(2.35, outside.getX(), 0.00001);
		assertEquals(48.85, outside.getY(), 0.00001);

		// from shifted coordinates back to GPS: point by point (precision 1), or with the first point's offset for all
		GpsPoint back = new GpsGCConverter().recovery(points(new GpsPoint(0, 0, p.getX(), p.getY())), 1).get(0);
		assertEquals(0, GpsTool.computeDistance(116.39649, 39.99270, back.getLongitude(), back.getLatitude()), 1);
		List<GpsPoint> both = new GpsGCConverter().recovery(points(new GpsPoint(0, 0, p.getX(), p.getY()),
				new GpsPoint(0, 0, p.getX() + 0.001, p.getY())));
		assertEquals(116.39649, both.get(0).getLongitude(), 0.00002);
		assertEquals(116.39749, both.get(1).getLongitude(), 0.00002);
		assertEquals(39.99270, both.get(1).getLatitude(), 0.00002);
	}

	@Test
	public void webServiceShiftAndRecovery() {
		List<GpsPoint> list = points(new GpsPoint(116.42029, 39.91846), new GpsPoint(114.05, 22.54));
		new Gps51dituConvert().rectification(list);
		for (GpsPoint p : list) {
			Fleet.MapOffset o = nearest(p);
			assertEquals(p.getLongitude() + o.dLon, p.getX(), 0.00001);
			assertEquals(p.getLatitude() + o.dLat, p.getY(), 0.00001);
		}

		GpsPoint shifted = new GpsPoint(0, 0, list.get(0).getX(), list.get(0).getY());
		GpsPoint back = new Gps51dituConvert().recoveryOnePoint(shifted);
		assertEquals(116.42029, back.getLongitude(), 0.00002);
		assertEquals(39.91846, back.getLatitude(), 0.00002);
	}

	@Test
	public void failedRequestGivesInputBack() {
		Gps51dituConvert convert = new Gps51dituConvert();
		convert.setEncode51dituUrl("http://srv.api.51ditu.com/lc/none?data=%s");
		assertEquals("11642029,3991846;", convert.fetch51dituEncodeLonLat("11642029,3991846;"));
		convert.setEncode51dituUrl("http://srv.api.51ditu.com/lc/encrLoLa/%s");
		assertEquals("11642029,3991846;", convert.fetch51dituEncodeLonLat("11642029,3991846;"));
	}

	private Fleet.MapOffset nearest(GpsPoint p) {
		Fleet.MapOffset best = null;
		for (Fleet.MapOffset o : server.getFleet().mapOffsets) {
			if (best == null || Fleet.distanceKm(p.getLatitude(), p.getLongitude(), o.lat, o.lon)
					< Fleet.distanceKm(p.getLatitude(), p.getLongitude(), best.lat, best.lon)) {
				best = o;
			}
		}
		return best;
	}
}
