/*
 * Bound service around one Baidu LocationClient: onCreate sets it up to include address data and
 * registers one internal listener, a client binds, gets the service through MyBinder, sets its
 * ILocationListener and then calls startLocation. Each fix the SDK delivers is passed on as
 * onLocationResult when it is a GPS, network or offline fix, and as onError otherwise, including a
 * null location.
 */
package com.alvebex.kypt.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：绑定后用百度定位取当前位置，把结果或失败转给设置的监听者（首页用城市名查天气）。
 */
public class LocationService extends Service {

	/**
	 * 定位结果回调
	 */
	public interface ILocationListener {
		void onLocationResult(BDLocation bdLocation);

		void onError();
	}

	public class MyBinder extends Binder {
		public LocationService getService() {
			return LocationService.this;
		}
	}

	private final MyBinder binder = new MyBinder();
	private LocationClient mLocationClient;
	private ILocationListener mListener;

	private BDLocationListener mBDLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive before setLocationListener is called, or after it is set to null,
			// are dropped without any callback.
			if (mListener == null) {
				return;
			}
			// GPS、网络、离线定位结果算成功，其他返回码都是定位失败
			if (location != null
					&& (location.getLocType() == BDLocation.TypeGpsLocation
							|| location.getLocType() == BDLocation.TypeNetWorkLocation
							|| location.getLocType() == BDLocation.TypeOffLineLocation)) {
				mListener.onLocationResult(location);
			} else {
				mListener.onError();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		// 需要地址信息，首页要用城市名
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(mBDLocationListener);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void setLocationListener(ILocationListener listener) {
		mListener = listener;
	}

	/**
	 * 未启动时启动定位；已启动时再请求一次定位。
	 */
	public void startLocation() {
		// The first call starts the client; later calls, made while it is still running, ask for a
		// fresh fix instead of starting it again.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		} else {
			mLocationClient.requestLocation();
		}
	}

	/**
	 * Gives out the client itself, so callers can change its options or register more listeners
	 * outside this service.
	 */
	public LocationClient getLocationClient() {
		return mLocationClient;
	}

	@Override
	public void onDestroy() {
		// Stops the client so that no more fixes reach the listener once the service is destroyed.
		mLocationClient.stop();
		super.onDestroy();
	}
}
