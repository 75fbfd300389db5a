/*
 * Static factories that build fresh view animations on each call. Four return a
 * LayoutAnimationController for the children of a list or grid, fading or sliding them in one
 * after another. The last two return a single TranslateAnimation that slides a view horizontally
 * by its own width, to show it or to hide it.
 */
package com.alvebex.kypt.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class AnimUtils {
	/**
	 * listview 列表item layout动画效果 一次执行
	 */
	public static LayoutAnimationController cascadeAnimation() {
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		set.addAnimation(animation);
		// A delay of 0.3 starts each child 0.3 × 300 = 90 ms after the one before.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.3f);
		return controller;
	}

	/**
	 * gridview 列表item layout动画效果 一次执行
	 */
	public static LayoutAnimationController gridViewCascadeAnimation() {
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		// With 70 ms the stagger is 21 ms per item, so long grids finish quickly.
		animation.setDuration(70);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.3f);
		return controller;
	}

	/**
	 * 
	 * @Description 横移动画
	 */
	public static LayoutAnimationController transitAnimation() {

		AnimationSet set = new AnimationSet(true);
		// Each child starts one own width to the right and slides left into place; for example, a
		// 400 px wide row starts 400 px right.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.3f);
		return controller;
	}

	/**
	 * 
	 * @Description 从底部移入动画
	 */
	public static LayoutAnimationController transitFromBottomAnimation() {

		AnimationSet set = new AnimationSet(true);
		// Each child starts one own height below its place and moves up.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.3f);
		return controller;
	}

	public static TranslateAnimation bottomShow() {
		// The view starts one own width to the left and slides right into place.
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(250);
		return mShowAction;
	}

	public static TranslateAnimation bottomhide() {
		// The view moves from its place to one own width left; nothing here keeps it there once
		// the animation ends.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.0f);
		// 消失的动画时间
		mHiddenAction.setDuration(250);
		return mHiddenAction;
	}
}
