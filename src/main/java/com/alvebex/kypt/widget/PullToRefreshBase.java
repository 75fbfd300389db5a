package com.alvebex.kypt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvebex.kypt.view.R;

/**
 * A scrolling view with pull-to-refresh at its ends. Pulling the view down while it shows its
 * top, or up while it shows its bottom, reveals an indicator above or below it (outside the
 * view itself); released far enough, the indicator stays as "refreshing" and the
 * OnRefreshListener is called. getCurrentMode then says which end was pulled (1 top, 2 bottom),
 * and onRefreshComplete hides the indicator again.
 * <p>
 * The mode says which ends can be pulled: 1 the top, 2 the bottom, 3 both (0 neither).
 * setRefreshing shows the indicator without calling the listener, for a refresh the caller
 * starts itself.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	public static final int MODE_BOTH = 0x3;

	/** Pulls are damped: the indicator grows by half the finger's travel. */
	private static final float FRICTION = 2.0f;
	/** Indicator height that a pull must reach to refresh, in dp. */
	private static final int REFRESH_HEIGHT_DP = 60;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	protected T mRefreshableView;
	private TextView mHeaderView;
	private TextView mFooterView;

	private int mMode = MODE_PULL_DOWN_TO_REFRESH;
	/** The end being pulled or refreshed: 1 top, 2 bottom, 0 none yet. */
	private int mCurrentMode = 0;
	private boolean mRefreshing = false;
	private OnRefreshListener mOnRefreshListener;

	private final int mTouchSlop;
	private final int mRefreshHeight;
	private float mInitialY;
	private float mLastX;
	private float mLastY;
	/** The end the current gesture pulls (1 or 2), or 0 while it pulls nothing. */
	private int mPulling = 0;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);

		mHeaderView = createIndicator(context);
		mFooterView = createIndicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}

	private TextView createIndicator(Context context) {
		TextView indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		indicator.setTextColor(getResources().getColor(R.color.widgets_text));
		return indicator;
	}

	/**
	 * The view that scrolls and gets refreshed. attrs are the XML attributes of this view.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its top, so a pull down may start. */
	protected abstract boolean isReadyForPullDown();

	/** True when the view shows its bottom, so a pull up may start. */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * Which ends can be pulled: 1 the top, 2 the bottom, 3 both.
	 */
	public void setMode(int mode) {
		mMode = mode;
	}

	/**
	 * The end last pulled or set: 1 top, 2 bottom.
	 */
	public int getCurrentMode() {
		return mCurrentMode;
	}

	/**
	 * Sets the end that setRefreshing shows its indicator at (1 top, 2 bottom; 0 for none, which
	 * shows it at the top).
	 */
	public void setCurrentMode(int currentMode) {
		mCurrentMode = currentMode;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Shows the refreshing indicator at the current end, for a refresh the caller runs itself:
	 * the OnRefreshListener is not called. doScroll is kept for the callers; the indicator sits
	 * outside the view, so it is always in sight.
	 */
	public void setRefreshing(boolean doScroll) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		showIndicator(mCurrentMode == MODE_PULL_UP_TO_REFRESH ? mFooterView : mHeaderView, mRefreshHeight,
				R.string.ptr_refreshing_label);
	}

	/**
	 * Ends a refresh: the indicator goes away and pulls work again.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		hideIndicators();
	}

	private void showIndicator(TextView indicator, int height, int textId) {
		TextView other = indicator == mHeaderView ? mFooterView : mHeaderView;
		other.setVisibility(View.GONE);
		indicator.setText(textId);
		indicator.getLayoutParams().height = height;
		indicator.setVisibility(View.VISIBLE);
		indicator.requestLayout();
	}

	private void hideIndicators() {
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}

	/**
	 * The end a move from the last point starts to pull, or 0.
	 */
	private int pullFor(MotionEvent ev) {
		float dy = ev.getY() - mLastY;
		float dx = ev.getX() - mLastX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return 0;
		}
		if (dy > 0 && (mMode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown()) {
			return MODE_PULL_DOWN_TO_REFRESH;
		}
		if (dy < 0 && (mMode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp()) {
			return MODE_PULL_UP_TO_REFRESH;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing || mMode == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			mInitialY = mLastY;
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == 0) {
				mPulling = pullFor(ev);
				if (mPulling != 0) {
					mInitialY = ev.getY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = 0;
			break;
		default:
			break;
		}
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing || mMode == 0) {
			return false;
		}
		if (mPulling == 0) {
			// A touch no child took: watch it for the start of a pull.
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = ev.getX();
				mLastY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				mPulling = pullFor(ev);
				if (mPulling != 0) {
					mInitialY = ev.getY();
				}
				return true;
			default:
				return false;
			}
		}
		float distance = (mPulling == MODE_PULL_DOWN_TO_REFRESH ? ev.getY() - mInitialY : mInitialY - ev.getY())
				/ FRICTION;
		TextView indicator = mPulling == MODE_PULL_DOWN_TO_REFRESH ? mHeaderView : mFooterView;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int label = distance >= mRefreshHeight ? R.string.ptr_release_label
					: (mPulling == MODE_PULL_DOWN_TO_REFRESH ? R.string.ptr_pull_down_label : R.string.ptr_pull_up_label);
			showIndicator(indicator, (int) Math.max(0, distance), label);
			return true;
		case MotionEvent.ACTION_UP:
			int pulled = mPulling;
			mPulling = 0;
			if (distance >= mRefreshHeight) {
				mCurrentMode = pulled;
				mRefreshing = true;
				showIndicator(indicator, mRefreshHeight, R.string.ptr_refreshing_label);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else {
				hideIndicators();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPulling = 0;
			hideIndicators();
			return true;
		default:
			return true;
		}
	}
}
