/*
 * Standalone monitor screen: MonitorFragment fills the content area, and a right-only sliding menu
 * holds a RightFragment configured for selection. The "ids" list from the starting intent reaches
 * MonitorFragment as "selectedVids". Opening and closing the menu toggles MonitorFragment's map
 * copy through its static methods.
 */
package com.alvebex.kypt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.custom.SlidingMenu;
import com.alvebex.kypt.fragment.MonitorFragment;
import com.alvebex.kypt.fragment.RightFragment;

import java.io.Serializable;
import java.util.List;

@SuppressLint("NewApi")
public class MonitorMapActivity extends SlidingFragmentActivity implements View.OnClickListener, SlidingMenu.OnOpenListener, SlidingMenu.OnClosedListener, SlidingMenu.OnOpenedListener {
    /**
     * Separate from MainActivity.fragmentManager, overwritten on each onCreate and cleared when
     * that instance is destroyed.
     */
    public static FragmentManager fragmentManager;
    public SlidingMenu _SlidingMenu;
    private RightFragment _RightFragment;
    private ImageButton back, bPersonal;
    private TextView title_text;
    /**
     * Read from the intent's "ids" extra in onCreate, before initSlidingMenu passes it on.
     */
    private List<String> selectedVids;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.report_bar_list);

        bPersonal = (ImageButton) findViewById(R.id.bPersonal);
        back = (ImageButton) findViewById(R.id.back);
        bPersonal.setOnClickListener(this);
        back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("车辆监控");
        // If the extra is missing this is null, and the Bundle built in initSlidingMenu still
        // holds the key with a null value, so it is not empty and still gets merged.
        selectedVids = getIntent().getStringArrayListExtra("ids");
        initSlidingMenu();
        KyptApplication.getInstance().addActivity(this);
    }

    /**
     * RightFragment arguments (selectType 2, fromOther true, index EXTRA_TYPE_200) are set before
     * the fragment is attached, since setArguments cannot be called on a fragment already added
     * with saved state. Mode RIGHT leaves only the right menu usable.
     */
    private void initSlidingMenu() {
        _RightFragment = new RightFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("selectType", 2);
        bundle.putBoolean("fromOther", true);
        bundle.putInt("index", RightFragment.EXTRA_TYPE_200);
        _RightFragment.setArguments(bundle);

        _SlidingMenu = getSlidingMenu();
        _SlidingMenu.setOnClosedListener(this);
        _SlidingMenu.setOnOpenedListener(this);
        _SlidingMenu.setSecondaryOnOpenListner(this);
        _SlidingMenu.setFadeEnabled(true);
        _SlidingMenu.setFadeDegree(0.40F);
        _SlidingMenu.setBehindScrollScale(0.3F);
        _SlidingMenu.setMode(SlidingMenu.RIGHT);
        _SlidingMenu.setBehindWidthRes(getWindowManager().getDefaultDisplay().getWidth() / 2);
        _SlidingMenu.setShadowDrawable(R.drawable.shadow);
        _SlidingMenu.setShadowWidth(10);
        _SlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        setBehindContentView(R.layout.frame_menu);

        Bundle b = new Bundle();
        // getStringArrayListExtra yields an ArrayList, so the cast to Serializable holds for any
        // non-null value.
        b.putSerializable("selectedVids", (Serializable) selectedVids);
        // MonitorFragment is registered under tag "Menu", so a repeat call finds it and does
        // nothing if it is already added.
        turnToFragment(fragmentManager, MonitorFragment.class, "Menu", b);
        _SlidingMenu.setSecondaryMenu(R.layout.right_menu_layout);
        _SlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
        // Integer division first: a 1080-pixel display gives 108*9 = 972.
        _SlidingMenu.setRightBehindWidthRes(getWindowManager().getDefaultDisplay().getWidth() / 10 * 9);
        fragmentManager.beginTransaction().replace(R.id.rightMenu, _RightFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bPersonal:
                _SlidingMenu.showSecondaryMenu();
                break;
            default:
                break;
        }

    }

    /**
     * Same lookup-or-create and replace-if-not-added logic as MainActivity.turnToFragment, without
     * the MonitorFragment.onBack call.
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

        if (!fragment.isAdded()) {
            if (null != args && !args.isEmpty()) {
                fragment.getArguments().putAll(args);
            }
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            if (isFragmentExist) {
                ft.replace(R.id.content, fragment);
            } else {
                ft.replace(R.id.content, fragment, tag);
            }
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onOpen() {
        // Only the secondary open listener is registered here, so this fires when the right menu
        // opens.
        MonitorFragment.showMapCopyopen();
    }

    @Override
    public void onClosed() {
        MonitorFragment.closeMapCopy();
    }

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
    protected void onDestroy() {
        // Clears the static field only if it still points to this instance's manager, so a newer
        // instance's manager assigned in its onCreate is left intact.
        if (fragmentManager == getSupportFragmentManager()) {
            fragmentManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onOpened() {
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
