/*
 * Hosts a screen whose main area is a HuiGuanYoumainJiaYouFragment and whose right secondary menu
 * holds a RightFragment, both arranged by SlidingMenu. onCreate hides the action bar, stores the
 * support FragmentManager in the static fragmentManager, binds the back and personal buttons,
 * reads the "ids" extra and then calls initSlidingMenu. initSlidingMenu configures the menu and
 * builds the content fragment's arguments from the intent: selectedVids, isFromHomePage (default
 * false) and currDate. It then places that fragment through turnToFragment under the tag "Menu".
 * The personal button opens the right menu, and back finishes the screen.
 */
package com.alvebex.kypt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.custom.SlidingMenu;
import com.alvebex.kypt.custom.SlidingMenu.OnClosedListener;
import com.alvebex.kypt.custom.SlidingMenu.OnOpenListener;
import com.alvebex.kypt.custom.SlidingMenu.OnOpenedListener;
import com.alvebex.kypt.fragment.HuiGuanYoumainJiaYouFragment;
import com.alvebex.kypt.fragment.RightFragment;

import java.io.Serializable;
import java.util.List;

@SuppressLint("NewApi")
public class HuiGuanYouMainJiaYouActivity extends SlidingFragmentActivity
		implements OnClickListener, OnOpenListener, OnClosedListener,
		OnOpenedListener {

	private ImageButton bPersonal;
	private ImageButton back;
	private TextView title_text;

	public SlidingMenu _SlidingMenu;
	private RightFragment _RightFragment;
	/**
	 * This field is static, so each onCreate overwrites it with the newest instance's manager.
	 * It is cleared when that instance is destroyed.
	 */
	public static FragmentManager fragmentManager;
	/**
	 * Vehicle ids from the "ids" extra; null when the extra is absent, and passed on unchanged to
	 * the content fragment.
	 */
	private List<String> selectedVids;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		// Assigned before initSlidingMenu, which uses this static field for both of its fragment
		// transactions.
		fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.huiguanyou_main_activity_jiayou);
		// 右菜单相关控件
		bPersonal = (ImageButton) findViewById(R.id.bPersonal);
		back = (ImageButton) findViewById(R.id.back);
		bPersonal.setOnClickListener(this);
		back.setOnClickListener(this);
		// 标题
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("慧管油-加油记录");

		selectedVids = getIntent().getStringArrayListExtra("ids");

		initSlidingMenu();

		KyptApplication.getInstance().addActivity(this);
	}

	private void initSlidingMenu() {
		// 右菜单
		_RightFragment = new RightFragment();
		Bundle b = new Bundle();
		// RightFragment receives only this "form" value, which differs from the one set in
		// HuiGuanYouMainTouYouActivity.
		b.putString("form", "main_huiguanyou_jiayou");
		_RightFragment.setArguments(b);

		// 初始化SlidingMenu
		_SlidingMenu = getSlidingMenu();
		_SlidingMenu.setOnClosedListener(this);
		_SlidingMenu.setOnOpenedListener(this);
		_SlidingMenu.setSecondaryOnOpenListner(this);

		_SlidingMenu.setFadeEnabled(true);
		_SlidingMenu.setFadeDegree(0.4f);
		_SlidingMenu.setBehindScrollScale(0.3f);
		_SlidingMenu.setMode(SlidingMenu.RIGHT);
		// Half the display width in pixels, e.g. 1080 gives 540.
		_SlidingMenu.setBehindWidthRes((int) getWindowManager()
				.getDefaultDisplay().getWidth() / 2);
		_SlidingMenu.setShadowDrawable(R.drawable.shadow);
		_SlidingMenu.setShadowWidth(10);
		_SlidingMenu
				.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		setBehindContentView(R.layout.frame_menu);
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectedVids",
				(Serializable) selectedVids);
		bundle.putBoolean("isFromHomePage", getIntent()
				.getBooleanExtra("isFromHomePage", false));
		bundle.putString("currDate", getIntent().getStringExtra("currDate"));
		turnToFragment(fragmentManager,
				HuiGuanYoumainJiaYouFragment.class, "Menu", bundle);
		// 初始化右菜单
		_SlidingMenu.setSecondaryMenu(R.layout.right_menu_layout);
		// 设置右菜单阴影
		_SlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
		// Division happens before multiplication: 1080/10*9 = 972, and 1085 also gives 972 because
		// the remainder is dropped.
		_SlidingMenu
				.setRightBehindWidthRes((int) getWindowManager()
						.getDefaultDisplay().getWidth() / 10 * 9);

		fragmentManager.beginTransaction()
				.replace(R.id.rightMenu, _RightFragment).commit();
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
		}
	}

	/**
	 * Reuses the fragment already registered under tag. Otherwise it creates one by reflection,
	 * which needs a public no-argument constructor, and gives it an empty Bundle so getArguments()
	 * is non-null.
	 */
	public void turnToFragment(FragmentManager fm,
			Class<? extends Fragment> fragmentClass, String tag, Bundle args) {
		Fragment fragment = fm.findFragmentByTag(tag);
		boolean isFragmentExist = true;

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

		// An already added fragment is left as it is, and args are then ignored. Otherwise args
		// are merged into its existing arguments.
		if (!fragment.isAdded()) {
			if (args != null && !args.isEmpty()) {
				fragment.getArguments().putAll(args);
			}
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out);
			// Only a new fragment gets the tag here; a reused one already carries it from its
			// first placement.
			if (isFragmentExist) {
				ft.replace(R.id.content, fragment);
			} else {
				ft.replace(R.id.content, fragment, tag);
			}
			// Lets the swap run even after the activity's state was saved, in which case the
			// change is not part of that saved state.
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Empty: opening the right menu needs no extra work in this activity.
	 */
	@Override
	public void onOpen() {
	}

	@Override
	public void onClosed() {
	}

	/**
	 * Paired with StatService.onPause so the statistics service sees each period the page is
	 * visible.
	 */
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the static field only if it still holds this instance's manager, so destroying an
		// older instance leaves a newer instance's manager in place.
		if (fragmentManager == getSupportFragmentManager()) {
			fragmentManager = null;
		}
		super.onDestroy();
	}

	@Override
	public void onOpened() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
