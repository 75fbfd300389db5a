package com.alvebex.kypt.response;

import java.util.ArrayList;

/**
 * Answer of track!findTrack: {flag, rows:[ThTrack]}.
 */
public class VehicleTrackResponse {
	private ArrayList<ThTrack> rows;

	public ArrayList<ThTrack> getRows() {
		return rows;
	}
}
