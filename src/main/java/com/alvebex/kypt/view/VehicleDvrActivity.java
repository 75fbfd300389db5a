/*
 * Shows live in-vehicle camera video for the vehicle whose vid and vehicleNo arrive in the Intent,
 * using one of five player back ends chosen from the DVR record the server returns. onCreate wires
 * the views and calls initData, which may ask before StartVideo posts the DVR request. The
 * callback reads dvrMakerCode from the first row, sets videoType and the static PLAY_TYPE, shows
 * the matching video container and starts that back end's login and playback chain. The four
 * channel tabs then route through onClick by videoType, while onResume, onPause, onStop and
 * onDestroy restart or release playback by PLAY_TYPE. A screenshot button uploads a captured frame
 * together with the ticked violation checkboxes.
 */
package com.alvebex.kypt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl;
import com.android.gossMobile3GCtrl.monitor.Monitor3GInterface;
import com.android.socket.InterfaceComm;
import com.android.socket.data.SvrInfo;
import com.android.socket.message.Basedata;
import com.android.socket.message.Md;
import com.babelstar.gviewer.NetClient;
import com.babelstar.gviewer.VideoView;
import com.baidu.mobstat.StatService;
import com.alvebex.kypt.R;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.entity.Camera;
import com.alvebex.kypt.entity.YouweiCarInfo;
import com.alvebex.kypt.hk.date.TempData;
import com.alvebex.kypt.hk.live.LiveCallBack;
import com.alvebex.kypt.hk.live.LiveControl;
import com.alvebex.kypt.hk.util.DebugLog;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.VehicleDetailResponse;
import com.alvebex.kypt.response.VehicleDvrResponse;
import com.alvebex.kypt.util.CommUtils;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.LogUtils;
import com.alvebex.kypt.util.SharedPreferencesUtils;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.widget.DialogLayout;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.DeviceInfo;
import com.hikvision.vmsnetsdk.LineInfo;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.RegionInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.ixrimex.app.bean.CarChannel;
import com.ixrimex.app.bean.CarChannelList;
import com.ixrimex.app.bean.CarInfo;
import com.ixrimex.app.bean.CarInfoList;
import com.ixrimex.app.bean.MyNodeBean;
import com.ixrimex.app.bean.Organization;
import com.ixrimex.app.sdk.IscanMcSdk;
import com.ixrimex.app.sdk.IscanMcSdkListener;
import com.ixrimex.app.view.IscanMcVideoView;
import com.symetia.avstream.AVStream;
import com.symetia.net.DvrNet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VehicleDvrActivity extends Activity implements View.OnClickListener,
		LiveCallBack, View.OnTouchListener, SurfaceHolder.Callback {
	private static final String TAG = "VehicleDvrActivity";
	/**
	 * Cars reported by the Monitor3GInterface server, kept only while their state is 2. The field
	 * is static, so every instance of this activity shares the list, and this class never clears
	 * it.
	 */
	public static ArrayList<YouweiCarInfo> mCarsListFromMideaServer = new ArrayList<YouweiCarInfo>();
	private TextView title_txt, v_time;
	private SurfaceView vehicledvr_surfaceView;
	private ImageButton back, title_detail;
	private CheckBox chc_phone, chc_soming, chc_anquan, chc_chaoyuan;

	private LinearLayout llArrows, llChooseChannel, llChooseIxrimexChannel,
			llIxrimexArrows;

	/**
	 * Selects how channel taps are routed: 0 for maker code "4", 1 for "7", 2 for "2", 3 for "15"
	 * or "151", and 4 for "11". StartVideo's callback sets it, and onClick and onBackPressed
	 * switch on it.
	 */
	private int videoType = 0;
	private TextView txt_siji, txt_zhengche, txt_chewei, txt_lukuang;
	private ImageView img_siji, img_zhengche, img_chewei, img_lukuang,
			vehicledvr_ok;
	private RelativeLayout mRelativeLayout;
	private ImageView img1, img2, img3, img4, img5, img6, img7, img8;
	/**
	 * Filled in place by the VMSNetSDK login call in login(); getPlayUrl and startHKVideo read its
	 * sessionID. It is static and replaced with a fresh object in every onCreate.
	 */
	public static ServInfo servInfo = null;
	private boolean isMoving;
	private Drawable drawable;
	/**
	 * Formats the clock text in v_time, which updateTime refreshes once a second through handler.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private DvrNet mDvrNet;
	private RealPlayURL mRealPlayURL;
	/**
	 * One stream slot per channel index, so stopPlay and startPlay work only for indices 0 to 15.
	 */
	private AVStream[] mH264AVStream = new AVStream[16];
	/**
	 * Set true only in the RUIMING and HAIKANG branches of StartVideo. While it is false, taps on
	 * the channel tabs for videoType 0 and 2 show an error instead of playing.
	 */
	private boolean isPalyFlag = false;
	private SharedPreferences sharedPreferences;
	private Dialog dialog;

	private String servAddr = "http://203.0.113.18:7658";
	private static VMSNetSDK mVmsNetSDK = null;
	private LiveControl mLiveControl;
	/**
	 * Camera IDs collected by startHKVideo in the order found. getPlayUrl requests
	 * name[index_flag], so tab index 2 plays the third matching camera.
	 */
	private String[] name = new String[64];
	private CameraInfo cameraInfo;
	private Camera camer;
	/**
	 * Device id of the last matching camera. getPlayUrl and startHKVideo pass it to getDeviceInfo
	 * to look up the stream user name and password.
	 */
	private String mDeviceID = "";

	private RelativeLayout ixrimexRelative;

	/**
	 * Terminal serial for the "15"/"151" back end. StartVideo pads it to twelve characters, and
	 * every IscanMcSdk playVideo call uses it.
	 */
	private String termSn;
	private CarInfo carinfo;

	private Context context;
	private String pentName;
	/**
	 * Channel list from getCarChannels. ixrimexClicl and the videoType 3 tabs index into
	 * channelList directly.
	 */
	private CarChannelList carChannels;

	/**
	 * Handles the eight channel buttons of the "15"/"151" back end: button N plays channelList
	 * entry N-1 and moves the arrow marker to position N. Every button after the first checks the
	 * list size first. For example, with three channels tv_four only shows a toast and the current
	 * video keeps playing.
	 */
	public void ixrimexClicl(View v) {
		LogUtils.e(termSn + "   " + carChannels);

		// carChannels is set only after loginSystem succeeds and getCarChannels answers, so taps
		// that come earlier stop here with a toast.
		if (termSn.equals("") || carChannels == null || carChannels.channelList.size() <= 0) {
			ToastUtil.showToast(this, "视频加载失败");
			return;
		}

		switch (v.getId()) {
		case R.id.tv_one:
			showIxrimexArrows(1);
			iscanMcSdk.playVideo(customVideoView, carChannels, termSn,
					carChannels.channelList.get(0).channelNo);
			break;
		case R.id.tv_two:
			if (carChannels.channelList.size() < 2) {
				ToastUtil.showToast(this, "该车辆只有" + carChannels.channelList.size() + "路视频");
				return;
			}
			showIxrimexArrows(2);
			iscanMcSdk.playVideo(customVideoView, carChannels, termSn,
					carChannels.channelList.get(1).channelNo);
			break;
		case R.id.tv_three:
			if (carChannels.channelList.size() < 3) {
				ToastUtil.showToast(this, "该车辆只有" + carChannels.channelList.size() + "路视频");
				return;
			}
			showIxrimexArrows(3);
			iscanMcSdk.playVideo(customVideoView, carChannels, termSn,
					carChannels.channelList.get(2).channelNo);
			break;
		case R.id.tv_four:
			if (carChannels.channelList.size() < 4) {
				ToastUtil.showToast(this, "该车辆只有" + carChannels.channelList.size() + "路视频");
				return;
			}
			showIxrimexArrows(4);
			iscanMcSdk.playVideo(customVideoView, carChannels, termSn,
					carChannels.channelList.get(3).channelNo);
			break;
		case R.id.tv_fif:
			if (carChannels.channelList.size() < 5) {
				ToastUtil.showToast(this, "该车辆只有4路视频");
				return;
			}
			iscanMcSdk.playVideo(customVideoView, carChannels, termSn,
					carChannels.channelList.get(4).channelNo);
			showIxrimexArrows(5);
			break;
		case R.id.tv_six:
			if (carChannels.channelList.size() < 6) {
				ToastUtil.showToast(this, "该车辆只有4路视频");
				return;
			}
			iscanMcSdk.playVideo(customVideoView, carChannels, termSn,
					carChannels.channelList.get(5).channelNo);
			showIxrimexArrows(6);
			break;
		case R.id.tv_seven:
			if (carChannels.channelList.size() < 7) {
				ToastUtil.showToast(this, "该车辆只有4路视频");
				return;
			}
			iscanMcSdk.playVideo(customVideoView, carChannels, termSn,
					carChannels.channelList.get(6).channelNo);
			showIxrimexArrows(7);
			break;
		case R.id.tv_eight:
			if (carChannels.channelList.size() < 8) {
				ToastUtil.showToast(this, "该车辆只有4路视频");
				return;
			}
			iscanMcSdk.playVideo(customVideoView, carChannels, termSn,
					carChannels.channelList.get(7).channelNo);
			showIxrimexArrows(8);
			break;
		}
	}

	/**
	 * Steps run in dependency order: initView must fill the view fields before initLister and
	 * initData use them, and iscanMcSdk and commUtils must exist before StartVideo's callback can
	 * reach them. PLAY_TYPE is static and is reset to 0 here, so the onResume that follows does
	 * not restart the back end of an earlier instance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicledvr);
		context = this;
		vehicledvr_surfaceView = (SurfaceView) findViewById(R.id.vehicledvr_surfaceView);
		vehicledvr_surfaceView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		vehicledvr_surfaceView.getHolder().setType(
				SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Registers this activity as the surface callback, so surfaceDestroyed can stop HAIKANG
		// live playback when the surface goes away.
		vehicledvr_surfaceView.getHolder().addCallback(this);
		mVmsNetSDK = VMSNetSDK.getInstance();
		sharedPreferences = getSharedPreferences(
				Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
		initView();

		iscanMcSdk = new IscanMcSdk(this);
		commUtils = new CommUtils(this);
		pentName = getSharedPreferences("pentName", Context.MODE_PRIVATE)
				.getString("pentName", "");
		servInfo = new ServInfo();
		PLAY_TYPE = 0;
		initLister();
		initData();
		KyptApplication.getInstance().addActivity(this);
	}

	/**
	 * Looks up every widget that the playback branches toggle. It must run before any listener or
	 * playback code, because those paths use these fields without null checks.
	 */
	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_detail = (ImageButton) findViewById(R.id.title_detail);
		v_time = (TextView) findViewById(R.id.v_time);
		vehicledvr_surfaceView = (SurfaceView) findViewById(R.id.vehicledvr_surfaceView);
		vehicledvr_surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		img_siji = (ImageView) findViewById(R.id.img_siji);
		img_zhengche = (ImageView) findViewById(R.id.img_zhengche);
		img_chewei = (ImageView) findViewById(R.id.img_chewei);
		img_lukuang = (ImageView) findViewById(R.id.img_lukuang);
		txt_siji = (TextView) findViewById(R.id.txt_siji);
		txt_zhengche = (TextView) findViewById(R.id.txt_zhengche);
		txt_chewei = (TextView) findViewById(R.id.txt_chewei);
		txt_lukuang = (TextView) findViewById(R.id.txt_lukuang);
		llArrows = (LinearLayout) findViewById(R.id.ll_arrows);
		chc_phone = (CheckBox) findViewById(R.id.chc_phone);
		chc_soming = (CheckBox) findViewById(R.id.chc_soming);
		chc_anquan = (CheckBox) findViewById(R.id.chc_anquan);
		chc_chaoyuan = (CheckBox) findViewById(R.id.chc_chaoyuan);
		vehicledvr_ok = (ImageView) findViewById(R.id.vehicledvr_ok);

		llChooseChannel = (LinearLayout) findViewById(R.id.ll_choose_channel);
		llChooseIxrimexChannel = (LinearLayout) findViewById(R.id.ll_choose_ixrimex_channel);

		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// once here to the drawable's minimum size before onClick attaches it under the selected
		// tab.
		drawable = getResources().getDrawable(R.drawable.select);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mRelativeLayout = (RelativeLayout) findViewById(R.id.vehicledvr_youweiView_relative);
		// Monitor3GCtrl is the render target handed to Monitor3GInterface for the "7" back end.
		// mRelativeLayout is its container, which StartVideo shows or hides.
		mMonitor3GCtrl = (Monitor3GCtrl) findViewById(R.id.vehicledvr_youweiView);
		mMonitor3GCtrl.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		ixrimexRelative = (RelativeLayout) findViewById(R.id.vehicledvr_ixrimex_relative);

		llIxrimexArrows = (LinearLayout) findViewById(R.id.ll_arrows_ixrimex);

		img1 = (ImageView) findViewById(R.id.img_one);
		img2 = (ImageView) findViewById(R.id.img_two);
		img3 = (ImageView) findViewById(R.id.img_three);
		img4 = (ImageView) findViewById(R.id.img_four);
		img5 = (ImageView) findViewById(R.id.img_fif);
		img6 = (ImageView) findViewById(R.id.img_six);
		img7 = (ImageView) findViewById(R.id.img_seven);
		img8 = (ImageView) findViewById(R.id.img_eight);

		// 易甲文视频播放控件
		vvYjw = (VideoView) findViewById(R.id.vv_yjw);

	}

	/**
	 * Binds only the back button, the four channel tabs, the screenshot button and the details
	 * button to onClick. The eight IscanMcSdk channel buttons are handled by ixrimexClicl instead.
	 */
	private void initLister() {
		back.setOnClickListener(this);
		txt_siji.setOnClickListener(this);
		txt_zhengche.setOnClickListener(this);
		txt_chewei.setOnClickListener(this);
		txt_lukuang.setOnClickListener(this);
		vehicledvr_ok.setOnClickListener(this);
		title_detail.setOnClickListener(this);
	}

	/**
	 * Channel index for RUIMING and HAIKANG. It starts at 1 and setPlay sets it to the tapped
	 * tab's index from 0 to 3. It also selects name[] in getPlayUrl and is sent as lensNo with
	 * screenshots.
	 */
	private int index_flag = 1;
	private String vehicleNo;
	private String vid;

	/**
	 * Reads vehicleNo and vid from the Intent before any request, because StartVideo and
	 * GetDetailDataTask post vid and the HAIKANG camera search matches on vehicleNo.
	 */
	private void initData() {
		// The clock starts whether or not video is started afterwards.
		startClock();
		vehicleNo = getIntent().getStringExtra("vehicleNo");
		vid = getIntent().getStringExtra("vid");
		title_txt.setText(vehicleNo);

		boolean iswifi = getSharedPreferences(Contacts.PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE).getBoolean("wifi", false);
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobile = conMan.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE).getState();
		NetworkInfo.State wifi = conMan.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		// There are three outcomes. If mobile data is connected, or is connecting while the wifi
		// setting is off, a dialog warns about data charges. If the wifi setting is on, video
		// starts at once only when Wi-Fi is connected or connecting; otherwise nothing starts. In
		// every other case a plain confirmation dialog appears, and either dialog starts video
		// only from its OK button.
		if (mobile == NetworkInfo.State.CONNECTED
				|| (mobile == NetworkInfo.State.CONNECTING && !iswifi)) {
			mDialog = new DialogLayout(this, R.style.DialogView);
			mDialog.setMsg("当前为非WIFI网络环境,会产生流量资费，是否打开实时视频？");
			mDialog.setOkListner(new DialogLayout.OnBtnClickListener() {
				@Override
				public void onBtnClicked() {
					StartVideo();
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}
		else if (iswifi) {
			if (wifi == NetworkInfo.State.CONNECTED
					|| wifi == NetworkInfo.State.CONNECTING) {

				StartVideo();

			}
		} else {
			mDialog = new DialogLayout(this, R.style.DialogView);
			mDialog.setMsg("是否打开视频？");
			mDialog.setOkListner(new DialogLayout.OnBtnClickListener() {
				@Override
				public void onBtnClicked() {
					StartVideo();
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}

	}

	private VehicleDvrResponse dvrResponse;

	/**
	 * Posts the stored uukey and vid, parses the reply into VehicleDvrResponse and configures a
	 * back end from the first row only. The Callable does the network work and passes its result,
	 * or null, to the Callback.
	 */
	private void StartVideo() {
		HttpUtils.doAsync(this, R.string.loading_data,
				new Callable<VehicleDvrResponse>() {

					@Override
					public VehicleDvrResponse call() throws Exception {
						try {
							HashMap<String, String> data = new HashMap<String, String>();
							data.put("requestParam.equalMap.uukey",
									sharedPreferences.getString("uukey", ""));
							data.put("requestParam.equalMap.vid", vid);
							String json = HttpRequest.post(Contacts.getVehicleDvr())
									.form(data).body();
							LogUtils.e(json);
							dvrResponse = new Gson().fromJson(json,
									VehicleDvrResponse.class);
							// The host name in dvrserIp is resolved to a numeric address and
							// written back before any branch reads it. Any failure here, such as
							// an empty rows list, a parse error or a failed lookup, is caught and
							// becomes a null result.
							InetAddress address = InetAddress.getByName(dvrResponse.rows.get(0).dvrserIp);
							dvrResponse.rows.get(0).dvrserIp = address.getHostAddress();
							return dvrResponse;
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				}, new com.alvebex.kypt.httpUtil.Callback<VehicleDvrResponse>() {
					@Override
					public void onCallback(VehicleDvrResponse result) {
						// A null result covers every failure in call(), so the loading dialog is
						// dismissed and the screen does not stay in a loading state.
						if (result == null) {
							ToastUtil.showToast(getApplicationContext(),
									R.string.dvr_e, Toast.LENGTH_SHORT);
							dialogDisappear();
						} else {
							String flag = CommonUtils.requesPrompt(result.flag);
							LogUtils.e(result + "");
							try {
								// Anything other than "success" from requesPrompt is shown to the
								// user as a toast.
								if ("success".equals(flag)) {
									// dvrMakerCode picks the back end. Each known branch shows
									// exactly one of vvYjw, the surface view, mRelativeLayout and
									// ixrimexRelative, and shows either the four-tab row with its
									// arrows or the eight-button row with its arrows.
									if (result.rows.get(0).dvrMakerCode
											.equals("4")) {
										// 锐明设备
										Log.e(TAG, "onCallback: 锐明视频");
										PLAY_TYPE = RUIMING;
										isPalyFlag = true;
										videoType = 0;
										vvYjw.setVisibility(View.GONE);
										vehicledvr_surfaceView
												.setVisibility(View.VISIBLE);
										mRelativeLayout.setVisibility(View.GONE);
										ixrimexRelative
												.setVisibility(View.GONE);
										llChooseChannel
												.setVisibility(View.VISIBLE);
										llChooseIxrimexChannel
												.setVisibility(View.GONE);
										llArrows.setVisibility(View.VISIBLE);
										llIxrimexArrows
												.setVisibility(View.GONE);

										try {
											nStreamType = 0;
											nDevType = 121;
											// RUIMING addresses the device as "dns:" followed by
											// its number, with device port 0 and empty
											// credentials, and relays through the resolved server
											// IP. getVideo reads these fields when it calls
											// startPlay.
											sDVRIP = "dns:"
													+ result.rows.get(0).dvrNo;
											nDVRPort = 0;
											sUserName = "";
											sPassword = "";
											szTransIP = result.rows.get(0).dvrserIp;
											nTransPort = 17891;
										} catch (Exception e) {
											e.printStackTrace();
										}
										getVideo();
									} else if (result.rows.get(0).dvrMakerCode
											.equals("7")) {
										// 有为视频设备
										LogUtils.e("有为视频播放");
										PLAY_TYPE = YOUWEI;
										vvYjw.setVisibility(View.GONE);
										mRelativeLayout
												.setVisibility(View.VISIBLE);
										vehicledvr_surfaceView
												.setVisibility(View.GONE);
										ixrimexRelative
												.setVisibility(View.GONE);

										llChooseChannel
												.setVisibility(View.VISIBLE);
										llChooseIxrimexChannel
												.setVisibility(View.GONE);

										llArrows.setVisibility(View.VISIBLE);
										llIxrimexArrows
												.setVisibility(View.GONE);

										videoType = 1;
										// dvrNo is the terminal number that
										// Monitor3GInterface.Play and Stop take. onStop and every
										// videoType 1 tab use it.
										dvrNo = Util.getDecimalism(result.rows
												.get(0).dvrNo);
										LogUtils.e(result.rows.get(0).dvrserIp
												+ "  "
												+ Integer
														.parseInt(result.rows
																.get(0).dvrserPort)
												+ "  "
												+ result.rows.get(0).dvrserUsername
												+ "  " + dvrNo + "   "
												+ result.rows.get(0).dvrNo);

										// dvrserPort must parse as an integer. A
										// NumberFormatException falls to the outer catch and shows
										// the generic DVR error.
										initYouweiVideo(
												result.rows.get(0).dvrserIp,
												Integer.parseInt(result.rows
														.get(0).dvrserPort),
												result.rows.get(0).dvrserUsername,
												result.rows.get(0).dvrserPassword);

									} else if (result.rows.get(0).dvrMakerCode
											.equals("2")) {
										LogUtils.e("海康视频播放");

										vvYjw.setVisibility(View.GONE);
										vehicledvr_surfaceView
												.setVisibility(View.VISIBLE);
										mRelativeLayout.setVisibility(View.GONE);
										ixrimexRelative
												.setVisibility(View.GONE);
										llChooseChannel
												.setVisibility(View.VISIBLE);
										llChooseIxrimexChannel
												.setVisibility(View.GONE);
										llArrows.setVisibility(View.VISIBLE);
										llIxrimexArrows
												.setVisibility(View.GONE);
										videoType = 2;

										PLAY_TYPE = HAIKANG;
										isPalyFlag = true;
										try {
											nStreamType = 0;
											nDevType = 122;
											// These connection fields are also filled for HAIKANG,
											// but playback runs through the VMSNetSDK chain that
											// fetchLine starts, and that chain finds cameras by
											// vehicleNo.
											sDVRIP = result.rows.get(0).dvrNo;
											nDVRPort = Integer
													.parseInt(result.rows
															.get(0).dvrserPort);
											sUserName = "";
											sPassword = "";
											szTransIP = result.rows.get(0).dvrserIp;
											dvrId = result.rows.get(0).dvrId;
											nTransPort = Integer
													.parseInt(result.rows
															.get(0).channelNum);
											vehicledvr_surfaceView
													.setBackgroundColor(getResources()
															.getColor(
																	R.color.black));
											// Reuses an existing loading dialog or creates one.
											// MyHandler dismisses it and sets it to null when the
											// stream succeeds or fails.
											if (dialog != null) {

												dialog.show();

											} else {
												dialog = Util
														.createLoadingDialog(
																VehicleDvrActivity.this,
																"正在加载视频",
																true,
																new com.alvebex.kypt.httpUtil.Callback<Exception>() {
																	@Override
																	public void onCallback(
																			Exception pCallbackValue) {

																	}
																});

												dialog.show();
											}
											// Starts the chain: fetchLine runs, MsgHandler case 0
											// calls login, case 4 calls startHKVideo, and
											// startHKVideo ends in startBtnOnClick.
											fetchLine();
										} catch (Exception e) {
											e.printStackTrace();
										}

									} else if (result.rows.get(0).dvrMakerCode
											.equals("15")
											|| result.rows.get(0).dvrMakerCode
													.equals("151")) {
										LogUtils.e("宏电视频播放");
										vvYjw.setVisibility(View.GONE);
										vehicledvr_surfaceView
												.setVisibility(View.GONE);
										mRelativeLayout.setVisibility(View.GONE);
										ixrimexRelative
												.setVisibility(View.VISIBLE);

										llChooseChannel
												.setVisibility(View.GONE);
										llChooseIxrimexChannel
												.setVisibility(View.VISIBLE);

										llArrows.setVisibility(View.GONE);
										llIxrimexArrows
												.setVisibility(View.VISIBLE);

										videoType = 3;

										// IscanMcSdk needs the server address before loginSystem
										// is called.
										iscanMcSdk.setSettingInfo(
												result.rows.get(0).dvrserIp,
												52467,
												0, 0, 2);

										LogUtils.e(iscanMcSdk
												.getSettingInfo() + "");

										// The serial must be twelve characters; any other length
										// gets one leading zero. For example, the eleven-digit
										// "12345678901" becomes "012345678901".
										if (result.rows.get(0).dvrNo.length() == 12) {
											termSn = result.rows.get(0).dvrNo;
										} else {
											termSn = "0"
													+ result.rows.get(0).dvrNo;
										}
										iscanMcSdk.loginSystem(
												result.rows.get(0).dvrserUsername,
												result.rows.get(0).dvrserPassword,
												new IscanMcSdkListener() {

													@Override
													public void onSuccess(
															Object v) {
														// After login, the channels for termSn are
														// requested. getCarInfo(String) then builds the
														// video view and starts playback.
														getCarInfo(termSn);

													}

													@Override
													public void onFailure(
															Object e) {
														LogUtils.e(e + "");
														// The failure object is cast to String, so a
														// non-text failure value would throw a
														// ClassCastException here.
														commUtils
																.showToastInThread((String) e);
													}
												});

									} else if (result.rows.get(0).dvrMakerCode
											.equals("11")) {
										/** 易甲文视频 */
										LogUtils.e("易甲文视频播放");
										videoType = 4;
										vvYjw.setVisibility(View.VISIBLE);
										vehicledvr_surfaceView
												.setVisibility(View.GONE);
										mRelativeLayout.setVisibility(View.GONE);
										ixrimexRelative
												.setVisibility(View.GONE);
										llChooseChannel
												.setVisibility(View.VISIBLE);
										llChooseIxrimexChannel
												.setVisibility(View.GONE);
										llArrows.setVisibility(View.VISIBLE);
										llIxrimexArrows
												.setVisibility(View.GONE);

										// NetClient is initialized here and uninitialized in
										// onDestroy. The same server IP is passed as both
										// addresses. The first view is channel 2 labelled "CH3",
										// the same channel the txt_zhengche tab selects.
										NetClient.Initialize();
										NetClient.SetDirSvr(
												result.rows.get(0).dvrserIp,
												result.rows.get(0).dvrserIp,
												Integer.parseInt(result.rows
														.get(0).dvrserPort), 1);
										vvYjw.setViewInfo(
												result.rows.get(0).dvrNo,
												result.rows.get(0).dvrNo, 2,
												"CH3");
										yjwStartVideo();
									} else {
										// For an unknown maker code the surface view stays visible
										// and an error toast appears; no playback starts.
										mRelativeLayout.setVisibility(View.GONE);
										vehicledvr_surfaceView
												.setVisibility(View.VISIBLE);

										ToastUtil
												.showToast(
														getApplicationContext(),
														getString(R.string.dvr_error),
														Toast.LENGTH_SHORT);
									}
								} else {
									ToastUtil.showToast(
											getApplicationContext(), flag,
											Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								// Any exception in the dispatch above ends here and dismisses the
								// loading dialog, for example a null dvrMakerCode or a port that
								// does not parse.
								ToastUtil.showToast(getApplicationContext(),
										R.string.dvr_e, Toast.LENGTH_SHORT);
								dialogDisappear();
							}
						}
					}
				}, true);
	}

	/**
	 * Starts the VideoView stream only when it is not already viewing, and starts at most one
	 * UpdateViewThread to redraw it.
	 */
	private void yjwStartVideo() {
		if (!vvYjw.isViewing()) {
			vvYjw.StartAV();
			if (mUpdateViewThread == null) {
				mUpdateViewThread = new UpdateViewThread();
				mUpdateViewThread.start();
			}
		}
	}

	/**
	 * The thread field is cleared so the next yjwStartVideo creates a fresh thread. setExit runs
	 * before interrupt, so when the interrupt wakes the thread from sleep its loop check sees the
	 * flag and the thread ends instead of looping again.
	 */
	private void yjwStopVideo() {
		VideoView.isFirst = true;
		vvYjw.StopAV();

		if (mUpdateViewThread != null) {
			UpdateViewThread tmpThread = mUpdateViewThread;
			tmpThread.setExit(true);
			mUpdateViewThread = null;
			tmpThread.interrupt();
		}
	}

	private IscanMcSdk iscanMcSdk = null;
	private CommUtils commUtils = null;

	/**
	 * Fetches the organization tree for id and walks each top-level node through
	 * getOrganizationInfo to find the leaf that matches pentName. The filtered list and map built
	 * first are not passed on.
	 */
	private void getOrganization(String id) {
		iscanMcSdk.getOrganization(id, new IscanMcSdkListener() {

			@Override
			public void onSuccess(Object v) {
				ArrayList<Organization> list = null;
				ArrayList<Organization> totalList = (ArrayList<Organization>) v;
				list = new ArrayList<Organization>();
				if (totalList != null) {
					Map<String, MyNodeBean> map = new HashMap<String, MyNodeBean>();
					LogUtils.e(totalList + "");
					for (Organization bean : totalList) {
						if (!"0".equals(bean.pId)) {
							MyNodeBean myNodeBean = new MyNodeBean(bean.name + bean.id, "0", bean.name);
							map.put(bean.id, myNodeBean);
							list.add(bean);
						}
					}

					for (Organization bean : totalList)
						getOrganizationInfo(bean, bean.children);
				}
			}

			@Override
			public void onFailure(Object e) {
			}

		});
	}

	boolean carListPending = true;

	/**
	 * Nodes with children are searched depth first, and only leaves are compared. A leaf matches
	 * when its name equals pentName, or when pentName contains the part of the name before "公司".
	 * For example, a leaf named "A公司B" compares "A". carListPending makes getCarList run for the
	 * first matching leaf only.
	 */
	private void getOrganizationInfo(Organization bean,
			Organization[] cOrganizations) {
		LogUtils.e(bean.name + "   " + pentName + "   ");
		pentName = "示例运输企业";
		if (cOrganizations != null && cOrganizations.length > 0) {
			for (Organization cBean : cOrganizations) {
				getOrganizationInfo(cBean, cBean.children);
			}
		} else {
			if (bean.name.equals(pentName)
					|| pentName.contains(bean.name.split("公司")[0])) {
				if (carListPending) {
					LogUtils.e(bean.id);
					getCarList(bean.id);
					carListPending = false;
				}
			}
		}
	}

	private void testGetIxrimexCarInfo(String t) {
		getCarInfo(t);
	}

	/**
	 * Every row whose vin equals vehicleNo calls getCarInfo. If several rows match, each one
	 * builds and adds its own video view.
	 */
	private void getCarList(String id) {
		iscanMcSdk.getCarList(id, new IscanMcSdkListener() {

			@Override
			public void onSuccess(Object v) {
				CarInfoList carInfoList = (CarInfoList) v;
				for (int i = 0; i < carInfoList.rows.size(); i++) {
					if (carInfoList.rows.get(i).vin.equals(vehicleNo)) {
						LogUtils.e(String.valueOf(carInfoList.rows.get(i)));
						getCarInfo(carInfoList.rows.get(i));
					}
				}
			}

			@Override
			public void onFailure(Object e) {
			}
		});
	}

	/**
	 * Stores the car so reqPlay can run its offline check, then requests the channels of the car's
	 * first terminal. The reply goes to ixrimexVideo after a 300 ms delay through a Handler
	 * created inside the SDK callback.
	 */
	private void getCarInfo(CarInfo carInfo) {
		carinfo = carInfo;
		iscanMcSdk.getCarChannels(carInfo.termList.get(0).termSn, 2,
				new IscanMcSdkListener() {
					@Override
					public void onSuccess(final Object v) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								CarChannelList data = (CarChannelList) v;
								LogUtils.e(data + "");
								ixrimexVideo(carInfo, data);
							}
						}, 300);
					}

					@Override
					public void onFailure(Object e) {
					}
				});
	}

	/**
	 * Does the same as the CarInfo overload but is keyed directly by serial and leaves carinfo
	 * unset. This is the path taken after loginSystem succeeds.
	 */
	private void getCarInfo(String s) {
		LogUtils.e(s + "");
		iscanMcSdk.getCarChannels(s, 2, new IscanMcSdkListener() {
			@Override
			public void onSuccess(final Object v) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						CarChannelList data = (CarChannelList) v;
						LogUtils.e(data + "");
						ixrimexVideo(s, data);
					}
				}, 300);
			}

			@Override
			public void onFailure(Object e) {
			}
		});
	}

	private IscanMcVideoView customVideoView;
	public List<IscanMcVideoView> customVideoViews = new ArrayList<IscanMcVideoView>();
	private UpdateViewThread mUpdateViewThread = null;

	/**
	 * Each call builds a new IscanMcVideoView, adds it to ixrimexRelative and to customVideoViews,
	 * and onDestroy passes that list to exitVideo. Playback starts on the third channel entry, so
	 * the list must hold at least three entries.
	 */
	private void ixrimexVideo(CarInfo carInfo, CarChannelList data) {
		carChannels = data;
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// The view is sized from ixrimexRelative as it is now. Before layout, both width and
		// height are 0.
		customVideoView = iscanMcSdk.createVideoView(ixrimexRelative.getWidth(),
				ixrimexRelative.getHeight(), "", KyptApplication.index,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag is the CarChannel set on the view and its play icon below. Only
						// the ImageView play icon starts a replay, and only while nothing is
						// playing.
						final CarChannel ccl = (CarChannel) v.getTag();
						if (v instanceof ImageView) {
							if (customVideoView.isPlaying)
								return;
							v.postDelayed(new Runnable() {
								@Override
								public void run() {
									customVideoView.stop = false;
									customVideoView
											.displayProgress();
									// The view is taken from customVideoViews at
									// KyptApplication.index, so that index must match the position
									// where this view was added.
									reqPlay(data, ccl, KyptApplication.index,
											customVideoViews
													.get(KyptApplication.index),
											true);
								}
							}, 300);
						}
					}
				});
		// Both the container and its play icon carry the same tags. The untagged slot holds the
		// first channel entry, which the click handler reads back as the channel to request.
		customVideoView.setTag(R.id.carstate, false);
		customVideoView.play_icon.setTag(R.id.carstate, false);
		customVideoView.setTag(R.id.text1, KyptApplication.index);
		customVideoView.setTag(data.channelList.get(0));
		customVideoView.play_icon.setTag(R.id.text1, KyptApplication.index);
		customVideoView.play_icon.setTag(data.channelList.get(0));
		ixrimexRelative.addView(customVideoView);
		customVideoViews.add(customVideoView);
		iscanMcSdk.playVideo(customVideoView, data, termSn,
				carChannels.channelList.get(2).channelNo);
	}

	/**
	 * carChannels is assigned before the null check, so a failed channel request leaves it null
	 * and ixrimexClicl keeps refusing taps.
	 */
	private void ixrimexVideo(String s, CarChannelList data) {
		carChannels = data;
		if (data == null) {
			ToastUtil.showToast(this, "播放失败");
			return;
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
		customVideoView = iscanMcSdk.createVideoView(ixrimexRelative.getWidth(),
				ixrimexRelative.getHeight(), "", KyptApplication.index,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final CarChannel ccl = (CarChannel) v.getTag();
						if (v instanceof ImageView) {
							if (customVideoView.isPlaying)
								return;
							v.postDelayed(new Runnable() {
								@Override
								public void run() {
									customVideoView.stop = false;
									customVideoView
											.displayProgress();
									reqPlay(data, ccl, KyptApplication.index,
											customVideoViews
													.get(KyptApplication.index),
											true);
								}
							}, 300);
						}
					}
				});
		customVideoView.setTag(R.id.carstate, false);
		customVideoView.play_icon.setTag(R.id.carstate, false);
		customVideoView.setTag(R.id.text1, KyptApplication.index);
		customVideoView.setTag(data.channelList.get(0));
		customVideoView.play_icon.setTag(R.id.text1, KyptApplication.index);
		customVideoView.play_icon.setTag(data.channelList.get(0));
		ixrimexRelative.addView(customVideoView);
		customVideoViews.add(customVideoView);
		iscanMcSdk.playVideo(customVideoView, data, s,
				carChannels.channelList.get(2).channelNo);
	}

	/**
	 * Checked in order: if carinfo is set and errorCode is "-2", an offline toast is shown; if
	 * svrIp is null, a source-error toast is shown; otherwise the chosen channel plays on the
	 * given view. The serial path never sets carinfo, so there only the svrIp check applies.
	 */
	private void reqPlay(final CarChannelList data, final CarChannel ccl,
						 int index, final View v, final boolean isshowProcess) {
		// 设备离线时提示
		if (carinfo != null && "-2".equals(data.errorCode)) {
			commUtils.showToastInThread("设备下线");
		} else
		// 服务器地址为空时
		if (data.svrIp == null) {
			commUtils.showToastInThread("视频源错误");
		} else {
			iscanMcSdk.playVideo((IscanMcVideoView) v, data, termSn,
					ccl.channelNo);
		}
	}

	/**
	 * For i from 1 to 8, exactly one of img1 to img8 becomes visible. The others are INVISIBLE
	 * rather than GONE, so the arrow row keeps its width. Any other value leaves the arrows
	 * unchanged.
	 */
	private void showIxrimexArrows(int i) {
		switch (i) {
		case 1:
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.INVISIBLE);
			img3.setVisibility(View.INVISIBLE);
			img4.setVisibility(View.INVISIBLE);
			img5.setVisibility(View.INVISIBLE);
			img6.setVisibility(View.INVISIBLE);
			img7.setVisibility(View.INVISIBLE);
			img8.setVisibility(View.INVISIBLE);
			break;
		case 2:
			img1.setVisibility(View.INVISIBLE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.INVISIBLE);
			img4.setVisibility(View.INVISIBLE);
			img5.setVisibility(View.INVISIBLE);
			img6.setVisibility(View.INVISIBLE);
			img7.setVisibility(View.INVISIBLE);
			img8.setVisibility(View.INVISIBLE);
			break;
		case 3:
			img1.setVisibility(View.INVISIBLE);
			img2.setVisibility(View.INVISIBLE);
			img3.setVisibility(View.VISIBLE);
			img4.setVisibility(View.INVISIBLE);
			img5.setVisibility(View.INVISIBLE);
			img6.setVisibility(View.INVISIBLE);
			img7.setVisibility(View.INVISIBLE);
			img8.setVisibility(View.INVISIBLE);
			break;
		case 4:
			img1.setVisibility(View.INVISIBLE);
			img2.setVisibility(View.INVISIBLE);
			img3.setVisibility(View.INVISIBLE);
			img4.setVisibility(View.VISIBLE);
			img5.setVisibility(View.INVISIBLE);
			img6.setVisibility(View.INVISIBLE);
			img7.setVisibility(View.INVISIBLE);
			img8.setVisibility(View.INVISIBLE);
			break;
		case 5:
			img1.setVisibility(View.INVISIBLE);
			img2.setVisibility(View.INVISIBLE);
			img3.setVisibility(View.INVISIBLE);
			img4.setVisibility(View.INVISIBLE);
			img5.setVisibility(View.VISIBLE);
			img6.setVisibility(View.INVISIBLE);
			img7.setVisibility(View.INVISIBLE);
			img8.setVisibility(View.INVISIBLE);
			break;
		case 6:
			img1.setVisibility(View.INVISIBLE);
			img2.setVisibility(View.INVISIBLE);
			img3.setVisibility(View.INVISIBLE);
			img4.setVisibility(View.INVISIBLE);
			img5.setVisibility(View.INVISIBLE);
			img6.setVisibility(View.VISIBLE);
			img7.setVisibility(View.INVISIBLE);
			img8.setVisibility(View.INVISIBLE);
			break;
		case 7:
			img1.setVisibility(View.INVISIBLE);
			img2.setVisibility(View.INVISIBLE);
			img3.setVisibility(View.INVISIBLE);
			img4.setVisibility(View.INVISIBLE);
			img5.setVisibility(View.INVISIBLE);
			img6.setVisibility(View.INVISIBLE);
			img7.setVisibility(View.VISIBLE);
			img8.setVisibility(View.INVISIBLE);
			break;
		case 8:
			img1.setVisibility(View.INVISIBLE);
			img2.setVisibility(View.INVISIBLE);
			img3.setVisibility(View.INVISIBLE);
			img4.setVisibility(View.INVISIBLE);
			img5.setVisibility(View.INVISIBLE);
			img6.setVisibility(View.INVISIBLE);
			img7.setVisibility(View.INVISIBLE);
			img8.setVisibility(View.VISIBLE);
			break;
		}
	}

	private Monitor3GCtrl mMonitor3GCtrl;

	/**
	 * A null password becomes "" before the socket is set up. Callbacks go to mInterfaceComm:
	 * login_rsp requests the car list, and playback starts only when a tab calls Play.
	 */
	private void initYouweiVideo(String ip, int port, String userName,
			String passWord) {

		if (passWord == null) {
			passWord = "";
		}
		LogUtils.e(ip + "  " + port + "    " + userName);

		mMonitor3GInterface.Init3GCtrlSocket(mInterfaceComm, this, ip, port,
				userName, passWord);
		mMonitor3GInterface.Set3GCtrlView(mMonitor3GCtrl);
		mMonitor3GInterface.Init3GCtrlView(this);
		ToastShow("选择播放视频");
	}

	/* YiweiVideo有为视频 */
	private int dvrNo;
	/**
	 * Set from the first DVR row in the HAIKANG branch and written to the log by startHKVideo.
	 */
	private String dvrId;
	private Monitor3GInterface mMonitor3GInterface = new Monitor3GInterface();

	/** 播放窗口通道到服务器的通道转换 */
	private int carmerID = 0;

	/**
	 * Values of PLAY_TYPE. 0 means no back end has been chosen yet, and no constant is ever
	 * assigned for the "15"/"151" or "11" back ends.
	 */
	final static int RUIMING = 1;
	final static int HAIKANG = 2;
	final static int YOUWEI = 3;

	private Toast toast;

	/**
	 * Reuses one Toast, so a new message replaces the text of the one already showing instead of
	 * queueing behind it. onStop cancels it through ToastDismiss.
	 */
	private void ToastShow(String msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	private void ToastDismiss() {
		if (toast != null)
			toast.cancel();
	}

	private static int PLAY_TYPE = 0;

	/* 流媒体服务器接口调用回调实现 */
	private InterfaceComm mInterfaceComm = new InterfaceComm() {

		// Monitor3GInterface server callbacks for the "7" back end. UI work in them is posted with
		// runOnUiThread.
		@Override
		public void unsubscribe_rsp(int result, int terID, int terCH) {
			if (result != 0) {
				System.out.print("取消订阅失败");
			}

		}

		@Override
		public void subscribe_rsp(int result, int terID, int terCH) {
			// Results 0 and 10 both count as subscribed. Any other code stops that terminal
			// channel.
			if (result != 0 && result != 10) {
				mMonitor3GInterface.Stop(terID, terCH, false);
			}
		}

		@Override
		public void sessionError(int code) {

		}

		@Override
		public void sessionClosed(int channel) {
			// Channel -1 is the connection to the central server; any other value is a video
			// channel.
			if (channel == -1) {
				Log.i("XXXXXX", "与中心服务器连接关闭");
			} else {
				Log.i("XXXXXX", "视频通道连接关闭:" + channel);
			}
		}

		// Each Md becomes a YouweiCarInfo, and only those with state 2 are added. A null list
		// shows a toast, and an empty list changes nothing.
		@Override
		public void sendmdlist_req(int total, int counts, int sendSeq, List<Md> mdList) {

			YouweiCarInfo carInfo;
			System.out

			.print("从流媒体接收到的车辆数目   " + total);
			if (mdList != null) {
				if (mdList.size() > 0) {
					for (int i = 0; i < mdList.size(); i++) {
						carInfo = new YouweiCarInfo(0, 0, mdList.get(i)
								.getidenttag(), mdList.get(i).getTermid(),
								mdList.get(i).getVid(), mdList.get(i).getidenttag(),
								mdList.get(i).getMstate());
						if (carInfo.mstatus == 2) {
							mCarsListFromMideaServer.add(carInfo);
						}
					}
				}
			} else {
				VehicleDvrActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(VehicleDvrActivity.this, "没有收到车辆信息", 0).show();
					}
				});
			}

		}

		@Override
		public void reset_media_req(int result, int terID, int terCH, int flag) {
			Log.i("XXxX", " === 接收到服务器通知重置信息");

		}

		@Override
		public void reset_media_rsp(int result) {
			Log.i("XXX", " === 接收到服务器通知重置完成信息");

		}

		@Override
		public void queryupmedia_rsp(int result, int terID, String path, int type) {

		}

		@Override
		public void logout_rsp(int result) {
		}

		@Override
		public void login_rsp(int result) {
			// A successful login immediately asks for the car list, and the server answers through
			// sendmdlist_req.
			if (result == 0) {
				VehicleDvrActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMonitor3GInterface.gossClient.SendRefershCarListCmd();
					}
				});
			} else {
				VehicleDvrActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(VehicleDvrActivity.this, "登录流媒体服务器失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		}

		@Override
		public void gpsinfo_rpt(int terID, Basedata basedata) {

		}

		// mState 0 removes the first entry with that terminal id. mState 2 removes the first match
		// and appends a new entry, or only appends when there is no match; other states are
		// ignored. For example, with [T1, T2], a state-2 update for T1 gives [T2, T1].
		@Override
		public void mdupdate_rst(int gid, int vid, int termID, String identTag,
				String lolTime, int mState, int mReason, int cameras) {
			System.out.println("接收到车辆状态更新通知,TID=" + termID);
			if (mState == 0) {
				for (int i = 0; i < mCarsListFromMideaServer.size(); i++) {
					YouweiCarInfo carInfo = mCarsListFromMideaServer.get(i);
					if (carInfo != null && carInfo.terID == termID) {
						mCarsListFromMideaServer.remove(i);
						break;
					}
				}
			} else if (mState == 2) {
				YouweiCarInfo carInfo, carInfo2;

				carInfo = new YouweiCarInfo(0, 0, identTag, termID, vid, identTag, 2);
				for (int i = 0; i < mCarsListFromMideaServer.size(); i++) {
					carInfo2 = mCarsListFromMideaServer.get(i);
					if (carInfo2 != null && carInfo2.terID == termID) {
						mCarsListFromMideaServer.remove(i);
						mCarsListFromMideaServer.add(carInfo);
						return;
					}
				}
				mCarsListFromMideaServer.add(carInfo);
			}
		}

		@Override
		public void getsvrlist_rsp(int result, int count, List<SvrInfo> svrList) {
		}

		@Override
		public void getmdlist_rsp(int result, int count) {
			Log.e("XXXXXX", " === 接收到获取车辆列表请求应答" + result + "---" + count);
		}

		@Override
		public void getmd_rsp(int state, Md md) {
		}

		@Override
		public void Connect_result(int result) {
		}
	};
	/**
	 * Message 0 sets the clock text to the current time. updateTime sends 0 once a second.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Message msg1 = handler.obtainMessage();
				msg1.what = 1;
				handler.sendMessageDelayed(msg1, 1000);
				v_time.setText(dateFormat.format(new Date()));
				break;
			}
		}
	};

	/**
	 * Tabs update the highlight even when playback fails. Back calls finish; details calls
	 * GetDetailDataTask; the OK image uploads a screenshot.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			System.gc();
			break;
		case R.id.title_detail:
			// 车辆详情
			GetDetailDataTask();
			break;
		case R.id.txt_siji:
			// Each tab maps to a channel per videoType. For 0 and 2, siji, zhengche, chewei and
			// lukuang are index 0, 1, 2 and 3. For 3 they play channelList entries 1, 2, 3 and 0.
			// For 4 they use channel 3/CH4, 2/CH3, 1/CH2 and 0/CH1. For 1, every tab plays the
			// next camera in carmerID's rotation.
			switch (videoType) {
			case 0:
			case 2:
				if (isPalyFlag)
					setPlay(0);
				else {
					ToastShow(getString(R.string.shipin_e));
					dialogDisappear();
				}
				break;
			case 1:
				// 有为视频播放
				mMonitor3GInterface.Play(dvrNo, carmerID, false, vehicleNo);

				// Play uses the current carmerID and then advances it. The first tap plays camera
				// 0, the second camera 1, and after camera 3 it wraps back to 0, whichever tab is
				// pressed.
				carmerID = judgeCarmerID(carmerID);
				break;
			case 3:
				// 宏电视频播放
				iscanMcSdk.playVideo(customVideoView, carChannels, termSn,
						carChannels.channelList.get(1).channelNo);
				break;
			case 4:
				// The stream is stopped before setViewInfo and started again afterwards, so the
				// new channel takes effect.
				yjwStopVideo();
				vvYjw.setViewInfo(dvrResponse.rows.get(0).dvrNo,
						dvrResponse.rows.get(0).dvrNo, 3, "CH4");
				yjwStartVideo();
				break;
			}
			// The selected tab gets the highlight color and the underline drawable; the other
			// three tabs lose both, and the img_ markers follow the same choice.
			txt_siji.setTextColor(getResources().getColor(
					R.color.vehicle_text_color));
			txt_siji.setCompoundDrawables(null, null, null, drawable);
			txt_zhengche.setTextColor(getResources()
					.getColor(R.color.vehi_text));
			txt_zhengche.setCompoundDrawables(null, null, null, null);
			txt_chewei.setTextColor(getResources().getColor(R.color.vehi_text));
			txt_chewei.setCompoundDrawables(null, null, null, null);
			txt_lukuang.setTextColor(getResources()
					.getColor(R.color.vehi_text));
			txt_lukuang.setCompoundDrawables(null, null, null, null);

			img_siji.setVisibility(View.VISIBLE);
			img_zhengche.setVisibility(View.INVISIBLE);
			img_chewei.setVisibility(View.INVISIBLE);
			img_lukuang.setVisibility(View.INVISIBLE);
			break;
		case R.id.txt_zhengche:
			switch (videoType) {
			case 0:
			case 2:
				if (isPalyFlag)
					setPlay(1);
				else {
					ToastShow(getString(R.string.shipin_e));
					dialogDisappear();
				}
				break;
			case 1:
				// 有为视频播放
				mMonitor3GInterface.Play(dvrNo, carmerID, false, vehicleNo);
				carmerID = judgeCarmerID(carmerID);
				break;
			case 3:
				// 宏电视频播放
				iscanMcSdk.playVideo(customVideoView, carChannels, termSn,
						carChannels.channelList.get(2).channelNo);
				break;
			case 4:
				yjwStopVideo();
				vvYjw.setViewInfo(dvrResponse.rows.get(0).dvrNo,
						dvrResponse.rows.get(0).dvrNo, 2, "CH3");
				yjwStartVideo();
				break;
			}
			txt_siji.setTextColor(getResources().getColor(R.color.vehi_text));
			txt_siji.setCompoundDrawables(null, null, null, null);
			txt_zhengche.setTextColor(getResources().getColor(
					R.color.vehicle_text_color));
			txt_zhengche.setCompoundDrawables(null, null, null, drawable);
			txt_chewei.setTextColor(getResources().getColor(R.color.vehi_text));
			txt_chewei.setCompoundDrawables(null, null, null, null);
			txt_lukuang.setTextColor(getResources()
					.getColor(R.color.vehi_text));
			txt_lukuang.setCompoundDrawables(null, null, null, null);

			img_siji.setVisibility(View.INVISIBLE);
			img_zhengche.setVisibility(View.VISIBLE);
			img_chewei.setVisibility(View.INVISIBLE);
			img_lukuang.setVisibility(View.INVISIBLE);
			break;
		case R.id.txt_chewei:
			switch (videoType) {
			case 0:
			case 2:
				if (isPalyFlag)
					setPlay(2);
				else {
					ToastShow(getString(R.string.shipin_e));
					dialogDisappear();
				}
				break;
			case 1:
				// 有为视频播放
				mMonitor3GInterface.Play(dvrNo, carmerID, false, vehicleNo);
				carmerID = judgeCarmerID(carmerID);
				break;
			case 3:
				// 宏电视频播放
				iscanMcSdk.playVideo(customVideoView, carChannels, termSn,
						carChannels.channelList.get(3).channelNo);
				break;
			case 4:
				yjwStopVideo();
				vvYjw.setViewInfo(dvrResponse.rows.get(0).dvrNo,
						dvrResponse.rows.get(0).dvrNo, 1, "CH2");
				yjwStartVideo();
				break;
			}
			txt_siji.setTextColor(getResources().getColor(R.color.vehi_text));
			txt_siji.setCompoundDrawables(null, null, null, null);
			txt_zhengche.setTextColor(getResources()
					.getColor(R.color.vehi_text));
			txt_zhengche.setCompoundDrawables(null, null, null, null);
			txt_chewei.setTextColor(getResources().getColor(
					R.color.vehicle_text_color));
			txt_chewei.setCompoundDrawables(null, null, null, drawable);
			txt_lukuang.setTextColor(getResources()
					.getColor(R.color.vehi_text));
			txt_lukuang.setCompoundDrawables(null, null, null, null);

			
			img_siji.setVisibility(View.INVISIBLE);
			img_zhengche.setVisibility(View.INVISIBLE);
			img_chewei.setVisibility(View.VISIBLE);
			img_lukuang.setVisibility(View.INVISIBLE);
			break;
		case R.id.txt_lukuang:

			switch (videoType) {
			case 0:
			case 2:
				if (isPalyFlag)
					setPlay(3);
				else {
					ToastShow(getString(R.string.shipin_e));
					dialogDisappear();
				}
				break;
			case 1:
				// 有为视频播放
				mMonitor3GInterface.Play(dvrNo, carmerID, false, vehicleNo);

				carmerID = judgeCarmerID(carmerID);
				Log.e(TAG, "onClick: " + dvrNo + " " + carmerID + " "
						+ vehicleNo);
				break;
			case 3:
				// 宏电视频播放
				iscanMcSdk.playVideo(customVideoView, carChannels, termSn,
						carChannels.channelList.get(0).channelNo);
				break;
			case 4:
				yjwStopVideo();
				vvYjw.setViewInfo(dvrResponse.rows.get(0).dvrNo,
						dvrResponse.rows.get(0).dvrNo, 0, "CH1");
				yjwStartVideo();
				break;
			}
			txt_siji.setTextColor(getResources().getColor(R.color.vehi_text));
			txt_siji.setCompoundDrawables(null, null, null, null);
			txt_zhengche.setTextColor(getResources()
					.getColor(R.color.vehi_text));
			txt_zhengche.setCompoundDrawables(null, null, null, null);
			txt_chewei.setTextColor(getResources().getColor(R.color.vehi_text));
			txt_chewei.setCompoundDrawables(null, null, null, null);
			txt_lukuang.setTextColor(getResources().getColor(
					R.color.vehicle_text_color));
			txt_lukuang.setCompoundDrawables(null, null, null, drawable);

			img_siji.setVisibility(View.INVISIBLE);
			img_zhengche.setVisibility(View.INVISIBLE);
			img_chewei.setVisibility(View.INVISIBLE);
			img_lukuang.setVisibility(View.VISIBLE);
			break;
		case R.id.vehicledvr_ok:

			// Screenshots work only for RUIMING and HAIKANG; any other PLAY_TYPE does nothing.
			switch (PLAY_TYPE) {
			case RUIMING:
				try {

					// saveMyBitmap returns a file path. null, an empty string and "error" all mean
					// no frame was saved. At least one violation checkbox must be ticked before
					// the upload starts.
					String flag = AVStream.saveMyBitmap();
					if (flag == null) {
						ToastShow(getString(R.string.jiepin_e));
						return;
					}
					if (!flag.equals("") & !flag.equals("error")) {
						if (chc_chaoyuan.isChecked() || chc_anquan.isChecked()
								|| chc_phone.isChecked()
								|| chc_soming.isChecked())
							SentVehicleScreeshot(flag);
						else
							ToastShow("请至少勾选一项！");

					}

				} catch (Exception e) {
					ToastShow(getString(R.string.jiepin_ee));

				}
				break;

			case HAIKANG:
				if (chc_chaoyuan.isChecked() || chc_anquan.isChecked()
						|| chc_phone.isChecked() || chc_soming.isChecked()) {
					// The HAIKANG frame is captured by LiveControl into kypt/screenshoot on
					// external storage as hk_weigui.png, the same name every time. The full path
					// is then uploaded.
					File sdcardDir = Environment.getExternalStorageDirectory();
					String path = sdcardDir.getPath() + "/kypt" + "/screenshoot";
					boolean cat = mLiveControl != null
							&& mLiveControl.capture(path, "hk_weigui.png");
					if (cat) {
						SentVehicleScreeshot(path + "/hk_weigui.png");
					} else {
						ToastShow("截屏失败");
					}
				} else {
					ToastShow("请至少勾选一项！");
				}
				break;
			}

			break;

		}
	}

	/**
	 * For RUIMING, the stream at the old index is stopped before index_flag changes, because
	 * stopPlay releases that slot. HAIKANG switches only after startHKVideo has created
	 * mLiveControl; it stops playback, shows a new loading dialog and restarts, and getPlayUrl
	 * then uses the new index_flag. Exceptions are ignored.
	 */
	private void setPlay(int i) {
		try {
			if (PLAY_TYPE == RUIMING) {
				stopPlay(index_flag);
				index_flag = i;
				getVideo();
			} else if (PLAY_TYPE == HAIKANG) {
				if (mLiveControl != null) {
					index_flag = i;
					mLiveControl.stop();
					if (dialog != null) {
						dialog = null;
						dialog = Util.createLoadingDialog(VehicleDvrActivity.this,
								"正在加载视频", true,
								new com.alvebex.kypt.httpUtil.Callback<Exception>() {

									@Override
									public void onCallback(Exception pCallbackValue) {

									}
								});
						dialog.show();
					} else {
						dialog = Util.createLoadingDialog(VehicleDvrActivity.this,
								"正在加载视频", true,
								new com.alvebex.kypt.httpUtil.Callback<Exception>() {

									@Override
									public void onCallback(Exception pCallbackValue) {

									}
								});
						dialog.show();
					}
					startBtnOnClick();
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Posts uukey and vid for the vehicle details. On success it opens VehicleDetailActivity with
	 * vehicleNo, vid and the parsed response; otherwise it toasts the network error or the server
	 * message.
	 */
	private void GetDetailDataTask() {
		HttpUtils.doAsync(this, R.string.loading_data,
				new Callable<VehicleDetailResponse>() {

					@Override
					public VehicleDetailResponse call() throws Exception {
						try {
							HashMap<String, String> data = new HashMap<String, String>();
							data.put("requestParam.equalMap.uukey",
									sharedPreferences.getString("uukey", ""));
							data.put("requestParam.equalMap.vid", vid);

							String json = HttpRequest.post(
									Contacts.getVEHICLE_DETAIL_URL())
									.form(data).body();
							VehicleDetailResponse detailResponse = new Gson()
									.fromJson(json, VehicleDetailResponse.class);
							return detailResponse;
						} catch (Exception e) {
						}
						return null;
					}
				}, new com.alvebex.kypt.httpUtil.Callback<VehicleDetailResponse>() {
					@Override
					public void onCallback(VehicleDetailResponse result) {
						if (result == null) {
							ToastShow(getString(R.string.net_error));
						} else {
							String flag = CommonUtils.requesPrompt(result.flag);
							try {
								if ("success".equals(flag)) {
									Intent intent = new Intent(
											VehicleDvrActivity.this,
											VehicleDetailActivity.class);
									intent.putExtra("vehicleNo", vehicleNo);
									intent.putExtra("vid", vid);
									intent.putExtra("result", result);
									startActivity(intent);
								} else {
									ToastShow(flag);

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, true);
	}

	/**
	 * Cycles 0 to 1 to 2 to 3, and 3 or any higher value goes back to 0. For example, 2 returns 3
	 * and 3 returns 0.
	 */
	public int judgeCarmerID(int carmerid) {
		if (carmerid < 3) {
			carmerid++;
		} else if (carmerid >= 3) {
			carmerid = 0;
		}
		return carmerid;
	}

	/**
	 * Only the RUIMING stream is stopped here. The other back ends are stopped by onPause, onStop
	 * and onDestroy.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if (videoType == 0)
			stopPlay(index_flag);
		finish();
		System.gc();
	}

	/**
	 * Restarts what onPause stopped. On the first resume PLAY_TYPE is still 0, because onCreate
	 * resets it, so the default branch runs and only dismisses the dialog.
	 */
	@Override
	public void onResume() {
		super.onResume();
		switch (PLAY_TYPE) {
		case RUIMING:
			try {
				StatService.onResume(this);
				startClock();
				vehicledvr_surfaceView.setBackgroundColor(getResources()
						.getColor(R.color.black));
				// sDVRIP is filled only in the RUIMING and HAIKANG branches, so this resume
				// restarts playback on the last chosen channel.
				if (sDVRIP != null && !sDVRIP.equals("") && isPalyFlag)
					setPlay(index_flag);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case HAIKANG:
			if (dialog != null) {
				dialog.show();
			} else {
				dialog = Util.createLoadingDialog(VehicleDvrActivity.this,
						"正在加载视频", true,
						new com.alvebex.kypt.httpUtil.Callback<Exception>() {

							@Override
							public void onCallback(Exception pCallbackValue) {

							}
						});
				dialog.show();
			}
			// 开始预览
			if (mLiveControl != null) {
				startBtnOnClick();
			}
			break;
		default:
			if (dialog != null) {
				dialog.dismiss();
			}

			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * LiveControl status codes go to MyHandler in arg1. mMessageHandler was created while the
	 * activity was built on the main thread, so the codes are handled there.
	 */
	@Override
	public void onMessageCallback(int i) {
		sendMessageCase(i);
	}

	/**
	 * Runs on a new thread, because getPlayUrl makes VMSNetSDK requests. A control in state 2 is
	 * stopped first, and live view and audio start only if the state then reads 0.
	 */
	private void startBtnOnClick() {
		Log.e("mVmsNetSDK", "startplay");
		new Thread() {
			public void run() {
				super.run();
				mLiveControl.setLiveParams(getPlayUrl(0), mName, mPassword);
				if (2 == mLiveControl.getLiveState()) {
					mLiveControl.stop();
					Message msg = new Message();
					msg.what = 1002;
					handlermsg.sendMessage(msg);
				}
				if (mLiveControl.getLiveState() == 0) {
					mLiveControl.startLive(vehicledvr_surfaceView);
					Message msg = new Message();
					msg.what = 1001;
					mLiveControl.startAudio();
					handlermsg.sendMessage(msg);
				}
			}
		}.start();
	}

	private MsgHandler handlermsg = new MsgHandler();
	private String mName;
	private String mPassword;

	/**
	 * Returns "" when cameraInfo is null or no URL was obtained. Streams 0 and 2 both request
	 * stream 0, and other stream values are requested as given while index_flag is below
	 * name.length. Each call also refreshes mName and mPassword from getDeviceInfo, falling back
	 * to fixed defaults when the lookup fails or returns empty values.
	 */
	private String getPlayUrl(int stream) {
		String url = "";
		String mAddress = "";
		String mSessionID = "";
		mAddress = servAddr;
		mSessionID = servInfo.sessionID;

		// name.length is always 64, so only cameraInfo decides this check.
		if (cameraInfo != null && name.length != 0) {
			if (stream == 2 || stream == 0) {
				VMSNetSDK.getInstance().getRealPlayURL(
						mAddress, mSessionID, name[index_flag], 0, mRealPlayURL);
				// mRealPlayURL is created in startHKVideo, and getRealPlayURL fills it in place;
				// only url1 is used.
				if (mRealPlayURL == null) {
					DebugLog.info(TAG, "getPlayUrl():: mRealPlayURL is null");
					return "";
				}
				url = mRealPlayURL.url1;
				DebugLog.info(TAG, "getPlayUrl():" + url);
			} else {
				if (index_flag < name.length) {
					VMSNetSDK.getInstance().getRealPlayURL(
							mAddress, servInfo.sessionID, name[index_flag],
							stream, mRealPlayURL);
				} else {
					return "";
				}

				if (mRealPlayURL == null) {
					DebugLog.info(TAG, "getPlayUrl():: mRealPlayURL is null");
					return "";
				}
				url = mRealPlayURL.url1;
				DebugLog.info(TAG, "getPlayUrl():" + url);
			}

			// 获取透传信道连接设备的用户名和密码
			DeviceInfo deviceInfo = new DeviceInfo();
			boolean ret = VMSNetSDK.getInstance().getDeviceInfo(mAddress,
					servInfo.sessionID, mDeviceID, deviceInfo);
			DebugLog.info(TAG, "ret is : " + ret);
			if (ret && deviceInfo != null) {
				mName = deviceInfo.userName;
				mPassword = deviceInfo.password;
				DebugLog.error(TAG, "getPlayUrl():: deviceInfo  setinfo");
			} else {
				mName = "admin";
				mPassword = "12345";
				DebugLog.error(TAG, "getPlayUrl():: deviceInfo is error");
			}

			if (mName == null || "".equals(mName))
				mName = "admin";
			if (mPassword == null || "".equals(mPassword))
				mPassword = "12345";

			DebugLog.info(TAG, "mName is " + mName + "-----"
					+ cameraInfo.deviceID);
		} else {
			DebugLog.error(TAG, "getPlayUrl():: cameraInfo is null");
		}
		return url;
	}

	/**
	 * Dismisses the loading dialog only when it exists and is showing; the reference is kept.
	 */
	public void dialogDisappear() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void stopBtnOnClick() {
		if (mLiveControl != null) {
			mLiveControl.stop();
		}
	}

	/**
	 * Stops channels 0 to 3 of dvrNo, the same range judgeCarmerID cycles Play through, so
	 * whichever camera was last played is released.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mMonitor3GCtrl != null) {
			mMonitor3GInterface.Stop(dvrNo, 0, false);
			mMonitor3GInterface.Stop(dvrNo, 1, false);
			mMonitor3GInterface.Stop(dvrNo, 2, false);
			mMonitor3GInterface.Stop(dvrNo, 3, false);
		}
		this.ToastDismiss();
	}

	/**
	 * Releases every back end, whichever one was used. istimerun becomes false before the
	 * interrupt, so the updateTime loop that wakes from sleep sees false and ends.
	 * VideoView.isFirst is set false after yjwStopVideo has set it true.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopBtnOnClick();
		iscanMcSdk.exitVideo(customVideoViews);
		yjwStopVideo();
		VideoView.isFirst = false;
		NetClient.UnInitialize();
		istimerun = false;
		if (clockThread != null) {
			clockThread.interrupt();
		}
	}

	/**
	 * Uses a recycled Message with the code in arg1, which is where MyHandler reads it.
	 */
	private void sendMessageCase(int case1) {
		if (mMessageHandler != null) {
			Message msg = Message.obtain();
			msg.arg1 = case1;
			mMessageHandler.sendMessage(msg);
		}
	}

	/** 处理码流接口返回的信息 */
	@SuppressLint("HandlerLeak")
	private final class MyHandler extends Handler {
		/**
		 * The codes come from LiveControl through onMessageCallback. 10001 and 10006 dismiss and
		 * clear the dialog; 10006 also stops playback. 10002 dismisses the dialog, starts audio
		 * and makes the surface background transparent so the video shows. 10003 turns the surface
		 * black again.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 10000:// 实时监视请求成功
				Log.e("videoerror", "启动取流成功");

				break;
			case 10001:
				ToastShow("获取视频失败！");
				LogUtils.e("开启播放库失败");
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				break;
			case 10002:
				Log.e("videoerror", "播放成功");
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if (mLiveControl != null) {
					mLiveControl.startAudio();
				}
				vehicledvr_surfaceView
						.setBackgroundColor(getResources().getColor(
								android.R.color.transparent));
				break;
			case 10003:
				Log.e("videoerror", "停止播放");
				vehicledvr_surfaceView.setBackgroundColor(getResources()
						.getColor(android.R.color.black));
				break;
			case 10006:// 设备预览错误
				ToastShow("获取视频失败！");
				LogUtils.e("RTSP链接失败");
				if (mLiveControl != null) {
					mLiveControl.stop();
				}
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				break;
			case 10008:// sd卡不存在
				ToastShow("获取视频失败！SD卡不可用");
				Log.e("videoerror", "SD卡不可用");
				break;
			case 10009:// sd卡空间不足
				ToastShow("SD卡空间不足");
				Log.e("videoerror", "SD卡空间不足");
				break;
			case 10010:// 非播放状态不能抓拍
				ToastShow("非播放状态不能抓拍");
				Log.e("videoerror", "非播放状态不能抓拍");
				break;

			case 10007:// 获取OSD时间失败
				ToastShow("获取视频失败！");
				Log.e("videoerror", "获取OSD时间失败");
				break;
			}
		}
	}

	/**
	 * 获取线路
	 */
	protected void fetchLine() {
		// Runs on a new thread. A successful getLineList sends what 0 with the line list, which
		// leads to login; a failure sends what 1.
		new Thread() {
			public void run() {
				handlermsg.sendEmptyMessage(6);
				List<LineInfo> lineInfo = new ArrayList<LineInfo>();
				boolean ret = VMSNetSDK.getInstance().getLineList(servAddr,
						lineInfo);
				if (ret) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = lineInfo;
					handlermsg.sendMessage(msg);
				} else {
					handlermsg.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	private Handler mMessageHandler = new MyHandler();

	// 登录海康平台
	protected void login(final List<LineInfo> lineInfo) {
		// Logs in with the first line's id, so the list from getLineList must not be empty. On
		// success servInfo is stored in TempData and what 4 starts startHKVideo; otherwise what 5
		// reports the failure.
		new Thread(new Runnable() {
			public void run() {
				handlermsg.sendEmptyMessage(2);
				String userName = "YOUR_USERNAME";
				String password = "YOUR_PASSWORD";
				String macAddress = getMac();

				boolean ret = VMSNetSDK.getInstance().login(servAddr, userName,
						password, lineInfo.get(0).lineID, macAddress, servInfo);

				LogUtils.e("login response info[sessionID:"
						+ servInfo.sessionID + ",userID:" + servInfo.userID
						+ ",magInfo:" + servInfo.magInfo + ",picServerInfo:"
						+ servInfo.picServerInfo + ",ptzProxyInfo:"
						+ servInfo.ptzProxyInfo + ",userCapability:"
						+ servInfo.userCapability + ",vmsList:"
						+ servInfo.vmsList + ",vtduInfo:" + servInfo.vtduInfo
						+ ",webAppList:" + servInfo.webAppList + "]");
				if (ret) {
					TempData.getIns().setLoginData(servInfo);
					handlermsg.sendEmptyMessage(4);
				} else {
					handlermsg.sendEmptyMessage(5);
				}
			}
		}).start();
	}

	// 获取WiFi的MAC地址
	protected String getMac() {
		// Returns "" when the Wi-Fi connection info has no MAC address, so login always receives a
		// string.
		WifiManager wm = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		String mac = wm.getConnectionInfo().getMacAddress();
		if (mac == null) {
			mac = "";
		}
		return mac;
	}

	/**
	 * Steps the HAIKANG startup chain: 0 logs in with the fetched lines, 4 starts camera
	 * discovery, and 1 and 5 report failures; 5 also clears the loading dialog.
	 */
	private final class MsgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 5: {
				Toast.makeText(VehicleDvrActivity.this, "请求失败,请返回重新加载当前页面",
						Toast.LENGTH_SHORT).show();
				Log.e("videoerror", "登录失败");
				ToastShow("请求失败,请返回重新加载当前页面");
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
				break;

			case 1: {
				Log.e("videoerror", "获取线路失败");
				ToastShow("链接失败");
			}
				break;
			case 0:
				login((List<LineInfo>) msg.obj);
				break;

			case 4:
				startHKVideo();
				break;
			}
		}
	}

	/**
	 * mRealPlayURL and mLiveControl are created on the calling thread before the search thread
	 * starts, so getPlayUrl and startBtnOnClick find them. The thread takes the first control
	 * unit, walks its regions, and collects the cameras whose name contains vehicleNo.
	 */
	protected void startHKVideo() {
		mRealPlayURL = new RealPlayURL();
		mLiveControl = new LiveControl();
		mLiveControl.setLiveCallBack(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ControlUnitInfo> listControlUnitInfo = new ArrayList<ControlUnitInfo>();
				List<RegionInfo> listRegionInfo = new ArrayList<RegionInfo>();
				List<CameraInfo> listCameraInfo = new ArrayList<CameraInfo>();
				List<String> cameraName = new ArrayList<String>();
				camer = new Camera();

				VMSNetSDK.getInstance().getControlUnitList(servAddr,
						servInfo.sessionID, 0, 10000, 1, listControlUnitInfo);
				if (listControlUnitInfo.size() > 0) {
					VMSNetSDK.getInstance().getRegionListFromCtrlUnit(servAddr,
							servInfo.sessionID,
							listControlUnitInfo.get(0).controlUnitID, 10000, 1,
							listRegionInfo);
					if (listRegionInfo.size() > 0) {
						for (int id = 0; id < listRegionInfo.size(); id++) {
							// A region is searched when its name equals the stored car company or
							// entName, or contains the stored province or city.
							if (listRegionInfo
									.get(id)
									.name
									.equals(SharedPreferencesUtils
											.getCarCompany(VehicleDvrActivity.this))
									|| listRegionInfo
											.get(id)
											.name
											.equals(sharedPreferences
													.getString("entName", ""))
									|| listRegionInfo
											.get(id)
											.name
											.contains(
													SharedPreferencesUtils
															.getCarProvince(VehicleDvrActivity.this))
									|| listRegionInfo
											.get(id)
											.name
											.contains(
													SharedPreferencesUtils
															.getUserCity(VehicleDvrActivity.this))) {
								LogUtils.e(listRegionInfo.get(id).name + "  "
										+ listRegionInfo.get(id).regionID);
								listCameraInfo.clear();
								VMSNetSDK.getInstance().getCameraListFromCtrlUnit(
										servAddr, servInfo.sessionID,
										listRegionInfo.get(id).regionID, 10000,
										1, listCameraInfo);
								LogUtils.e(listCameraInfo.size() + "");
								for (int index = 0; index < listCameraInfo
										.size(); index++) {
									if (listCameraInfo
											.get(index)
											.name
											.contains(vehicleNo)) {
										LogUtils.e(listCameraInfo.get(index).channelNo+"");
										cameraName
												.add(listCameraInfo.get(index).cameraID);
										camer.setACSIP(listCameraInfo
												.get(index).acsIP);
										camer.setACSPort(listCameraInfo
												.get(index).acsPort);
										camer.setDeviceID(listCameraInfo
												.get(index).deviceID);
										LogUtils.e(listCameraInfo
												.get(index).cameraID
												+ "  "
												+ listCameraInfo.get(index).acsIP
												+ "   "
												+ listCameraInfo
														.get(index).acsPort
												+ "  "
												+ listCameraInfo
														.get(index).deviceID);
									}
								}

								// cameraName is never cleared while listCameraInfo is cleared for
								// each region, so camera IDs from earlier matching regions stay in
								// front of later ones in name.
								for (int i = 0; i < cameraName.size(); i++) {
									name[i] = cameraName.get(i);
								}

								if (cameraName.size() > 0) {
									// getPlayUrl only checks that cameraInfo is non-null; the URL
									// itself comes from name[index_flag].
									cameraInfo = new CameraInfo();
									cameraInfo.acsIP = camer.getACSIP();
									cameraInfo.acsPort = camer.getACSPort();
									cameraInfo.cameraID = name[1];
									cameraInfo.name = "海康";
									mDeviceID = camer.getDeviceID();

									DeviceInfo deviceInfo = new DeviceInfo();
									if (mVmsNetSDK == null) {
										Log.e("mVmsNetSDK", "mVmsNetSDK is null");
										return;
									} else {
										Log.e("mVmsNetSDK", "mVmsNetSDK is success");
									}
									boolean ret = mVmsNetSDK.getDeviceInfo(servAddr,
											servInfo.sessionID, mDeviceID, deviceInfo);
									LogUtils.e(ret + "   " + servAddr + "   "
											+ servInfo.sessionID + "   " + mDeviceID
											+ "   ");
									Log.e("mVmsNetSDK", "acsIP:" + cameraInfo.acsIP+";dvrId:"+dvrId);
									// On success the device credentials are kept, playback starts
									// and the search ends. On failure fixed defaults are set and
									// the loop goes on to the next matching region.
									if (ret && deviceInfo != null) {
										Log.e("mVmsNetSDK", "ret && deviceInfo != null");
										mName = deviceInfo.userName;
										mPassword = deviceInfo.password;

										startBtnOnClick();
										return;
									} else {
										Log.e("mVmsNetSDK", "重新设置密码");
										mName = "admin";
										mPassword = "12345";
									}
								}
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * The stop and restart happen in one block locked on the activity, the same monitor stopPlay
	 * and startPlay take. The result is -1 if an exception escapes and -5 if startPlay failed
	 * before StartCmsRealAv. Any non-zero result shows an error on a black surface; 0 makes the
	 * surface transparent after 3 seconds.
	 */
	private void getVideo() {
		HttpUtils.doAsync(this, R.string.v_vidoe, new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				try {

					synchronized (VehicleDvrActivity.this) {
						stopPlay(index_flag);
						return startPlay(index_flag);
					}
				} catch (Exception e) {
				}
				return -1;
			}
		}, new com.alvebex.kypt.httpUtil.Callback<Integer>() {

			@Override
			public void onCallback(Integer result) {
				txt_siji.setEnabled(true);
				txt_zhengche.setEnabled(true);
				txt_chewei.setEnabled(true);
				txt_lukuang.setEnabled(true);
				if (result != 0) {
					ToastShow(getString(R.string.dvr_e));
					vehicledvr_surfaceView.setBackgroundColor(getResources()
							.getColor(R.color.black));
				} else {
					vehicledvr_surfaceView.postDelayed(new Runnable() {
						@Override
						public void run() {
							vehicledvr_surfaceView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						}
					}, 3000);
				}
			}
		}, true);
	}

	/**
	 * The loading dialog is dismissed and dropped here so onResume builds or shows a fresh one.
	 * The RUIMING or HAIKANG stream is stopped; onResume restarts it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (PLAY_TYPE == RUIMING) {
			stopPlay(index_flag);
			StatService.onPause(this);
		} else if (PLAY_TYPE == HAIKANG) {
			if (mLiveControl != null)
				mLiveControl.stop();
		}
	}

	private DialogLayout mDialog;

	/**
	 * Uploads the image file as a multipart request with the vehicle, time in milliseconds, lens
	 * index and violation flags.
	 */
	private void SentVehicleScreeshot(final String string) {
		HttpUtils.doAsync(this, R.string.v_vidoe_up, new Callable<String>() {
			@Override
			public String call() throws Exception {
				try {
					SharedPreferences sharedPreferences = getSharedPreferences(
							Contacts.PREFERENCE_NAME_LOGIN,
							Context.MODE_PRIVATE);

					HttpRequest httpRequest = HttpRequest.post(Contacts.getVehicleScreeshot()
							+ "?requestParam.equalMap.uukey="
							+ sharedPreferences.getString("uukey", ""));
					httpRequest.part("thVehicleMedia.vid", vid);
					httpRequest.part("thVehicleMedia.vehicleNo", vehicleNo);
					httpRequest.part("thVehicleMedia.mtypeCode", "0");
					httpRequest.part("thVehicleMedia.utc", System
							.currentTimeMillis() + "");
					httpRequest.part("thVehicleMedia.lensNo", index_flag + "");
					// isOverload is "1" when chc_chaoyuan is ticked, otherwise "0".
					String ischaoyuan = "";
					if (chc_chaoyuan.isChecked()) {
						ischaoyuan = "1";
					} else {
						ischaoyuan = "0";
					}

					httpRequest.part("thVehicleMedia.isOverload", ischaoyuan);
					// driverConduct is a comma list built in fixed order: chc_phone gives 1,
					// chc_soming gives 2, chc_anquan gives 3. For example, ticking phone and
					// anquan sends "1,3", and ticking none sends "".
					String driverConduct = "";
					if (chc_phone.isChecked()) {
						driverConduct = "1";
					}
					if (chc_soming.isChecked()) {
						if (driverConduct.equals("")) {
							driverConduct = "2";
						} else {
							driverConduct += ",2";
						}
					}
					if (chc_anquan.isChecked()) {
						if (driverConduct.equals("")) {
							driverConduct = "3";
						} else {
							driverConduct += ",3";
						}
					}
					httpRequest.part("thVehicleMedia.driverConduct",
							driverConduct);
					httpRequest.part("imageContentType", "png");

					// The part's file name is everything after the last "/"; for example
					// ".../screenshoot/hk_weigui.png" gives "hk_weigui.png".
					httpRequest.part("mediaFile",
							string.substring(string.lastIndexOf("/") + 1),
							"png", new File(string));
					Log.e("part ", httpRequest + "");
					return httpRequest.body();

				} catch (Exception e) {
				}
				return null;
			}
		}, new com.alvebex.kypt.httpUtil.Callback<String>() {

			@Override
			public void onCallback(String result) {
				// null means the request could not be built or sent; the exception is dropped in
				// call().
				if (result == null) {
					ToastShow(getResources().getString(R.string.net_error));
				} else {

					try {
						// The reply must be JSON with a "flag" field. Parse errors are ignored and
						// show no toast.
						JSONObject jsonObject = new JSONObject(result);
						String flagStr = jsonObject.getString("flag");
						String flag = CommonUtils.requesPrompt(flagStr);
						if ("success".equals(flag)) {
							ToastShow(getString(R.string.p_s));
						} else {
							ToastShow(flag);
						}
					} catch (Exception e) {
					}
				}
			}
		}, true);
	}

	/** 锐明视频 */
	private String sDVRIP;
	/**
	 * RUIMING connection fields. StartVideo fills them and startPlay passes them to
	 * StartCmsRealAv.
	 */
	private int nDVRPort;
	private String sUserName;
	private String sPassword;
	private String szTransIP;
	private int nTransPort;
	private int nStreamType;
	private int nDevType;

	/**
	 * Detaches audio before stopping the relay, then closes and clears the stream slot. mDvrNet is
	 * shared by all indices, so stopping any index drops it, and startPlay creates a new one. An
	 * index outside 0 to 15 throws, and the exception is ignored.
	 */
	public synchronized void stopPlay(int index) {
		try {
			if (mDvrNet != null) {
				mDvrNet.SetAudioInterface(null);
				mDvrNet.StopCmsRealAv(index);
				mDvrNet = null;
			}
			if (mH264AVStream[index] != null) {
				mH264AVStream[index].StopPlay();
				mH264AVStream[index].CloseHandle();

				mH264AVStream[index].CloseMultiplayHandle();
				mH264AVStream[index] = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces all 16 AVStream objects on each call, then binds only the slot for index to the
	 * surface and to DvrNet. It returns StartCmsRealAv's code, or -5 if anything throws before
	 * that call.
	 */
	public synchronized int startPlay(int index) {
		int ret = -5;
		try {
			if (mH264AVStream == null) {
				mH264AVStream = new AVStream[16];
			}
			for (int i = 0; i < mH264AVStream.length; i++) {
				mH264AVStream[i] = new AVStream();
			}
			if (mH264AVStream[index] != null) {
				mH264AVStream[index].GetHandle(index);
				mH264AVStream[index].StartPlay(vehicledvr_surfaceView);
			}
			if (mDvrNet == null) {
				mDvrNet = new DvrNet();
			}
			mDvrNet.SetAVStream(index, mH264AVStream[index]);
			ret = mDvrNet.StartCmsRealAv(index, nStreamType, nDevType, sDVRIP,
					nDVRPort, sUserName, sPassword, szTransIP, nTransPort);
		} catch (Exception e) {

		}

		return ret;

	}

	/* yjw易甲文视频 */
	private VideoView vvYjw;

	/**
	 * Sends message 0 about once a second while istimerun is true. An interrupt only ends the
	 * current sleep; the loop then checks the flag again.
	 */
	class updateTime extends Thread {
		@Override
		public void run() {
			while (istimerun) {
				try {
					Thread.sleep(1000);
					handler.sendEmptyMessage(0); // send message
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Volatile because the main thread writes it in onDestroy and the clock thread reads it.
	 */
	private volatile boolean istimerun = true;
	private updateTime clockThread;

	/**
	 * Starts a thread only when none is running, so the extra call from onResume does not create a
	 * second clock.
	 */
	private void startClock() {
		if (clockThread == null || !clockThread.isAlive()) {
			clockThread = new updateTime();
			clockThread.start();
		}
	}

	/**
	 * Redraws vvYjw every 20 ms, or sleeps 100 ms while paused. It stops once setExit(true) is
	 * seen at the top of the loop.
	 */
	private class UpdateViewThread extends Thread {
		private boolean isExit = false;
		private boolean isPause = false;

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}

		public void setPause(boolean isPause) {
			this.isPause = isPause;
		}

		@Override
		public void run() {
			while (!this.isExit) {
				try {
					if (!this.isPause) {
						vvYjw.updateView();
						sleep(20L);
					} else {
						sleep(100L);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			this.isExit = true;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		Log.e("surfaceChanged", "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e("surfaceChanged", "surfaceCreated");
	}

	/**
	 * The surface is LiveControl's render target, so HAIKANG playback stops when the surface goes
	 * away; onResume starts it again.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("surfaceChanged", "surfaceDestroyed");
		if (mLiveControl != null) {
			mLiveControl.stop();
		}
	}

	/**
	 * ISO-8859-1 encodes each character as one byte, so characters above U+00FF become '?' bytes
	 * in the stream.
	 */
	public static InputStream StringTOInputStream(String in) throws Exception {
		ByteArrayInputStream is = new ByteArrayInputStream(in.getBytes("ISO-8859-1"));
		return is;
	}
}
