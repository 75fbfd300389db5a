/* Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map): the map of a MapView. It keeps
 * the overlays added to it in order, the info window shown and the map status (centre and zoom,
 * starting at the SDK's default of Beijing, level 12). The view hands a marker tap to
 * performMarkerClick, which calls the registered OnMarkerClickListener. Status changes are applied
 * at once; nothing is animated and no map tiles are loaded. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindow infoWindow;
	private MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f);

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public final Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		mapView.refresh();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public final void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
		mapView.refresh();
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		overlay.map = null;
		mapView.refresh();
	}

	/** The overlays on the map, oldest first. */
	public final List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	/** Passes a tap on marker to the registered listener; false when there is none. */
	public boolean performMarkerClick(Marker marker) {
		OnMarkerClickListener listener = onMarkerClickListener;
		return listener != null && listener.onMarkerClick(marker);
	}

	public final void showInfoWindow(InfoWindow window) {
		this.infoWindow = window;
		mapView.refresh();
	}

	public final void hideInfoWindow() {
		this.infoWindow = null;
		mapView.refresh();
	}

	/** The info window shown, or null. */
	public final InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public final void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
		mapView.refresh();
	}

	public final void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public final MapStatus getMapStatus() {
		return mapStatus;
	}
}
