package com.alvebex.kypt.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.alvebex.kypt.custom.WheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical picker wheel: it shows a few items of its adapter around the current one, which sits
 * between two lines in the middle. Dragging or flinging turns it; when it comes to rest it snaps to
 * the nearest item. A cyclic wheel runs on from the last item to the first.
 */
public class WheelView extends View {
	/** Items shown at a time (odd, so one is in the middle). */
	private static final int VISIBLE_ITEMS = 5;
	/** Text size of the items in sp. */
	private static final int TEXT_SIZE_SP = 18;
	private static final int SCROLLING_DURATION = 400;
	/** Distance in px below which a leftover offset is dropped instead of animated. */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;

	private static final int ITEM_COLOR = 0xFF999999;
	private static final int CURRENT_ITEM_COLOR = 0xFF222222;
	private static final int LINE_COLOR = 0xFFCCCCCC;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private boolean isCyclic = false;

	private TextPaint itemsPaint;
	private TextPaint currentPaint;
	private Paint linePaint;
	private int itemHeight = 0;

	/** How far the items are moved from their rest position, in px (positive: moved down). */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private boolean isTouching;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	private boolean isJustifying;

	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());

		itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(ITEM_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);

		currentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		currentPaint.setTextSize(textSize * 1.1f);
		currentPaint.setColor(CURRENT_ITEM_COLOR);
		currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		currentPaint.setTextAlign(Paint.Align.CENTER);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));

		itemHeight = (int) (textSize * 2);

		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	/**
	 * Gives the wheel its items; the current item stays where it is if the new adapter has it.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		if (count > 0 && currentItem >= count) {
			currentItem = count - 1;
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Puts the item at index in the middle (ignored when there is no such item).
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			currentItem = index;
			scrollingOffset = 0;
			invalidate();
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		float charWidth = currentPaint.measureText("0");
		int desiredWidth = (int) (Math.max(maxLength, 2) * charWidth) + getPaddingLeft() + getPaddingRight()
				+ itemHeight;
		int desiredHeight = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;

		// the lines around the current item
		float half = itemHeight / 2f;
		canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
		canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);

		if (count == 0) {
			return;
		}
		int around = VISIBLE_ITEMS / 2 + 1;
		for (int i = -around; i <= around; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float itemCenterY = centerY + i * itemHeight + scrollingOffset;
			TextPaint paint = (i == 0 && Math.abs(scrollingOffset) < half) ? currentPaint : itemsPaint;
			float baseline = itemCenterY - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(text, centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouching = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			break;
		}
		boolean flung = gestureDetector.onTouchEvent(event);
		if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				&& !flung && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				isJustifying = false;
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			isJustifying = false;
			int maxY = Integer.MAX_VALUE / 2;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
			invalidate();
			return true;
		}
	};

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// A wheel that is not cyclic stops turning at its ends.
			if (!isCyclic && !isJustifying && ((currentItem == 0 && scrollingOffset > 0)
					|| (currentItem == getItemsCount() - 1 && scrollingOffset < 0))) {
				scroller.forceFinished(true);
			}
			if (scroller.isFinished()) {
				onScrollerFinished();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	private void onScrollerFinished() {
		if (isJustifying) {
			isJustifying = false;
			scrollingOffset = 0;
			invalidate();
			finishScrolling();
		} else {
			justify();
		}
	}

	/**
	 * Moves the items by delta px, changing the current item as whole items pass the middle.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int count = getItemsCount();
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else {
			if (pos < 0) {
				steps = currentItem;
				pos = 0;
			} else if (pos >= count) {
				steps = currentItem - count + 1;
				pos = count - 1;
			}
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			currentItem = pos;
		}
		scrollingOffset = offset - steps * itemHeight;
		if (!isCyclic) {
			// at an end the items move at most half an item past it
			if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
				scrollingOffset = itemHeight / 2;
			} else if (currentItem == count - 1 && scrollingOffset < -itemHeight / 2) {
				scrollingOffset = -itemHeight / 2;
			}
		}
		invalidate();
	}

	/**
	 * Snaps to the nearest item.
	 */
	private void justify() {
		if (isTouching) {
			return;
		}
		int offset = scrollingOffset;
		int count = getItemsCount();
		if (offset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
			offset -= itemHeight;
		} else if (offset < -itemHeight / 2 && (isCyclic || currentItem < count - 1)) {
			offset += itemHeight;
		}
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			lastScrollY = 0;
			isJustifying = true;
			scroller.startScroll(0, 0, 0, -offset, SCROLLING_DURATION);
			invalidate();
		} else {
			scrollingOffset = 0;
			invalidate();
			finishScrolling();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
