/*
 * Makes one child view per adapter item up front and scrolls them all with the view's own scroll
 * offset, with no view recycling. setAdapter and every data change rebuild all children through
 * fillChildren, which then asks for a new measure. onMeasure fixes the row height in mCellHeight
 * and the total column width in mContentWidth, and onLayout and the scroll bounds read both. A
 * drag calls scrollWithin, a fling runs the OverScroller that computeScroll steps each frame, and
 * a tap is matched against child bounds in content coordinates.
 */
package org.ixvedor.support.v4.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import org.ixvedor.android.support.v4.R;

/**
 * A grid that fills its rows top to bottom, then the next column to the right, and scrolls
 * horizontally. Attributes (HGridView styleable): numRows, rowHeight, horizontalSpacing (between
 * columns), verticalSpacing (between rows), stretchMode (none keeps rowHeight, any other value
 * shares the height among the rows) and gravity (place of an item in its cell). A cell is as wide
 * as the item's own fixed layout width, else as wide as the row is high. A tap on an item calls the
 * OnItemClickListener; a drag or a fling scrolls.
 */
public class HGridView extends AdapterView<ListAdapter> {

	/** stretchMode none: rows keep rowHeight */
	private static final int NO_STRETCH = 0;

	/**
	 * Null until setAdapter; clickAt asks it for the item id of a tapped child.
	 */
	private ListAdapter mAdapter;
	/**
	 * Never below 1, as the constructor and setNumRows clamp it; onMeasure and onLayout divide and
	 * step by it.
	 */
	private int mNumRows = 1;
	private int mRowHeight;
	private int mHorizontalSpacing;
	private int mVerticalSpacing;
	/**
	 * Only compared with NO_STRETCH, so the constructor's default of 2 and every other value
	 * stretch.
	 */
	private int mStretchMode;
	/**
	 * onLayout reads only CENTER_HORIZONTAL or RIGHT and CENTER_VERTICAL or BOTTOM out of it; any
	 * other bits leave the item at the cell's left and top.
	 */
	private int mGravity;

	/** 行高 after the last measure */
	private int mCellHeight;
	/** 内容总宽度 */
	private int mContentWidth;

	/**
	 * Used only for flings; a drag changes the scroll position directly.
	 */
	private final OverScroller mScroller;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	/**
	 * Obtained on the first touch event and recycled in endTouch on up or cancel.
	 */
	private VelocityTracker mVelocityTracker;
	/**
	 * Where the finger went down; a move farther than mTouchSlop from it starts a drag.
	 */
	private float mDownX;
	/**
	 * X of the previous event; its difference to the next move is the scroll step.
	 */
	private float mLastX;
	private boolean mDragging;

	/**
	 * Both callbacks rebuild every child, since the children are fresh views made from the adapter
	 * each time.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public HGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HGridView);
		mHorizontalSpacing = a.getDimensionPixelOffset(R.styleable.HGridView_horizontalSpacing, 0);
		mVerticalSpacing = a.getDimensionPixelOffset(R.styleable.HGridView_verticalSpacing, 0);
		mStretchMode = a.getInt(R.styleable.HGridView_stretchMode, 2);
		mRowHeight = a.getDimensionPixelOffset(R.styleable.HGridView_rowHeight, 0);
		// A zero or negative attribute still gives one row.
		mNumRows = Math.max(1, a.getInt(R.styleable.HGridView_numRows, 1));
		mGravity = a.getInt(R.styleable.HGridView_gravity, Gravity.CENTER);
		a.recycle();

		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mScroller = new OverScroller(context);
		setHorizontalScrollBarEnabled(true);
		// A ViewGroup skips its own draw by default; clearing the flag lets draw run and paint the
		// horizontal scroll bar.
		setWillNotDraw(false);
	}

	/**
	 * Sets how many rows the grid has (at least one).
	 */
	public void setNumRows(int numRows) {
		int n = Math.max(1, numRows);
		if (n != mNumRows) {
			mNumRows = n;
			// The row count changes both the cell height and the column breaks, so a full measure
			// and layout is needed.
			requestLayout();
		}
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Without this the old adapter's changes would keep rebuilding this grid.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Starts the new data at the first column.
		scrollTo(0, 0);
		fillChildren();
	}

