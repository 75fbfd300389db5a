/*
 * Shows a horizontal strip of views in a popup next to an anchor view, with an arrow pointing at
 * the anchor. The constructor builds the content once: an up arrow, then a ScrollView wrapping a
 * horizontal LinearLayout that holds the views, then a down arrow. Callers queue views with
 * addImgeButton and then call display. show moves the queued views into the strip, measures the
 * content and places it on the side of the anchor with more room, shortening the scroller if
 * needed. It then positions the arrow and opens the window inherited from CustomPopupWindow.
 */
package com.android.gossMobile3GCtrl.util;

import com.android.gossMobile3GCtrl.monitor.R;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.socket.data.Constants;

import java.util.ArrayList;

public class ImgBTSet extends CustomPopupWindow {

	private Context context;

	/**
	 * Holds views that have already been placed; they stay there between displays, because only
	 * actionList is cleared.
	 */
	private ViewGroup mTrack;
	private ScrollView scroller;

	private ImageView mArrowDown;
	private ImageView mArrowUp;

	private View root;

	private LayoutInflater inflater;

	/**
	 * Queue of views not yet placed; createActionList empties it.
	 */
	private ArrayList<View> actionList = new ArrayList<View>();

	public ImgBTSet(View anchor) {
		super(anchor);

		context = anchor.getContext();

		RelativeLayout parentLayout = new RelativeLayout(context);
		parentLayout.setPadding(0, 0, 0, -4);

		mArrowUp = new ImageView(context);
		// view id of the upper arrow
		mArrowUp.setId(R.id.arrow_up);
		mArrowUp.setPadding(0, 0, 0, 3);
		mArrowUp.setImageDrawable(Constants.getImageFromAssetsFile(context, "quick_arrow_up.png"));
		RelativeLayout.LayoutParams up_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		up_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		up_param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		parentLayout.addView(mArrowUp, up_param);

		scroller = new ScrollView(context);
		// view id of the scroller
		scroller.setId(R.id.scroller);
		scroller.setBackgroundDrawable(Constants.getImageFromAssetsFile(context, "quick_popup.9.png"));
		scroller.setFadingEdgeLength(5);
		mTrack = new LinearLayout(context);
		((LinearLayout)mTrack).setOrientation(LinearLayout.HORIZONTAL);
		mTrack.setPadding(1, 1, 1, 1);
		scroller.addView(mTrack, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams scroll_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The negative top margin pulls the bubble 5 px up so it overlaps the up arrow.
		scroll_param.addRule(RelativeLayout.BELOW, R.id.arrow_up);
		scroll_param.setMargins(0, -5, 0, 0);
		parentLayout.addView(scroller, scroll_param);

		mArrowDown = new ImageView(context);
		mArrowDown.setPadding(0, 0, 0, 3);
		mArrowDown.setImageDrawable(Constants.getImageFromAssetsFile(context, "quick_arrow_down.png"));

		RelativeLayout.LayoutParams down_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Sits under the scroller, overlapping it by 2 px.
		down_param.addRule(RelativeLayout.BELOW, R.id.scroller);
		down_param.setMargins(0, -2, 0, 0);
		parentLayout.addView(mArrowDown, down_param);
		root = parentLayout;
		setContentView(root);
	}

	public void addImgeButton(View image) {
		actionList.add(image);
	}

	public void addImgeButton(ArrayList<ImageButton> list) {
		for (int i = 0; i < list.size(); ++i) {
			actionList.add(list.get(i));
		}

	}

	/**
	 * Returns the live queue, which is empty after the first display.
	 */
	public ArrayList<View> getImgeButton() {
		return actionList;
	}

	public void display(View anchor) {
		// The anchor is replaced before show so the position is computed against the view passed
		// here.
		this.anchor = anchor;
		this.show();
	}

	private void show() {

		preShow();

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		// Views are added before measuring so that the measured size includes them.
		createActionList();

		// Resets any height limit left over from an earlier display before measuring again.
		scroller.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = root.getMeasuredHeight();
		int rootWidth = root.getMeasuredWidth();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		int xPos = 0;
		int yPos = 0;

		// If the popup would run past the right edge, its right edge is aligned with the anchor's
		// right edge: with left 600, anchor width 100, popup width 300 and screen 800, 900 > 800
		// gives xPos 400, so the popup spans 400–700. Otherwise it is centred under a wider anchor
		// or left-aligned with a narrower one.
		if (((anchorRect.left + rootWidth)) > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchor.getWidth());
		} else {
			if (anchor.getWidth() > rootWidth) {
				xPos = anchorRect.centerX() - (rootWidth / 2);
			} else {
				xPos = anchorRect.left;
			}
		}

		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;

		// On a tie the popup goes below the anchor.
		boolean onTop = (dyTop > dyBottom) ? true : false; //only one of them is showed

		if (onTop) {
			// If the popup is too tall for the space above, it is pinned 15 px from the top and
			// the scroller is limited to the space above minus the anchor height.
			if (rootHeight > dyTop) {
				yPos = 15;
				ViewGroup.LayoutParams l = scroller.getLayoutParams();
				l.height = dyTop - anchor.getHeight();
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			yPos = anchorRect.bottom;

			// Below the anchor the popup starts at the anchor's bottom edge, and the scroller is
			// limited to the remaining height if the popup would not fit.
			if (rootHeight > dyBottom) {
				ViewGroup.LayoutParams l = scroller.getLayoutParams();
				l.height = dyBottom;
			}
		}

		// R.id.arrow_down selects the lower arrow, R.id.arrow_up the upper one
		int whichArrow = onTop ? R.id.arrow_down : R.id.arrow_up;
		int requestedX = anchorRect.centerX();

		// Converts the anchor's centre to an offset inside the popup: with anchor centre 650 and
		// xPos 400 the arrow is centred 250 px from the popup's left edge.
		showArrow(whichArrow, requestedX - xPos);

		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		
	}

	private void createActionList() {

		View view;

		for (int i = 0; i < actionList.size(); i++) {

			view = (View) actionList.get(i);
			view.setFocusable(true);
			view.setClickable(true);
		
			// A view that already has a parent cannot be added again, which is why the queue is
			// cleared afterwards so later displays do not re-add the same views.
			mTrack.addView(view);
		}
		actionList.clear();

	}

	private void showArrow(int whichArrow, int requestedX) {
		final View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp : mArrowDown;
		final View hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown : mArrowUp;

		// Both arrows are positioned using the up arrow's measured width.
		final int arrowWidth = mArrowUp.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();

		// Centres the arrow on the offset; for example, an offset of 250 with a 20 px arrow gives
		// a left margin of 240.
		param.leftMargin = requestedX - arrowWidth / 2;

		// INVISIBLE rather than GONE keeps the hidden arrow's space, so the scroller and the other
		// arrow, which are placed relative to it, keep their positions.
		hideArrow.setVisibility(View.INVISIBLE);

	}


}
