package com.alvebex.kypt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvebex.kypt.view.R;

/**
 * Row of tabs for a ViewPager: one tab per page, titled with the adapter's page title, with a bar
 * under the current page's tab that follows the pager as it scrolls. Tapping a tab shows its
 * page. The pager's page changes are passed on to the listener given with
 * setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int INDICATOR_HEIGHT_DP = 3;
	private static final int TAB_PADDING_DP = 12;
	private static final int TEXT_SIZE_SP = 15;

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegatePageListener;
	private int mCurrentPosition = 0;
	private float mCurrentPositionOffset = 0f;
	private final Paint mIndicatorPaint = new Paint();
	private final int mIndicatorHeight;
	private final int mTabPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		mIndicatorHeight = (int) (INDICATOR_HEIGHT_DP * density);
		mTabPadding = (int) (TAB_PADDING_DP * density);
		mIndicatorPaint.setColor(getResources().getColor(R.color.widgets_tab_indicator));
	}

	/**
	 * Shows the pager's pages as tabs and follows its page changes. The pager must have its
	 * adapter already.
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.addOnPageChangeListener(new PageListener());
		mCurrentPosition = pager.getCurrentItem();
		mCurrentPositionOffset = 0f;
		addTabs();
	}

	/**
	 * Listener told of the pager's page changes after the strip has followed them.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	private void addTabs() {
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TEXT_SIZE_SP);
			tab.setTextColor(getResources().getColor(R.color.widgets_text));
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTabsContainer.getChildCount() == 0) {
			return;
		}
		// The bar lies under the current tab, moved towards the next one by the scroll offset.
		View current = mTabsContainer.getChildAt(mCurrentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			left = left + mCurrentPositionOffset * (next.getLeft() - left);
			right = right + mCurrentPositionOffset * (next.getRight() - right);
		}
		int height = getHeight();
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
	}

	private void scrollToTab(int position) {
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - mTabPadding, 0);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (mCurrentPositionOffset == 0f) {
				mCurrentPosition = position;
				invalidate();
			}
			scrollToTab(position);
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				mCurrentPosition = mPager.getCurrentItem();
				mCurrentPositionOffset = 0f;
				invalidate();
			}
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
