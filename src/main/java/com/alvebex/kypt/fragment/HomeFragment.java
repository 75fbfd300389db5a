/*
 * Drives the home screen, which shows fleet vehicle totals, a grid of alarm counts, a three-slot
 * announcement gallery and local weather. Unless the application's flag is set, initData first
 * fills the views from cached preferences. GetDataTask then posts three requests in order, plus a
 * steal-oil request when a permission preference is set, and its callback refreshes the views and
 * re-caches the values. A bound LocationService reports the city, and the first result starts a
 * weather fetch whose outcome is posted back through mHandler. A background thread posts to
 * handler every 20 seconds to move the gallery, and selection and clicks map gallery positions
 * onto the three announcement rows by modulo 3.
 */
package com.alvebex.kypt.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mobstat.StatService;
import com.alvebex.kypt.adapter.GalleryAdapter;
import com.alvebex.kypt.adapter.MainGridViewAdapter;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.custom.MyGallery;
import com.alvebex.kypt.custom.MyGridView;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.AnnouncementResponse;
import com.alvebex.kypt.response.MonitorReportResponse;
import com.alvebex.kypt.response.WeatherBean;
import com.alvebex.kypt.service.LocationService;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.LogUtils;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.view.AnnouncementDetailActivity;
import com.alvebex.kypt.view.R;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

