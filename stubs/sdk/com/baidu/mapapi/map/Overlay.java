/* Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map): something added to a BaiduMap,
 * with its extra-info bundle and z-index; remove() takes it off the map. */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
	BaiduMap map;
	Bundle extraInfo;
	int zIndex;

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