	/**
	 * Makes one child per adapter item.
	 */
	private void fillChildren() {
		// Removes without a layout request per child; one request follows once all children are
		// added.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				// onMeasure and onLayout read lp.width and lp.height, so every child needs params.
				if (lp == null) {
					lp = generateDefaultLayoutParams();
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int vPadding = getPaddingTop() + getPaddingBottom();

		// row height: shared out of an exact height unless stretching is off, else rowHeight, else
		// the tallest item
		int cellHeight;
		if (mStretchMode != NO_STRETCH && heightMode == MeasureSpec.EXACTLY) {
			// Example: exact height 300, padding 10 + 10, 3 rows, spacing 5 gives (300 - 20 - 10)
			// / 3 = 90.
			cellHeight = (heightSize - vPadding - (mNumRows - 1) * mVerticalSpacing) / mNumRows;
		} else if (mRowHeight > 0) {
			cellHeight = mRowHeight;
		} else {
			cellHeight = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Unspecified specs let each item report its natural height, and the tallest one
				// sets the rows.
				child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
			}
		}
		// Padding and spacing larger than the exact height would otherwise give a negative row
		// height.
		cellHeight = Math.max(0, cellHeight);
		mCellHeight = cellHeight;

		// each column is as wide as its widest cell
		int contentWidth = 0;
		int columnWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// An item without a fixed width gets a square cell, e.g. 90 x 90 with the height
			// above.
			int cellWidth = lp.width > 0 ? lp.width : cellHeight;
			int hSpec;
			if (lp.height > 0) {
				// A fixed height is capped at the row height, a match-parent item fills it, and a
				// wrap-content item may use up to it.
				hSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.height, cellHeight), MeasureSpec.EXACTLY);
			} else if (lp.height == LayoutParams.MATCH_PARENT) {
				hSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
			} else {
				hSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.AT_MOST);
			}
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), hSpec);
			columnWidth = Math.max(columnWidth, cellWidth);
			// A column ends after every mNumRows children or at the last child; 7 items in 3 rows
			// end columns at 2, 5 and 6, giving 3 columns.
			if (i % mNumRows == mNumRows - 1 || i == getChildCount() - 1) {
				contentWidth += columnWidth;
				// No spacing after the last column.
				if (i != getChildCount() - 1) {
					contentWidth += mHorizontalSpacing;
				}
				columnWidth = 0;
			}
		}
		mContentWidth = contentWidth;

		int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// Example: 3 rows of 90 with spacing 5 and padding 20 ask for 290 + 20 = 310 unless the
		// parent fixes the height.
		int height = resolveSize(mNumRows * cellHeight + (mNumRows - 1) * mVerticalSpacing + vPadding,
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int count = getChildCount();
		// Each pass lays out one column, the children first to last - 1.
		for (int first = 0; first < count; first += mNumRows) {
			int last = Math.min(first + mNumRows, count);
			int columnWidth = 0;
			for (int i = first; i < last; i++) {
				LayoutParams lp = getChildAt(i).getLayoutParams();
				// Same width rule as onMeasure, which keeps no per-column widths; if the two
				// differ, the columns stop matching mContentWidth.
				columnWidth = Math.max(columnWidth, lp.width > 0 ? lp.width : mCellHeight);
			}
			int y = getPaddingTop();
			for (int i = first; i < last; i++) {
				View child = getChildAt(i);
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				int cl = x;
				int ct = y;
				switch (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					// Example: column 120 wide, child 90 wide, child starts 15 to the right.
					cl += (columnWidth - w) / 2;
					break;
				case Gravity.RIGHT:
					cl += columnWidth - w;
					break;
				default:
					break;
				}
				switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					// The row height comes from mCellHeight of the last measure, not from the
					// child.
					ct += (mCellHeight - h) / 2;
					break;
				case Gravity.BOTTOM:
					ct += mCellHeight - h;
					break;
				default:
					break;
				}
				child.layout(cl, ct, cl + w, ct + h);
				y += mCellHeight + mVerticalSpacing;
			}
			x += columnWidth + mHorizontalSpacing;
		}
		// keep the scroll position inside the content after a change
		int max = getMaxScrollX();
		// When the content has shrunk, e.g. after items were removed, the old offset may lie past
		// its end.
		if (getScrollX() > max) {
			scrollTo(max, 0);
		}
	}

	private int getMaxScrollX() {
		// Example: content 600 wide in a view 400 wide with no padding allows scrolling from 0 to
		// 200; narrower content gives 0.
		return Math.max(0, mContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	@Override
	protected int computeHorizontalScrollRange() {
		// At least the visible width, so content narrower than the view shows a full scroll bar
		// thumb.
		return Math.max(mContentWidth, getWidth() - getPaddingLeft() - getPaddingRight());
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return getScrollX();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// The fling stays within 0 to getMaxScrollX, so no clamp is needed here;
			// postInvalidate brings the next frame until the scroller finishes.
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	private void scrollWithin(int dx) {
		// Keeps a drag inside 0 to getMaxScrollX.
		int x = Math.max(0, Math.min(getMaxScrollX(), getScrollX() + dx));
		scrollTo(x, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// A down during a running fling takes the gesture at once and stops the fling.
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		default:
			break;
		}
		// Once true, the rest of the gesture goes to onTouchEvent and the child that had it is
		// cancelled.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			mScroller.forceFinished(true);
			// Returning true keeps the gesture coming when no child took the down.
			return true;
		case MotionEvent.ACTION_MOVE: {
			float x = ev.getX();
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
				// Stops an enclosing scrolling parent from taking over the horizontal drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				// A finger moving left makes the step positive and scrolls toward later columns,
				// e.g. mLastX 200 and x 180 scroll 20 px.
				scrollWithin((int) (mLastX - x));
			}
			mLastX = x;
			return true;
		}
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Velocity in pixels per second, capped at the system maximum.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					// The velocity is negated because a finger moving left has negative velocity
					// but must raise the scroll offset.
					mScroller.fling(getScrollX(), 0, -velocity, 0, 0, getMaxScrollX(), 0, 0);
					postInvalidate();
				}
			} else {
				// Adds the scroll offset to turn the view x into content x; y needs none as the
				// grid only scrolls horizontally.
				clickAt((int) ev.getX() + getScrollX(), (int) ev.getY());
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture neither clicks nor flings.
			endTouch();
			return true;
		default:
			return true;
		}
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Clicks the item under the content point (x, y), if any.
	 */
	private void clickAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Half-open bounds make a point on a shared edge hit only one child.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				// The child index equals the adapter position, since fillChildren adds one child
				// per item in order.
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}
}
