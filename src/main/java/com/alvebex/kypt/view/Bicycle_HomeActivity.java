/*
 * Shows one vehicle's status on a map, under a header and drawer panel that the user drags up and
 * down. getVehicleStatInfo chains two HTTP posts and a local follow lookup in a background task.
 * initData then paints the header counts, the follow stars and a rotated, colour-coded marker.
 * Touches reach a GestureDetector whose listener moves views with 1 ms animations and records the
 * gesture in mDrawerState, mViewId, mOperType, mDragDis and isExpend. On release, onTouch reads
 * that state to start a 300 ms settle animation, and its end listener swaps which view of each
 * pair is shown.
 */
package com.alvebex.kypt.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mobstat.StatService;
import com.alvebex.kypt.R;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.db.TreeDBUtil;
import com.alvebex.kypt.entity.VehicleFind;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.CommonResponse;
import com.alvebex.kypt.response.VehicleDetailResponse;
import com.alvebex.kypt.response.VehicleHomeResponse;
import com.alvebex.kypt.response.VehiclePositionResponse;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ImageUtil;
import com.alvebex.kypt.util.LogUtils;
import com.alvebex.kypt.util.SharedPreferencesUtils;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.widget.homedrop.DrawerPopWindow;
import com.alvebex.kypt.widget.homedrop.DrawerView;
import com.alvebex.kypt.widget.homedrop.data.DrawerData;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscription;

/**
 * The same instance is registered as touch listener on the drawer views and as click listener on
 * the buttons. onTouch and onClick therefore switch on the view id to tell the sources apart.
 */
