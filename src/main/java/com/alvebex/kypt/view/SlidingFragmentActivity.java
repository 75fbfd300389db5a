package com.alvebex.kypt.view;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.alvebex.kypt.custom.SlidingMenu;

/**
 * FragmentActivity hosting a SlidingMenu: what setContentView gets becomes the sliding content,
 * setBehindContentView sets the left menu, and getSlidingMenu gives the menu for the rest (right
 * menu, widths, mode, listeners).
 * <p>
 * The menu goes into the window with the first setContentView, so a fragment committed into a
 * menu's container in onCreate finds its container when the transaction runs. An activity that
 * never sets content gets the menu in onPostCreate.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	/** Whether the action bar slides with the content; see setSlidingActionBarEnabled. */
	private boolean mSlidingActionBarEnabled = false;
	private boolean mMenuAttached = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		attachSlidingMenu();
	}

	/**
	 * The window's action bar (the theme gives the window one), so screens can hide it.
	 */
	public ActionBar getSupportActionBar() {
		return getActionBar();
	}

	/**
	 * Puts the menu into the window once: as the activity's content, or wrapping the whole window
	 * when the action bar slides too.
	 */
	private void attachSlidingMenu() {
		if (mMenuAttached) {
			return;
		}
		mMenuAttached = true;
		if (mSlidingActionBarEnabled) {
			ViewGroup decor = (ViewGroup) getWindow().getDecorView();
			View decorChild = decor.getChildAt(0);
			decor.removeView(decorChild);
			mSlidingMenu.setContent(decorChild);
			decor.addView(mSlidingMenu);
		} else {
			super.setContentView(mSlidingMenu);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		if (mSlidingActionBarEnabled) {
			super.setContentView(view, params);
		} else {
			view.setLayoutParams(params);
			mSlidingMenu.setContent(view);
		}
		attachSlidingMenu();
	}

	@Override
	public void setBehindContentView(int resId) {
		setBehindContentView(getLayoutInflater().inflate(resId, null));
	}

	@Override
	public void setBehindContentView(View view, LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	/**
	 * false (the default): only the content below the action bar slides. true: the whole window
	 * slides, action bar included. It takes effect when the menu goes into the window, so it must
	 * be called in onCreate before setContentView.
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		if (mMenuAttached) {
			throw new IllegalStateException("setSlidingActionBarEnabled must be called before setContentView");
		}
		mSlidingActionBarEnabled = slidingActionBarEnabled;
	}
}
