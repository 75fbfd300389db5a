/* Stand-in for the Baidu map SDK's MarkerOptions (com.baidu.mapapi.map): position, icon, extra info,
 * z-index and draggability of a marker to add (the stand-in map view never drags a marker). */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private Bundle extraInfo;
	private int zIndex;
	private boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	@Override
	Overlay newOverlay() {
		Marker marker = new Marker();
		marker.position = position;
		marker.icon = icon;
		marker.extraInfo = extraInfo;
		marker.zIndex = zIndex;
		return marker;
	}
}
