package com.alvebex.kypt.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Sliding drawer: the content lies above a left menu (the behind view) and a right menu (the
 * secondary menu), and slides aside to show one of them. The mode says which menus can be shown:
 * LEFT (0) only the left one, RIGHT (1) only the right one, LEFT_RIGHT (2) both. Widths are in
 * pixels.
 * <p>
 * Opening and closing run as a short slide. OnOpenListener (or the secondary one) and
 * OnCloseListener fire when a slide starts, OnOpenedListener and OnClosedListener when it ends.
 * isMenuShowing and isSecondaryMenuShowing already give the new state while the slide runs.
 * <p>
 * With a menu open, a touch on the part of the content still in view slides the content back.
 * With the content shown, a horizontal swipe opens the menu on the side it comes from: starting
 * at the screen edge (TOUCHMODE_MARGIN), anywhere (TOUCHMODE_FULLSCREEN) or never
 * (TOUCHMODE_NONE).
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private static final int SHOW_CONTENT = 0;
	private static final int SHOW_MENU = 1;
	private static final int SHOW_SECONDARY = 2;

	private static final int SLIDE_DURATION = 250;
	/** Width of the screen edge where a swipe may start in TOUCHMODE_MARGIN, in dp. */
	private static final int TOUCH_MARGIN_DP = 48;

	private FrameLayout mViewBehind;
	private FrameLayout mViewBehindSecondary;
	private FrameLayout mViewAbove;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mShowing = SHOW_CONTENT;
	private int mBehindWidth;
	private int mRightBehindWidth;
	/** How far the content is slid: above 0 shows the left menu, below 0 the right one. */
	private float mOffset;
	private ValueAnimator mAnimator;

	private boolean mFadeEnabled;
	private float mFadeDegree;
	private float mBehindScrollScale;
	private final Paint mFadePaint = new Paint();
	private Drawable mShadowDrawable;
	private Drawable mSecondaryShadowDrawable;
	private int mShadowWidth;

	private final int mTouchSlop;
	private final int mTouchMargin;
	private float mDownX;
	private float mDownY;
	/** The current gesture started on the content while a menu was open; lifting it closes. */
	private boolean mCloseOnUp;

	private OnOpenListener mOpenListener;
	private OnOpenListener mSecondaryOpenListener;
	private OnOpenedListener mOpenedListener;
	private OnCloseListener mCloseListener;
	private OnClosedListener mClosedListener;

	public interface OnOpenListener {
		public void onOpen();
	}

	public interface OnOpenedListener {
		public void onOpened();
	}

	public interface OnCloseListener {
		public void onClose();
	}

	public interface OnClosedListener {
		public void onClosed();
	}

	public SlidingMenu(Context context) {
		super(context);
		mViewBehind = new FrameLayout(context);
		mViewBehindSecondary = new FrameLayout(context);
		mViewAbove = new FrameLayout(context);
		// Added in drawing order: the menus first, the content over them.
		addView(mViewBehind, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(mViewBehindSecondary, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The content gets the window background, so the menus do not show through a layout
		// that has none.
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		mViewAbove.setBackgroundDrawable(a.getDrawable(0));
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTouchMargin = (int) (TOUCH_MARGIN_DP * getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
		setOffset(0);
	}

	/**
	 * Puts the view above the menus, replacing the content shown so far.
	 */
	public void setContent(View view) {
		mViewAbove.removeAllViews();
		if (view != null) {
			mViewAbove.addView(view);
		}
	}

	/**
	 * Puts the view in the left menu, replacing what it showed.
	 */
	public void setMenu(View view) {
		mViewBehind.removeAllViews();
		mViewBehind.addView(view);
	}

	/**
	 * Inflates the layout into the right menu, replacing what it showed.
	 */
	public void setSecondaryMenu(int layoutResId) {
		mViewBehindSecondary.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mViewBehindSecondary, true);
	}

	/**
	 * LEFT, RIGHT or LEFT_RIGHT. An open menu that the new mode no longer offers is closed at
	 * once.
	 */
	public void setMode(int mode) {
		mMode = mode;
		if ((mShowing == SHOW_MENU && !isLeftEnabled()) || (mShowing == SHOW_SECONDARY && !isRightEnabled())) {
			if (mAnimator != null) {
				mAnimator.cancel();
				mAnimator = null;
			}
			mShowing = SHOW_CONTENT;
			if (mCloseListener != null) {
				mCloseListener.onClose();
			}
			setOffset(0);
			if (mClosedListener != null) {
				mClosedListener.onClosed();
			}
		}
	}

	/**
	 * Width of the left menu. Despite the name it takes pixels, which is what every caller
	 * passes.
	 */
	public void setBehindWidthRes(int width) {
		mBehindWidth = width;
		mViewBehind.getLayoutParams().width = width;
		mViewBehind.requestLayout();
		if (mShowing == SHOW_MENU && mAnimator == null) {
			setOffset(width);
		}
	}

	/**
	 * Width of the right menu in pixels. 0 collapses it, so showing it reveals nothing.
	 */
	public void setRightBehindWidthRes(int width) {
		mRightBehindWidth = width;
		mViewBehindSecondary.getLayoutParams().width = width;
		mViewBehindSecondary.requestLayout();
		if (mShowing == SHOW_SECONDARY && mAnimator == null) {
			setOffset(-width);
		}
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/**
	 * Darkens the revealed menu while it is only partly open.
	 */
	public void setFadeEnabled(boolean fadeEnabled) {
		mFadeEnabled = fadeEnabled;
		invalidate();
	}

	/**
	 * How dark a closed menu is drawn when fading is on, from 0 (not at all) to 1 (black).
	 */
	public void setFadeDegree(float fadeDegree) {
		mFadeDegree = fadeDegree;
		invalidate();
	}

	/**
	 * How far a menu moves along with the content: 0 keeps it still, 1 moves it as far as the
	 * content.
	 */
	public void setBehindScrollScale(float behindScrollScale) {
		mBehindScrollScale = behindScrollScale;
		setOffset(mOffset);
	}

	/**
	 * Shadow drawn along the content's left edge while the left menu shows.
	 */
	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * Shadow drawn along the content's right edge while the right menu shows.
	 */
	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidth(int pixels) {
		mShadowWidth = pixels;
		invalidate();
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	/**
	 * Listener told when the right menu starts to open.
	 */
	public void setSecondaryOnOpenListner(OnOpenListener listener) {
		mSecondaryOpenListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	/**
	 * True while either menu is open or opening.
	 */
	public boolean isMenuShowing() {
		return mShowing != SHOW_CONTENT;
	}

	/**
	 * True while the right menu is open or opening.
	 */
	public boolean isSecondaryMenuShowing() {
		return mShowing == SHOW_SECONDARY;
	}

	/**
	 * Opens the mode's main menu: the right one in RIGHT mode, the left one otherwise.
	 */
	public void showMenu() {
		slideTo(mMode == RIGHT ? SHOW_SECONDARY : SHOW_MENU);
	}

	/**
	 * Opens the right menu, if the mode offers it.
	 */
	public void showSecondaryMenu() {
		if (isRightEnabled()) {
			slideTo(SHOW_SECONDARY);
		}
	}

	public void showContent() {
		slideTo(SHOW_CONTENT);
	}

	/**
	 * Closes an open menu, or opens the mode's main menu.
	 */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private boolean isLeftEnabled() {
		return mMode == LEFT || mMode == LEFT_RIGHT;
	}

	private boolean isRightEnabled() {
		return mMode == RIGHT || mMode == LEFT_RIGHT;
	}

	private float offsetFor(int showing) {
		if (showing == SHOW_MENU) {
			return mBehindWidth;
		} else if (showing == SHOW_SECONDARY) {
			return -mRightBehindWidth;
		}
		return 0;
	}

	private void slideTo(int showing) {
		if (showing == mShowing) {
			return;
		}
		mShowing = showing;
		if (showing == SHOW_MENU) {
			if (mOpenListener != null) {
				mOpenListener.onOpen();
			}
		} else if (showing == SHOW_SECONDARY) {
			if (mSecondaryOpenListener != null) {
				mSecondaryOpenListener.onOpen();
			}
		} else if (mCloseListener != null) {
			mCloseListener.onClose();
		}

		if (mAnimator != null) {
			mAnimator.cancel();
		}
		final ValueAnimator animator = ValueAnimator.ofFloat(mOffset, offsetFor(showing));
		animator.setDuration(SLIDE_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A slide replaced by a newer one reports nothing; the newer one reports its end.
				if (cancelled) {
					return;
				}
				mAnimator = null;
				setOffset(offsetFor(mShowing));
				if (mShowing == SHOW_CONTENT) {
					if (mClosedListener != null) {
						mClosedListener.onClosed();
					}
				} else if (mOpenedListener != null) {
					mOpenedListener.onOpened();
				}
			}
		});
		mAnimator = animator;
		animator.start();
	}

	/**
	 * Moves the content to the given offset, and the revealed menu along with it by the behind
	 * scroll scale. Only the menu on the revealed side is visible.
	 */
	private void setOffset(float offset) {
		mOffset = offset;
		mViewAbove.setTranslationX(offset);
		mViewBehind.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		mViewBehindSecondary.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
		mViewBehind.setTranslationX((offset - mBehindWidth) * mBehindScrollScale);
		mViewBehindSecondary.setTranslationX((offset + mRightBehindWidth) * mBehindScrollScale);
		invalidate();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == mViewAbove) {
			drawShadow(canvas);
			return super.drawChild(canvas, child, drawingTime);
		}
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (mFadeEnabled && child.getVisibility() == View.VISIBLE) {
			int width = child == mViewBehind ? mBehindWidth : mRightBehindWidth;
			float open = width > 0 ? Math.min(1f, Math.abs(mOffset) / width) : 1f;
			mFadePaint.setColor(Color.argb((int) (255 * mFadeDegree * (1 - open)), 0, 0, 0));
			if (child == mViewBehind) {
				canvas.drawRect(0, 0, mOffset, getHeight(), mFadePaint);
			} else {
				canvas.drawRect(getWidth() + mOffset, 0, getWidth(), getHeight(), mFadePaint);
			}
		}
		return more;
	}

	private void drawShadow(Canvas canvas) {
		if (mShadowWidth <= 0) {
			return;
		}
		int left = mViewAbove.getLeft() + (int) mOffset;
		int right = mViewAbove.getRight() + (int) mOffset;
		if (mOffset > 0 && mShadowDrawable != null) {
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		} else if (mOffset < 0 && mSecondaryShadowDrawable != null) {
			mSecondaryShadowDrawable.setBounds(right, 0, right + mShadowWidth, getHeight());
			mSecondaryShadowDrawable.draw(canvas);
		}
	}

	private boolean isOnContent(float x) {
		return x >= mViewAbove.getLeft() + mOffset && x < mViewAbove.getRight() + mOffset;
	}

	private boolean mayOpenFrom(float downX, boolean left) {
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		if (mTouchModeAbove == TOUCHMODE_MARGIN) {
			return left ? downX <= mTouchMargin : downX >= getWidth() - mTouchMargin;
		}
		return false;
	}

	/**
	 * With the content shown, opens the menu that a horizontal swipe from the right place asks
	 * for. Returns true if it opened one.
	 */
	private boolean checkSwipe(MotionEvent ev) {
		if (mShowing != SHOW_CONTENT || mAnimator != null) {
			return false;
		}
		float dx = ev.getX() - mDownX;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
			return false;
		}
		if (dx > 0 && isLeftEnabled() && mayOpenFrom(mDownX, true)) {
			slideTo(SHOW_MENU);
			return true;
		}
		if (dx < 0 && isRightEnabled() && mayOpenFrom(mDownX, false)) {
			slideTo(SHOW_SECONDARY);
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mCloseOnUp = isMenuShowing() && isOnContent(mDownX);
			// While a menu is open the content only listens for the touch that closes it.
			return mCloseOnUp;
		case MotionEvent.ACTION_MOVE:
			return checkSwipe(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mCloseOnUp = isMenuShowing() && isOnContent(mDownX);
			break;
		case MotionEvent.ACTION_MOVE:
			checkSwipe(ev);
			break;
		case MotionEvent.ACTION_UP:
			if (mCloseOnUp) {
				mCloseOnUp = false;
				showContent();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mCloseOnUp = false;
			break;
		default:
			break;
		}
		return true;
	}
}
