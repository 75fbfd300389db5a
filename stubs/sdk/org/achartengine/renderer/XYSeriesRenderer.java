/*
 * Stand-in for achartengine's XYSeriesRenderer (org.achartengine.renderer): how the stand-in
 * GraphicalView draws one series (line colour and width, point marks, value labels).
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	private int color = Color.BLUE;
	/**
	 * The point style starts as null in this stub, whereas achartengine's XYSeriesRenderer starts
	 * with PointStyle.POINT.
	 */
	private PointStyle pointStyle;
	private boolean fillPoints;
	private boolean displayChartValues;
	private float chartValuesTextSize = 10;
	private float lineWidth = 1;
	private float chartValuesSpacing = 5;
	private int displayChartValuesDistance = 100;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setPointStyle(PointStyle style) {
		this.pointStyle = style;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setFillPoints(boolean fill) {
		this.fillPoints = fill;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setDisplayChartValues(boolean display) {
		this.displayChartValues = display;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setChartValuesTextSize(float textSize) {
		this.chartValuesTextSize = textSize;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setChartValuesSpacing(float spacing) {
		this.chartValuesSpacing = spacing;
	}

	public float getChartValuesSpacing() {
		return chartValuesSpacing;
	}

	public void setDisplayChartValuesDistance(int distance) {
		this.displayChartValuesDistance = distance;
	}

	public int getDisplayChartValuesDistance() {
		return displayChartValuesDistance;
	}
}
