/*
 * Declares what a sliding-menu activity offers: setting the behind view from a layout id or a
 * view, reaching its SlidingMenu, switching between content, menu and secondary menu, and sliding
 * the action bar.
 */
package com.alvebex.kypt.view;

import android.view.View;
import android.view.ViewGroup;

import com.alvebex.kypt.custom.SlidingMenu;

public interface SlidingActivityBase {

	public abstract void setBehindContentView(int resId);
    public abstract void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
    public abstract void setBehindContentView(View view);
    public abstract SlidingMenu getSlidingMenu();
    public abstract void toggle();
    public abstract void showContent();
    public abstract void showMenu();
    public abstract void showSecondaryMenu();
    public abstract void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
