/*
 * A line chart of sorted ChartModel values is drawn over a fixed axis grid, with a softer copy of
 * the line offset below it. SetInfo must run before the first draw. It sorts and stores the list
 * and publishes the axis geometry into UIHelper's static fields. It also builds the Y labels,
 * whose first step also sets the vertical scale. onDraw then reads those shared fields and YLabel
 * to draw axes, gridlines, labels, both paths and the title, and YCoord turns each data string
 * into a pixel Y.
 */
package com.alvebex.kypt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.entity.ChartModel;
import com.alvebex.kypt.util.UIHelper;
import com.alvebex.kypt.util.ZheXianTuModelComparator;
import com.alvebex.kypt.view.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartView extends View {
	private List<ChartModel> mList = null;
	private Path mPath;
	private Path yinyingPath;
	private int screenW;
	private int screenH;
	public List<String> YLabel;
	public String Title;
	/**
	 * When true, onDraw writes the fuel-tank-sensor source note just above the X axis.
	 */
	private boolean mType = false;//为true时显示油箱数据来源说明

	public ChartView(Context context, AttributeSet attr) {

		super(context, attr);
	}

	public void SetInfo(List<ChartModel> list, String strTitle,boolean type) {
		ZheXianTuModelComparator comparator = new ZheXianTuModelComparator();
		// The caller's list is sorted in place and kept by reference, so points are drawn in
		// comparator order.
		Collections.sort(list, comparator);
		mList = list;
		Title = strTitle;
		screenW = KyptApplication.width;
		screenH = KyptApplication.height;
		mType = type;
		
		int XPoint = 40;
		int YPoint = 360;
		// About 2.6 steps fit the axis, so for a 1080-pixel width XScale is 384 and ticks fall at
		// i 0, 1 and 2.
		int XScale = (int) ((screenW - 80) / 2.6);
		int YScale = 60;
		int XLength = screenW - 80;
		int YLength = 360;
		
		// These statics are what onDraw and YCoord read, so another chart calling SetInfo
		// overwrites them for every ChartView.
		UIHelper.XPoint = XPoint;
		UIHelper.YPoint = YPoint;
		UIHelper.XScale = XScale;
		UIHelper.YScale = YScale;
		UIHelper.XLength = XLength;
		UIHelper.YLength = YLength;
		

		// 获取Y轴刻度
		double max = 0;
		for (int i = 0; i < list.size(); i++) {

			if (Double.parseDouble(list.get(i).getData()) > max) {
				max = Double.parseDouble(list.get(i).getData());
			}
		}
		YLabel = new ArrayList<String>();
		YLabel.add("");
		for (int i = 0; i < 5; i += 1) {
			// The step rounds max/5 down and adds one, so max 47 gives step 10 and labels 10
			// through 50, and an empty list gives step 1.
			int step = (int) (max / 5.0) + 1;
			Log.i("MSG", "=======" + step);
			YLabel.add("" + (i + 1) * step);
		}
		Log.i("MSG", "最大值：" + max);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.zhexian_color));

		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setAntiAlias(true);
		paint1.setColor(Color.DKGRAY);
		paint.setTextSize(12);
		
		//画折线
		Paint paint_zhe = new Paint();
		paint_zhe.setStyle(Paint.Style.STROKE);
		paint_zhe.setAntiAlias(true);
		paint_zhe.setColor(getResources().getColor(R.color.juse));
		paint_zhe.setStrokeWidth(10);
		
		//画阴影过程的折线
		Paint paint_yinying = new Paint();
		paint_yinying.setStyle(Paint.Style.STROKE);
		paint_yinying.setAntiAlias(true);
		paint_yinying.setColor(getResources().getColor(R.color.yinying));// 阴影部分过程颜色
		paint_yinying.setStrokeWidth(10);

		// 标记
		if (mType)
			canvas.drawText("注:本数据来源于油箱传感器", UIHelper.XPoint + 5, UIHelper.YPoint - 5, paint);

		// 画Y轴向
		canvas.drawLine(UIHelper.XPoint, UIHelper.YPoint - UIHelper.YLength, UIHelper.XPoint,
				UIHelper.YPoint, paint);

		// With YScale 60 and YLength 360 this draws six gridlines, i 0 to 5, matching YLabel's
		// blank baseline entry plus five steps.
		for (int i = 0; i * UIHelper.YScale < UIHelper.YLength; i += 1) {
			canvas.drawLine(UIHelper.XPoint, UIHelper.YPoint - UIHelper.YScale * i, UIHelper.XPoint
					+ UIHelper.XLength, UIHelper.YPoint - UIHelper.YScale * i, paint);

			try {
				canvas.drawText(YLabel.get(i), UIHelper.XPoint - 28, UIHelper.YPoint - UIHelper.YScale * i + 5,
						paint);
			} catch (Exception e) {

			}
		}

		// Y轴箭头
		canvas.drawLine(UIHelper.XPoint, UIHelper.YPoint - UIHelper.YLength, UIHelper.XPoint - 3, UIHelper.YPoint
				- UIHelper.YLength + 6, paint);
		canvas.drawLine(UIHelper.XPoint, UIHelper.YPoint - UIHelper.YLength, UIHelper.XPoint + 3, UIHelper.YPoint
				- UIHelper.YLength + 6, paint);
		// X轴向
		canvas.drawLine(UIHelper.XPoint, UIHelper.YPoint, UIHelper.XPoint + UIHelper.XLength,
				UIHelper.YPoint, paint);
		mPath = new Path();
		// Both paths start from the first item, so mList must be non-empty before the view draws.
		mPath.moveTo(UIHelper.XPoint, YCoord(mList.get(0).getData()));
		
		yinyingPath = new Path();
		// The 5-pixel offset puts the softer line just below the main one, and drawing it first
		// leaves the main line on top.
		yinyingPath.moveTo(UIHelper.XPoint, YCoord(mList.get(0).getData()) + 5);//阴影线下移5像素
		
		//画X轴坐标、数据折线
		for (int i = 0; i * UIHelper.XScale < UIHelper.XLength; i += 1) {
			canvas.drawLine(UIHelper.XPoint + UIHelper.XScale * i, UIHelper.YPoint, UIHelper.XPoint + UIHelper.XScale * i,
					UIHelper.YPoint - 5, paint);
			// When the list has fewer items than ticks, get(i) throws and that tick gets neither a
			// label nor a point.
			try {
				canvas.drawText(mList.get(i).getTime(), UIHelper.XPoint
						+ UIHelper.XScale * i - 10, UIHelper.YPoint + 20, paint);
				Log.i("MSG", i+"==="+mList.get(i-1).getData() + "===" + mList.get(i).getData());
				// Unparsable values give -999 and skip the point, so the next lineTo links the
				// last good point straight to the next one.
				if (i > 0 && YCoord(mList.get(i - 1).getData()) != -999 && YCoord(mList.get(i).getData()) != -999) {
					mPath.lineTo(UIHelper.XPoint + UIHelper.XScale * i, YCoord(mList
							.get(i).getData()));
					yinyingPath.lineTo(UIHelper.XPoint + UIHelper.XScale * i, YCoord(mList
							.get(i).getData()) + 5);
				}
			} catch (Exception e) {
			}
		}
		//画阴影过程的线
		canvas.drawPath(yinyingPath, paint_yinying);
		
		//画折线

		//设置折线渐变色
		paint_zhe.setShader(new LinearGradient(0, 0, 1200, 1200, getResources().getColor(R.color.juse), getResources().getColor(R.color.juse_zhong), Shader.TileMode.REPEAT));
		canvas.drawPath(mPath, paint_zhe);

		// X轴箭头

		canvas.drawLine(UIHelper.XPoint + UIHelper.XLength, UIHelper.YPoint, UIHelper.XPoint + UIHelper.XLength
				- 6, UIHelper.YPoint - 3, paint);
		canvas.drawLine(UIHelper.XPoint + UIHelper.XLength, UIHelper.YPoint, UIHelper.XPoint + UIHelper.XLength
				- 6, UIHelper.YPoint + 3, paint);

		// 画标题
		paint.setTextSize(16);
		canvas.drawText(Title, UIHelper.XLength - 100, 50, paint);

	}

	// 纵坐标
	private float YCoord(String y0) {
		float y = -999;
		try {
			y = Float.parseFloat(y0);
			// Values scale against the first label step. With step 10 and value 25, Y is 360 -
			// 25*60/10 = 210.
			y = UIHelper.YPoint - y * UIHelper.YScale/ Integer.parseInt(this.YLabel.get(1));
		} catch (Exception e) {

		}

		// Returns -999 when parsing fails, which onDraw uses to skip the point.
		return y;
	}

}
