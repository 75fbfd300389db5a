/*
 * Displays one detail screen inside an activity with a right-hand sliding menu. onCreate hides the
 * action bar, stores the support fragment manager in the static field, wires the two header
 * buttons and sets a fixed title. It then calls initSlidingMenu, which configures the menu and
 * fills both panes. The main pane gets a HuiGuanYouSingleTouYouFragment through turnToFragment,
 * carrying the "vid" and "currDate" intent extras, and the secondary pane gets a RightFragment.
 * Baidu statistics are reported in onResume and onPause, and onDestroy clears the static manager
 * only when it still belongs to this instance.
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
import com.alvebex.kypt.fragment.HuiGuanYouSingleTouYouFragment;
import com.alvebex.kypt.fragment.RightFragment;

@SuppressLint("NewApi")
public class HuiGuanYouSingleTouYouActivity extends SlidingFragmentActivity implements View.OnClickListener,
		SlidingMenu.OnOpenListener, SlidingMenu.OnClosedListener, SlidingMenu.OnOpenedListener {

	public SlidingMenu _SlidingMenu;
	/**
	 * Static and overwritten by each onCreate, so it holds the manager of the most recently
	 * created instance of this screen until that instance is destroyed, when it is cleared.
	 */
	public static FragmentManager fragmentManager;
	private RightFragment _RightFragment;

	private TextView title_text;
	private ImageButton bPersonal, back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();
		// This must run before initSlidingMenu, which reads the static field for both of its
		// fragment transactions; setting it later would leave it null there on the first creation.
		fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.huiguanyou_single_activity_touyou);

		bPersonal = (ImageButton) findViewById(R.id.bPersonal);
		back = (ImageButton) findViewById(R.id.back);
		bPersonal.setOnClickListener(this);
		back.setOnClickListener(this);

		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("偷油告警");
		initSlidingMenu();
		KyptApplication.getInstance().addActivity(this);
	}

	private void initSlidingMenu() {
		_RightFragment = new RightFragment();
		Bundle bundle = new Bundle();
		// The "form" value is the only argument RightFragment receives here; the sibling activity
		// passes a different string under the same key.
		bundle.putString("form", "singlen_huiguanyou_touyou");
		_RightFragment.setArguments(bundle);
		_SlidingMenu = getSlidingMenu();
		_SlidingMenu.setOnClosedListener(this);
		_SlidingMenu.setOnOpenedListener(this);
		_SlidingMenu.setSecondaryOnOpenListner(this);
		_SlidingMenu.setFadeEnabled(true);
		_SlidingMenu.setFadeDegree(0.4f);
		_SlidingMenu.setBehindScrollScale(0.3f);
		_SlidingMenu.setMode(SlidingMenu.RIGHT);
		// The behind width is half the display width in pixels, for example 540 on a
		// 1080-pixel-wide display.
		_SlidingMenu
				.setBehindWidthRes(getWindowManager().getDefaultDisplay().getWidth() / 2);
		_SlidingMenu.setShadowDrawable(R.drawable.shadow);
		_SlidingMenu.setShadowWidth(10);
		_SlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.frame_menu);
		Bundle args = new Bundle();
		// Either extra is null when the starting intent lacks it; the keys are still put, so the
		// bundle is not empty and turnToFragment merges them.
		args.putSerializable("vid", getIntent().getStringExtra("vid"));
		args.putString("currDate", getIntent().getStringExtra("currDate"));
		// The tag "Menu" lets turnToFragment find and reuse a fragment that the manager already
		// holds, such as one restored after recreation, instead of creating a second one.
		turnToFragment(fragmentManager, HuiGuanYouSingleTouYouFragment.class, "Menu", args);
		_SlidingMenu.setSecondaryMenu(R.layout.right_menu_layout);
		_SlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
		// The width is divided before multiplying, so the remainder is dropped: 1085 / 10 * 9
		// gives 108 * 9 = 972 pixels.
		_SlidingMenu.setRightBehindWidthRes(getWindowManager().getDefaultDisplay().getWidth()
				/ 10 * 9);
		fragmentManager.beginTransaction().replace(R.id.rightMenu, _RightFragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bPersonal:
			_SlidingMenu.showSecondaryMenu();
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Looks the fragment up by tag and creates it through its no-argument constructor with an
	 * empty Bundle only when absent. It returns at once if the fragment is already added, in which
	 * case args are not merged. Otherwise it puts it into R.id.content with a fade, attaching the
	 * tag only to a newly created one.
	 */
	public void turnToFragment(FragmentManager fm, Class<? extends Fragment> fragmentClass,
			String tag, Bundle args) {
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
		if (fragment.isAdded()) {
			return;
		}
		// Empty or null args leave the fragment's arguments unchanged; putAll overwrites any
		// existing keys of the same name.
		if (args != null && !args.isEmpty()) {
			fragment.getArguments().putAll(args);
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		if (isFragmentExist) {
			ft.replace(R.id.content, fragment);
		} else {
			ft.replace(R.id.content, fragment, tag);
		}
		// The commit proceeds even if the activity state has already been saved, and the change
		// may be lost on restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onOpened() {
	}

	@Override
	public void onClosed() {
	}

	@Override
	public void onOpen() {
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
		// The check keeps an older instance destroyed after a newer one was created from clearing
		// the newer instance's manager.
		if (fragmentManager == getSupportFragmentManager()) {
			fragmentManager = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
