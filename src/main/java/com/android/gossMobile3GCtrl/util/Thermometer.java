/*
 * Draws a round speed dial: onDraw scales every length from the smaller side of the view, draws
 * the rim arc, ten numbered marks and a red hand, and angleOf turns each speed into a canvas
 * angle. handTarget is only read while drawing.
 */
package com.android.gossMobile3GCtrl.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round speed gauge: a dial from 0 to MAX_SPEED km/h over a 270 degree arc, with a hand at
 * handTarget. Set handTarget, then invalidate() to redraw.
 */
public class Thermometer extends View {
	/** 表盘最大值 km/h */
	private static final int MAX_SPEED = 180;
	/** 刻度间隔 km/h */
	private static final int SCALE_STEP = 20;
	/**
	 * Canvas angles run clockwise from 3 o'clock, so the arc starts lower left at 135 and ends
	 * lower right at 135 + 270 = 405, leaving the gap at the bottom.
	 */
	private static final float START_ANGLE = 135;
	private static final float SWEEP_ANGLE = 270;

	/** 指针指向的速度 */
	public float handTarget = 0;

	private Paint rimPaint;
	private Paint scalePaint;
	private Paint handPaint;
	private RectF rect = new RectF();

	public Thermometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setColor(Color.parseColor("#909090"));
		scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scalePaint.setColor(Color.WHITE);
		scalePaint.setTextAlign(Paint.Align.CENTER);
		handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handPaint.setColor(Color.RED);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// E.g. a 400x300 view gives radius 300 / 2 * 0.9 = 135 px.
		float radius = size / 2f * 0.9f;

		rimPaint.setStrokeWidth(size / 40f);
		rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(rect, START_ANGLE, SWEEP_ANGLE, false, rimPaint);

		// scale marks and their numbers
		scalePaint.setStrokeWidth(size / 80f);
		scalePaint.setTextSize(size / 14f);
		// Steps of 20 mark 0 to 180, ten marks 30 degrees apart.
		for (int v = 0; v <= MAX_SPEED; v += SCALE_STEP) {
			double a = Math.toRadians(angleOf(v));
			float cos = (float) Math.cos(a);
			float sin = (float) Math.sin(a);
			canvas.drawLine(cx + cos * radius * 0.85f, cy + sin * radius * 0.85f, cx + cos * radius, cy + sin * radius,
					scalePaint);
			canvas.drawText(String.valueOf(v), cx + cos * radius * 0.68f, cy + sin * radius * 0.68f + size / 40f,
					scalePaint);
		}

		// the hand, kept on the dial for values outside it
		float value = Math.max(0, Math.min(MAX_SPEED, handTarget));
		double a = Math.toRadians(angleOf(value));
		handPaint.setStrokeWidth(size / 50f);
		canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * radius * 0.8f, cy + (float) Math.sin(a) * radius * 0.8f,
				handPaint);
		canvas.drawCircle(cx, cy, size / 25f, handPaint);
		// The number is the raw value truncated, so 200.7 reads 200 while the hand stays clamped
		// at 180.
		canvas.drawText(String.valueOf((int) handTarget), cx, cy + radius * 0.6f, scalePaint);
	}

	/**
	 * Linear map: 0 gives 135, 90 gives 270 (straight up), 180 gives 405.
	 */
	private float angleOf(float speed) {
		return START_ANGLE + SWEEP_ANGLE * speed / MAX_SPEED;
	}
}
