package com.alvebex.kypt.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvebex.kypt.view.R;

/**
 * Pop-over bubble: shows a content view in a bubble next to a rectangle of the screen, with an
 * arrow pointing at it, over a view group. A touch outside the bubble closes it. The delegate
 * hears when it is about to show, has shown, is about to close and has closed.
 * <p>
 * Arrow directions are flags: 1 arrow up (bubble below the rectangle), 2 arrow down (bubble
 * above), 4 arrow left (bubble to the right), 8 arrow right (bubble to the left); 15 allows any.
 * The first allowed side, in that order, where the bubble fits is taken.
 */
public class PopoverView extends FrameLayout {

	private static final int ARROW_UP = 0x00000001;
	private static final int ARROW_DOWN = 0x00000002;
	private static final int ARROW_LEFT = 0x00000004;
	private static final int ARROW_RIGHT = 0x00000008;

	private static final int ARROW_SIZE_DP = 10;
	private static final int CORNER_DP = 6;
	private static final int DURATION = 200;

	public interface PopoverViewDelegate {
		public void popoverViewWillShow(PopoverView view);

		public void popoverViewDidShow(PopoverView view);

		public void popoverViewWillDismiss(PopoverView view);

		public void popoverViewDidDismiss(PopoverView view);
	}

	private FrameLayout mBubble;
	private Point mContentSize;
	private PopoverViewDelegate mDelegate;
	private boolean mAnimated;
	private boolean mDismissing = false;
	/** The rectangle pointed at, in this view's coordinates. */
	private Rect mOriginRect;
	/** The arrow's direction once shown. */
	private int mArrowDirection;
	private final int mArrowSize;
	private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mArrowPath = new Path();

	public PopoverView(Context context, View contentView) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		mArrowSize = (int) (ARROW_SIZE_DP * density);
		int background = getResources().getColor(R.color.widgets_popover_bg);
		GradientDrawable bubbleBackground = new GradientDrawable();
		bubbleBackground.setColor(background);
		bubbleBackground.setCornerRadius(CORNER_DP * density);
		bubbleBackground.setStroke(1, getResources().getColor(R.color.widgets_popover_border));
		mBubble = new FrameLayout(context);
		mBubble.setBackgroundDrawable(bubbleBackground);
		mBubble.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mArrowPaint.setColor(background);
		mContentSize = new Point(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setWillNotDraw(false);
	}

	/**
	 * Size of the bubble in pixels (x width, y height); 0 or less (as a view not yet laid out gives) takes half the
	 * group's.
	 */
	public void setContentSizeForViewInPopover(Point size) {
		mContentSize = size;
	}

	public void setDelegate(PopoverViewDelegate delegate) {
		mDelegate = delegate;
	}

	/**
	 * The view's rectangle in screen coordinates, for showPopoverFromRectInViewGroup.
	 */
	public static Rect getFrameForView(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}

