/*
 * Sets up the app process and holds app-wide state. attachBaseContext installs MultiDex, then
 * onCreate initialises the crash handler, the image loader, the camera streaming libraries, the
 * Baidu map SDK and the screen size. Static fields carry shared flags, push responses and display
 * size between screens. getDB opens the local FinalDb database on first use, and getUukey and
 * setUukey keep the key in memory and in SharedPreferences. addActivity and exit track started
 * activities so they can all be finished at once.
 */
package com.alvebex.kypt.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.alvebex.kypt.entity.FragmentModel;
import com.alvebex.kypt.response.AnnouncementResponse;
import com.alvebex.kypt.response.PushResponse;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.view.R;
import com.hik.mcrsdk.MCRSDK;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.ixrimex.app.sdk.IscanMcSdk;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class KyptApplication extends FrontiaApplication {
    private static final String DB_NAME = "kypt.db";
    /**
     * Activities registered through addActivity; exit finishes them in insertion order and then
     * empties the list.
     */
    public List<Activity> activityList = new LinkedList<Activity>();
    private static KyptApplication instance;
    private FinalDb db;
    public static String huiguanyou_date = "";

	public static final String KYPT_SP = "client_info";
    public static final String SP_KEY_UUKEY = "uukey";
    public static int index = 1;
    public static List<FragmentModel> fragmentList = new ArrayList<FragmentModel>();
    private String uukey = "";
    public static boolean weath = false;
    public static AnnouncementResponse announcementResponse;
    public static PushResponse pushResponse;
    public boolean m_bKeyRight = true;
    
    @Override
    protected void attachBaseContext(Context base) {
    	super.attachBaseContext(base);
    	// MultiDex.install must run here, before onCreate, so that classes held in secondary dex
    	// files can be loaded by any later startup code.
    	MultiDex.install(this);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The crash handler is set up first, ahead of the SDK initialisation calls that follow.
        CrashHandle crashHandle = CrashHandle.getInstance();
        crashHandle.init(KyptApplication.this);
        // 初始化imageloader
        initImageLoader(getApplicationContext());
        
        IscanMcSdk.context = getBaseContext();

        MCRSDK.init();
		RtspClient.initLib();
		MCRSDK.setPrint(1,null);
		
		//百度地图初始化
		mInstance = this;
        SDKInitializer.initialize(this);
        
        isAnnouncementPushReceived = false;
        isAlarmChaoYuanPushReceived = false;
        isAlarmOtherPushReceived = false;
        
        // Screen size in pixels is read once at startup from the default display and stored in the
        // static width and height fields.
        WindowManager m = (WindowManager) getSystemService(WINDOW_SERVICE);  
        width = m.getDefaultDisplay().getWidth();  
        height = m.getDefaultDisplay().getHeight();  
    }
    
    
    public static boolean isAnnouncementPushReceived = false;
    public static boolean isAlarmChaoYuanPushReceived = false;
    public static boolean isAlarmOtherPushReceived = false;
    public static boolean isTouYouPushReceived = false;
    public static boolean isLogin = false;
    
    /**
     * 单例模式中获取唯一的KyptApplication实例
     * @return
     */
    public static KyptApplication getInstance() {
        if (instance == null) {
            instance = new KyptApplication();
        }
        // Returns the object recorded in onCreate, so this gives null until the application's
        // onCreate has run.
        return mInstance;
    }
    
    private static KyptApplication mInstance = null;

    /**
     * Creates the kypt.db database on the first call and returns the same FinalDb on later calls.
     */
    public FinalDb getDB() {
        if (db == null) {
            db = FinalDb.create(getApplicationContext(), DB_NAME, true);
        }
        return db;
    }
    
    public static boolean flag = true;

    /**
     * 初始化ImageLoader
     *
     * @param context
     */
    public void initImageLoader(Context context) {

        // The none_gonggao drawable is shown for an empty URI, for a failed load and while
        // loading; RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves
        // bitmap memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.none_gonggao)
                .showImageOnFail(R.drawable.none_gonggao)
                .showStubImage(R.drawable.none_gonggao)
                .resetViewBeforeLoading(false)            //设置图片在加载前是否重置、复位
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                           //设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        //ImageLoader配置
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .discCacheSize(10 * 1024 * 1024)                      //缓存到磁盘中的文件大小上限
                .discCacheFileCount(30)                            //缓存到磁盘中文件数量上限。
                .build();
        // The disc cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes and 30 files;
        // ImageLoader must be initialised before any display call, which is why this runs from
        // onCreate.
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * 从内存或者本地获取key
     *
     * @return
     */
    public String getUukey() {
        // Lookup order is memory first, then the login preferences file; if neither holds a key,
        // the method returns an empty string.
        if (!TextUtils.isEmpty(uukey)) {
            return uukey;
        }
        // 内存中没有则从本地取
        uukey = getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE).getString(
                SP_KEY_UUKEY, "");
        if (!TextUtils.isEmpty(uukey)) {
            return uukey;
        }
        setUukey(uukey);
        return uukey;
    }

    public void setUukey(String uukey) {
        // Null or empty keys are ignored, so this method never overwrites a stored key with a
        // blank one.
        if (TextUtils.isEmpty(uukey)) {
            return;
        }

        this.uukey = uukey;
        SharedPreferences sp = getSharedPreferences(KYPT_SP, Context.MODE_PRIVATE);
        // apply writes the preferences asynchronously, so the call returns without waiting for the
        // disk write.
        sp.edit().putString(SP_KEY_UUKEY,uukey).apply();
    }
    

  //存储所有Activity
  	public void addActivity(Activity activity){
  		activityList.add(activity);
  	}
  	
  	 //关闭所有的Activity
  	public void exit(){
          Log.e("activityList",""+activityList.size());
            try {
            	// Each finish call is wrapped on its own so that one failing activity does not
            	// stop the rest; clearing the list afterwards keeps the same activities from being
            	// finished again.
            	for (Activity activity : activityList) {
            		try {
            			activity.finish();
                    }catch (Exception e) {}
    			 }
            	activityList.clear();
            }catch (Exception e) {}
    }

  	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.i("MSGG", "onTerminate");		
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i("MSGG", "onLowMemory");
	}
	/**
	 * Screen width and height in pixels, set in onCreate; both stay 0 until then.
	 */
	public static int width = 0;
    public static int height = 0;
}