public class Bicycle_HomeActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
	protected static final String TAG = "Bicycle_HomeActivity";
	/**
	 * Each drawer part exists as a pair. mDrawerView is shown while isExpend is true, and
	 * mDrawerViewTop replaces it after the header collapses. End listeners and onScroll hide one
	 * view, clear its animation and call initView on the other, rather than moving one view
	 * between positions.
	 */
	public DrawerView mDrawerView = null;
	public DrawerView mDrawerViewTop = null;
	/**
	 * One panel is drawn by three views: mDrawerPop while closed, mDrawerPopDown while pulled open
	 * and mDrawerPopUp while the header is collapsed. The code switches by hiding one and showing
	 * another. Many branches call isShown to learn which position is current, so visibility
	 * doubles as state.
	 */
	public DrawerPopWindow mDrawerPop = null;
	public DrawerPopWindow mDrawerPopDown = null;
	public DrawerPopWindow mDrawerPopUp = null;
	/**
	 * mTopLayout is scaled vertically during drags: 0 is hidden, 1 is normal and above 1 is
	 * stretched by a pull. A press on mBottomLayout is recorded as VIEW_BOTTOM, the same code a
	 * press on mBgView gets.
	 */
	public LinearLayout mBottomLayout = null;
	public LinearLayout mTopLayout = null;
	public GestureDetector mDetector;
	/**
	 * img_lay is a guide overlay shown until it is tapped once. The tap stores home_biycle in the
	 * guide preferences, and con_lay is shown instead from then on.
	 */
	private RelativeLayout con_lay, img_lay;
	private ImageButton mon_show;
	// 声明自定义的动画对象
	public AnimationSet set1 = null;
	public AnimationSet set2 = null;
	public AnimationSet set3 = null;
	public AnimationSet set4 = null;
	/**
	 * These fixed-distance animations are built once in initView and reused by taps and flings.
	 * Each carries the listener made in getTransAnim, getAlphaAnim or getScaleAnim, so starting
	 * one also runs its flag-specific end action.
	 */
	private Animation mEnterAnimation = null;
	private Animation mExitAnimation = null;
	/**
	 * Rebuilt on every onScroll step with a 1 ms duration and fill-after. Each step therefore
	 * snaps its view to the new offset and keeps it there until the next step or a clearAnimation.
	 */
	private Animation mDragAnimation = null;
	private Animation mDragAnimation1 = null;
	/**
	 * The Auto animations are rebuilt on each release in onTouch, so they start from where the
	 * drag left the view: mEnd for position, mAlphaEnd for dimming, mScaledEnd for the top scale
	 * and mCarEnd for the header view.
	 */
	private Animation mAutoAnimation = null;
	private Animation mEnterAlphaAnimation = null;
	private Animation mExitAlphaAnimation = null;
	private Animation mAutoAlphaAnimation = null;
	private Animation mAlphaAnimation = null;
	private Animation mWholeEnterTransAnimation = null;
	private Animation mWholeExitTransAnimation = null;
	private Animation mWholeAutoAnimation = null;
	private Animation mWholeEnterTransAnimation1 = null;
	private Animation mWholeExitTransAnimation1 = null;
	private Animation mWholeAutoAnimation1 = null;
	private Animation mTopScaleEnterAnimation = null;
	private Animation mTopScaleExitAnimation = null;
	private Animation mTopScaleDragAnimation = null;
	private Animation mTopScaleAutoAnimation = null;
	private Animation mCarDragAnimation = null;
	private Animation mCarAutoAnimation = null;
	// 声明控件的屏幕最大位置高度值
	private int mPopContentHeight = 0;
	private int mTopHeight = 0;
	/**
	 * Set in initView to screen height minus the top, the pop content and two drawer heights. With
	 * 1920, 200, 400 and 100 that gives 1920 - 200 - 400 - 200 = 1120.
	 */
	private float mDownLimitHeight = 0;
	private int mDrawerHeight = 0;
	private int mBottomHeight = 0;
	/**
	 * Background dim levels on a 0 to 160 scale, divided by 255 whenever an AlphaAnimation is
	 * built, so 160 gives about 0.63 opacity. onDown resets mAlphaStart to 160 when the open pop
	 * is showing and to 0 otherwise.
	 */
	private float mAlphaStart = 0;
	private float mAlphaEnd = 0;
	/**
	 * onScroll puts the total finger offset into mEnd and animates from mStart to mEnd. It then
	 * copies mEnd into mStart, so the next 1 ms step continues from where this one stopped.
	 */
	private float mStart = 0;// 声明View的初始点击位置
	private float mEnd = 0;// 声明滑动的距离变量
	private float mCarStart = 0;// 车辆信息平移初始位置
	private float mCarEnd = 0;// 车辆信息平移结束位置
	/**
	 * Vertical scale of mTopLayout during a drag. Each step scales from mScaledStart to
	 * mScaledEnd, and the release settle in onTouch starts from mScaledEnd.
	 */
	private float mScaledStart = 1;// 缩放初始值
	private float mScaledEnd = 1;// 缩放结束值
	/**
	 * Sum of mEnd - mStart over the steps of one drag. Because mStart trails mEnd by one step, the
	 * sum equals the latest offset: offsets 10, 25 and 40 add up to 10 + 15 + 15 = 40. The clamps
	 * in onScroll overwrite it with the cap.
	 */
	private float mDragDis = 0;// 声明滑动的距离变量
	private View mBgView = null;// 声明背景视图
	/**
	 * The view the finger went down on, written on ACTION_DOWN as a VIEW_* code. The gesture
	 * listener reads it to choose a branch.
	 */
	private int mViewId = 0;// 判断拖动的View的ID
	/**
	 * onDown resets this to OPERA_CLICK. The first five onScroll calls set OPERA_FLING and later
	 * calls OPERA_SCROLL. onSingleTapUp acts only on CLICK, onFling only on FLING and the release
	 * settle only on SCROLL, so one gesture is handled by one of them.
	 */
	private int mOperType = OPERA_CLICK;// 声明当前操作类型，点击，滑动，拖动

	/**
	 * Counts the onScroll calls of the current gesture; onDown resets it to 0.
	 */
	private int scrollCount = 0;// 滑动操作轨迹计数
	/**
	 * True while the header is open and the expanded views (mDrawerView with mDrawerPop or
	 * mDrawerPopDown) are in use. False after a collapse, when mDrawerViewTop and mDrawerPopUp are
	 * shown. setBgView and the release code use it to show or hide mBgView.
	 */
	private boolean isExpend = true;// 标示上拉下拉的具体全局动作
	/**
	 * mDrawerState holds both the VIEW_* and the STATE_* constants, which share the values 1 to 7.
	 * VIEW_TOP equals STATE_CLOSED, VIEW_DRAWER equals STATE_OPENING, VIEW_DRAWER_POP equals
	 * STATE_OPENED and VIEW_DRAWER_POP_DOWN equals STATE_CLOSING. VIEW_BOTTOM equals
	 * STATE_DRAGING_DOWN, VIEW_DRAWER_TOP equals STATE_DRAGING_UP and VIEW_DRAWER_POP_UP equals
	 * STATE_DRAG_UP_OVER. onScroll writes VIEW_* values, and the ACTION_UP branch in onTouch reads
	 * them as STATE_* values, so renumbering either set changes which settle animation runs.
	 * Because the field is static, the value outlives this instance, so onCreate resets it.
	 */
	public static int mDrawerState = 1;// 控件处于何种状态的标记
	/**
	 * Set once a drag crosses a threshold and the views have been snapped into a new layout. Later
	 * onScroll calls of the same gesture then do nothing. onDown clears it.
	 */
	private boolean isExitScroll = false;
	/**
	 * mHeadScaleView is the header shown at rest. mHeadShowView replaces it during a downward pull
	 * and follows the finger at half the distance. Both contain the same child ids.
	 */
	private View mHeadScaleView = null;// 车辆信息
	private View mHeadShowView = null;// 车辆信息
	/**
	 * Cleared when any animation built by getTransAnim, getAlphaAnim or getScaleAnim starts, and
	 * set when one ends. While it is false, onTouch consumes events without passing them to the
	 * detector. The 1 ms drag animations have no listener and leave it alone.
	 */
	private boolean isTouchable = true;// OnTouch是否可用
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	private CheckBox star, star1;
	/**
	 * Holds the part of the last status that the drawer views show: mileage, vehicle number, vid
	 * and coordinates. initData fills it, and it is passed to initView and updateView of
	 * mDrawerView and mDrawerViewTop.
	 */
	private DrawerData mDrawerData = new DrawerData();
	/**
	 * The last status handed to initData. The pop views, the header click handlers and Add_Start
	 * read it. It stays null until a load succeeds.
	 */
	private VehicleHomeResponse homeResponse;
	/**
	 * Length in milliseconds of every settle animation made by getTransAnim, getAlphaAnim and
	 * getScaleAnim.
	 */
	public static final int TIME_DUTRING = 300;
	/**
	 * View codes stored in mViewId on ACTION_DOWN. onScroll and the end listeners also store them
	 * in mDrawerState.
	 */
	public static final int VIEW_TOP = 1;
	public static final int VIEW_DRAWER = 2;
	public static final int VIEW_DRAWER_POP = 3;
	public static final int VIEW_DRAWER_POP_DOWN = 4;
	public static final int VIEW_BOTTOM = 5;
	public static final int VIEW_DRAWER_TOP = 6;
	public static final int VIEW_DRAWER_POP_UP = 7;

	/**
	 * Gesture kinds kept in mOperType.
	 */
	public static final int OPERA_CLICK = 1;
	public static final int OPERA_FLING = 2;
	public static final int OPERA_SCROLL = 3;
	private Marker mMarkerA;

	public static final int STATE_CLOSED = 1;// 关闭状态
	public static final int STATE_OPENING = 2;// 打开中状态
	public static final int STATE_OPENED = 3;// 打开状态
	public static final int STATE_CLOSING = 4; // 关闭拖动状态
	public static final int STATE_DRAGING_DOWN = 5;// 拖动状态向下打开所有
	public static final int STATE_DRAGING_UP = 6; // 拖动状态向上进行显示Top
	public static final int STATE_DRAG_UP_OVER = 7; // 拖动状态向上结束显示Top
	/**
	 * STATE_DRAG_DOWN_OVER is the one state with no VIEW_* twin. The collapsed branch of onScroll
	 * sets it, and the next onDown turns it into STATE_DRAGING_UP.
	 */
	public static final int STATE_DRAG_DOWN_OVER = 8; // 拖动结束状态
	/**
	 * Read from the launching intent in onCreate. getStringExtra gives null when an extra is
	 * missing, and that value is then put into the request forms.
	 */
	private String mVid = "";
	private String mVehicleNo = "";
	private ImageButton back;
	private TextView title_txt;
	/**
	 * The login preferences supply uukey and opId for the requests. competencePreferences holds
	 * the boolean permission flags checked in initView and onClick.
	 */
	private SharedPreferences sharedPreferences, competencePreferences;
	private ImageButton title_detail;
	private TextView iv_mileage_value;

	/**
	 * Each counter label exists twice, once in each header, so every count change writes both
	 * copies.
	 */
	private TextView bicycle_head_message, bicycle_head_photo,
			bicycle_head_message1, bicycle_head_photo1;
	private ImageView v_head_img, v_head_img1;
	/**
	 * Message and photo counts kept as decimal strings. initData caps them at 999, and
	 * BicycleHomeReceiver parses them and adds to them, so they must stay numeric.
	 */
	private String messCount, medCount;

	private LinearLayout leijilicheng_layout;
	private BicycleHomeReceiver bicycleHomeReceiver;
	/**
	 * Handle to the one-shot reload started by loadData, unsubscribed in onDestroy.
	 */
	private Subscription mLoadSubscription;

	/**
	 * Order matters. The preferences are opened before any request reads uukey. initView must run
	 * before initLister, which attaches listeners to the views initView finds. mVid is read before
	 * the first getVehicleStatInfo call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bicycle_home);
		sharedPreferences = getSharedPreferences(
				Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
		competencePreferences = getSharedPreferences(
				Contacts.PREFERENCE_NAME_Competence, Context.MODE_PRIVATE);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mBaiduMap = mMapView.getMap();
		// The zoom is applied once here. Later refreshes only recentre the map through
		// setMapStatus in initData.
		MapStatusUpdate msuzoom = MapStatusUpdateFactory.zoomTo(15);// 地图缩放级别
		mBaiduMap.animateMapStatus(msuzoom);
		mMapView.showZoomControls(false);// 隐藏缩放控件
		// 隐藏地图自带的控件
		View child = mMapView.getChildAt(1);
		// Hides the map view's second child when it is an ImageView or ZoomControls. The type
		// check leaves any other kind of child at that index visible.
		if (child != null
				&& (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		// Only the marker added in initData carries the title extra. A click shows an InfoWindow
		// with the vehicle number and speed.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				// 生成一个视图用于在地图中显示InfoWindow
				LinearLayout viewCache = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.monittoe_pop, null);
				TextView mon_pop_von = (TextView) viewCache
						.findViewById(R.id.mon_pop_von);
				TextView mon_pop_speed = (TextView) viewCache
						.findViewById(R.id.mon_pop_speed);

				// The title extra is built in initData as vehicleNo + "@@" + gpsSpeed. Splitting
				// "A123@@42" gives "A123" and "42", and the label becomes "42km/h".
				String[] title = marker.getExtraInfo().getString("title")
						.split("@@");
				mon_pop_von.setText(title[0]);
				mon_pop_speed.setText(title[1] + "km/h");
				viewCache.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				final LatLng ll = marker.getPosition();

				// 在marker所在位置显示InfoWindow
				mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(viewCache), ll, -47,
						null);
				// Showing a new InfoWindow replaces the previous one. initData hides it on every
				// refresh, so a stale speed is not left on screen.
				mBaiduMap.showInfoWindow(mInfoWindow);

				// Returning true consumes the click, so the map does not also handle it.
				return true;
			}
		});
		// 创建各个动画对象
		set1 = new AnimationSet(true);
		set2 = new AnimationSet(true);
		set3 = new AnimationSet(true);
		set4 = new AnimationSet(true);
		mDrawerState = VIEW_TOP;
		// initView also builds the fixed animations, whose listeners refer to mBgView and the
		// drawer views, so those views must be found first.
		initView();
		initLister();
		mVid = getIntent().getStringExtra("vid");
		mVehicleNo = getIntent().getStringExtra("vehicleNo");
		// Registers this activity with the application's activity list.
		KyptApplication.getInstance().addActivity(this);
		// Three loads start here: the status now, one more status load 30 seconds later from
		// loadData, and the vehicle detail on a plain thread.
		getVehicleStatInfo(mVid, mVehicleNo);
		
		loadData();
		getVehicleDetail();
	}

	private void loadData() {
		// Observable.timer emits a single value after 30 seconds and then completes, so this gives
		// one extra refresh, not a repeating one. The emission is observed on the main thread,
		// where getVehicleStatInfo starts its async task.
		mLoadSubscription = Observable.timer(30, TimeUnit.SECONDS)
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>() {
					@Override
					public void call(Long aLong) {
						getVehicleStatInfo(mVid, mVehicleNo);
					}
				});
	}

	private void getVehicleDetail() {
		// Runs on a plain thread and touches only preferences, never views, so it needs no
		// main-thread hop.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> data = new HashMap<String, String>();
				// The form carries the login uukey and the vehicle id. An empty uukey is sent when
				// the user is not logged in.
				data.put("requestParam.equalMap.uukey",
						sharedPreferences.getString("uukey", ""));
				data.put("requestParam.equalMap.vid", mVid);
				try {
				String json = HttpRequest
						.post(Contacts.getVEHICLE_DETAIL_URL()).form(data)
						.body();

				Gson gson = new Gson();
				VehicleDetailResponse result = gson.fromJson(json,
						VehicleDetailResponse.class);
					// Saves the company name and the first two characters of the province and
					// city, so "ABCD" is stored as "AB". Any exception, such as a failed request,
					// missing rows or a name shorter than two characters, ends the thread without
					// saving the remaining values or showing anything.
					SharedPreferencesUtils.saveCarCompany(
							Bicycle_HomeActivity.this, result.getRows()
									.getPentName());
					SharedPreferencesUtils.saveCarProvince(
							Bicycle_HomeActivity.this, result.getRows()
									.getProvince().substring(0, 2));
					SharedPreferencesUtils.saveUserCity(
							Bicycle_HomeActivity.this, result.getRows()
									.getCity().substring(0, 2));
				} catch (Exception e) {
				}
			}
		}).start();
	}

	private void initView() {
		iv_mileage_value = (TextView) findViewById(R.id.iv_mileage_value);
		leijilicheng_layout = (LinearLayout) findViewById(R.id.leijilicheng_layout);
		// A local copy of the permission preferences; the field of the same name is opened in
		// onCreate from the same file.
		SharedPreferences competencePreferences = getSharedPreferences(
				Contacts.PREFERENCE_NAME_Competence, Context.MODE_PRIVATE);
		// The MB_MEMU_HUIGUANYOU flag decides whether the leijilicheng_layout row is shown. It is
		// read once, so a change needs the activity to be recreated.
		if (competencePreferences.getBoolean("MB_MEMU_HUIGUANYOU", false)) {
			leijilicheng_layout.setVisibility(View.VISIBLE);
		} else {
			leijilicheng_layout.setVisibility(View.GONE);
		}

		mon_show = (ImageButton) findViewById(R.id.mon_show);
		mon_show.setOnClickListener(this);

		img_lay = (RelativeLayout) findViewById(R.id.img_lay);
		con_lay = (RelativeLayout) findViewById(R.id.con_lay);
		SharedPreferences sharedPreferences = getSharedPreferences(
				Contacts.PREFERENCE_NAME_Guide, MODE_PRIVATE);
		// The guide is considered dismissed only when the stored value equals "home_biycle", which
		// onClick writes after the first tap on img_lay.
		if (sharedPreferences.getString("home_biycle", "") != null
				&& sharedPreferences.getString("home_biycle", "").equals(
						"home_biycle")) {
			img_lay.setVisibility(View.GONE);
			con_lay.setVisibility(View.VISIBLE);
		} else {
			img_lay.setVisibility(View.VISIBLE);
			con_lay.setVisibility(View.GONE);
			img_lay.setOnClickListener((android.view.View.OnClickListener) this);
		}

		// 获取各部分高度
		mPopContentHeight = getResources().getDimensionPixelSize(
				R.dimen.drawer_pop_content_height);
		mTopHeight = getResources().getDimensionPixelSize(R.dimen.top_height);
		mBottomHeight = getResources().getDimensionPixelSize(
				R.dimen.bottom_height);
		Log.d("DrawerView",
				"height=" + getResources().getDisplayMetrics().heightPixels
						+ "mBottomHeight:" + mBottomHeight);
		mDrawerHeight = getResources()
				.getDimensionPixelSize(R.dimen.drawer_height);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 计算弹出View滑动到最底端的的位置值
		mDownLimitHeight = getResources().getDisplayMetrics().heightPixels
				- mTopHeight - mPopContentHeight - 2 * mDrawerHeight;
		mDrawerView = (DrawerView) findViewById(R.id.view_drawer);
		mDrawerViewTop = (DrawerView) findViewById(R.id.view_drawer_top);
		mBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		mTopLayout = (LinearLayout) findViewById(R.id.ll_top);
		mDrawerPop = (DrawerPopWindow) findViewById(R.id.view_drawer_pop);
		mDrawerPopDown = (DrawerPopWindow) findViewById(R.id.view_drawer_pop_down);
		mDrawerPopUp = (DrawerPopWindow) findViewById(R.id.view_drawer_pop_up);
		mBgView = findViewById(R.id.view_bg);
		mBgView.setBackgroundResource(R.color.pop_bg_init);
		mHeadScaleView = findViewById(R.id.view_head_scale);
		mHeadShowView = findViewById(R.id.view_head_show);
		// Each header inflates the same child ids, so every lookup is done once in mHeadScaleView
		// and once in mHeadShowView.
		bicycle_head_message = (TextView) mHeadScaleView
				.findViewById(R.id.bicycle_head_message);
		bicycle_head_message1 = (TextView) mHeadShowView
				.findViewById(R.id.bicycle_head_message);
		bicycle_head_photo = (TextView) mHeadScaleView
				.findViewById(R.id.bicycle_head_photo);
		bicycle_head_photo1 = (TextView) mHeadShowView
				.findViewById(R.id.bicycle_head_photo);
		// The second copies share ids with the first, so onClick reaches the same case whichever
		// header is visible.
		bicycle_head_photo.setOnClickListener(this);
		bicycle_head_photo1.setOnClickListener(this);
		bicycle_head_message.setOnClickListener(this);
		bicycle_head_message1.setOnClickListener(this);
		star = (CheckBox) mHeadScaleView.findViewById(R.id.star);
		star1 = (CheckBox) mHeadShowView.findViewById(R.id.star);
		v_head_img = (ImageView) mHeadScaleView.findViewById(R.id.v_head_img);
		v_head_img1 = (ImageView) mHeadShowView.findViewById(R.id.v_head_img);
		// 初始化弹入和弹出动画
		mEnterAnimation = getTransAnim(0, mPopContentHeight, 1);
		mExitAnimation = getTransAnim(0, -mPopContentHeight, 2);
		mWholeEnterTransAnimation = getTransAnim(0, mTopHeight, 3);
		mWholeExitTransAnimation = getTransAnim(0, -mTopHeight, 4, 41);
		mWholeEnterTransAnimation1 = getTransAnim(0, mTopHeight, 3);
		mWholeExitTransAnimation1 = getTransAnim(0, -mTopHeight, 4, 42);
		// Alpha runs from 0 to 160 on the 0 to 255 scale, that is from 0 to about 0.63, and back
		// for the exit.
		mEnterAlphaAnimation = getAlphaAnim(0, 160, 1);
		mExitAlphaAnimation = getAlphaAnim(160, 0, 2);
		// Flag 11 grows mTopLayout vertically from 0 to 1 and flag 12 shrinks it back. Their end
		// actions set isExpend.
		mTopScaleEnterAnimation = getScaleAnim(0, 1, 11);
		mTopScaleExitAnimation = getScaleAnim(1, 0, 12);
		back = (ImageButton) findViewById(R.id.back);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_detail = (ImageButton) findViewById(R.id.title_detail);
		title_detail.setOnClickListener(this);
	}

	private void initLister() {
		// All eight views share this listener. onTouch tells them apart on ACTION_DOWN and feeds
		// every event to mDetector.
		mDrawerView.setOnTouchListener(this);
		mDrawerPop.setOnTouchListener(this);
		mDrawerPopDown.setOnTouchListener(this);
		mBottomLayout.setOnTouchListener(this);
		mDrawerPopUp.setOnTouchListener(this);
		mDrawerViewTop.setOnTouchListener(this);
		mBgView.setOnTouchListener(this);
		mTopLayout.setOnTouchListener(this);
		// Must exist before the first touch, since onTouch calls mDetector unconditionally while
		// isTouchable is true.
		mDetector = new GestureDetector(this, new GestureListener());

		back.setOnClickListener(this);

		// star1 in the other header has no listener here. Its checked state is kept in step by the
		// setChecked calls in initData, Add_Start and Remove_Start.
		star.setOnClickListener(this);

	}

	private void initData(VehicleHomeResponse mHomeResponse) {
		// Closes any InfoWindow from the previous load, since its speed text may be stale.
		mBaiduMap.hideInfoWindow(); 
		homeResponse = mHomeResponse;
		Log.i("MSG", "===" + new Gson().toJson(homeResponse));
		// Id of the local follow record, or an empty string when the vehicle is not followed.
		// Remove_Start sends it.
		autoId = homeResponse.autoId;
		title_txt.setText(homeResponse.vehicleNo);
		// isOnline and isonline are both copied from the same position row in getVehicleStatInfo.
		// The header icon and the marker colour therefore agree.
		if (homeResponse.isOnline == 0) {
			v_head_img.setImageDrawable(getResources().getDrawable(
					R.drawable.car_offline));
			v_head_img1.setImageDrawable(getResources().getDrawable(
					R.drawable.car_offline));
		} else {
			v_head_img.setImageDrawable(getResources().getDrawable(
					R.drawable.car_online));
			v_head_img1.setImageDrawable(getResources().getDrawable(
					R.drawable.car_online));
		}
		// A missing count becomes "0". Integer.parseInt then needs a decimal string, and any count
		// above 999 shows as "999": "1500" is displayed as 999.
		messCount = (homeResponse.vehicleCommandCount == null) ? "0"
				: homeResponse.vehicleCommandCount;
		medCount = (homeResponse.vehicleMediaCount == null) ? "0"
				: homeResponse.vehicleMediaCount;
		// 修改的信息和照片显示
		messCount = Integer.parseInt(messCount) > 999 ? "999" : messCount;
		medCount = Integer.parseInt(medCount) > 999 ? "999" : medCount;
		bicycle_head_message.setText("信息：" + messCount);
		bicycle_head_message1.setText("信息：" + messCount);
		bicycle_head_photo.setText("照片：" + medCount);
		bicycle_head_photo1.setText("照片：" + medCount);
		// 是否关注

		if (homeResponse.isAttention) {
			star.setChecked(true);
			star1.setChecked(true);
		} else {
			star.setChecked(false);
			star1.setChecked(false);
		}
		// The mileage string was already divided by 10 in getVehicleStatInfo.
		iv_mileage_value.setText(homeResponse.vehicleMileage);
		mDrawerData.setMidTxt(homeResponse.vehicleMileage);
		mDrawerData.setVehicleNo(homeResponse.vehicleNo);
		mDrawerData.setVid(homeResponse.vid);
		mDrawerData.setDlat(homeResponse.dlat);
		mDrawerData.setDlon(homeResponse.dlon);
		// updateView pushes the new values into the drawer already on screen, so its layout is not
		// rebuilt.
		mDrawerView.updateView(mDrawerData);
		// 初始位置
		CoordinateConverter converter = new CoordinateConverter();
		// Treats dlat and dlon as GPS coordinates and converts them into the map's coordinate
		// system before placing the marker.
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(new LatLng(homeResponse.dlat, homeResponse.dlon));
		LatLng p = converter.convert();
		// The previous marker is removed first, so repeated refreshes leave one marker.
		if (mMarkerA != null) {
			mMarkerA.remove();
		}
		Bitmap bmp = null;
		// Colour is picked in order: online but not positioned is d_huang, then alarm is d_hong,
		// then speed up to 5 is d_lan and above 5 is d_lv; offline is d_hui. An online, positioned
		// vehicle with isAlarm 1 at speed 40 gets d_hong, because alarm is tested before speed.
		if (homeResponse.isonline == 1) {
			if (homeResponse.positioning == 0) {
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.d_huang);
			} else if (homeResponse.isAlarm == 1) {
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.d_hong);
			} else if (homeResponse.isonline == 1 && homeResponse.gpsSpeed <= 5) {
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.d_lan);
			} else if (homeResponse.isonline == 1 && homeResponse.gpsSpeed > 5) {
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.d_lv);
			}
		} else {bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.d_hui);}
		
		// The bundle travels with the marker, and the marker click listener splits its title on
		// "@@".
		Bundle bundle = new Bundle();
		/* 在Marker中设置详细信息，显示的时候使用 */
		bundle.putString("title", homeResponse.vehicleNo + "@@"
				+ homeResponse.gpsSpeed);
		// The icon bitmap is rotated by the vehicle's direction before it becomes the marker icon.
		// zIndex 9 draws it above lower overlays.
		OverlayOptions ooA = new MarkerOptions().position(p)
				.icon(BitmapDescriptorFactory.fromBitmap(ImageUtil.rotateBitmap(bmp, homeResponse.direction)))
				.zIndex(9).draggable(true).extraInfo(bundle);
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		// Recentres the map on the vehicle after each load, without animation.
		MapStatusUpdate msuanimation = MapStatusUpdateFactory.newLatLng(p);
		mBaiduMap.setMapStatus(msuanimation);
		
	}

	/**
	 * 动态加载动画操作
	 */
	public TranslateAnimation getTransAnim(float fromY, float toY, int flag) {
		// Used for flags 1, 2, 3 and 6, whose end actions never read subFlag.
		return getTransAnim(fromY, toY, flag, 0);
	}

	/**
	 * Builds a 300 ms vertical move that keeps its end offset. Its listener blocks touch while it
	 * runs and, on end, swaps views and writes mDrawerState according to flag and subFlag. Flag 5
	 * with 51 or 52 springs back after a pull and flag 6 returns the header view. Every end calls
	 * setBgView.
	 */
	public TranslateAnimation getTransAnim(float fromY, float toY, final int flag,
			final int subFlag) {
		TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
		animation.setFillAfter(true);
		animation.setFillBefore(true);
		animation.setFillEnabled(true);
		animation.setDuration(TIME_DUTRING);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation anim) {
				// When several of these run together, touch comes back as soon as the first of
				// them ends, because each end sets the flag true.
				isTouchable = false;
				// Opening and closing make the background visible at the start, so its fade can be
				// seen.
				if (flag == 1 || flag == 2) {
					mBgView.setVisibility(View.VISIBLE);
				}
				Log.d("DrawerView", subFlag + "getTransAnim开始时间："
						+ System.currentTimeMillis());
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				isTouchable = true;
				// Open finished: clearAnimation drops the kept offset of the closed pop before it
				// is hidden, and the open pop is rebuilt from homeResponse. VIEW_DRAWER_POP equals
				// STATE_OPENED.
				if (flag == 1) {
					mDrawerPop.setVisibility(View.GONE);
					mDrawerPop.clearAnimation();
					mDrawerPopDown.initView(homeResponse);
					mDrawerPopDown.setVisibility(View.VISIBLE);
					mBgView.setVisibility(View.VISIBLE);
					mDrawerState = VIEW_DRAWER_POP;
					Log.d("DrawerView", "mDrawerPop onAnimationEnd");
				} else if (flag == 2) {
					// Close finished: the reverse swap, ending in VIEW_TOP, which equals
					// STATE_CLOSED.
					mBgView.setVisibility(View.GONE);
					mDrawerPopDown.setVisibility(View.GONE);
					mDrawerPopDown.clearAnimation();
					mDrawerPop.initView(homeResponse);
					mDrawerPop.setVisibility(View.VISIBLE);
					mBgView.clearAnimation();
					mDrawerState = VIEW_TOP;
					Log.d("DrawerView", "mDrawerPopDown onAnimationEnd");
				} else if (flag == 3) {
					// Expand finished: the collapsed pair is hidden, and the expanded drawer and
					// closed pop are rebuilt and shown.
					mDrawerViewTop.setVisibility(View.GONE);
					mDrawerPopUp.setVisibility(View.GONE);
					mDrawerViewTop.clearAnimation();
					mDrawerPopUp.clearAnimation();
					mDrawerView.initView(mDrawerData);
					mDrawerView.setVisibility(View.VISIBLE);
					mDrawerPop.initView(homeResponse);
					mDrawerPop.setVisibility(View.VISIBLE);
					isExpend = true;
					mDrawerState = VIEW_TOP;
				} else if (flag == 4) {
					// Collapse finished: the drawer and the pop each end in their own subFlag
					// branch. Both branches leave the state at VIEW_TOP with isExpend false.
					if (subFlag == 41) {
						mDrawerView.setVisibility(View.GONE);
						mDrawerView.clearAnimation();
						mDrawerViewTop.initView(mDrawerData);
						mDrawerViewTop.setVisibility(View.VISIBLE);
					} else if (subFlag == 42) {
						mDrawerPop.setVisibility(View.GONE);
						mDrawerPop.clearAnimation();
						mDrawerPopUp.initView(homeResponse);
						mDrawerPopUp.setVisibility(View.VISIBLE);
					}
					mDrawerState = VIEW_TOP;
					isExpend = false;
					Log.d("DrawerView", "上拉完成");
				} else if (flag == 5) {
					// Spring-back finished. The press started on mTopLayout with no open pop
					// shown, so the rest state is closed; otherwise it is open. subFlag picks
					// which view drops its kept offset. In the second branch, 52 clears
					// mDrawerPopDown, matching the release code, which runs 52 on that view when
					// the open pop is showing.
					if (mViewId == VIEW_TOP && !mDrawerPopDown.isShown()) {
						mDrawerState = VIEW_TOP;
						if (subFlag == 51) {
							mDrawerView.clearAnimation();
							mDrawerView.initView(mDrawerData);
						} else if (subFlag == 52) {
							mDrawerPop.clearAnimation();
							mDrawerPop.initView(homeResponse);
						}
						Log.d("DrawerView", subFlag + "getTransAnim结束时间："
								+ System.currentTimeMillis());
					} else {
						mDrawerState = VIEW_DRAWER_POP;
						if (subFlag == 51) {
							mDrawerView.clearAnimation();
							mDrawerView.initView(mDrawerData);
						} else if (subFlag == 52) {
							mDrawerPopDown.clearAnimation();
							mDrawerPopDown.initView(homeResponse);
						}
						Log.d("DrawerView", subFlag + "getTransAnim结束时间："
								+ System.currentTimeMillis());
					}
				} else if (flag == 6) {

					// The header view slid back to 0, so the static header returns.
					mHeadScaleView.setVisibility(View.VISIBLE);
					mHeadShowView.setVisibility(View.GONE);
					mHeadShowView.clearAnimation();
				}
				// Runs after every flag, including 6, so the background always follows isExpend
				// once a settle ends.
				setBgView();
			}
		});
		return animation;
	}

	/**
	 * 根据下拉位置获取透明度变化对象
	 */
	public AlphaAnimation getAlphaAnim(float fromY, float toY, final int flag) {
		// Values are on the 0 to 255 scale and divided by 255, so 160 becomes about 0.627. The
		// start handler switches the background to pop_bg_normal before fading. The end handler
		// only restores touch and logs.
		Log.d("DrawerView", "alpha   fromY=" + fromY + ",toY=" + toY);
		AlphaAnimation animation = new AlphaAnimation(fromY / 255, toY / 255);
		animation.setFillAfter(true);
		animation.setFillBefore(true);
		animation.setFillEnabled(true);
		animation.setDuration(TIME_DUTRING);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation anim) {
				isTouchable = false;
				mBgView.setVisibility(View.VISIBLE);
				mBgView.setBackgroundResource(R.color.pop_bg_normal);
				Log.d("DrawerView",
						"getAlphaAnim开始时间：" + System.currentTimeMillis());
			}

			@Override
			public void onAnimationRepeat(Animation anim) {

			}

			@Override
			public void onAnimationEnd(Animation anim) {
				isTouchable = true;
				Log.d("DrawerView",
						"getAlphaAnim结束时间：" + System.currentTimeMillis());
				if (flag == 1) {

				} else if (flag == 2) {

				}
			}
		});
		return animation;
	}

	/**
	 * 根据下拉位置设置scale属性的动态对象
	 */
	public ScaleAnimation getScaleAnim(float fromY, float toY, final int flag) {
		// Only the vertical scale changes. With this constructor the pivot values are absolute
		// pixels, so 0.5f sits at the top edge and the layout grows and shrinks from its top.
		ScaleAnimation animation = new ScaleAnimation(1, 1, fromY, toY, 0.5f,
				0.5f);
		animation.setFillAfter(true);
		animation.setFillBefore(true);
		animation.setFillEnabled(true);
		animation.setDuration(TIME_DUTRING);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation anim) {
				isTouchable = false;
				// Growing needs mTopLayout visible from the first frame. Shrinking first restores
				// the static header in place of the sliding one.
				if (flag == 11) {
					mTopLayout.setVisibility(View.VISIBLE);
				} else if (flag == 12) {
					mHeadScaleView.setVisibility(View.VISIBLE);
					mHeadShowView.setVisibility(View.GONE);
					mHeadShowView.clearAnimation();
				}
			}

			@Override
			public void onAnimationRepeat(Animation anim) {

			}

			@Override
			public void onAnimationEnd(Animation anim) {
				isTouchable = true;
				// The kept scale is dropped at the end. Flag 12 hides the layout instead, so a
				// scale of 0 is not left holding space.
				mTopLayout.clearAnimation();
				if (flag == 12) {
					mTopLayout.setVisibility(View.GONE);
					isExpend = false;
				} else if (flag == 11) {
					isExpend = true;
				}
				Log.d("DrawerView", "getScaleAnim isExpend= " + isExpend);
			}
		});
		return animation;
	}

	/**
	 * 处理TouchEvent事件消息
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true while a settle animation runs, so events are consumed without reaching the
		// detector. A gesture begun mid-animation is only seen from its next ACTION_DOWN.
		Log.d("DrawerView", "isTouchable=" + isTouchable);
		if (isTouchable) {
			// The background view and the bottom layout both map to VIEW_BOTTOM, so a tap on the
			// dimmed background acts like a tap on the bottom area.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				switch (v.getId()) {
				case R.id.ll_bottom:
					mViewId = VIEW_BOTTOM;
					break;
				case R.id.view_bg:
					mViewId = VIEW_BOTTOM;
					break;
				case R.id.view_drawer_pop:
					mViewId = VIEW_DRAWER_POP;
					break;
				case R.id.view_drawer_pop_down:
					mViewId = VIEW_DRAWER_POP_DOWN;
					break;
				case R.id.view_drawer_pop_up:
					mViewId = VIEW_DRAWER_POP_UP;
					break;
				case R.id.ll_top:
					mViewId = VIEW_TOP;
					break;
				case R.id.view_drawer:
					mViewId = VIEW_DRAWER;
					break;
				case R.id.view_drawer_top:
					mViewId = VIEW_DRAWER_TOP;
					break;
				default:
					Log.d("mDrawerView", "viewid=" + v.getId());
					break;
				}
			}
			/**
			 * 处理ActionUp事件
			 */
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The release is handled here, before the detector sees it, and only after a
				// scroll. Taps and flings are finished inside the detector callbacks.
				Log.d("mDrawerView", "OnTouchActionUp mDrawerState="
						+ mDrawerState + ",isExpend=" + isExpend
						+ ",mOperType=" + mOperType);
				// 如果操作类型是拖动，则进行自动调节
				if (mOperType == OPERA_SCROLL) {
					Log.d("mDrawerView", "OnTouchActionUp mDrawerState="
							+ mDrawerState + ",isExpend=" + isExpend);
					// State 2 here comes from a partial pull of the closed pop in onScroll. The
					// pop continues to full height and the dim reaches 160. Released at 150 of
					// 400, the pop moves from 150 to 400 and the alpha from 60 to 160.
					if (mDrawerState == STATE_OPENING) {
						Log.d("DrawerView", "auto open animation");
						mAutoAnimation = getTransAnim(mEnd, mPopContentHeight,
								1);
						mDrawerPop.startAnimation(mAutoAnimation);
						mAutoAlphaAnimation = getAlphaAnim(mAlphaEnd, 160,
								1);
						mBgView.startAnimation(mAutoAlphaAnimation);
					} else if (mDrawerState == STATE_CLOSING) {
						// State 4 comes from pushing the open pop up within its height. With a pop
						// of 400 released at -100, the pop moves on to -400 and the dim fades from
						// 120 to 0; the flag-2 end then shows the closed pop.
						Log.d("DrawerView", "auto close animation");
						mAutoAnimation = getTransAnim(mEnd, -mPopContentHeight,
								2);
						mAutoAlphaAnimation = getAlphaAnim(mAlphaEnd, 0,
								2);
						mDrawerPopDown.startAnimation(mAutoAnimation);
						mBgView.startAnimation(mAutoAlphaAnimation);
					} else if (mDrawerState == STATE_DRAGING_DOWN) {
						// State 5 means the layout was stretched downward. While expanded
						// everything springs back to 0. The dim is held at 160 only when the open
						// pop is the one moving.
						Log.d("DrawerView", "mEnd=" + mEnd);
						if (isExpend == true) {

							mWholeAutoAnimation = getTransAnim(mEnd, 0,
									5, 51);
							mWholeAutoAnimation1 = getTransAnim(mEnd, 0,
									5, 52);
							mAutoAlphaAnimation = getAlphaAnim(160, 160,
									1);
							mDrawerView.startAnimation(mWholeAutoAnimation);
							if (mDrawerPop.isShown()) {
								mDrawerPop
										.startAnimation(mWholeAutoAnimation1);
							} else if (mDrawerPopDown.isShown()) {
								mBgView.startAnimation(mAutoAlphaAnimation);
								mDrawerPopDown
										.startAnimation(mWholeAutoAnimation1);
							}
						} else {

							// When collapsed, the pull instead finishes expanding: with mTopHeight
							// 200 and a release at 350, the collapsed pair moves from 350 to 200,
							// and the flag-3 end swaps in the expanded views.
							mWholeAutoAnimation = getTransAnim(mEnd, mTopHeight,
									3);
							mWholeAutoAnimation1 = getTransAnim(mEnd,
									mTopHeight, 3);
							mDrawerViewTop.startAnimation(mWholeAutoAnimation);
							mDrawerPopUp.startAnimation(mWholeAutoAnimation1);
						}
						// The top always returns to scale 1 here: a pull of 100 with mTopHeight
						// 200 left it at 1.5, and it animates from 1.5 back to 1.
						mTopScaleAutoAnimation = getScaleAnim(mScaledEnd, 1,
								11);
						mTopLayout.startAnimation(mTopScaleAutoAnimation);
						// mCarEnd is positive only when the header view was moved by the pull, so
						// the static header is left alone otherwise.
						if (mCarEnd > 0) {
							mCarAutoAnimation = getTransAnim(mCarEnd, 0,
									6);
							mHeadShowView.startAnimation(mCarAutoAnimation);
						}
					} else if (mDrawerState == STATE_DRAGING_UP) {

						// State 6 means the layout was pushed up within mTopHeight. The collapse
						// is finished to -mTopHeight and the top shrinks to 0, which sets isExpend
						// false when it ends.
						mWholeAutoAnimation = getTransAnim(mEnd, -mTopHeight,
								4, 41);
						mWholeAutoAnimation1 = getTransAnim(mEnd, -mTopHeight,
								4, 42);
						mTopScaleAutoAnimation = getScaleAnim(mScaledEnd, 0,
								12);
						mTopLayout.startAnimation(mTopScaleAutoAnimation);
						mDrawerView.startAnimation(mWholeAutoAnimation);
						mDrawerPop.startAnimation(mWholeAutoAnimation1);
					} else if (mDrawerState == VIEW_TOP) {
						// The next three states mean the drag already snapped the layout in
						// onScroll, so the release only tidies the views without animating.
						// VIEW_TOP here means the open pop was fully retracted.
						mDrawerPopDown.setVisibility(View.GONE);
						mDrawerPopDown.removeAllViews();
						mDrawerPopDown.clearAnimation();
						mDrawerPop.initView(homeResponse);
						mDrawerPop.setVisibility(View.VISIBLE);
						mBgView.clearAnimation();
						mBgView.setBackgroundResource(R.color.pop_bg_init);
					} else if (mDrawerState == VIEW_DRAWER_POP) {
						// The closed pop was pulled its full height and the open pop was shown.
						mDrawerPop.setVisibility(View.GONE);
						mDrawerPop.removeAllViews();
						mDrawerPop.clearAnimation();
						mDrawerPopDown.initView(homeResponse);
						mDrawerPopDown.setVisibility(View.VISIBLE);
						mBgView.setBackgroundResource(R.color.pop_bg_expend);
						mBgView.setVisibility(View.VISIBLE);
					} else if (mDrawerState == VIEW_DRAWER_POP_UP) {
						// The layout was pushed past mTopHeight and collapsed.
						mDrawerView.setVisibility(View.GONE);
						mDrawerView.removeAllViews();
						mDrawerPop.setVisibility(View.GONE);
						mDrawerPop.removeAllViews();
						mDrawerView.clearAnimation();
						mDrawerPop.clearAnimation();
						mTopLayout.clearAnimation();
						mTopLayout.setVisibility(View.GONE);
						mDrawerViewTop.initView(mDrawerData);
						mDrawerViewTop.setVisibility(View.VISIBLE);
						mDrawerPopUp.initView(homeResponse);
						mDrawerPopUp.setVisibility(View.VISIBLE);
						isExpend = false;
					}
					// isExpend is read before any settle animation ends. setBgView repeats this
					// check when each getTransAnim animation ends.
					if (isExpend == true) {
						mBgView.setVisibility(View.VISIBLE);
					} else {
						mBgView.clearAnimation();
						mBgView.setVisibility(View.GONE);
					}
				}
			}
			
		
			// Every event, including the release handled above, reaches the detector. Its result
			// tells the framework whether this view keeps receiving the gesture.
			return mDetector.onTouchEvent(event);
		} else {
			return true;
		}
	}

	/**
	 * 设置背景视图的显示和隐藏
	 */
	public void setBgView() {
		// Called from every getTransAnim end. While expanded, the background stays visible and
		// returns to its initial colour unless the open pop is showing. When collapsed,
		// clearAnimation drops any kept alpha before hiding it.
		Log.d("DrawerView", "isExpend=" + isExpend + ",mDrawerPopDown.isShown()="
				+ mDrawerPopDown.isShown());
		if (isExpend == true) {
			if (!mDrawerPopDown.isShown()) {
				mBgView.setBackgroundResource(R.color.pop_bg_init);
			}
			mBgView.setVisibility(View.VISIBLE);
		} else {
			mBgView.clearAnimation();
			mBgView.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the vehicle detail through HttpUtils.doAsync. Any exception in the request or parse
	 * returns null, which the callback reports as a network error.
	 */
	private void GetDetailDataTask() {
		HttpUtils.doAsync(this, R.string.loading_data,
				new Callable<VehicleDetailResponse>() {

					@Override
					public VehicleDetailResponse call() throws Exception {
						VehicleDetailResponse response = null;
						try {
							Map<String, String> data = new HashMap<String, String>();
							data.put("requestParam.equalMap.uukey",
									sharedPreferences.getString("uukey", ""));
							data.put("requestParam.equalMap.vid", mVid);
							String json = HttpRequest
									.post(Contacts.getVEHICLE_DETAIL_URL())
									.form(data).body();
							Log.e("json", json);
							Gson gson = new Gson();
							response = gson.fromJson(json,
									VehicleDetailResponse.class);
						} catch (Exception e) {

						}
						return response;
					}
				}, new Callback<VehicleDetailResponse>() {
					@Override
					public void onCallback(VehicleDetailResponse result) {
						if (result == null) {
							ToastUtil.showToast(getApplicationContext(),
									R.string.net_error, 0);
						} else {
							// The server flag is passed through CommonUtils.requesPrompt. Only the
							// result "success" opens VehicleDetailActivity with the parsed
							// response; any other result is shown as the toast text.
							String flag = CommonUtils.requesPrompt(result.flag);
							try {
								if ("success".equals(flag)) {
									Intent intent = new Intent(
											Bicycle_HomeActivity.this,
											VehicleDetailActivity.class);
									intent.putExtra("vehicleNo", mVehicleNo);
									intent.putExtra("vid", mVid);
									intent.putExtra("result", result);
									startActivity(intent);

								} else {
									ToastUtil.showToast(
											getApplicationContext(), flag, 0);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}, true);

	}

	/**
	 * Builds a VehicleHomeResponse from two requests and a database lookup off the main thread.
	 * Any exception or a non-success flag yields null, and the callback shows net_error. Success
	 * replaces the field homeResponse only through initData.
	 */
	private void getVehicleStatInfo(final String vid, final String vehicleNo) {
		HttpUtils.doAsync(this, R.string.loading_data,
				new Callable<VehicleHomeResponse>() {

					@Override
					public VehicleHomeResponse call() throws Exception {
						// This local shadows the field homeResponse, so a failed load leaves the
						// field and the screen unchanged.
						VehicleHomeResponse homeResponse = new VehicleHomeResponse();
						try {
							Map<String, String> data = new HashMap<String, String>();
							SharedPreferences sharedPreferences = getSharedPreferences(
									Contacts.PREFERENCE_NAME_LOGIN,
									Context.MODE_PRIVATE);
							data.put("requestParam.equalMap.uukey",
									sharedPreferences.getString("uukey", ""));
							data.put("requestParam.equalMap.vid", vid);
							String json;
							// Today's bounds are formed as the yyyy-MM-dd date followed by "
							// 00:00:00" and " 23:59:59", then converted by Util.dateToMs. The
							// device's default time zone and current date decide the range.
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd");

							data.put("requestParam.equalMap.startUtc", ""
									+ Util.dateToMs(dateFormat.format(new Date())
											+ " 00:00:00"));
							data.put("requestParam.equalMap.endUtc", ""
									+ Util.dateToMs(dateFormat.format(new Date())
											+ " 23:59:59"));
							// 日志中不输出登录密钥
							Map<String, String> logData = new HashMap<String, String>(data);
							// Removing the key from a copy is what keeps uukey in the request map
							// itself.
							logData.remove("requestParam.equalMap.uukey");
							LogUtils.e("" + logData);
							json = HttpRequest
									.post(Contacts.getFindVehicleStatInfo())
									.form(data).body();
							LogUtils.e(json);
							Gson gson = new Gson();

							VehicleDetailResponse detailResponse = gson.fromJson(
									json, VehicleDetailResponse.class);
							// The company name is stored before the flag is checked. A response
							// without rows throws here and makes the whole load return null.
							getSharedPreferences("pentName", MODE_PRIVATE)
									.edit()
									.putString("pentName",
											detailResponse.getRows().getPentName())
									.apply();
							// Mileage is divided by 10 with integer division: "12345" becomes
							// "1234".
							if (detailResponse.flag.equals("success")) {
								homeResponse.vehicleMileage = (Integer
										.parseInt(detailResponse.rows.vehicleMileage) / 10)
										+ "";
								homeResponse.vehicleCommandCount = detailResponse.rows.vehicleCommandCount;
								homeResponse.vehicleMediaCount = detailResponse.rows.vehicleMediaCount;
								// 第二个接口，监控车辆位置
								data.clear();
								// The same map is reused: clear removes the date fields, and the
								// second call sends the single vid under the vids key.
								data.put("requestParam.equalMap.uukey",
										sharedPreferences
												.getString("uukey", ""));
								data.put("requestParam.equalMap.vids", vid);
								json = HttpRequest
										.post(Contacts.getMonitorVehiclePosition())
										.form(data).body();
								Log.i("MSG", "返回的数据222:" + json);
								VehiclePositionResponse positionResponse = gson
										.fromJson(json,
												VehiclePositionResponse.class);

								// 解析截取数据
								if (detailResponse.flag.equals("success")) {
									// Only the first position row is read. An empty rows list
									// throws, which turns the whole load into null.
									homeResponse.isOnline = positionResponse.rows
											.get(0).isonline;
									homeResponse.lat = positionResponse.rows
											.get(0).lat;
									homeResponse.lon = positionResponse.rows
											.get(0).lon;
									// 纠偏参数赋值
									homeResponse.dlat = positionResponse.rows
											.get(0).dlat;
									homeResponse.dlon = positionResponse.rows
											.get(0).dlon;
									homeResponse.direction = positionResponse.rows
											.get(0).direction;
									homeResponse.vid = vid;
									homeResponse.vehicleNo = vehicleNo;
									homeResponse.commaddr = positionResponse.rows
											.get(0).commaddr;
									homeResponse.oemcode = positionResponse.rows
											.get(0).oemcode;
									homeResponse.alarmCode = positionResponse.rows
											.get(0).alarmCode;
									homeResponse.engineRotateSpeed = positionResponse.rows
											.get(0).engineRotateSpeed;
									homeResponse.entId = positionResponse.rows
											.get(0).entId;
									homeResponse.gpsSpeed = positionResponse.rows
											.get(0).gpsSpeed;
									homeResponse.isAlarm = positionResponse.rows
											.get(0).isAlarm;
									homeResponse.isonline = positionResponse.rows
											.get(0).isonline;
									homeResponse.oilInstant = positionResponse.rows
											.get(0).oilInstant;
									homeResponse.positioning = positionResponse.rows
											.get(0).positioning;
									// 第三个接口，数据库获取是否关注
									VehicleFind follow = new TreeDBUtil(
											Bicycle_HomeActivity.this)
											.getFollow(vid);
									// The database is queried on the background thread. A found
									// record means the vehicle is followed, and its autoId is kept
									// so Remove_Start can send it.
									if (detailResponse.flag.equals("success")) {
										homeResponse.isAttention = follow != null ? true
												: false;
										homeResponse.autoId = (follow == null) ? ""
												: follow.autoId;
									} else {
										homeResponse = null;
									}
								} else {
									homeResponse = null;
								}
							} else {
								homeResponse = null;
							}

						} catch (Exception e) {
							// Parse errors, network failures and missing fields all end here, so
							// the user sees the same net_error toast for each.
							LogUtils.e(e.getMessage() + "  " + e.getCause());
							return null;
						}
						return homeResponse;
					}
				}, new Callback<VehicleHomeResponse>() {
					@Override
					public void onCallback(VehicleHomeResponse result) {
						// A null result leaves the current screen as it is and only shows the
						// toast.
						if (result == null) {

							ToastUtil.showToast(Bicycle_HomeActivity.this,
									R.string.net_error, 0);
						} else {
							initData(result);
						}
					}
				}, true);

	}

	/**
	 * Interprets one gesture at a time. onDown resets the per-gesture fields and converts the rest
	 * state. The first onScroll calls mark a fling and later ones drag the views. onFling or
	 * onSingleTapUp acts when no drag took over.
	 */
	class GestureListener implements GestureDetector.OnGestureListener {
		/**
		 * 处理单击事件
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Acts only for a press on the bottom area or the background with no scroll events. If
			// expanded with the pop open (onDown turned VIEW_DRAWER_POP into STATE_CLOSING), the
			// pop closes; otherwise the whole layout collapses. If collapsed, the layout expands.
			Log.d("DrawerView", "onSingleTapUp:isExpend=" + isExpend
					+ ",mDrawerState=" + mDrawerState + ",mViewId=" + mViewId
					+ ",mOperType=" + mOperType);
			if (mOperType == OPERA_CLICK) {
				if (mViewId == VIEW_BOTTOM) {
					if (isExpend == true) {
						if (mDrawerState == STATE_CLOSING) {
							mDrawerPopDown.startAnimation(mExitAnimation);
							mBgView.setVisibility(View.VISIBLE);
							mBgView.startAnimation(mExitAlphaAnimation);
						} else {// 全部收起操作
							mDrawerView.startAnimation(mWholeExitTransAnimation);
							mDrawerPop.startAnimation(mWholeExitTransAnimation1);
							mTopLayout.startAnimation(mTopScaleExitAnimation);
						}
					} else {// TopView展开操作
						mDrawerViewTop.startAnimation(mWholeEnterTransAnimation);
						mDrawerPopUp.startAnimation(mWholeEnterTransAnimation1);
						mTopLayout.startAnimation(mTopScaleEnterAnimation);
					}
				}
			}
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Log.d("DrawerView", "onScroll" + scrollCount + ",mViewId="
					+ mViewId + ",mDrawerState=" + mDrawerState + ",isExpend="
					+ isExpend);
			// Short gestures of up to five scroll events are left to onFling. From the sixth event
			// on the drag is applied directly.
			if (scrollCount < 5) {
				scrollCount++;
				mOperType = OPERA_FLING;
			} else {
				if (!isExitScroll) {
					mOperType = OPERA_SCROLL;
					// e1 is the press event for the whole gesture, so mEnd is the total offset
					// rather than the offset since the last call.
					mEnd = e2.getY() - e1.getY();
					mDragDis = mDragDis + (mEnd - mStart);
					if (isExpend == true) {
						// After onDown has converted the rest state, this holds for a fresh press
						// on mTopLayout while expanded.
						if (mViewId == VIEW_TOP && mDrawerState != VIEW_TOP
								&& mDrawerState != VIEW_DRAWER_POP) {
							// A downward pull on mTopLayout stretches everything below. The state
							// becomes VIEW_BOTTOM (STATE_DRAGING_DOWN), so the release springs
							// back.
							if (mDragDis > 0) {
								Log.d("DrawerView", "VIEW_TOP下拉 mDragDis="
										+ mDragDis);
								mDrawerState = VIEW_BOTTOM;
								// The pull is capped at mBottomHeight: with a cap of 300, a pull
								// of 350 holds at 300.
								if (mDragDis >= mBottomHeight) {
									mEnd = mBottomHeight;
									mDragDis = mBottomHeight;
								}
								mDragAnimation = new TranslateAnimation(0, 0,
										mStart, mEnd);
								mDragAnimation.setFillAfter(true);
								mDragAnimation.setFillBefore(true);
								mDragAnimation.setFillEnabled(true);
								mDragAnimation.setDuration(1);
								mDrawerView.startAnimation(mDragAnimation);
								mDragAnimation1 = new TranslateAnimation(0, 0,
										mStart, mEnd);
								mDragAnimation1.setFillAfter(true);
								mDragAnimation1.setFillBefore(true);
								mDragAnimation1.setFillEnabled(true);
								mDragAnimation1.setDuration(1);
								// Whichever pop is currently showing moves with the drawer.
								if (mDrawerPopDown.isShown()) {
									mDrawerPopDown
											.startAnimation(mDragAnimation1);
								} else if (mDrawerPop.isShown()) {
									mDrawerPop.startAnimation(mDragAnimation1);
								}

								mStart = mEnd;

								// The stretch grows with the pull: mTopHeight 200 and a pull of
								// 100 give a scale of 1 + 100/200 = 1.5.
								mScaledEnd = 1.0f
										* (1 + Math.abs(mDragDis) / mTopHeight);
								mTopScaleDragAnimation = new ScaleAnimation(1,
										1, mScaledStart, mScaledEnd, 0.5f, 0.5f);
								mTopScaleDragAnimation.setFillAfter(true);
								mTopScaleDragAnimation.setFillBefore(true);
								mTopScaleDragAnimation.setFillEnabled(true);
								mTopScaleDragAnimation.setDuration(1);
								mTopLayout
										.startAnimation(mTopScaleDragAnimation);
								mScaledStart = mScaledEnd;

								// The sliding header follows at half speed: a pull of 100 moves it
								// by 50.
								mCarEnd = mEnd / 2;
								mCarDragAnimation = new TranslateAnimation(0,
										0, mCarStart, mCarEnd);
								mCarDragAnimation.setFillAfter(true);
								mCarDragAnimation.setFillBefore(true);
								mCarDragAnimation.setFillEnabled(true);
								mCarDragAnimation.setDuration(1);
								mHeadShowView
										.startAnimation(mCarDragAnimation);
								mCarStart = mCarEnd;
								mHeadScaleView.setVisibility(View.GONE);
								mHeadShowView.setVisibility(View.VISIBLE);

							} else {
								// An upward or zero move from mTopLayout cancels the drag. The
								// static header returns, onDown's conversion is undone so the
								// release sees a rest state and only tidies the pop, and later
								// scroll events are ignored.
								mHeadScaleView.setVisibility(View.VISIBLE);
								mHeadShowView.setVisibility(View.GONE);
								mHeadShowView.clearAnimation();
								if (mDrawerState == STATE_CLOSING) {
									mDrawerState = VIEW_DRAWER_POP;
								} else if (mDrawerState == STATE_OPENING) {
									mDrawerState = VIEW_TOP;
								}
								isExitScroll = true;// 结束滑动flag
							}
						} else if (mViewId == VIEW_BOTTOM
								|| mViewId == VIEW_DRAWER_POP_DOWN
								|| mViewId == VIEW_DRAWER
								|| mViewId == VIEW_DRAWER_POP) {
							// The open pop is showing and has not yet been retracted in this
							// gesture.
							if (mDrawerPopDown.isShown()
									&& mDrawerState != VIEW_TOP) {
								// Pulling the open pop further down stretches it like a pull on
								// mTopLayout, with the same cap and the same scale formula.
								if (mDragDis >= 0) {
									Log.d("DrawerView",
											"VIEW_BOTTOM,VIEW_DRAWER_POP_DOWN,VIEW_DRAWER下拉");
									mDrawerState = VIEW_BOTTOM;
									if (mDragDis >= mBottomHeight) {
										mEnd = mBottomHeight;
										mDragDis = mBottomHeight;
									}
									mDragAnimation = new TranslateAnimation(0,
											0, mStart, mEnd);
									mDragAnimation.setFillAfter(true);
									mDragAnimation.setFillBefore(true);
									mDragAnimation.setFillEnabled(true);
									mDragAnimation.setDuration(1);
									mDrawerView.startAnimation(mDragAnimation);
									mDragAnimation1 = new TranslateAnimation(0,
											0, mStart, mEnd);
									mDragAnimation1.setFillAfter(true);
									mDragAnimation1.setFillBefore(true);
									mDragAnimation1.setFillEnabled(true);
									mDragAnimation1.setDuration(1);
									mDrawerPopDown
											.startAnimation(mDragAnimation1);
									mDrawerPopDown
											.startAnimation(mDragAnimation1);

									mStart = mEnd;

									mScaledEnd = 1.0f
											* (1 + Math.abs(mDragDis)
													/ mTopHeight);
									mTopScaleDragAnimation = new ScaleAnimation(
											1, 1, mScaledStart, mScaledEnd,
											0.5f, 0.5f);
									mTopScaleDragAnimation.setFillAfter(true);
									mTopScaleDragAnimation.setFillBefore(true);
									mTopScaleDragAnimation.setFillEnabled(true);
									mTopScaleDragAnimation.setDuration(1);
									mTopLayout
											.startAnimation(mTopScaleDragAnimation);

									mCarEnd = mEnd / 2;
									mCarDragAnimation = new TranslateAnimation(
											0, 0, mCarStart, mCarEnd);
									mCarDragAnimation.setFillAfter(true);
									mCarDragAnimation.setFillBefore(true);
									mCarDragAnimation.setFillEnabled(true);
									mCarDragAnimation.setDuration(1);
									mHeadShowView
											.startAnimation(mCarDragAnimation);
									mCarStart = mCarEnd;
									mHeadScaleView.setVisibility(View.GONE);
									mHeadShowView.setVisibility(View.VISIBLE);
									mScaledStart = mScaledEnd;

								} else if (mDragDis <= 0
										&& mDragDis >= -mPopContentHeight) {
									// Pushing the open pop up within its height. The state becomes
									// STATE_CLOSING, so the release finishes the close. The dim
									// fades in proportion: with a pop of 400 at -100, (1 -
									// 100/400) * 160 = 120.
									Log.d("DrawerView", "VIEW_POP_DOWN正在回收");
									mDrawerState = VIEW_DRAWER_POP_DOWN;
									mDragAnimation = new TranslateAnimation(0,
											0, mStart, mEnd);
									mDragAnimation.setFillAfter(true);
									mDragAnimation.setFillBefore(true);
									mDragAnimation.setFillEnabled(true);
									mDragAnimation.setDuration(1);
									mDrawerPopDown.startAnimation(mDragAnimation);
									mStart = mEnd;
									mBgView.setVisibility(View.VISIBLE);
									mBgView.setBackgroundResource(R.color.pop_bg_normal);
									mAlphaEnd = (1 - (float) Math.abs(mDragDis)
											/ mPopContentHeight) > 1 ? 1
											: (1 - (float) Math.abs(mDragDis)
													/ mPopContentHeight);
									mAlphaEnd = mAlphaEnd * 160;

									mAlphaAnimation = new AlphaAnimation(
											mAlphaStart / 255, mAlphaEnd / 255);
									mAlphaAnimation.setFillAfter(true);
									mAlphaAnimation.setFillBefore(true);
									mAlphaAnimation.setFillEnabled(true);
									mAlphaAnimation.setDuration(1);
									mBgView.startAnimation(mAlphaAnimation);
									Log.d("DrawerView",
											"VIEW_BOTTOM,VIEW_DRAWER_POP_DOWN,VIEW_DRAWER上拉 alphaEnd="
													+ mAlphaEnd / 255
													+ ",alphastart="
													+ mAlphaStart / 255);
									mAlphaStart = mAlphaEnd;

									mHeadScaleView.setVisibility(View.VISIBLE);
									mHeadShowView.setVisibility(View.GONE);
									mHeadShowView.clearAnimation();
								} else {
									// Pushed beyond the pop height, the retraction is complete.
									// The closed pop is shown at once with no animation, and the
									// rest of the gesture is ignored.
									Log.d("DrawerView", "VIEW_POP_DOWN回收完成");
									mDrawerState = VIEW_TOP;
									isExitScroll = true;
									mDrawerPopDown.setVisibility(View.GONE);
									mDrawerPopDown.removeAllViews();
									mDrawerPopDown.clearAnimation();
									mDrawerPop.initView(homeResponse);
									mDrawerPop.setVisibility(View.VISIBLE);
									mHeadScaleView.setVisibility(View.VISIBLE);
									mHeadShowView.setVisibility(View.GONE);
									mHeadShowView.clearAnimation();
									mBgView.setVisibility(View.VISIBLE);
									mBgView.setBackgroundResource(R.color.pop_bg_init);
								}
							} else if (mDrawerPop.isShown()
									&& mDrawerState != VIEW_DRAWER_POP
									&& mDrawerState != VIEW_DRAWER_POP_UP) {
								// A downward pull of the closed pop by less than its height. The
								// state becomes STATE_OPENING, and the dim grows with the pull:
								// 160 * 150 / 400 = 60 for a pull of 150 on a pop of 400.
								if (mDragDis >= 0
										&& mDragDis < mPopContentHeight) {
									mDrawerState = VIEW_DRAWER;
									mDragAnimation = new TranslateAnimation(0,
											0, mStart, mEnd);
									mDragAnimation.setFillAfter(true);
									mDragAnimation.setFillBefore(true);
									mDragAnimation.setFillEnabled(true);
									mDragAnimation.setDuration(1);
									mDrawerPop.startAnimation(mDragAnimation);
									mStart = mEnd;
									mTopLayout.clearAnimation();
									mTopLayout.setVisibility(View.VISIBLE);
									mDrawerView.clearAnimation();
									mDrawerView.setVisibility(View.VISIBLE);
									mBgView.setVisibility(View.VISIBLE);
									mBgView.setBackgroundResource(R.color.pop_bg_normal);
									mAlphaEnd = 160 * mDragDis
											/ mPopContentHeight > 160 ? 160
											: 160 * mDragDis / mPopContentHeight;

									mAlphaAnimation = new AlphaAnimation(
											mAlphaStart / 255, mAlphaEnd / 255);
									mAlphaAnimation.setFillAfter(true);
									mAlphaAnimation.setFillBefore(true);
									mAlphaAnimation.setFillEnabled(true);
									mAlphaAnimation.setDuration(1);
									mBgView.startAnimation(mAlphaAnimation);
									Log.d("DrawerView",
											"VIEW_BOTTOM,VIEW_DRAWER_POP_DOWN,VIEW_DRAWER下拉 alphaEnd="
													+ mAlphaEnd / 255
													+ ",alphastart="
													+ mAlphaStart / 255);
									mAlphaStart = mAlphaEnd;
								} else if (mDragDis >= mPopContentHeight) {
									// Pulled the full height: the open pop replaces the closed one
									// immediately, with the expanded background colour, and the
									// rest of the gesture is ignored.
									Log.d("DrawerView", "VIEW_POP下拉完成");
									mDrawerState = VIEW_DRAWER_POP;
									mDrawerView.removeAllViews();
									mDrawerView.clearAnimation();
									mDrawerView.initView(mDrawerData);
									mTopLayout.clearAnimation();
									mTopLayout.setVisibility(View.VISIBLE);
									mDrawerPop.setVisibility(View.GONE);
									mDrawerPop.removeAllViews();
									mDrawerPop.clearAnimation();
									mDrawerPopDown.initView(homeResponse);
									mDrawerPopDown.setVisibility(View.VISIBLE);
									isExitScroll = true;

									mBgView.clearAnimation();
									mBgView.setBackgroundResource(R.color.pop_bg_expend);
									mBgView.setVisibility(View.VISIBLE);
								} else if (mDragDis <= 0
										&& mDragDis >= -mTopHeight) {
									// Pushing up within mTopHeight shrinks the top: a push of 50
									// with mTopHeight 200 gives 1 - 50/200 = 0.75. The state
									// becomes STATE_DRAGING_UP, so the release finishes
									// collapsing. The background is hidden during the push.
									Log.d("DrawerView", "VIEW_POP正在上拉,mTopLayout.height="
											+ mTopLayout.getHeight());
									mDrawerState = VIEW_DRAWER_TOP;
									mDragAnimation = new TranslateAnimation(0,
											0, mStart, mEnd);
									mDragAnimation.setFillAfter(true);
									mDragAnimation.setFillBefore(true);
									mDragAnimation.setFillEnabled(true);
									mDragAnimation.setDuration(1);
									mDrawerView.startAnimation(mDragAnimation);
									mDragAnimation1 = new TranslateAnimation(0,
											0, mStart, mEnd);
									mDragAnimation1.setFillAfter(true);
									mDragAnimation1.setFillBefore(true);
									mDragAnimation1.setFillEnabled(true);
									mDragAnimation1.setDuration(1);
									mDrawerPop.startAnimation(mDragAnimation1);
									mStart = mEnd;
									mScaledEnd = 1.0f
											* (1 - Math.abs(mDragDis)
													/ mTopHeight);
									mTopScaleDragAnimation = new ScaleAnimation(
											1, 1, mScaledStart, mScaledEnd,
											0.5f, 0.5f);
									mTopScaleDragAnimation.setFillAfter(true);
									mTopScaleDragAnimation.setFillBefore(true);
									mTopScaleDragAnimation.setFillEnabled(true);
									mTopScaleDragAnimation.setDuration(1);
									mTopLayout
											.startAnimation(mTopScaleDragAnimation);
									mScaledStart = mScaledEnd;
									mHeadShowView.clearAnimation();
									mHeadScaleView.setVisibility(View.VISIBLE);
									mHeadShowView.setVisibility(View.GONE);
									mBgView.clearAnimation();
									mBgView.setBackgroundResource(R.color.pop_bg_init);
									mBgView.setVisibility(View.GONE);
								} else {
									// Pushed past mTopHeight, the layout collapses at once. The
									// collapsed pair is shown and isExpend becomes false;
									// VIEW_DRAWER_POP_UP equals STATE_DRAG_UP_OVER, which the next
									// onDown turns into STATE_DRAGING_DOWN.
									Log.d("DrawerView", "VIEW_POP上拉完成");
									mDrawerState = VIEW_DRAWER_POP_UP;
									isExitScroll = true;
									mDrawerView.setVisibility(View.GONE);
									mDrawerView.removeAllViews();
									mDrawerPop.setVisibility(View.GONE);
									mDrawerPop.removeAllViews();
									mDrawerView.clearAnimation();
									mDrawerPop.clearAnimation();
									mTopLayout.clearAnimation();
									mTopLayout.setVisibility(View.GONE);
									mDrawerViewTop.initView(mDrawerData);
									mDrawerViewTop.setVisibility(View.VISIBLE);
									mDrawerPopUp.initView(homeResponse);
									mDrawerPopUp.setVisibility(View.VISIBLE);
									isExpend = false;
								}
							}
						}
					} else {
						// While collapsed, only drags that start on the collapsed drawer or pop
						// are followed, and only until this gesture has marked the layout as
						// settled.
						if ((mViewId == VIEW_DRAWER_TOP
								|| mViewId == VIEW_DRAWER_POP_UP)
								&& mDrawerState != STATE_DRAG_DOWN_OVER) {
							// Moving up while already collapsed only redraws the collapsed views
							// and ends the gesture.
							if (mDragDis <= 0) {
								Log.d("DrawerView", "VIEW_DRAWER_TOP 上拉");
								mDrawerState = STATE_DRAG_DOWN_OVER;
								isExitScroll = true;
								mDrawerViewTop.clearAnimation();
								mDrawerPopUp.clearAnimation();
								mTopLayout.clearAnimation();
								mTopLayout.setVisibility(View.GONE);
								mDrawerViewTop
										.initView(mDrawerData);
								mDrawerViewTop.setVisibility(View.VISIBLE);
								mDrawerPopUp.initView(homeResponse);
								mDrawerPopUp.setVisibility(View.VISIBLE);
								isExpend = false;
							} else {
								// A downward pull while collapsed sets STATE_DRAGING_DOWN, so the
								// release expands. The cap is mBottomHeight + mTopHeight, since
								// the top must first reappear.
								Log.d("DrawerView", "VIEW_DRAWER_TOP 下拉");
								mDrawerState = VIEW_BOTTOM;
								if (mDragDis >= (mBottomHeight + mTopHeight)) {
									mEnd = mBottomHeight + mTopHeight;
									mDragDis = mBottomHeight + mTopHeight;
								}
								mDragAnimation = new TranslateAnimation(0,
										0, mStart, mEnd);
								mDragAnimation.setFillAfter(true);
								mDragAnimation.setFillBefore(true);
								mDragAnimation.setFillEnabled(true);
								mDragAnimation.setDuration(1);
								mDrawerPopUp.startAnimation(mDragAnimation);
								mDragAnimation1 = new TranslateAnimation(0,
										0, mStart, mEnd);
								mDragAnimation1.setFillAfter(true);
								mDragAnimation1.setFillBefore(true);
								mDragAnimation1.setFillEnabled(true);
								mDragAnimation1.setDuration(1);
								mDrawerViewTop
										.startAnimation(mDragAnimation1);
								mStart = mEnd;
								// The top grows from nothing: a pull of 100 with mTopHeight 200
								// gives a scale of 0.5.
								mScaledEnd = 1.0f
										* Math.abs(mDragDis) / mTopHeight;
								mTopScaleDragAnimation = new ScaleAnimation(
										1, 1, mScaledStart, mScaledEnd,
										0.5f, 0.5f);
								mTopScaleDragAnimation.setFillAfter(true);
								mTopScaleDragAnimation.setFillBefore(true);
								mTopScaleDragAnimation.setFillEnabled(true);
								mTopScaleDragAnimation.setDuration(1);
								mTopLayout
										.startAnimation(mTopScaleDragAnimation);
								mTopLayout.setVisibility(View.VISIBLE);
								mScaledStart = mScaledEnd;
								// The header view slides only for the part of the pull beyond
								// mTopHeight, at half speed: mEnd 300 with mTopHeight 200 moves it
								// by 50.
								if (mDragDis >= mTopHeight) {
									mCarEnd = (mEnd - mTopHeight) / 2;
									mCarDragAnimation = new TranslateAnimation(
											0, 0, mCarStart, mCarEnd);
									mCarDragAnimation.setFillAfter(true);
									mCarDragAnimation.setFillBefore(true);
									mCarDragAnimation.setFillEnabled(true);
									mCarDragAnimation.setDuration(1);
									mHeadShowView
											.startAnimation(mCarDragAnimation);
									mCarStart = mCarEnd;
									mHeadScaleView.setVisibility(View.GONE);
									mHeadShowView
											.setVisibility(View.VISIBLE);
								} else {
									mHeadShowView.clearAnimation();
									mHeadShowView.setVisibility(View.GONE);
									mHeadScaleView
											.setVisibility(View.VISIBLE);
								}
							}
						} else {
							// A drag on any other view while collapsed marks the gesture as
							// settled and keeps the layout collapsed.
							mDrawerState = STATE_DRAG_DOWN_OVER;
							isExpend = false;
						}
					}
				}
			}
			// Returning false leaves the detector's own handling unchanged. The views are moved by
			// the animations started above.
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				final float velocityX, final float velocityY) {
			Log.d("DrawerView", "onFling mOperType=" + mOperType
					+ ",isExpend=" + isExpend + ",mViewId=" + mViewId);
			if (mOperType == OPERA_FLING) {

				if (isExpend == true) {
					if (e2.getY() > e1.getY()) {
						// STATE_OPENING here means the press came from the closed rest state.
						if (mDrawerState == STATE_OPENING) {
							// A fling down on mTopLayout does not open the pop. It bounces the
							// pop, the drawer, the top scale and the sliding header down by the
							// fling distance and back.
							if (mViewId == VIEW_TOP) {
								float dis = (e2.getY() - e1.getY());
								if (dis >= mBottomHeight) {
									dis = mBottomHeight;
								}
								// The quotient of distance over velocity is truncated to an int
								// before multiplying by 4. dis 300 and velocityY 100 give 3, so
								// each half of the bounce lasts 12 ms.
								int time = ((int) Math.abs(dis / velocityY)) * 4;
								Log.d("DrawerView", "onFling 下拉缩放  dis:" + Float.toString(dis));
								AnimationSet set1 = new AnimationSet(true);
								Animation animation11 = new TranslateAnimation(0, 0,
										0, dis);
								animation11.setDuration(time);
								animation11.setFillEnabled(true);
								animation11.setFillAfter(true);
								Animation animation12 = new TranslateAnimation(0, 0,
										dis, 0);
								animation12.setDuration(time);
								animation12.setFillEnabled(true);
								animation12.setFillAfter(true);
								animation12.setStartOffset(time);
								set1.addAnimation(animation11);
								set1.addAnimation(animation12);
								mDrawerPop.startAnimation(set1);

								AnimationSet set2 = new AnimationSet(true);
								Animation animation21 = new TranslateAnimation(0, 0,
										0, dis);
								animation21.setDuration(time);
								animation21.setFillEnabled(true);
								animation21.setFillAfter(true);
								Animation animation22 = new TranslateAnimation(0, 0,
										dis, 0);
								animation22.setDuration(time);
								animation22.setFillEnabled(true);
								animation22.setFillAfter(true);
								animation22.setStartOffset(time);
								set2.addAnimation(animation21);
								set2.addAnimation(animation22);
								mDrawerView.startAnimation(set2);
								AnimationSet set3 = new AnimationSet(true);
								// The top stretches in proportion to the distance: dis 100 with
								// mTopHeight 200 peaks at 1.5 before returning to 1.
								float scale = 1 + dis / mTopHeight;
								Animation animation31 = new ScaleAnimation(1, 1, 1,
										scale);
								animation31.setDuration(time);
								animation31.setFillEnabled(true);
								animation31.setFillAfter(true);
								Animation animation32 = new ScaleAnimation(1, 1,
										scale, 1);
								animation32.setDuration(time);
								animation32.setFillEnabled(true);
								animation32.setFillAfter(true);
								animation32.setStartOffset(time);
								set3.addAnimation(animation31);
								set3.addAnimation(animation32);
								mTopLayout.startAnimation(set3);
								AnimationSet set4 = new AnimationSet(true);
								Animation animation41 = new TranslateAnimation(0, 0,
										0, dis / 2);
								animation41.setDuration(time);
								animation41.setFillEnabled(true);
								animation41.setFillAfter(true);
								Animation animation42 = new TranslateAnimation(0, 0,
										dis / 2, 0);
								animation42.setDuration(time);
								animation42.setFillEnabled(true);
								animation42.setFillAfter(true);
								animation42.setStartOffset(time);
								set4.addAnimation(animation41);
								set4.addAnimation(animation42);
								mHeadShowView.startAnimation(set4);
								mHeadScaleView.setVisibility(View.GONE);
								mHeadShowView.setVisibility(View.VISIBLE);
								mBgView.setBackgroundResource(R.color.pop_bg_init);
							} else {
								// A downward fling that did not start on mTopLayout opens the
								// closed pop with the full 300 ms animation. Its flag-1 end action
								// swaps in mDrawerPopDown and sets VIEW_DRAWER_POP.
								mDrawerPop.startAnimation(mEnterAnimation);
								mBgView.startAnimation(mEnterAlphaAnimation);
								mBgView.setVisibility(View.VISIBLE);
								Log.d("DrawerView", "onFling STATE_OPENING");

							}
						} else {
							// In any other state, for instance with the pop open, a downward fling
							// gives the same bounce, moving mDrawerPopDown in place of mDrawerPop.
							float dis = (e2.getY() - e1.getY());
							if (dis >= mBottomHeight) {
								dis = mBottomHeight;
							}
							int time = ((int) Math.abs(dis / velocityY)) * 4;
							Log.d("DrawerView", "onFling 下拉缩放  dis:" + Float.toString(dis));
							AnimationSet set1 = new AnimationSet(true);
							Animation animation11 = new TranslateAnimation(0, 0,
									0, dis);
							animation11.setDuration(time);
							animation11.setFillEnabled(true);
							animation11.setFillAfter(true);
							Animation animation12 = new TranslateAnimation(0, 0,
									dis, 0);
							animation12.setDuration(time);
							animation12.setFillEnabled(true);
							animation12.setFillAfter(true);
							// Each return half starts when its outward half ends.
							animation12.setStartOffset(time);
							set1.addAnimation(animation11);
							set1.addAnimation(animation12);
							mDrawerPopDown.startAnimation(set1);

							AnimationSet set2 = new AnimationSet(true);
							Animation animation21 = new TranslateAnimation(0, 0,
									0, dis);
							animation21.setDuration(time);
							animation21.setFillEnabled(true);
							animation21.setFillAfter(true);
							Animation animation22 = new TranslateAnimation(0, 0,
									dis, 0);
							animation22.setDuration(time);
							animation22.setFillEnabled(true);
							animation22.setFillAfter(true);
							animation22.setStartOffset(time);
							set2.addAnimation(animation21);
							set2.addAnimation(animation22);
							mDrawerView.startAnimation(set2);
							float scale = 1 + dis / mTopHeight;
							AnimationSet set3 = new AnimationSet(true);
							Animation animation31 = new ScaleAnimation(1, 1, 1,
									scale);
							animation31.setDuration(time);
							animation31.setFillEnabled(true);
							animation31.setFillAfter(true);
							Animation animation32 = new ScaleAnimation(1, 1,
									scale, 1);
							animation32.setDuration(time);
							animation32.setFillEnabled(true);
							animation32.setFillAfter(true);
							animation32.setStartOffset(time);
							set3.addAnimation(animation31);
							set3.addAnimation(animation32);
							mTopLayout.startAnimation(set3);
							AnimationSet set4 = new AnimationSet(true);
							Animation animation41 = new TranslateAnimation(0, 0,
									0, dis / 2);
							animation41.setDuration(time);
							animation41.setFillEnabled(true);
							animation41.setFillAfter(true);
							Animation animation42 = new TranslateAnimation(0, 0,
									dis / 2, 0);
							animation42.setDuration(time);
							animation42.setFillEnabled(true);
							animation42.setFillAfter(true);
							animation42.setStartOffset(time);
							set4.addAnimation(animation41);
							set4.addAnimation(animation42);
							mHeadShowView.startAnimation(set4);
							mHeadScaleView.setVisibility(View.GONE);
							mHeadShowView.setVisibility(View.VISIBLE);
						}
					} else if (e2.getY() < e1.getY()) {
						// Upward flings that start on mTopLayout are ignored.
						if (mViewId != VIEW_TOP) {
							// With the pop open, the fling closes it. Otherwise the whole layout
							// collapses, and isExpend is set false at once, before the flag-4 end
							// action sets it again.
							if (mDrawerState == STATE_CLOSING
									|| mDrawerState == VIEW_DRAWER_POP) {
								mDrawerPopDown.startAnimation(mExitAnimation);
								mBgView.startAnimation(mExitAlphaAnimation);
								mBgView.setBackgroundResource(R.color.pop_bg_normal);
							} else {// 全部收起操作
								Log.d("DrawerView", "收缩Top");
								mDrawerView
										.startAnimation(mWholeExitTransAnimation);
								mDrawerPop
										.startAnimation(mWholeExitTransAnimation1);
								mTopLayout.startAnimation(mTopScaleExitAnimation);
								isExpend = false;
							}

						}
					}
				} else {// 当前展开为关闭拖动状态
					// While collapsed, only a downward fling on the collapsed drawer or pop acts:
					// it expands the layout, and isExpend is set true immediately.
					if ((mViewId == VIEW_DRAWER_TOP
							|| mViewId == VIEW_DRAWER_POP_UP)
							&& e2.getY() > e1.getY()) {
						Log.d("DrawerView", "显示Top");
						mTopLayout.startAnimation(mTopScaleEnterAnimation);
						mDrawerViewTop.startAnimation(mWholeEnterTransAnimation);
						mDrawerPopUp.startAnimation(mWholeEnterTransAnimation1);
						isExpend = true;
					}
				}
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			Log.d("DrawerView", "mDrawerState=" + mDrawerState + ",mViewId="
					+ mViewId);
			// Every gesture starts from zero offsets, so values from the last gesture cannot leak
			// into its first scroll step.
			mStart = 0;// 声明View的初始点击位置
			mEnd = 0;// 声明滑动的距离变量
			mDragDis = 0;// 声明滑动的距离变量
			scrollCount = 0;
			mAlphaEnd = 0;
			mAlphaStart = 0;
			mCarStart = 0;
			mCarEnd = 0;
			// The top is hidden while collapsed, so a pull from that state must scale it from 0
			// rather than 1.
			if (isExpend == false) {
				mScaledStart = 0;
			} else {
				mScaledStart = 1;
			}
			// The dim starts at 160 when the open pop is showing, matching the alpha that pop was
			// left at.
			if (mDrawerPopDown.isShown()) {
				mAlphaStart = 160;
			} else {
				mAlphaStart = 0;
			}
			isExitScroll = false;
			mOperType = OPERA_CLICK;// 声明当前操作类型，点击，滑动，拖动
			// 初始化各个状态
			if (mDrawerState == VIEW_TOP) {
				mDrawerState = STATE_OPENING;
			} else if (mDrawerState == VIEW_DRAWER_POP) {
				mDrawerState = STATE_CLOSING;
			}
			// This pair and the one above convert a rest state into the in-progress state that
			// onScroll and the release code expect: 1 to 2, 3 to 4, 8 to 6 and 7 to 5. A value
			// converted above becomes 2 or 4, so at most one conversion applies per press.
			if (mDrawerState == STATE_DRAG_DOWN_OVER) {
				mDrawerState = STATE_DRAGING_UP;
			} else if (mDrawerState == STATE_DRAG_UP_OVER) {
				mDrawerState = STATE_DRAGING_DOWN;
			}
			// Returning true is required for the detector to deliver the later scroll, fling and
			// tap callbacks of this gesture.
			return true;
		}

	}

	/**
	 * Adds pushed message and photo counts to the header labels without reloading the status.
	 */
	class BicycleHomeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action string held in Contacts.BicycleHomeReceiver is handled.
			if (intent.getAction().equals(Contacts.BicycleHomeReceiver)) {
				int countSMS = intent.getIntExtra("countSMS", 0);
				int countPhoto = intent.getIntExtra("countPhoto", 0);
				// Counts arrive as increments and are added to the current strings: "10" plus 3
				// shows 13. The 999 cap from initData is not applied to the sum.
				if (countSMS > 0) {
					messCount = (Integer.parseInt(messCount) + countSMS) + "";
					bicycle_head_message.setText("信息：" + messCount);
					bicycle_head_message1.setText("信息：" + messCount);
				}
				if (countPhoto > 0) {
					medCount = (Integer.parseInt(medCount) + countPhoto) + "";
					bicycle_head_photo.setText("照片：" + medCount);
					bicycle_head_photo1.setText("照片：" + medCount);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// finish closes the screen. onDestroy then stops the timers and the map.
		case R.id.back:
			finish();
			break;
		// The guide choice is written with commit, so it is saved before the overlay is hidden,
		// and initView skips the guide next time.
		case R.id.img_lay:
			SharedPreferences sharedPreferences = getSharedPreferences(
					Contacts.PREFERENCE_NAME_Guide, MODE_PRIVATE);
			sharedPreferences.edit().putString("home_biycle", "home_biycle")
					.commit();
			img_lay.setVisibility(View.GONE);
			con_lay.setVisibility(View.VISIBLE);
			break;
		// Manual refresh through the same path as the timers.
		case R.id.mon_show:
			getVehicleStatInfo(mVid, mVehicleNo);
			break;
		// Requires the MB_MEMU_VEHICLEPAGE_MSGINFO permission flag. It reads oemcode and commaddr
		// from homeResponse, so it depends on a completed load.
		case R.id.bicycle_head_message:
			if (competencePreferences.getBoolean("MB_MEMU_VEHICLEPAGE_MSGINFO",
					false)) {
				Intent intent = new Intent(this, CommendHistoryActivity.class);
				intent.putExtra("vid", mVid);
				intent.putExtra("vehicleNo", mVehicleNo);
				intent.putExtra("omeCode", homeResponse.oemcode);
				intent.putExtra("commaddr", homeResponse.commaddr);
				startActivity(intent);
			} else {
				ToastUtil.showToast(this, R.string.wuquanxian);
			}
			break;
		// The photo list gets the id under the extra name "vId".
		case R.id.bicycle_head_photo:
			if (competencePreferences.getBoolean("MB_MEMU_VEHICLEPAGE_ALBUM",
					false)) {
				Intent i = new Intent(Bicycle_HomeActivity.this,
						NewPhotoListActivity.class);
				i.putExtra("vId", mVid);
				i.putExtra("vehicleNo", mVehicleNo);
				startActivity(i);
			} else {
				ToastUtil.showToast(this, R.string.wuquanxian);
			}
			break;
		case R.id.star:
			// The CheckBox has already toggled when onClick runs, so isChecked is the state the
			// user asked for. The callbacks later set both stars to the server's outcome.
			if (star.isChecked()) {
				Add_Start();
			} else {
				Remove_Start();
			}
			break;

		// Loads the detail with a progress message and opens VehicleDetailActivity only when the
		// server reports success.
		case R.id.title_detail:
			// 查询车辆详细信息
			GetDetailDataTask();
			break;
		default:
			break;
		}
	}

	private InfoWindow mInfoWindow = null;
	/**
	 * Id of the follow record, taken from the database in initData or from the server in
	 * Add_Start, and sent by Remove_Start.
	 */
	private String autoId;

	private void Remove_Start() {
		// Unfollows on a background task and updates both stars, the local record and the follow
		// list on the result.
		HttpUtils.doAsync(this, R.string.loading_data,
				new Callable<CommonResponse>() {

					@Override
					public CommonResponse call() throws Exception {
						CommonResponse response = null;
						try {
							Map<String, String> data1 = new HashMap<String, String>();
							data1.put("requestParam.equalMap.uukey",
									sharedPreferences.getString("uukey", ""));
							// The server identifies the follow by autoId. An empty value is sent
							// when no record was found at load time.
							data1.put("trOperatorVehicle.autoId", autoId);
							String json1 = HttpRequest
									.post(Contacts.getVEHICLE_REMOVE_URL())
									.form(data1).body();
							Gson gson1 = new Gson();
							response = gson1.fromJson(json1,
									CommonResponse.class);
						} catch (Exception e) {

						}
						return response;
					}
				}, new Callback<CommonResponse>() {
					@Override
					public void onCallback(CommonResponse result) {
						// On failure both stars go back to checked, undoing the CheckBox's own
						// toggle.
						if (result != null && "success".equals(result.flag)) {
							star.setChecked(false);
							star1.setChecked(false);
							ToastUtil.showToast(getApplicationContext(),
									"取消关注车辆成功");
							// The local record is removed only after the server confirms, keeping
							// the database in step with the server.
							new TreeDBUtil(Bicycle_HomeActivity.this)
									.reomveFollow(autoId);
							// A local broadcast with this action asks the follow-list receiver
							// elsewhere in the app to reload.
							LocalBroadcastManager
									.getInstance(Bicycle_HomeActivity.this)
									.sendBroadcast(
											new Intent(
													"com.alvebex.kypt.fragment.RightFragemnt.UpdateFollowListReceiver"));
						} else {
							star.setChecked(true);
							star1.setChecked(true);
							ToastUtil.showToast(getApplicationContext(),
									"取消关注车辆失败");
						}
					}
				}, true);
	}

	private void Add_Start() {
		// Follows on a background task and, on success, keeps the new record id for a later
		// unfollow.
		HttpUtils.doAsync(this, R.string.loading_data,
				new Callable<CommonResponse>() {

					@Override
					public CommonResponse call() throws Exception {
						CommonResponse response = null;
						try {
							Map<String, String> data1 = new HashMap<String, String>();
							data1.put("requestParam.equalMap.uukey",
									sharedPreferences.getString("uukey", ""));
							// The operator id from the login preferences is sent with the vehicle
							// id.
							data1.put("trOperatorVehicle.opId",
									sharedPreferences.getString("opId", ""));
							data1.put("trOperatorVehicle.vid", mVid);
							String json = HttpRequest
									.post(Contacts.getVEHICLE_ADD_URL())
									.form(data1).body();
							Gson gson = new Gson();
							response = gson
									.fromJson(json, CommonResponse.class);
						} catch (Exception e) {

						}
						return response;
					}
				}, new Callback<CommonResponse>() {
					@Override
					public void onCallback(CommonResponse result) {
						if (result != null && "success".equals(result.flag)) {
							ToastUtil.showToast(getApplicationContext(),
									"关注车辆成功");
							// The server returns the new follow record id in rows. It is kept in
							// autoId so a later unfollow sends it.
							autoId = result.rows;
							star.setChecked(true);
							star1.setChecked(true);
							// The local record stores the online flag from the last load together
							// with the operator, plate and vid.
							new TreeDBUtil(Bicycle_HomeActivity.this)
									.saveFollow(
											autoId,
											homeResponse.isOnline,
											sharedPreferences.getString("opId",
													""), mVehicleNo, mVid);
							LocalBroadcastManager
									.getInstance(Bicycle_HomeActivity.this)
									.sendBroadcast(
											new Intent(
													"com.alvebex.kypt.fragment.RightFragemnt.UpdateFollowListReceiver"));
						} else {
							star.setChecked(false);
							star1.setChecked(false);
							ToastUtil.showToast(getApplicationContext(),
									"关注车辆失败");
						}
					}
				}, true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		if (mLoadSubscription != null) {
			mLoadSubscription.unsubscribe();
		}
		mMapView.onDestroy();
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}

	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		StatService.onPause(this);
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();

		StatService.onResume(this);
		if (SharedPreferencesUtils.getBooleanValue("isMapTimerRefesh", false)) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}

			}, SharedPreferencesUtils.getIntValue("MapTimerRefeshSpace", 20) * 1000,
					SharedPreferencesUtils.getIntValue("MapTimerRefeshSpace", 20) * 1000);
		}
	}

	private Timer timer = null;

	/**
	 * Created as the activity is constructed, so it uses the main looper, and getVehicleStatInfo
	 * starts from the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 from the refresh Timer reloads the status. Other message codes are
			// ignored.
			switch (msg.what) {
			case 1:
				Log.i("MSG", "=====");
				getVehicleStatInfo(mVid, mVehicleNo);
				break;
			default:
				break;
			}
		}
	};
	private static final double UNIT = 1.6666666666666667e-06;
}
