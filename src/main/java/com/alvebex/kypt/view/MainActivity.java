/*
 * Main screen: a sliding menu with a MenuFragment on the left and a RightFragment on the right,
 * around a content area whose fragment turnToFragment swaps by tag. onCreate decides from a guide
 * preference whether to show the guide overlay or the content, then builds both menus and picks
 * the first content fragment from push flags held in KyptApplication. The static
 * KyptApplication.index tracks the current screen. The back button, the filter button, the title
 * set when a menu closes and the MonitorFragment hooks all read it. Pressing back from the index-1
 * screen twice within two seconds logs out and exits the app.
 */
package com.alvebex.kypt.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.custom.SlidingMenu;
import com.alvebex.kypt.fragment.AnnouncementFragment;
import com.alvebex.kypt.fragment.HomeFragment;
import com.alvebex.kypt.fragment.MenuFragment;
import com.alvebex.kypt.fragment.MonitorFragment;
import com.alvebex.kypt.fragment.OnArticleSelectedListener;
import com.alvebex.kypt.fragment.RightFragment;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.service.LocationService;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.LogUtils;
import com.alvebex.kypt.util.SharedPreferencesUtils;
import com.alvebex.kypt.util.Util;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;

@SuppressLint("NewApi")
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener, OnArticleSelectedListener, SlidingMenu.OnClosedListener, SlidingMenu.OnOpenListener, SlidingMenu.OnOpenedListener, LocationService.ILocationListener {
    /**
     * Public and static so other code can reach this activity's support FragmentManager; each new
     * instance overwrites it in onCreate.
     */
    public static FragmentManager fragmentManager;
    public SlidingMenu _SlidingMenu;
    private MenuFragment _LeftFragment;
    private RightFragment _RightFragment;
    private RelativeLayout topBar;
    private TextView main_title;
    private ImageButton back, bNew, bPersonal, bfilter;
    private LinearLayout img_lay, con_lay;
    /**
     * Set in onOpened when the secondary (right) menu is showing, and cleared in onClosed once it
     * is not.
     */
    private boolean isOpenRight = false;// 是否打开右侧菜单

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KyptApplication.getInstance().addActivity(this);
        getSupportActionBar().hide();
        // Must be assigned before initSlidingMenu, which commits transactions on it and passes it
        // to turnToFragment.
        fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.frame_content);
        back = (ImageButton) findViewById(R.id.back);
        bNew = (ImageButton) findViewById(R.id.bNew);
        bPersonal = (ImageButton) findViewById(R.id.bPersonal);
        bfilter = (ImageButton) findViewById(R.id.bfilter);
        main_title = (TextView) findViewById(R.id.main_title);
        img_lay = (LinearLayout) findViewById(R.id.img_lay);
        con_lay = (LinearLayout) findViewById(R.id.con_lay);
        SharedPreferences sp = getSharedPreferences(Contacts.PREFERENCE_NAME_Guide, Context.MODE_PRIVATE);
        // The overlay stays until the "home" preference equals "home", which the img_lay click
        // writes. On a first launch the key is absent, the default "" fails the equals test, and
        // the overlay is shown.
        if (sp.getString("home", "") != null && sp.getString("home", "").equals("home")) {
            img_lay.setVisibility(View.GONE);
            con_lay.setVisibility(View.VISIBLE);
        } else {
            img_lay.setVisibility(View.VISIBLE);
            con_lay.setVisibility(View.GONE);
            // The click listener is attached only when the overlay is visible.
            img_lay.setOnClickListener(this);
        }

        bfilter.setOnClickListener(this);
        back.setOnClickListener(this);
        bNew.setOnClickListener(this);
        bPersonal.setOnClickListener(this);
        initSlidingMenu();
        initMap();
    }
    private MapView mMapView = null;

    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapsView);
    }

    /**
     * Attaches the menu fragments (left in R.id.menu, right in R.id.rightMenu) and picks the first
     * screen in priority order: announcement push, then the ChaoYuan alarm push, then other alarm
     * pushes, else home.
     */
    private void initSlidingMenu() {
        _LeftFragment = new MenuFragment();
        _RightFragment = new RightFragment();
        _SlidingMenu = getSlidingMenu();
        _SlidingMenu.setOnClosedListener(this);
        _SlidingMenu.setOnOpenedListener(this);
        _SlidingMenu.setOnOpenListener(this);
        _SlidingMenu.setSecondaryOnOpenListner(this);
        _SlidingMenu.setFadeEnabled(true);
        _SlidingMenu.setFadeDegree(0.40F);
        _SlidingMenu.setBehindScrollScale(0.3F);
        _SlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        // The left menu gets half the display width, e.g. a 1080-pixel-wide display gives 540.
        _SlidingMenu.setBehindWidthRes(getWindowManager().getDefaultDisplay().getWidth() / 2);
        _SlidingMenu.setShadowDrawable(R.drawable.shadow);
        _SlidingMenu.setShadowWidth(10);
        _SlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        setBehindContentView(R.layout.frame_menu);
        fragmentManager.beginTransaction().replace(R.id.menu, _LeftFragment).commit();
        if (KyptApplication.isAnnouncementPushReceived) {
            // Index 5 is set before the announcement screen opens so that onArticleSelected will
            // show the filter button.
            KyptApplication.index = 5;
            // Tags "G" and "A" let turnToFragment find and reuse an existing fragment;
            // onBackPressed also uses "A" for home.
            turnToFragment(fragmentManager, AnnouncementFragment.class, "G", null);
        } else if (KyptApplication.isAlarmChaoYuanPushReceived) {
            Util.pushToChaoyuan(MainActivity.this, KyptApplication.pushResponse);
        } else if (KyptApplication.isAlarmOtherPushReceived) {
            Util.pushToOtherAlarm(MainActivity.this, KyptApplication.pushResponse);
        } else {
            turnToFragment(fragmentManager, HomeFragment.class, "A", null);
        }
        _SlidingMenu.setSecondaryMenu(R.layout.right_menu_layout);
        _SlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
        // Integer division runs before the multiply, so a 1085-pixel width gives 1085/10 = 108,
        // then 108*9 = 972 for the right menu.
        _SlidingMenu.setRightBehindWidthRes(getWindowManager().getDefaultDisplay().getWidth() / 10 * 9);
        fragmentManager.beginTransaction().replace(R.id.rightMenu, _RightFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bNew:
                _SlidingMenu.showMenu();
                break;
            case R.id.back:
                switch (KyptApplication.index) {
                    case 0:
                        break;

                    default:
                        break;
                }

                break;
            case R.id.img_lay:
                SharedPreferences sp = getSharedPreferences(Contacts.PREFERENCE_NAME_Guide, Context.MODE_PRIVATE);
                // Persisting the flag makes the next onCreate skip the overlay; commit writes it
                // synchronously.
                sp.edit().putString("home", "home").commit();
                img_lay.setVisibility(View.GONE);
                con_lay.setVisibility(View.VISIBLE);
                break;
            case R.id.bPersonal:
                _SlidingMenu.showSecondaryMenu();
                break;
            case R.id.bfilter:
                Intent intent = new Intent();
                intent.setAction(Contacts.AnnouncementBroadcast);
                // Unlike the back-press path, this uses the global sendBroadcast, so only
                // receivers registered with the Context for this action get it, not
                // LocalBroadcastManager ones.
                sendBroadcast(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always just shows the toast.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        if (_SlidingMenu.isMenuShowing()) {
            toggle();
        } else {
            if (KyptApplication.index == 1) {
                // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500
                // (1500 ms later) exits; one at 12500 (2500 ms later) shows the toast again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    try {
                        // Clears the login flag, starts the async logout requests, then exits the
                        // app.
                        SharedPreferencesUtils.saveBooleanValue("ISLOGIN", false);
                        ExitTask();
                        KyptApplication.getInstance().exit();
                    } catch (Exception e) {
                    }
                }
            } else {
                // Returns to home, marks index 1 and tells receivers through a local broadcast
                // with RightFragment.EXTRA_TYPE_FROM_MAIN, then resets the title.
                turnToFragment(fragmentManager, HomeFragment.class, "A", null);
                KyptApplication.index = 1;
                Intent intent = new Intent();
                intent.setAction(Contacts.MonitordBroadcast);
                intent.putExtra("index", RightFragment.EXTRA_TYPE_FROM_MAIN);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                main_title.setText(getString(R.string.main_title));
            }
        }
    }

    /**
     * Reuses the fragment registered under tag, or creates one with an empty arguments Bundle.
     * Only a fragment not yet added gets args merged and replaces R.id.content with a fade.
     * commitAllowingStateLoss lets this run after state is saved without IllegalStateException, at
     * the cost of losing the change if state is restored.
     */
    public void turnToFragment(FragmentManager fm, Class<? extends Fragment> fragmentClass, String tag, Bundle args) {
        Fragment fragment = fm.findFragmentByTag(tag);
        boolean isFragmentExist = true;
        if (null == fragment) {
            isFragmentExist = false;
            try {
                fragment = fragmentClass.newInstance();
                fragment.setArguments(new Bundle());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // If the fragment is already added, e.g. home requested while home is shown, nothing
        // happens and args are dropped.
        if (!fragment.isAdded()) {
            if (null != args && !args.isEmpty()) {
                // putAll merges, so keys from earlier calls remain unless the new args overwrite
                // them.
                fragment.getArguments().putAll(args);
            }
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            if (KyptApplication.index == 2) {
                // Leaving the index-2 screen gives MonitorFragment its onBack hook before the
                // content is replaced.
                MonitorFragment.onBack();
            }
            // An existing fragment already carries its tag; only a newly created one is registered
            // under it.
            if (isFragmentExist) {
                ft.replace(R.id.content, fragment);
            } else {
                ft.replace(R.id.content, fragment, tag);
            }
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onArticleSelected(boolean flag, int type) {
        if (!flag) {
            _SlidingMenu.setMode(SlidingMenu.LEFT);
            bPersonal.setVisibility(View.INVISIBLE);
            if (KyptApplication.index == 5) {
                bfilter.setVisibility(View.VISIBLE);
            }
        } else {
            _SlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
            bPersonal.setVisibility(View.VISIBLE);
            bfilter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOpen() {
        if (KyptApplication.index == 2) {
            MonitorFragment.showMapCopyopen();
        }
    }

    @Override
    public void onClosed() {
        try {
            if (KyptApplication.index == 2) {
                MonitorFragment.closeMapCopy();
            }
        } catch (Exception e) {
        }

        if (!_SlidingMenu.isSecondaryMenuShowing()) {
            if (isOpenRight) {
                isOpenRight = false;
            }
        }
        Log.i("MSGG", "zhixing!!!");
        // After a menu closes, the title follows the index: 4 shows entName from the login
        // preferences ("" if absent), 7 a fixed text, and anything else the default main title.
        switch (KyptApplication.index) {

            case 4:
                SharedPreferences sp = getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
                main_title.setText(sp.getString("entName", ""));
                break;
            case 7:
                main_title.setText("慧管油");
                break;
            default:
                main_title.setText(getString(R.string.main_title));
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Baidu page statistics, paired with StatService.onPause below.
        StatService.onResume(this);
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);

    }

    @Override
    public void onOpened() {
        if (_SlidingMenu.isSecondaryMenuShowing()) {
            isOpenRight = true;

        }
    }


    /**
     * Passes a task to HttpUtils.doAsync that posts a logout with the stored uukey, then posts a
     * logout log record built from the login preferences. Missing keys are sent as "". A failure
     * in the second post does not change the result; a failure in the first returns null. The
     * callback ignores the result.
     */
    private void ExitTask() {
        HttpUtils.doAsync(this, R.string.loading_data, new Callable<String>() {
            @Override
            public String call() {
                try {
                    HashMap<String, String> data = new HashMap<String, String>();
                    SharedPreferences sp = getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
                    data.put("requestParam.equalMap.uukey", sp.getString("uukey", ""));
                    String r = HttpRequest.post(Contacts.getLOGIN_OUT()).form(data).body();
                    Log.i("MSG", r);
                    try {
                        data.clear();
                        data.put("opId", sp.getString("opId", ""));
                        data.put("opName", sp.getString("opName", ""));
                        data.put("entId", sp.getString("entId", ""));
                        data.put("entName", sp.getString("entName", ""));
                        data.put("funCbs", "5");
                        data.put("funId", "");
                        data.put("opType", "登出");
                        data.put("logTypeId", "USERLOGOUT");

                        data.put("logClass", "");
                        data.put("logMethod", "");
                        data.put("logDesc", "操作成功");

                        String r1 = HttpRequest.post(Contacts.Statistics_Login).form(data).body();
                        Log.i("MSG", r1);
                    } catch (Exception e) {
                    }
                    return r;
                } catch (Exception e) {
                    return null;
                }
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String result) {
            }
        }, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("MSGG", "DESTORY!!");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("MSGG", "STOP!!");
    }

    public void finish() {
        super.finish();
        Log.i("MSGG", "FINISH!!");
    }

    @Override
    public void onLocationResult(BDLocation bdLocation) {
        // Concatenating with "" turns a null province into the text "null" instead of passing null
        // to the logger.
        LogUtils.e(bdLocation.getProvince()+"");
    }

    @Override
    public void onError() {

    }
}
