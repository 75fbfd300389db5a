/* Stand-in for the Baidu location SDK's LocationClient (com.baidu.location). start() and, while
 * started, requestLocation() each post one fix to the main thread, where every registered listener
 * receives it; stop() ends delivery. The fix is this machine's configured position, read from system
 * properties when it is delivered:
 *   baidu.location.locType (default 161, network fix; a failure code such as 167 gives a fix with
 *   no position or address), baidu.location.latitude / baidu.location.longitude (default 39.915,
 *   116.404), baidu.location.province / baidu.location.city (default 北京市 / 北京市).
 * No positioning hardware or network is used. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void start() {
		if (!started) {
			started = true;
			deliverFix();
		}
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliverFix();
		return 0;
	}

	private void deliverFix() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation fix = currentFix();
				List<BDLocationListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : copy) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	private static BDLocation currentFix() {
		int type = Integer.parseInt(System.getProperty("baidu.location.locType",
				String.valueOf(BDLocation.TypeNetWorkLocation)));
		if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeOffLineLocation
				&& type != BDLocation.TypeNetWorkLocation) {
			return new BDLocation(type, Double.MIN_VALUE, Double.MIN_VALUE, null, null);
		}
		return new BDLocation(type,
				Double.parseDouble(System.getProperty("baidu.location.latitude", "39.915")),
				Double.parseDouble(System.getProperty("baidu.location.longitude", "116.404")),
				System.getProperty("baidu.location.province", "北京市"),
				System.getProperty("baidu.location.city", "北京市"));
	}
}
