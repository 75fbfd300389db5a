package com.alvebex.kypt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * Floating fan-out menu: a start button in the bottom right corner. Tapping it fans the items out
 * on a quarter circle (from left of the button round to above it) and tapping it again folds
 * them back. Tapping an item folds the menu and reports the item and its position.
 * Outside the button and the items, touches go through to the views below.
 */
public class PathView extends FrameLayout {

	private static final int RADIUS_DP = 110;
	private static final int MARGIN_DP = 16;
	private static final int DURATION = 200;

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	private ImageButton mStartMenu;
	private View[] mItems = new View[0];
	private boolean mExpanded = false;
	private OnItemClickListener mOnItemClickListener;
	private final int mRadius;
	private final int mMargin;

	public PathView(Context context) {
		this(context, null);
	}

	public PathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = (int) (RADIUS_DP * density);
		mMargin = (int) (MARGIN_DP * density);
	}

	private LayoutParams cornerParams() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT);
		params.setMargins(mMargin, mMargin, mMargin, mMargin);
		return params;
	}

	public void setStartMenu(ImageButton startMenu) {
		if (mStartMenu != null) {
			removeView(mStartMenu);
		}
		mStartMenu = startMenu;
		addView(startMenu, cornerParams());
		startMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExpanded) {
					collapse();
				} else {
					expand();
				}
			}
		});
	}

	/**
	 * The items, in the order of their positions. They start folded.
	 */
	public void setItems(View[] items) {
		for (View item : mItems) {
			removeView(item);
		}
		mItems = items;
		mExpanded = false;
		for (int i = 0; i < items.length; i++) {
			final int position = i;
			final View item = items[i];
			item.setVisibility(View.INVISIBLE);
			addView(item, cornerParams());
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					collapse();
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(item, position);
					}
				}
			});
		}
		// The start button stays on top of the folded items.
		if (mStartMenu != null) {
			mStartMenu.bringToFront();
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private void expand() {
		mExpanded = true;
		int count = mItems.length;
		for (int i = 0; i < count; i++) {
			// Evenly spread from 0 degrees (left of the button) to 90 degrees (above it).
			double angle = count > 1 ? Math.PI / 2 * i / (count - 1) : Math.PI / 4;
			View item = mItems[i];
			item.setVisibility(View.VISIBLE);
			item.animate().translationX((float) (-mRadius * Math.cos(angle)))
					.translationY((float) (-mRadius * Math.sin(angle))).setDuration(DURATION);
		}
		if (mStartMenu != null) {
			mStartMenu.animate().rotation(45f).setDuration(DURATION);
		}
	}

	private void collapse() {
		mExpanded = false;
		for (final View item : mItems) {
			item.animate().translationX(0f).translationY(0f).setDuration(DURATION).withEndAction(new Runnable() {
				@Override
				public void run() {
					// A fold cut short by a new fan-out leaves the item in sight.
					if (!mExpanded) {
						item.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
		if (mStartMenu != null) {
			mStartMenu.animate().rotation(0f).setDuration(DURATION);
		}
	}
}
