/*
 * Fetches vehicle positions from the server and draws each one as a coloured marker on a Baidu
 * map. In onActivityCreated the fragment registers a broadcast receiver and reads any selected
 * vehicle ids from its arguments, then calls GetDataTask. GetDataTask posts a form request, parses
 * the JSON reply and redraws the markers. The same fetch runs again on the refresh button, on the
 * broadcast (which replaces the selection), and on an optional timer that onResume starts and
 * onPause or onDestroy cancels. Tapping a marker opens Bicycle_HomeActivity for that vehicle, and
 * static fields expose the map view and layouts to the static screenshot helpers.
 */
package com.alvebex.kypt.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mobstat.StatService;
import com.alvebex.kypt.entity.VehiclePosition;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.VehiclePositionResponse;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.SharedPreferencesUtils;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.view.Bicycle_HomeActivity;
import com.alvebex.kypt.view.MainActivity;
import com.alvebex.kypt.view.R;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "NewApi", "ValidFragment", "ResourceAsColor" })
public class MonitorFragment extends Fragment implements View.OnClickListener{
	public static final String TAG = "MonitorFragment";

	// Taken from mMapView in onCreateView; it is cleared and refilled on each successful fetch.
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	SupportMapFragment map ;

	String text = "Monitor";
	// Static so the static helpers below can reach it; it holds the view from the latest
	// onCreateView, and those helpers throw if no view has been created yet.
	public static TextureMapView mMapView  = null;
	private ImageButton mon_show;
	
	public static View mapCopy;
	public static LinearLayout view;
	public static RelativeLayout map_lay;

	public MonitorFragment() {
	}