@SuppressLint({"NewApi", "ValidFragment"})
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener, LocationService.ILocationListener {
	private View view;

	private TextView txt_vehicle, txt_online_vehicle, txt_running_vehicles, gonggao_title;
	private ImageView image1, image2, image3, image4, home_weather_img;
	private GalleryAdapter mAdapter;
	private MyGallery gallery = null;
	private MyGridView gridview = null;
	private MainGridViewAdapter mGridViewAdapter;
	// Gallery index that the auto-advance step will select; handler reads it from the current
	// selection and then increments it.
	private int position = 0;
	private static final int timerAnimation = 1;
	String text = "HOME";
	private String filepath = "/data/data/com.alvebex.kypt.view/kypt.apk";
	private ProgressDialog progressDialog;
	private TextView home_city,home_weather,home_pm;
	private WeatherBean weatherBean;
	private SharedPreferences sharedPreferences= null;
	SharedPreferences competencePreferences=null;
	// Set on the background request thread and read in the UI callback; it keeps its last value
	// when the steal-oil permission preference is false.
	private int stolenCounts=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across activity recreation, so the bound service, the cached
		// responses and these fields survive a configuration change.
		setRetainInstance(true);
		// The weather preferences also cache the vehicle counts and the alarm numbers; the
		// competence preferences decide whether the steal-oil count is requested and shown.
		sharedPreferences=getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_WEATHER, Context.MODE_PRIVATE);
		competencePreferences=getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_Competence, Context.MODE_PRIVATE);
		// With a bound, known service, only re-register this fragment and restart location;
		// otherwise bind through the application context, which onDestroy must also use to unbind.
		if(isBinded){
			if(service!=null){
				service.setLocationListener(this);
				service.startLocation();
			}
		}else{
			Intent i = new Intent(getActivity(), LocationService.class);
			isBinded = getActivity().getApplicationContext().bindService(i, connection, Context.BIND_AUTO_CREATE);
		}
	}
	private Subscription subscription;
	private void initLocation(){
		if(city.equals("")){
			subscription =Observable.interval(0,5, TimeUnit.SECONDS).subscribe(new Subscriber<Long>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					LogUtils.e(""+e);
				}

				@Override
				public void onNext(Long aLong) {
					LogUtils.e(city);
					if(city.equals("")){
						mHandler.sendEmptyMessage(100);
					}else{
						if(subscription!=null){
							subscription.unsubscribe();
							subscription=null;
						}
					}
				}
			});
		}else{
			LogUtils.e(city);
			if(subscription!=null){
				subscription.unsubscribe();
				subscription=null;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(com.alvebex.kypt.view.R.layout.home, null);
		initView();
		return view;
	}
	private updateImg imgThread;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData runs before GetDataTask, so cached values appear at once and are overwritten
		// when the requests finish; the gallery thread started here is stopped in onDestroyView.
		initData();
		GetDataTask();
		imgThread = new updateImg();
		imgThread.start();
	}
	private void initView() {
		txt_vehicle = (TextView) view.findViewById(R.id.txt_vehicle);
		txt_online_vehicle = (TextView) view.findViewById(R.id.txt_online_vehicle);
		txt_running_vehicles = (TextView) view.findViewById(R.id.txt_running_vehicles);
		gonggao_title = (TextView) view.findViewById(R.id.gonggao_title);
		image1 = (ImageView) view.findViewById(R.id.image1);
		image2 = (ImageView) view.findViewById(R.id.image2);
		image3 = (ImageView) view.findViewById(R.id.image3);
		gallery = (MyGallery) view.findViewById(R.id.gallery);
		gridview = (MyGridView) view.findViewById(R.id.gridview);
		// A fully transparent colour drawable removes the grid's default selection highlight.
		gridview.setSelector(new ColorDrawable(0));

		home_city = (TextView) view.findViewById(R.id.home_city);
		home_weather_img = (ImageView)view.findViewById(R.id.main_home_weather_img);
		home_weather = (TextView) view.findViewById(R.id.home_weather);
		home_pm = (TextView) view.findViewById(R.id.home_pm);

	}

	// Starts as an empty response, so the gallery listeners can read announcements.rows before any
	// data arrives without a null announcements reference.
	private AnnouncementResponse announcements=new AnnouncementResponse();
	private void initData() {
		try {
			mAdapter = new GalleryAdapter(getActivity());
			gallery.setAdapter(mAdapter);
			gallery.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
			mGridViewAdapter = new MainGridViewAdapter(getActivity());
			// With the flag clear, earlier counts are shown from preferences; with it set, the
			// fields stay empty until the request callback fills them.
			if(!KyptApplication.flag){
				txt_vehicle.setText(sharedPreferences.getString("total",""));
				txt_online_vehicle.setText(sharedPreferences.getString("onlineCount",""));
				txt_running_vehicles.setText(sharedPreferences.getString("speedCount",""));

				// The stored value has a trailing comma, such as "1,0,2,0,0,3,", and split drops
				// the trailing empty piece, giving six entries; an empty preference yields one
				// empty entry.
				String[] num = sharedPreferences.getString("num","").split(",");
				mGridViewAdapter.setNum(num);
			}

			gridview.setAdapter(mGridViewAdapter);

			Util.getWeekOfDate1(new Date());
			// While the flag is set, weather has not been fetched yet; city is still empty unless
			// a location result has already arrived, so the location-unavailable message replaces
			// the loading text.
			if(KyptApplication.flag){
				home_city.setText("正在获取天气信息……");
				if(city.equals("")){
					home_city.setText("定位没有打开，天气信息无法获取");
				}
			}else {
				// weath records whether the last weather fetch succeeded, so cached weather is
				// shown only after a successful fetch.
				if(KyptApplication.weath){
					home_city.setText(sharedPreferences.getString("city",""));
					try {
						ImageLoader.getInstance().displayImage(sharedPreferences.getString("img",""),
								home_weather_img);
					}catch (Exception e){

					}
					home_weather.setText(sharedPreferences.getString("weather",""));
					home_pm.setText("\t"+sharedPreferences.getString("pm",""));
					home_weather_img.setVisibility(View.INVISIBLE);
					home_weather.setVisibility(View.VISIBLE);
					home_pm.setVisibility(View.VISIBLE);
				}else{
					home_city.setText("获取天气信息失败！");
					home_weather_img.setVisibility(View.INVISIBLE);
					home_weather.setVisibility(View.GONE);
					home_pm.setVisibility(View.GONE);
				}
			}

			if(!KyptApplication.flag) {
				announcements = KyptApplication.announcementResponse;
				if (announcements != null) {
					if ("success".equals(announcements.flag)) {
						if(announcements.rows.size() >0) {
							// Always three slots; any missing row, or null rows, lands in the
							// catch and becomes an empty URL.
							String[] imageUrl = new String[3];
							for (int i = 0; i < 3; i++) {
								try {
									imageUrl[i] = announcements.rows.get(i).imageUri == null ? "" : announcements.rows.get(i).imageUri;
								} catch (Exception e) {
									imageUrl[i] = "";
								}
							}
							mAdapter.setImageUrl(imageUrl);
							gallery.setOnItemClickListener(this);
							if (announcements.rows != null && announcements.rows.size() > 0) {
								gonggao_title.setText(announcements.rows.get(0).infoTheme);
								gallery.setSelection(0);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Runs the network calls through HttpUtils.doAsync and hands the result list to the callback.
	// The list holds the vehicle report at index 0, announcements at index 1 and the last hour's
	// alarm counts at index 2, or is null if any of those three calls throws.
	private void GetDataTask() {
		HttpUtils.doAsync(getActivity(), R.string.loading_data, new Callable<List<Object>>() {
			@Override
			public List<Object> call() throws Exception {
				List<Object> list=new ArrayList<Object>();
				try {
					MonitorReportResponse result=null;
					HashMap<String,String> data = new HashMap<String, String>();
					// All requests send the same login identity: uukey, entId and entType, which
					// is sent as 0 when absent.
					SharedPreferences sp =getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, getActivity().MODE_PRIVATE);
				 	data.put("requestParam.equalMap.uukey", sp.getString("uukey", ""));
					data.put("requestParam.equalMap.entId", sp.getString("entId", ""));
					data.put("requestParam.equalMap.entType",""+ sp.getLong("entType", 0));
					String json =	HttpRequest.post(Contacts.getMonitorReport()).form(data).body();
					Log.e("json2", json);
					Gson gson=new Gson();
					result = gson.fromJson(json, MonitorReportResponse.class);
					list.add(result);
					data.clear();

					AnnouncementResponse announcementResponse=null;
					data.put("requestParam.equalMap.uukey", sp.getString("uukey", ""));
					data.put("requestParam.equalMap.entId", sp.getString("entId", ""));
					data.put("requestParam.equalMap.entType", ""+sp.getLong("entType", 0));
					// Asks for the first page of at most three announcements of the listed info
					// types, matching the three gallery slots.
					data.put("requestParam.equalMap.infoType", "001,002,005");
					data.put("requestParam.page", "1");
					data.put("requestParam.rows", "3");
					json = HttpRequest.post(Contacts.getPUBLICINFO()).form(data).body();
					Log.e("json1",json);
					gson=new Gson();
					announcementResponse=gson.fromJson(json, AnnouncementResponse.class);
					list.add(announcementResponse);
					data.clear();
					//查询最近一小时内的告警次数
					MonitorReportResponse result3=null;
 					data.put("requestParam.equalMap.uukey", sp.getString("uukey", ""));
					data.put("requestParam.equalMap.entId", sp.getString("entId", ""));
					data.put("requestParam.equalMap.entType",""+ sp.getLong("entType", 0));
					Calendar calendar = Calendar.getInstance();
					// Moves the start back one hour; at 00:15 the hour becomes -1, which the
					// lenient Calendar turns into 23:15 of the previous day.
					calendar.set(Calendar.HOUR_OF_DAY,calendar.get(calendar.HOUR_OF_DAY)-1);
					data.put("requestParam.equalMap.startUtc", calendar.getTimeInMillis()+"");
					data.put("requestParam.equalMap.endUtc", System.currentTimeMillis()+"");
					json =	HttpRequest.post(Contacts.getFindHomePageAlarm()).form(data).body();
					Log.i("MSG", "其他的警告次数:"+json);
					gson=new Gson();
					result3 = gson.fromJson(json, MonitorReportResponse.class);
					list.add(result3);
					// The steal-oil call reuses the same data map, time window included; its
					// failure is caught here, so it sets stolenCounts to 0 without discarding the
					// list.
					if(competencePreferences.getBoolean("MB_MEMU_HUIGUANYOU", false)){
						try {
							//偷油
							String stjson =	HttpRequest.post(Contacts.getFindHomePageAlarmStealOil()).form(data).body();
							// The log copy drops uukey, so the logged parameters leave out that
							// value.
							HashMap<String,String> logData = new HashMap<String, String>(data);
							logData.remove("requestParam.equalMap.uukey");
							Log.i("MSG", "偷油次数参数:"+gson.toJson(logData));
							Log.i("MSG", "偷油次数返回数据:"+stjson);
							JSONObject jo=new JSONObject(stjson);
							if("success".equals(jo.getString("flag"))){
								// rows arrives as a nested JSON string, so it is parsed a second
								// time before stealOilCount is read.
								JSONObject jo1=new JSONObject(jo.getString("rows"));
								stolenCounts=jo1.getInt("stealOilCount");
							}else{
								stolenCounts=0;
							}

						}catch (Exception e){
							stolenCounts=0;
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in the first three calls discards partial results; the callback
					// then shows only the network error toast.
					list.clear();
					list=null;
				}
				return list;
			}
		}, new com.alvebex.kypt.httpUtil.Callback<List<Object>>() {
			@Override
			public void onCallback(List<Object> list) {
				if(list==null){
					ToastUtil.showToast(getActivity(), R.string.net_error, 0);
					return;
				}
				try {
					// The alarm grid is updated only when this first response reports success;
					// otherwise the alarm failure toast is shown and the grid keeps its earlier
					// numbers.
					MonitorReportResponse result= (MonitorReportResponse) list.get(0);
					String flag= CommonUtils.requesPrompt(result.flag);
					if("success".equals(flag)){
						txt_vehicle.setText(""+result.rows.total);
						txt_online_vehicle.setText(""+result.rows.onlineCount);
						txt_running_vehicles.setText(""+result.rows.speedCount);
						sharedPreferences.edit().putString("total",""+result.rows.total)
								.putString("onlineCount",""+result.rows.onlineCount)
								.putString("speedCount",""+result.rows.speedCount)
								.commit();

						// Index 2 holds the hourly alarm counts; null rows give six zeros.
						result= (MonitorReportResponse) list.get(2);
						String[] num=null;

						if (result.rows != null) {
							// The sixth grid cell shows the steal-oil count only with the
							// permission; otherwise it is a fixed "0".
							if(competencePreferences.getBoolean("MB_MEMU_HUIGUANYOU", false)){
								num = new String[]{
										"" + result.rows.overspeedCount, "" + result.rows.overloadCount, "" + result.rows.fatigueCount, "" + result.rows.nightOperationCount, "" + result.rows.emergencyCount,String.valueOf(stolenCounts)};
							}else{
								num = new String[]{
										"" + result.rows.overspeedCount, "" + result.rows.overloadCount, "" + result.rows.fatigueCount, "" + result.rows.nightOperationCount, "" + result.rows.emergencyCount,"0"};
							}

						} else {
							num = new String[]{"0", "0", "0", "0", "0","0"};
						}
						mGridViewAdapter.setNum(num);
						mGridViewAdapter.notifyDataSetChanged();
						//保存数据
						StringBuffer bf=new StringBuffer();
						for (String s : num) {
							bf.append(s).append(",");
						}
						sharedPreferences.edit().putString("num",bf.toString()).commit();

					}else{
						ToastUtil.showToast(getActivity(), "告警信息获取失败！", 0);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					// Handled in its own try, so a failed vehicle or alarm response does not stop
					// the announcements from updating.
					announcements = (AnnouncementResponse) list.get(1);
					String flag= CommonUtils.requesPrompt(announcements.flag);
					if("success".equals(flag)){
						// Cached on the application so a later initData can show these
						// announcements before new data arrives.
						KyptApplication.announcementResponse=announcements;
						String[] imageUrl = new String[3];
						for (int i = 0; i < 3; i++) {
							try{
								imageUrl[i] = announcements.rows.get(i).imageUri == null ? "" : announcements.rows.get(i).imageUri;
							}catch (Exception e){
								imageUrl[i] = "";
							}
						}
						mAdapter.setImageUrl(imageUrl);
						gallery.setOnItemClickListener(HomeFragment.this);
						if (announcements.rows != null && announcements.rows.size() > 0) {
							gonggao_title.setText(announcements.rows.get(0).infoTheme);
							gallery.setSelection(0);
						}
					}else{
						ToastUtil.showToast(getActivity(), "公告信息获取失败！", 0);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		},false);
   	}


	// Receives the tick from updateImg every 20 seconds and forwards the gallery step to mHandler.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					position = gallery.getSelectedItemPosition();
					// The message is queued before the increment; when both handlers share the
					// main looper, position already holds the next index when mHandler calls
					// setSelection, so the gallery moves forward one item.
					mHandler.sendEmptyMessage(timerAnimation);
					position++;
					break;

				default:
					break;
			}
		};
	};

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case timerAnimation:
					gallery.setSelection(position);
					break;
				// Shows the location-unavailable message, rebinds the service and, if one is
				// already known, re-registers this fragment and restarts location.
				case 100://定位没有打开，天气信息无法获取
					home_city.setText("定位没有打开，天气信息无法获取");
					Intent i = new Intent(getActivity().getApplicationContext(), LocationService.class);
					isBinded = getActivity().getApplicationContext().bindService(i, connection, Context.BIND_AUTO_CREATE);
					if(service!=null){
						service.setLocationListener(HomeFragment.this);
						service.startLocation();
					}
					break;
			}
		}
	};

	@Override
	public void onLocationResult(BDLocation bdLocation) {
		// Every result updates city, but weather is fetched only while the application flag is
		// set; clearing it limits this to one fetch until something sets the flag again.
		city = bdLocation.getCity();
		LogUtils.e("定位成功");
		if(KyptApplication.flag) {
			getWeathTask(bdLocation.getCity());
			KyptApplication.flag = false;
		}
	}
	@Override
	public void onError() {
		LogUtils.e("定位失败");
		home_city.setText("定位没有打开，天气信息无法获取");
		home_weather_img.setVisibility(View.INVISIBLE);
		home_weather.setVisibility(View.GONE);
		home_pm.setVisibility(View.GONE);
	}
	// Blocking call for a background thread: URL-encodes the city as UTF-8, reads the whole
	// response and parses it into weatherBean. On any exception it only logs, so weatherBean keeps
	// its previous value, which may be null.
	public void getWeatherJson(String cName) {
		try {
			String city = URLEncoder.encode(cName, "utf-8");
			String apiUrl = String.format(
					"https://www.sojson.com/open/api/weather/json.shtml?city=%s",city);
			LogUtils.e(apiUrl);
			URL url = new URL(apiUrl);
			URLConnection open = url.openConnection();
			open.connect();
			InputStream input = open.getInputStream();
			InputStreamReader inputStreamReader = new InputStreamReader(input);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String line;
			StringBuilder sb = new StringBuilder();

			try {
				while ((line = bufferedReader.readLine()) != null) {
					sb.append(line);
				}
			} finally {
				bufferedReader.close();
			}
			weatherBean = new Gson().fromJson(sb.toString(), WeatherBean.class);
		} catch (Exception e) {
			LogUtils.e(e.getCause()+"  "+e.getMessage());
		}
	}
	// Fetches weather on a new thread, then posts to mHandler so view and preference updates run
	// on that handler's thread.
	private void getWeathTask(final String city) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				getWeatherJson(city);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (weatherBean != null) {
								String pm = "";
								// Maps PM2.5 to a quality word: 75 falls in 51 to 100; 300 matches
								// the 201 to 300 branch first; a negative value leaves pm empty.
								int pm25 = weatherBean.getData().getPm25();
								if (pm25 >= 0 && pm25 <= 50) {//优
									pm = "优";
								} else if (pm25 >= 51 && pm25 <= 100) {//良好
									pm = "良";
								} else if (pm25 >= 101 && pm25 <= 150) {//轻度污染
									pm = "轻度污染";
								} else if (pm25 >= 151 && pm25 <= 200) {//中度污染
									pm = "中度污染 ";
								} else if (pm25 >= 201 && pm25 <= 300) {//重度污染
									pm = "重度污染 ";
								} else if (pm25 >= 300) {//严重污染
									pm = "严重污染";
								}
								// Uses the first forecast entry's low and high joined by "~"; an
								// empty forecast list throws and falls into the failure branch
								// below.
								String tem = weatherBean.getData().getForecast().get(0).getLow() + "~" + weatherBean.getData().getForecast().get(0).getHigh();

								Util.getWeekOfDate1(new Date());
								// Caches city, temperature range, forecast type and air quality,
								// which initData shows when the flag is clear and weath is true.
								sharedPreferences.edit()
										.putString("city",weatherBean.getCity())
										.putString("weather",tem)
										.putString("img", weatherBean.getData().getForecast().get(0).getType())
										.putString("pm",pm)
										.commit();
								home_city.setText(weatherBean.getCity());
								home_weather_img.setImageResource(CommonUtils.setIcon(weatherBean.getData().getForecast().get(0).getType()));
								home_weather.setText(weatherBean.getData().getForecast().get(0).getType()+"\t"+tem);
								home_pm.setText("\t"+pm);
								home_weather_img.setVisibility(View.INVISIBLE);
								home_weather.setVisibility(View.VISIBLE);
								home_pm.setVisibility(View.VISIBLE);
    							KyptApplication.weath=true;
							} else {
								KyptApplication.weath=false;
								home_city.setText("获取天气信息失败！");
								home_weather_img.setVisibility(View.INVISIBLE);
								home_weather.setVisibility(View.GONE);
								home_pm.setVisibility(View.GONE);
							}
						}catch (Exception e){
							KyptApplication.weath=false;
							home_city.setText("获取天气信息失败！");
							home_weather_img.setVisibility(View.INVISIBLE);
							home_weather.setVisibility(View.GONE);
							home_pm.setVisibility(View.GONE);
						}
 					}
				});
			}
		}).start();
	}
	private LocationService service;
	private boolean isBinded=false;
	private String city = "";
	// On connection it stores the service, registers this fragment as listener and starts location
	// only if the location client is not already running.
	ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LocationService.MyBinder bind = (LocationService.MyBinder) service;
			if(bind!=null){
				HomeFragment.this.service=bind.getService();
				HomeFragment.this.service.setLocationListener(HomeFragment.this);
				if(HomeFragment.this.service!=null) {
					if (!HomeFragment.this.service.getLocationClient().isStarted()) {
						HomeFragment.this.service.startLocation();
					}
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Interrupting the sleeping thread makes its loop break, so no more gallery ticks are
		// posted after the views are gone.
		if (imgThread != null) {
			imgThread.interrupt();
			imgThread = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isBinded) {
			// Unbinds with the application context that both bind calls used.
			getActivity().getApplicationContext().unbindService(connection);
			isBinded = false;
		}
	}

	private class OnItemSelectedListenerImpl implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			try {
				// Gallery positions repeat every three items: position 4 highlights the second dot
				// and shows row 1's title, or an empty title when fewer rows exist.
				switch (position % 3) {
					case 0:
						image1.setImageResource(R.drawable.turn_d);
						image2.setImageResource(R.drawable.turn_n);
						image3.setImageResource(R.drawable.turn_n);
						if (announcements.rows != null && announcements.rows.size() > 0) {
							gonggao_title.setText(announcements.rows.get(0).infoTheme);
						}else{
							gonggao_title.setText("");
						}
						break;
					case 1:
						image1.setImageResource(R.drawable.turn_n);
						image2.setImageResource(R.drawable.turn_d);
						image3.setImageResource(R.drawable.turn_n);
						if (announcements.rows != null && announcements.rows.size() > 1) {
							gonggao_title.setText(announcements.rows.get(1).infoTheme);
						}else{
							gonggao_title.setText("");
						}
						break;
					case 2:
						image1.setImageResource(R.drawable.turn_n);
						image2.setImageResource(R.drawable.turn_n);
						image3.setImageResource(R.drawable.turn_d);
						if (announcements.rows != null && announcements.rows.size() > 2) {
							gonggao_title.setText(announcements.rows.get(2).infoTheme);
						}else{
							gonggao_title.setText("");
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	// 图片轮播
	class updateImg extends Thread {
		@Override
		public void run() {
			while (true) {
				try {
					// A message is posted every 20 seconds to advance the gallery. An interrupt is
					// logged and ends the loop.
					Thread.sleep(20000);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if(announcements.rows!=null && announcements.rows.size()>0) {
			try {
				Log.e("infoTheme", "" + announcements.rows.get(position % 3).infoTheme);
				startActivity(new Intent(getActivity(), AnnouncementDetailActivity.class)
						.putExtra("infoId", announcements.rows.get(position % 3).infoId)
						.putExtra("publishTime", announcements.rows.get(position % 3).publishTime)
						.putExtra("imageUri", announcements.rows.get(position % 3).imageUri)
						.putExtra("infoTheme", announcements.rows.get(position % 3).infoTheme));
			} catch (Exception e) {
			}
		}
	}
}
