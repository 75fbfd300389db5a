/*
 * Stand-in for dacer's androidcharts BarView (com.dacer.androidcharts), in the call forms this app
 * uses: a plain view that keeps the bars it is given (setDataList: one value per bar, scaled so
 * that max fills the chart's height) and the text under each bar (setBottomTextList), draws them
 * side by side at a fixed bar width (so it is as wide as its bars, for a horizontal scroll view),
 * and reports a tap on a bar to the BarClick listener with that bar's index in the data list.
 */
package com.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class BarView extends View {

	public interface BarClick {
		void barclick(int index);
	}

	private ArrayList<String> bottomTextList = new ArrayList<String>();
	private ArrayList<Float> dataList = new ArrayList<Float>();
	private int max = 1;
	private BarClick barClick;

	private final float density;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		barPaint.setColor(Color.parseColor("#5b9bd5"));
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(12 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setBottomTextList(ArrayList<String> bottomTextList) {
		this.bottomTextList = bottomTextList;
		requestLayout();
		invalidate();
	}

	public void setDataList(ArrayList<Float> dataList, int max) {
		this.dataList = dataList;
		this.max = max > 0 ? max : 1;
		requestLayout();
		invalidate();
	}

	public void setonClick(BarClick barClick) {
		this.barClick = barClick;
	}

	private float step() {
		return 32 * density;
	}

	private float barWidth() {
		return 22 * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int bars = Math.max(bottomTextList.size(), dataList.size());
		int width = (int) (getPaddingLeft() + getPaddingRight() + bars * step());
		int height = (int) (getPaddingTop() + getPaddingBottom() + 150 * density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textHeight = textPaint.getTextSize() + 6 * density;
		float bottom = getHeight() - getPaddingBottom() - textHeight;
		float top = getPaddingTop() + textHeight;
		float chartHeight = Math.max(0, bottom - top);
		for (int i = 0; i < Math.max(bottomTextList.size(), dataList.size()); i++) {
			float left = getPaddingLeft() + i * step();
			float centre = left + barWidth() / 2;
			if (i < dataList.size() && dataList.get(i) != null) {
				float value = Math.min(dataList.get(i), max);
				float barTop = bottom - chartHeight * value / max;
				canvas.drawRect(left, barTop, left + barWidth(), bottom, barPaint);
			}
			if (i < bottomTextList.size() && bottomTextList.get(i) != null) {
				canvas.drawText(bottomTextList.get(i), centre, getHeight() - getPaddingBottom() - 4 * density,
						textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int index = (int) ((event.getX() - getPaddingLeft()) / step());
			float inBar = event.getX() - getPaddingLeft() - index * step();
			if (index >= 0 && index < dataList.size() && inBar >= 0 && inBar <= barWidth() && barClick != null) {
				barClick.barclick(index);
			}
			performClick();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
