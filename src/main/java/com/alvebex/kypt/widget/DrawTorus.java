/*
 * A gauge is drawn as a grey top half-ring with a red arc over it showing a percentage, plus an
 * icon scaled into a box inside the ring. setData supplies both the percentage and the screen
 * width from KyptApplication that sizes the ring, so it must run before drawing. If it has not
 * run, the width is 0 and the ring's rectangle collapses.
 */
package com.alvebex.kypt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.view.R;

public class DrawTorus extends View {
	private int screenW;
	private float percent;

	public DrawTorus(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
	}

	public DrawTorus(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public DrawTorus(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawYuanhuan(canvas);
	}

	private void drawYuanhuan(Canvas canvas) {
		Paint paint2 = new Paint();
		paint2.setColor(getResources().getColor(R.color.hui));
		paint2.setAntiAlias(true);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(30);

		Paint paint3 = new Paint();
		paint3.setColor(getResources().getColor(R.color.hong));
		paint3.setAntiAlias(true);
		paint3.setStyle(Paint.Style.STROKE);
		paint3.setStrokeWidth(30);

		RectF oval1 = new RectF();// 设置个新的长方形
		oval1.left = 20;
		oval1.top = 20;
		// The ring's box spans from 20 to a third of the screen width, so 1080 gives a 20-to-360
		// square.
		oval1.right = screenW*3/9;
		oval1.bottom = screenW*3/9;

		//设置图片的范围
		RectF oval2 = new RectF();// 设置个新的长方形
		// The icon box sits in the ring's inner area. With width 1080 the span is 340, and integer
		// math gives left 147, top 105, right 232 and bottom 190.
		oval2.left = (screenW*3/9-20)*3/8+20;
		oval2.top = (screenW*3/9-20)*2/8+20;
		oval2.right =  (screenW*3/9-20)*5/8+20;
		oval2.bottom = (screenW*3/9-20)*4/8+20;
		
		canvas.drawArc(oval1, 180, 180, false, paint2);
		// The sweep is percent*9/5 degrees from the left point, so 100 fills the 180-degree half
		// ring and 50 reaches 90.
		canvas.drawArc(oval1, 180, percent*9/5, false, paint3);

		//加入图片
		
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.percent_icon);
		
		// A null source rect scales the whole bitmap into oval2, and the bitmap is decoded again
		// on every draw.
		canvas.drawBitmap(bmp, null, oval2, null);
	}

	public void setData(float percent) {
		screenW = KyptApplication.width;
		this.percent = percent;
	}

}
