package com.alvebex.kypt.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;

/** What a person sees on a screen's map: its markers, their state dot, its line. */
final class MapScreen {
	private MapScreen() {
	}

	static BaiduMap map(Activity activity, int mapViewId) {
		return ((MapView) activity.findViewById(mapViewId)).getMap();
	}

	static List<Marker> markers(BaiduMap map) {
		List<Marker> list = new ArrayList<Marker>();
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				list.add((Marker) o);
			}
		}
		return list;
	}

	static List<Polyline> lines(BaiduMap map) {
		List<Polyline> list = new ArrayList<Polyline>();
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Polyline) {
				list.add((Polyline) o);
			}
		}
		return list;
	}

	static Marker markerOf(BaiduMap map, String vid) {
		for (Marker m : markers(map)) {
			if (m.getExtraInfo() != null && vid.equals(m.getExtraInfo().getString("vid"))) {
				return m;
			}
		}
		return null;
	}

	/** True when the icon's pixel at (x, y) has the colour of the centre of the state dot drawable dotRes. */
	static boolean showsDot(Activity activity, Marker marker, int x, int y, int dotRes) {
		Bitmap icon = marker.getIcon().getBitmap();
		Bitmap dot = BitmapFactory.decodeResource(activity.getResources(), dotRes);
		return near(icon.getPixel(x, y), dot.getPixel(dot.getWidth() / 2, dot.getHeight() / 2));
	}

	/** The dot of a monitor marker (layout bg_marker): the 24dp image at the top, centred. */
	static boolean monitorDot(Activity activity, Marker marker, int dotRes) {
		Bitmap icon = marker.getIcon().getBitmap();
		int y = Math.round(12 * activity.getResources().getDisplayMetrics().density);
		return showsDot(activity, marker, icon.getWidth() / 2, y, dotRes);
	}

	/** The dot of a marker whose icon is the dot itself. */
	static boolean centreDot(Activity activity, Marker marker, int dotRes) {
		Bitmap icon = marker.getIcon().getBitmap();
		return showsDot(activity, marker, icon.getWidth() / 2, icon.getHeight() / 2, dotRes);
	}

	private static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 24 && Color.alpha(a) > 200;
	}
}
