/* Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map): the description of an
 * overlay that BaiduMap.addOverlay turns into the overlay itself. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay newOverlay();
}
