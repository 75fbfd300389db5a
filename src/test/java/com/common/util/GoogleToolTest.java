/*
 * Runs GoogleTool against a PlatformServer on a free port, which is set as the proxy before each
 * test and stopped and cleared after it; expected values come from the server's own Fleet cells
 * and places.
 */
package com.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.common.util.rectification.GpsPoint;

import stub.server.Fleet;
import stub.server.PlatformServer;

/** GoogleTool's cell location and reverse geocoding, through the proxy setting to the stand-in's cells and places. */
public class GoogleToolTest {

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

	@Test
	public void cellLocation() throws Exception {
		Fleet.Cell cell = server.getFleet().cells.get(1);
		GpsPoint p = GoogleTool.transGpsPonitByGL(cell.lac, cell.cid);
		assertEquals(cell.lat, p.getLatitude(), 0);
		assertEquals(cell.lon, p.getLongitude(), 0);
		// The greedy pattern drops everything up to the last ", ", so only the range part of
		// toString is compared.
		assertEquals("range=" + cell.accuracy + "]", p.toString().replaceAll(".*, ", ""));
		try {
			GoogleTool.transGpsPonitByGL(cell.lac, 99999);
			fail("an unknown cell has no location");
		} catch (net.sf.json.JSONException expected) {
		}
	}

	@Test
	public void geocodeNearestPlaceOrNothing() {
		Fleet.Place place = server.getFleet().places.get(3);
		// A point 0.001 degree off in each axis still resolves to the nearest place; a point far
		// from all places, or any point once the server is stopped, yields an empty string rather
		// than an exception.
		assertEquals(place.name, GoogleTool.doGeocode(place.lat + 0.001, place.lon - 0.001));
		assertEquals("", GoogleTool.doGeocode(48.8566, 2.3522));
		server.stop();
		assertEquals("", GoogleTool.doGeocode(place.lat, place.lon));
	}
}
