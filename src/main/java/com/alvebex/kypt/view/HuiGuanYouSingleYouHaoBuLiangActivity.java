/*
 * Shows a second detail screen using the same sliding-menu structure, differing mainly in its
 * fragment, layout and title source. onCreate saves the support fragment manager in the static
 * field, hides the action bar, hooks up the menu and back buttons, and takes the title from the
 * "title" extra and a vid list from the "ids" extra. initSlidingMenu then sets up a half-width
 * behind view and a nine-tenths-width secondary menu. turnToFragment places a
 * HuiGuanYouSingleYouHaoBuLiangFragment, with "vid" and "currDate", into the content pane, and a
 * RightFragment goes into the right menu. onDestroy resets the static manager when it is still
 * this instance's.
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
import com.alvebex.kypt.fragment.HuiGuanYouSingleYouHaoBuLiangFragment;
import com.alvebex.kypt.fragment.RightFragment;

import java.util.List;

@SuppressLint("NewApi")
public class HuiGuanYouSingleYouHaoBuLiangActivity extends SlidingFragmentActivity implements
		View.OnClickListener,
		SlidingMenu.OnOpenListener, SlidingMenu.OnClosedListener, SlidingMenu.OnOpenedListener {

	public SlidingMenu _SlidingMenu;
	/**
	 * Static and replaced by each onCreate, so it refers to the manager of the most recently
	 * created instance until that instance is destroyed, when it is cleared.
	 */
	public static FragmentManager fragmentManager;
	private RightFragment _RightFragment;

	private TextView title_text;
	private List<String> selectedVids;
	private ImageButton bPersonal, back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();
		// Assigned ahead of initSlidingMenu because that method uses the static field rather than
		// calling getSupportFragmentManager itself.
		fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.huiguanyou_single_activity_youhao_buliang);

		bPersonal = (ImageButton) findViewById(R.id.bPersonal);
		back = (ImageButton) findViewById(R.id.back);
		bPersonal.setOnClickListener(this);
		back.setOnClickListener(this);

		title_text = (TextView) findViewById(R.id.title_text);
		// A missing "title" extra yields null here.
		title_text.setText(getIntent().getStringExtra("title"));
		// Holds the string list passed under "ids"; it is null when the intent carries no such
		// extra.
		selectedVids = getIntent().getStringArrayListExtra("ids");
		initSlidingMenu();
		KyptApplication.getInstance().addActivity(this);
	}

	private void initSlidingMenu() {
		_RightFragment = new RightFragment();
		Bundle bundle = new Bundle();
		// This key-value pair is all RightFragment is given; the other detail screen sets another
		// string under "form".
		bundle.putString("form", "singlen_huiguanyou_youhao_buliang");
		_RightFragment.setArguments(bundle);
		_SlidingMenu = getSlidingMenu();
		_SlidingMenu.setOnClosedListener(this);
		_SlidingMenu.setOnOpenedListener(this);
		_SlidingMenu.setSecondaryOnOpenListner(this);
		_SlidingMenu.setFadeEnabled(true);
		_SlidingMenu.setFadeDegree(0.4f);
		_SlidingMenu.setBehindScrollScale(0.3f);
		_SlidingMenu.setMode(SlidingMenu.RIGHT);
		_SlidingMenu
				.setBehindWidthRes(getWindowManager().getDefaultDisplay().getWidth() / 2);
		_SlidingMenu.setShadowDrawable(R.drawable.shadow);
		_SlidingMenu.setShadowWidth(10);
		_SlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.frame_menu);
		Bundle args = new Bundle();
		args.putSerializable("vid", getIntent().getStringExtra("vid"));
		// Both values may be null if the intent lacks them, yet the bundle still counts as
		// non-empty, so they are copied into the fragment's arguments.
		args.putString("currDate", getIntent().getStringExtra("currDate"));
		
		turnToFragment(fragmentManager, HuiGuanYouSingleYouHaoBuLiangFragment.class, "Menu",
				args);
		// The secondary menu width is computed as display width / 10 * 9 with integer math, so a
		// 1080-pixel display gives 972 pixels.
		_SlidingMenu.setSecondaryMenu(R.layout.right_menu_layout);
		_SlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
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
	 * Reuses the fragment already registered under the tag, otherwise instantiates fragmentClass
	 * and gives it an empty Bundle. An already-added fragment ends the call without merging args.
	 * Otherwise it replaces R.id.content with a fade-in and fade-out, tagging the fragment only
	 * when it was just created.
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
		// Merging into the existing arguments keeps keys that args does not mention, while
		// matching keys take the new values.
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
		// Allows the transaction even after onSaveInstanceState, at the cost of possibly losing it
		// on restoration.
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
		// Comparing first means a late onDestroy from an earlier instance does not null out the
		// manager of a newer one.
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