	/**
	 * Shows the bubble over the group, next to rect (screen coordinates), on a side the arrow
	 * directions allow. animated fades it in.
	 */
	public void showPopoverFromRectInViewGroup(ViewGroup group, Rect rect, int arrowDirections, boolean animated) {
		mAnimated = animated;
		if (mDelegate != null) {
			mDelegate.popoverViewWillShow(this);
		}
		int[] groupLocation = new int[2];
		group.getLocationOnScreen(groupLocation);
		mOriginRect = new Rect(rect);
		mOriginRect.offset(-groupLocation[0], -groupLocation[1]);

		int groupWidth = group.getWidth();
		int groupHeight = group.getHeight();
		int width = mContentSize.x > 0 ? mContentSize.x : groupWidth / 2;
		int height = mContentSize.y > 0 ? mContentSize.y : groupHeight / 2;
		mArrowDirection = chooseDirection(arrowDirections, width, height, groupWidth, groupHeight);

		int left;
		int top;
		if (mArrowDirection == ARROW_UP || mArrowDirection == ARROW_DOWN) {
			left = mOriginRect.centerX() - width / 2;
			top = mArrowDirection == ARROW_UP ? mOriginRect.bottom + mArrowSize
					: mOriginRect.top - mArrowSize - height;
		} else {
			top = mOriginRect.centerY() - height / 2;
			left = mArrowDirection == ARROW_LEFT ? mOriginRect.right + mArrowSize
					: mOriginRect.left - mArrowSize - width;
		}
		left = Math.max(0, Math.min(left, groupWidth - width));
		top = Math.max(0, Math.min(top, groupHeight - height));

		LayoutParams bubbleParams = new LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
		bubbleParams.leftMargin = left;
		bubbleParams.topMargin = top;
		removeView(mBubble);
		mDismissing = false;
		addView(mBubble, bubbleParams);
		buildArrow(left, top, width, height);
		group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		if (animated) {
			setAlpha(0f);
			animate().alpha(1f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					animate().setListener(null);
					if (mDelegate != null) {
						mDelegate.popoverViewDidShow(PopoverView.this);
					}
				}
			});
		} else if (mDelegate != null) {
			mDelegate.popoverViewDidShow(this);
		}
	}

	private int chooseDirection(int allowed, int width, int height, int groupWidth, int groupHeight) {
		int[] order = { ARROW_UP, ARROW_DOWN, ARROW_LEFT,
				ARROW_RIGHT };
		int first = 0;
		for (int direction : order) {
			if ((allowed & direction) == 0) {
				continue;
			}
			if (first == 0) {
				first = direction;
			}
			boolean fits;
			if (direction == ARROW_UP) {
				fits = mOriginRect.bottom + mArrowSize + height <= groupHeight;
			} else if (direction == ARROW_DOWN) {
				fits = mOriginRect.top - mArrowSize - height >= 0;
			} else if (direction == ARROW_LEFT) {
				fits = mOriginRect.right + mArrowSize + width <= groupWidth;
			} else {
				fits = mOriginRect.left - mArrowSize - width >= 0;
			}
			if (fits) {
				return direction;
			}
		}
		return first != 0 ? first : ARROW_UP;
	}

	/**
	 * A triangle on the bubble's side facing the rectangle, pointing at the rectangle's middle.
	 */
	private void buildArrow(int left, int top, int width, int height) {
		mArrowPath.reset();
		if (mArrowDirection == ARROW_UP || mArrowDirection == ARROW_DOWN) {
			float x = Math.max(left + mArrowSize, Math.min(mOriginRect.centerX(), left + width - mArrowSize));
			float base = mArrowDirection == ARROW_UP ? top : top + height;
			float tip = mArrowDirection == ARROW_UP ? top - mArrowSize : top + height + mArrowSize;
			mArrowPath.moveTo(x - mArrowSize, base);
			mArrowPath.lineTo(x, tip);
			mArrowPath.lineTo(x + mArrowSize, base);
		} else {
			float y = Math.max(top + mArrowSize, Math.min(mOriginRect.centerY(), top + height - mArrowSize));
			float base = mArrowDirection == ARROW_LEFT ? left : left + width;
			float tip = mArrowDirection == ARROW_LEFT ? left - mArrowSize : left + width + mArrowSize;
			mArrowPath.moveTo(base, y - mArrowSize);
			mArrowPath.lineTo(tip, y);
			mArrowPath.lineTo(base, y + mArrowSize);
		}
		mArrowPath.close();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.drawPath(mArrowPath, mArrowPaint);
	}

	/**
	 * A touch outside the bubble closes it; touches here never reach the views below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			Rect bubble = new Rect();
			mBubble.getHitRect(bubble);
			if (!bubble.contains((int) event.getX(), (int) event.getY())) {
				dismiss();
			}
		}
		return true;
	}

	private void dismiss() {
		if (mDismissing) {
			return;
		}
		mDismissing = true;
		if (mDelegate != null) {
			mDelegate.popoverViewWillDismiss(this);
		}
		if (mAnimated) {
			animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					animate().setListener(null);
					removeFromGroup();
				}
			});
		} else {
			removeFromGroup();
		}
	}

	private void removeFromGroup() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
			if (mDelegate != null) {
				mDelegate.popoverViewDidDismiss(this);
			}
		}
	}
}
