/*
 * Hosts a report bar list inside a sliding-menu activity: ReportBarListFragment fills the main
 * content, and a RightFragment sits in a right-hand secondary menu that the personal button opens.
 * onCreate stores the support FragmentManager in the static field before initSlidingMenu runs,
 * because that method uses it for both fragment transactions. The start and end times, the day,
 * month and flag switches and the selectedVids list arrive as intent extras and are forwarded into
 * the content fragment's arguments. The open and close callbacks keep isOpenRight in step with the
 * secondary menu, and openRightMenu can shrink that menu to zero width.
 */
package com.alvebex.kypt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.custom.SlidingMenu;
import com.alvebex.kypt.fragment.ReportBarListFragment;
import com.alvebex.kypt.fragment.RightFragment;

import java.io.Serializable;
import java.util.List;

@SuppressLint("NewApi")
public class ReportBarList extends SlidingFragmentActivity implements View.OnClickListener,
        SlidingMenu.OnClosedListener, SlidingMenu.OnOpenedListener {
    private RightFragment _RightFragment;
    /**
     * Static and reassigned by every onCreate, so it holds the manager of the most recently
     * created instance until that instance is destroyed, when it is cleared.
     */
    public static FragmentManager fragmentManager;
    private ImageButton bPersonal, back;// 个人的按钮
    public SlidingMenu _SlidingMenu;// 侧滑菜单
    /**
     * True only while the secondary menu is open, as set by onOpened and cleared by onClosed.
     */
    private boolean isOpenRight = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be assigned before initSlidingMenu, which passes it to turnToFragment and
        // opens a transaction on it.
        fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.report_bar_list);
        bPersonal = (ImageButton) findViewById(R.id.bPersonal);
        back = (ImageButton) findViewById(R.id.back);
        bPersonal.setOnClickListener(this);
        back.setOnClickListener(this);
        initSlidingMenu();
        KyptApplication.getInstance().addActivity(this);

    }

    @Override
    protected void onDestroy() {
        // The static field is cleared only if it still points at this instance's manager, so
        // destroying an older instance does not wipe a newer one's.
        if (fragmentManager == getSupportFragmentManager()) {
            fragmentManager = null;
        }
        super.onDestroy();
    }

    private void initSlidingMenu() {
        _RightFragment = new RightFragment();
        Bundle rightArgs = new Bundle();
        rightArgs.putInt("selectType", 2);
        rightArgs.putBoolean("fromOther", true);
        rightArgs.putInt("index", RightFragment.EXTRA_TYPE_100);
        _RightFragment.setArguments(rightArgs);
        _SlidingMenu = getSlidingMenu();
        _SlidingMenu.setOnOpenedListener(this);
        _SlidingMenu.setOnClosedListener(this);
        // 设置滑动菜单样式
        // 渐变
        _SlidingMenu.setFadeEnabled(true);
        _SlidingMenu.setFadeDegree(0.4f);
        _SlidingMenu.setBehindScrollScale(0.3f);
        _SlidingMenu.setMode(SlidingMenu.RIGHT);
        // 设置宽
        _SlidingMenu.setBehindWidthRes(getWindowManager().getDefaultDisplay()
                .getWidth() / 2);
        // 阴影
        _SlidingMenu.setShadowDrawable(R.drawable.shadow);
        _SlidingMenu.setShadowWidth(10);
        _SlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        // 加载侧滑菜单
        setBehindContentView(R.layout.frame_menu);
        String select_start_time = getIntent().getStringExtra(
                "select_start_time");
        String select_end_time = getIntent().getStringExtra("select_end_time");
        boolean isday = getIntent().getBooleanExtra("isday", false);
        boolean ismonth = getIntent().getBooleanExtra("ismonth", false);
        boolean isFlag = getIntent().getBooleanExtra("isFlag", false);
        @SuppressWarnings("unchecked")
        List<String> selectedVids = (List<String>) getIntent()
                .getSerializableExtra("selectedVids");
        Bundle bundle = new Bundle();
        bundle.putString("select_start_time", select_start_time);
        bundle.putString("select_end_time", select_end_time);
        bundle.putBoolean("isday", isday);
        bundle.putBoolean("ismonth", ismonth);
        bundle.putBoolean("isFlag", isFlag);
        // selectedVids is forwarded only when isFlag is set; otherwise the fragment receives no
        // selectedVids key.
        if (isFlag) {
            bundle.putSerializable("selectedVids", (Serializable) selectedVids);
        }
        // The tag "Menu" lets a later call find this same fragment instead of building another
        // one.
        turnToFragment(fragmentManager, ReportBarListFragment.class, "Menu",
                bundle);

        _SlidingMenu.setSecondaryMenu(R.layout.right_menu_layout);
        // 阴影
        _SlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
        // The integer division runs first: a 1080-pixel display gives 1080 / 10 * 9 = 972, and
        // 1085 also gives 972 because the remainder is dropped.
        _SlidingMenu.setRightBehindWidthRes(getWindowManager()
                .getDefaultDisplay().getWidth() / 10 * 9);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The rightMenu container comes from the layout that setSecondaryMenu inflates just above,
        // so that call has to come first.
        transaction.replace(R.id.rightMenu, _RightFragment).commit();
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
     * 切换fragment
     */
    public void turnToFragment(FragmentManager fm,
                               Class<? extends Fragment> fragmentClass, String tag, Bundle args) {
        // A fragment is looked up by tag first; only if none exists is a new one built by
        // reflection, which needs a public no-argument constructor, and it gets an empty Bundle so
        // the putAll below has a target.
        boolean isFragmentExist = true;
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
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
        // An already added fragment is left untouched and args are ignored; otherwise args are
        // merged into its arguments, overwriting keys with the same name, and it replaces whatever
        // is in R.id.content.
        if (!fragment.isAdded()) {// 当fragment没有添加时
            if (args != null && !args.isEmpty()) {
                fragment.getArguments().putAll(args);
            }
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            if (isFragmentExist) {
                ft.replace(R.id.content, fragment);
            } else {
                // Only a newly created fragment is given the tag here.
                ft.replace(R.id.content, fragment, tag);
            }
            // commitAllowingStateLoss avoids the exception commit() throws once state is saved, at
            // the cost that this change can be lost when the activity is restored.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * true restores the right menu to nine tenths of the display width and re-enables both
     * buttons; false shrinks it to zero width and makes both buttons unclickable.
     */
    public void openRightMenu(boolean isOpen) {
        if (isOpen) {
            _SlidingMenu.setRightBehindWidthRes(getWindowManager()
                    .getDefaultDisplay().getWidth() / 10 * 9);
            bPersonal.setClickable(true);
            back.setClickable(true);
        } else {
            _SlidingMenu.setRightBehindWidthRes(0);
            bPersonal.setClickable(false);
            back.setClickable(false);
        }
    }

    @Override
    public void onClosed() {
        // The flag is reset only once the secondary menu is no longer showing.
        if (_SlidingMenu.isSecondaryMenuShowing() == false && isOpenRight == true) {
            isOpenRight = false;
        }

    }

    @Override
    public void onOpened() {
        // Opening the primary menu leaves the flag alone; only the secondary menu showing sets it.
        if (_SlidingMenu.isSecondaryMenuShowing()) {
            isOpenRight = true;
        }

    }

}
