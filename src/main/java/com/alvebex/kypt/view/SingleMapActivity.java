/*
 * Shows one vehicle on a Baidu map, built from a JSON string passed in the intent. onCreate parses
 * the JSON into a StolenModel with Gson, zooms the map to level 15, hides the map's built-in zoom
 * controls and hands the model to initData. initData registers a marker-click listener and
 * converts the raw longitude and latitude by UNIT. When both converted values are non-zero it adds
 * one marker whose icon depends on the car status, and it then centres the map on the point.
 * Tapping the marker opens an info window with the vehicle number and speed carried in the
 * marker's extra bundle.
 */
package com.alvebex.kypt.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.entity.StolenModel;
import com.alvebex.kypt.response.VehicleHomeResponse;
import com.alvebex.kypt.util.ImageUtil;
import com.google.gson.Gson;

/**
 * 
 * @Description 单个地图显示
 */
public class SingleMapActivity extends Activity implements View.OnClickListener {
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	private ImageButton back, title_detail;
	private TextView title_txt;
	private InfoWindow mInfoWindow;
	private Marker mMarkerA;
	private VehicleHomeResponse homeResponse;
	private String json = "";
	private StolenModel model = null;
	/**
	 * Multiplying by 5 / 3000000 divides a raw coordinate by 600000; a raw value of 72000000
	 * becomes 120.0.
	 */
	private static final double UNIT = 5D / 3000000;// 转换单位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.single_map_layout);

		json = this.getIntent().getStringExtra("json");
		Log.i("MSG", "==单个地图数据==" + json);
		// The parsed model is the only data source for initData.
		model = new Gson().fromJson(json, StolenModel.class);

		mMapView = (MapView) findViewById(R.id.bmapView);

		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msuzoom = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.animateMapStatus(msuzoom);
		// 隐藏地图自带的缩放控件
		int childCount = mMapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
		back = (ImageButton) findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		title_txt = (TextView) findViewById(R.id.tv_title);

		title_detail = (ImageButton) findViewById(R.id.common_title_layout_right_btn);
		// INVISIBLE hides the right title button but keeps its space in the layout.
		title_detail.setVisibility(View.INVISIBLE);

		initData(model);
		KyptApplication.getInstance().addActivity(this);
	}

	/**
	 * @Description 初始化数据添加覆盖物
	 */
	private void initData(final StolenModel mHomeResponse) {
		/**
		 * 设置marker点击事件监听
		 */
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				LinearLayout viewCache = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.monittoe_pop, null);
				TextView mon_pop_von = (TextView) viewCache
						.findViewById(R.id.mon_pop_von);
				TextView mon_pop_speed = (TextView) viewCache
						.findViewById(R.id.mon_pop_speed);
				// The title extra is built in initData as vehicle number + "@@" + speed, so index
				// 0 is the number and index 1 the speed. A null in either field became the text
				// "null" through string concatenation, shown here as "--" or "0km/h".
				String[] title = marker.getExtraInfo().getString("title")
						.split("@@");
				mon_pop_von.setText("null".equals(title[0]) ? "--" : title[0]);
				mon_pop_speed
						.setText("null".equals(title[1]) ? "0km/h" : title[1]
								+ "km/h");
				viewCache.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

				LatLng ll = marker.getPosition();
				// The inflated view is turned into a bitmap and anchored at the marker with a y
				// offset of -47 and no click listener.
				mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(viewCache), ll, -47,
						null);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true marks the marker click as handled.
				return true;
			}
		});

		OverlayOptions option = null;

		final StolenModel stolenModel = mHomeResponse;

		double dLon = 0;
		double dLat = 0;

		// Both coordinates stay 0 when either string is empty.
		if (!TextUtils.isEmpty(stolenModel.getMaplon())
				&& !TextUtils.isEmpty(stolenModel.getMaplat())) {
			double iLon = 0;
			double iLat = 0;

			// If parsing fails on the latitude, iLon keeps its parsed value while iLat stays 0;
			// the zero test below then adds no marker.
			try {
				iLon = Double.parseDouble(stolenModel.getMaplon());
				iLat = Double.parseDouble(stolenModel.getMaplat());
			} catch (Exception e) {
				// 经纬度转换错误
			}

			dLon = iLon * UNIT;
			dLat = iLat * UNIT;
		}

		// A zero on either axis counts as no position, so no marker is added.
		if (0d != dLon && 0d != dLat) {
			Bitmap bmp;
			// Statuses 1 to 5 each pick their own drawable; any other value falls back to the
			// status-1 drawable.
			switch (stolenModel.getCarStatus()) {
			case 1:
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.d_lv);
				break;
			case 2:
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.d_hong);
				break;
			case 3:
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.d_huang);
				break;
			case 4:
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.d_lan);
				break;
			case 5:
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.d_hui);
				break;
			default:
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.d_lv);
				break;
			}

			Bundle bundle = new Bundle();
			bundle.putString("title", stolenModel.getVehicleNo() + "@@"
					+ stolenModel.getGpsSpeed());
			bundle.putString("vid", stolenModel.getVid());
			option = new MarkerOptions()
					.position(new LatLng(dLat, dLon))
					.icon(BitmapDescriptorFactory.fromBitmap(ImageUtil
							.rotateBitmap(bmp, 0))).extraInfo(bundle);

			final OverlayOptions option2 = option;
			// onCreate runs on the UI thread, where runOnUiThread runs the action at once, so the
			// overlay is added before the map is centred.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (null != mBaiduMap && null != option2) {
						mBaiduMap.addOverlay(option2);
					}

				}
			});
		}

		// Centres on (dLat, dLon) even when no marker was added; that point is then (0, 0) or has
		// one axis at 0.
		MapStatusUpdate msuanimation = MapStatusUpdateFactory
				.newLatLng(new LatLng(dLat, dLon));
		mBaiduMap.setMapStatus(msuanimation);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		// The map view's resume, pause and destroy calls are made alongside the activity's own.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * 页面销毁
	 */
	public void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

}