	public MonitorFragment(String txt) {
		this.text = txt;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps fields such as monitorReceiver and selectedVids across
		// activity recreation, so the null check in onActivityCreated stops a second registration.
		setRetainInstance(true);
		getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		view = (LinearLayout) inflater.inflate(R.layout.monitorvehicleposition,null);
		
		mon_show = (ImageButton) view.findViewById(R.id.mon_show);
		mon_show.setOnClickListener(this);
		
		map_lay = (RelativeLayout) view.findViewById(R.id.map_lay);
		
		mMapView = (TextureMapView) view.findViewById(R.id.bmapsView);
		mapCopy = view.findViewById(R.id.map_copy);

		mBaiduMap = mMapView.getMap();
		//隐藏缩放控件和地图上的logo
		mMapView.showZoomControls(false);
		// Child index 1 is hidden only when its type matches, so a different child order in the
		// map view leaves it visible.
		final View child = mMapView.getChildAt(1);
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)){
			child.setVisibility(View.INVISIBLE);
		}
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			/**
			 * 地图 Marker 覆盖物点击事件监听函数
			 * @param marker 被点击的 marker
			 */
			public boolean onMarkerClick(final Marker marker) {

				// The marker's title extra has the form "vehicleNo@@speed", so "A123@@40" splits
				// to "A123" and "40", shown as "40km/h".
				final LinearLayout viewCache = (LinearLayout) getActivity()
						.getLayoutInflater().inflate(R.layout.monittoe_pop, null);
				TextView mon_pop_von = (TextView)viewCache.findViewById(R.id.mon_pop_von);
				TextView mon_pop_speed = (TextView)viewCache.findViewById(R.id.mon_pop_speed);
				
				final Bundle bundle = marker.getExtraInfo();
				final String[] title = bundle.getString("title").split("@@");
				
				mon_pop_von.setText(title[0]);
				mon_pop_speed.setText(title[1]+"km/h");
				viewCache.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				// Navigation to the vehicle page happens at once on tap, passing the vid extra and
				// the vehicle number.
				getVehicleStatInfo(bundle.getString("vid"), title[0]);
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					
					@Override
					public void onInfoWindowClick() {
						
						Log.i("MSG", bundle.getString("vid")+"-----"+bundle.getString("title"));
						
						getVehicleStatInfo(bundle.getString("vid"), title[0]);
						
						mBaiduMap.hideInfoWindow();

					}
				};
				marker.getPosition();
				// Returning true tells the map that this click was handled.
				return true;
			}

		});

		MapStatusUpdate msuzoom = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.animateMapStatus(msuzoom);

		return view;
	}

	// Created only once, because the retained instance keeps it non-null; onDestroy unregisters
	// it.
	private MonitorReceiver monitorReceiver ;  
	// Null or empty means the request is scoped by enterprise; it is set from the arguments or
	// replaced by the broadcast.
	private List<String> selectedVids=null;
	// Chooses the request mode in GetDataTask: true sends the vid list, false sends the enterprise
	// id and type.
	private boolean flag=false;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (monitorReceiver == null) {
			monitorReceiver=new MonitorReceiver();
			IntentFilter pushFilter = new IntentFilter();
			pushFilter.addAction(Contacts.MonitordSelectedBroadcast);
			getActivity().getApplicationContext().registerReceiver(monitorReceiver, pushFilter);
		}
		
		// 获取Fragment中的Arguments数据
		selectedVids = (List<String>) getArguments().getSerializable(
				"selectedVids");
		// The read above requires arguments to have been set on this fragment; an empty list
		// counts the same as no selection.
		if (selectedVids != null && !selectedVids.isEmpty())
			flag = true;
		else
			flag = false;

		GetDataTask();
		
	}

	// call() builds and sends the request and returns null on any exception; onCallback then
	// treats null as a network error and shows a toast.
	private void GetDataTask() {

		HttpUtils.doAsync(getActivity(), R.string.loading_data,
				new Callable<VehiclePositionResponse>() {

					@Override
					public VehiclePositionResponse call() {
						try {
							HashMap<String, String> params = new HashMap<String, String>();
							// 设置请求参数
							SharedPreferences sp =getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
							params.put("requestParam.equalMap.uukey",sp.getString("uukey", ""));
							if (flag) {
								// Joins the ids and strips the last comma, so ["7","9"] gives
								// "7,9," and then "7,9". An empty list makes the substring end -1,
								// which throws; the catch below turns that into a null result.
								String vids = "";
								for (String vid : selectedVids) {
									vids += vid + ",";
								}
								vids = vids.substring(0, vids.length() - 1);
								params.put("requestParam.equalMap.vids", vids);
							} else {
								// entType is stored as a long, defaults to 0 and is sent as its
								// decimal string.
								params.put("requestParam.equalMap.entId",sp.getString("entId", ""));
								params.put("requestParam.equalMap.entType",sp.getLong("entType", 0) + "");
							}
							// Sends the parameters as a form-encoded POST and reads the whole
							// response body as a string.
							String ret = HttpRequest.post(Contacts.getMonitorVehiclePosition()).form(params).body();
							
							Log.i("MSG", "从监控页面获取的数据:"+ret);
							
							// Malformed JSON makes Gson throw, which is caught below and becomes a
							// null result.
							return new Gson().fromJson(ret,VehiclePositionResponse.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				}, new com.alvebex.kypt.httpUtil.Callback<VehiclePositionResponse>() {
					@Override
					public void onCallback(VehiclePositionResponse res) {
						if (res == null) {
							ToastUtil.showToast(getActivity(),R.string.net_error, Toast.LENGTH_SHORT);
							return;
						}

						// Only the exact string "success" counts as success; any other prompt text
						// is shown in a toast.
						String flagStr = CommonUtils.requesPrompt(res.flag);
						Log.e("flag", flagStr);
						try {
							if ("success".equals(flagStr)) {
								if (res.rows != null && res.rows.size() > 0) {
									
									// Removes the previous markers first, so a vehicle's old
									// position does not stay on the map beside its new one.
									mBaiduMap.clear();
									for (int i = 0; i < res.rows.size(); i++) {
										VehiclePosition v = res.rows.get(i);
										// A fresh marker layout is inflated for each vehicle and
										// turned into its icon bitmap by fromView.
										final View markerView = LayoutInflater.from(getActivity()).inflate(R.layout.bg_marker, null);
										ImageView  ivMarkerColor = (ImageView) markerView.findViewById(R.id.iv_marker_color);
										TextView mon_pop_von = (TextView)markerView.findViewById(R.id.mon_pop_von);
										TextView mon_pop_speed = (TextView)markerView.findViewById(R.id.mon_pop_speed);
										mon_pop_von.setText(v.vehicleNo);
										mon_pop_speed.setText(v.gpsSpeed+"km/h");
										// Rows whose dlat or dlon is zero get no marker.
										if (v.dlat != 0 && v.dlon != 0) {
																						
											// Offline gives d_hui. Online with positioning 0 gives
											// d_huang. Online and positioned with isAlarm 1 gives
											// d_hong; otherwise speed 5 or less gives d_lan and 6
											// or more gives d_lv.
											if(v.isonline==1){
												if(v.positioning==0){
													ivMarkerColor.setImageResource(R.drawable.d_huang);
												}else{
													if(v.isAlarm==1){
														ivMarkerColor.setImageResource(R.drawable.d_hong);
													}else if(v.isonline==1 && v.gpsSpeed<=5){
														ivMarkerColor.setImageResource(R.drawable.d_lan);
													}else if(v.isonline==1 && v.gpsSpeed>5){
														ivMarkerColor.setImageResource(R.drawable.d_lv);
													}
												}
											}else{
												ivMarkerColor.setImageResource(R.drawable.d_hui);
											}										
											
											final OverlayOptions option;
											//构建MarkerOption
											final Bundle bundle = new Bundle();
											bundle.putString("title", v.vehicleNo+"@@"+v.gpsSpeed);
											bundle.putString("vid", v.vid);
											
											// Raw GPS coordinates are converted to the map's
											// coordinate system before placing, or markers would
											// sit offset from their true spot.
											final CoordinateConverter converter = new CoordinateConverter();
									        converter.from(CoordinateConverter.CoordType.GPS);
									        converter.coord(new LatLng(v.dlat, v.dlon));
									        LatLng p = converter.convert();	
											   
											option = new MarkerOptions().position(p).icon(BitmapDescriptorFactory.fromView(markerView)).extraInfo(bundle);
											// The overlay is added through runOnUiThread, and only
											// when both the map and the options exist.
											getActivity().runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// 在地图上添加Marker
													if(mBaiduMap!=null && option!=null){
														mBaiduMap.addOverlay(option);
													}
												}
											});				
										}
									}
									
									// After drawing, the map zooms to 14 and centres on the first
									// row whose dlat is non-zero. That check ignores dlon, so a
									// row with a zero dlon can still be chosen. The return ends
									// the callback once the centre is set.
									MapStatusUpdate msuzoom = MapStatusUpdateFactory.zoomTo(14);
									mBaiduMap.animateMapStatus(msuzoom);
									for(int j=0;j<res.rows.size();j++){
										if(res.rows.get(j).dlat!=0){
										   CoordinateConverter centerConverter = new CoordinateConverter();
										   centerConverter.from(CoordinateConverter.CoordType.GPS);
										   centerConverter.coord(new LatLng(res.rows.get(j).dlat,res.rows.get(j).dlon));
										   MapStatusUpdate msuanimation=MapStatusUpdateFactory.newLatLng(centerConverter.convert());
										   mBaiduMap.setMapStatus(msuanimation);
										   return;
									    }
							        }
									// Reached only when no row has a non-zero dlat.
									Log.i("MSG", "执行地图移动的方法了:"+res.rows.size()+"==="+res.rows.get(0).dlat+"==="+res.rows.get(0).dlon);
								} else {
									// A null or empty row list leaves the existing markers in
									// place and shows this toast.
									ToastUtil.showToast(getActivity(), "暂无坐标信息！",
											Toast.LENGTH_SHORT);
								}
							} else {
								ToastUtil.showToast(getActivity(), flagStr,Toast.LENGTH_SHORT);
							}

						} catch (Exception e) {
							// An exception partway through drawing keeps any markers that were
							// already added.
							e.printStackTrace();
						}
					}
				}, true);
	}

	private void getVehicleStatInfo(String vid,String vehicleData) {
		
		Intent intent = new Intent(getActivity(),Bicycle_HomeActivity.class);
		intent.putExtra("vid", vid);
		intent.putExtra("vehicleNo", vehicleData);
		startActivity(intent);
		
	}

	// Replaces the selection with the "ids" extra, forces vid mode and refetches; it is registered
	// on the application context in onActivityCreated.
	class MonitorReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Contacts.MonitordSelectedBroadcast)){
				Log.v(TAG, "地图监控收到广播");
				selectedVids = intent.getStringArrayListExtra("ids");
				flag = true;

				GetDataTask();
			}
		}
	}
	
	@Override
	public void onResume() {
		// The map view's lifecycle calls are forwarded so it can resume and pause its rendering
		// together with the fragment.
		mMapView.onResume();
		super.onResume();
		//百度统计
		StatService.onResume(this);
		
		// Runs only if the isMapTimerRefesh preference is true. MapTimerRefeshSpace is in seconds,
		// so the default 20 gives a 20000 ms first delay and period.
		if(SharedPreferencesUtils.getBooleanValue("isMapTimerRefesh", false)){
			
			// A new Timer is made on every resume; onPause cancels it so timers do not pile up.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// The timer thread only posts a message, and the handler runs GetDataTask on
					// its own thread.
					Message msg=new Message();
					msg.what=1;
					handler.sendMessage(msg);
					
				}
			}, SharedPreferencesUtils.getIntValue("MapTimerRefeshSpace", 20)*1000, SharedPreferencesUtils.getIntValue("MapTimerRefeshSpace", 20)*1000);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	@Override
	public void onPause() {
		mMapView.onPause();
		// Cancelling stops further automatic refreshes while the fragment is not visible.
		if(timer != null){
			timer.cancel();
		}
		super.onPause();
		//百度统计
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Releases the map view, cancels any timer, and unregisters the receiver added in
		// onActivityCreated.
		mMapView.onDestroy();
		
		if(timer != null){
			timer.cancel();
		}
		
		super.onDestroy();
		//注销监听
		getActivity().getApplicationContext().unregisterReceiver(monitorReceiver);
	}
	
	@Override
	public void onClick(View v) {
		// The refresh button reruns the fetch with the current selection mode.
		switch (v.getId()) {
		case R.id.mon_show:
			GetDataTask();
			break;
		}
	}
	
	private Timer timer = null;
	
	// Bound to the looper of the thread that built the fragment; what 1 comes from the refresh
	// timer, and other values are ignored.
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				
				Log.i("MSG", "=====");
				GetDataTask();
				
				break;
			}
		}
		
	};
	
	//地图截屏开启
	public static void showMapCopyopen(){
		// Turns on the map view's drawing cache so its image can be read.
		mMapView.setDrawingCacheEnabled(true);
	}
	
	//关闭地图截屏
	public static void closeMapCopy(){
		// Turns off the map's drawing cache, hides the copy view and shows the live map layout
		// again.
		mMapView.setDrawingCacheEnabled(false);
		mapCopy.setVisibility(View.GONE);
		map_lay.setVisibility(View.VISIBLE);
	}
	
	public static void onBack(){
		// Hides the map layout; closeMapCopy makes it visible again.
		map_lay.setVisibility(View.GONE);
	}
	
	public static Bitmap takeScreenShot(MainActivity ac) {
	   // Caches the whole window, then crops off the title bar height from the top. For a
	   // 1080x1920 display with a 120 px title, it gives a bitmap starting at y=120 that is 1080
	   // by 1800.
	   View view = ac.getWindow().getDecorView();
	   // 设置是否可以进行绘图缓存
	   view.setDrawingCacheEnabled(true);
	   // 如果绘图缓存无法，强制构建绘图缓存
	   view.buildDrawingCache();
	   // 返回这个缓存视图
	   Bitmap bitmap = view.getDrawingCache();
	   // 获取标题栏高度
	   int titleh = ac.getResources().getDimensionPixelSize(R.dimen.title_height);
	   int width = ac.getWindowManager().getDefaultDisplay().getWidth();
	   // 创建新的位图
	   Bitmap bp = Bitmap.createBitmap(bitmap, 0, titleh, width, ac.getWindowManager().getDefaultDisplay().getHeight()-titleh);
	   return bp;

	}

}
