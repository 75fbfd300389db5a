/*
 * Stand-in for achartengine's XYMultipleSeriesRenderer (org.achartengine.renderer): the settings
 * of one XY chart (titles, axis ranges, labels, grid, margins, colours) and its series renderers,
 * which the stand-in GraphicalView reads when it draws. The stand-in view has no zoom, pan or
 * click handling, so those settings are only kept.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {

	private List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private String chartTitle = "";
	private float chartTitleTextSize = 15;
	private String xTitle = "";
	private String yTitle = "";
	private float axisTitleTextSize = 12;
	/**
	 * An axis bound that was never set reads as NaN in this stub. achartengine marks an unset
	 * bound with MathHelper.NULL_VALUE, which is Double.MAX_VALUE, so code that compares a bound
	 * with that value never finds a match here.
	 */
	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private int axesColor = Color.LTGRAY;
	private int labelsColor = Color.LTGRAY;
	private float labelsTextSize = 10;
	private int xLabels = 5;
	private int yLabels = 5;
	private Map<Double, String> xTextLabels = new LinkedHashMap<Double, String>();
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.RIGHT;
	private float pointSize = 3;
	private float legendTextSize = 12;
	private boolean showLegend = true;
	private boolean showGrid;
	private boolean showGridX;
	private int gridColor = Color.argb(75, 200, 200, 200);
	private boolean showAxes = true;
	private boolean showTickMarks = true;
	private int backgroundColor = Color.BLACK;
	private boolean applyBackgroundColor;
	private int[] margins = new int[] { 20, 30, 10, 20 };
	private int marginsColor = Color.TRANSPARENT;
	private boolean zoomButtonsVisible;
	private boolean zoomEnabled = true;
	private boolean externalZoomEnabled;
	private boolean clickEnabled;
	private boolean panEnabled = true;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setChartTitle(String title) {
		this.chartTitle = title;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitleTextSize(float textSize) {
		this.chartTitleTextSize = textSize;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setXTitle(String title) {
		this.xTitle = title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String title) {
		this.yTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setAxisTitleTextSize(float textSize) {
		this.axisTitleTextSize = textSize;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	/**
	 * Each axis bound here is a single value. achartengine keeps one bound per scale, and its
	 * one-argument setters write scale 0; the stub has no per-scale overloads.
	 */
	public void setXAxisMin(double min) {
		this.xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		this.xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double min) {
		this.yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		this.yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setLabelsColor(int color) {
		this.labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsTextSize(float textSize) {
		this.labelsTextSize = textSize;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public int getYLabels() {
		return yLabels;
	}

	public synchronized void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public synchronized Map<Double, String> getXTextLabels() {
		return new LinkedHashMap<Double, String>(xTextLabels);
	}

	public void setXLabelsAlign(Paint.Align align) {
		this.xLabelsAlign = align;
	}

	public Paint.Align getXLabelsAlign() {
		return xLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		this.yLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	public void setPointSize(float size) {
		this.pointSize = size;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setLegendTextSize(float textSize) {
		this.legendTextSize = textSize;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowGridX(boolean showGrid) {
		this.showGridX = showGrid;
	}

	public boolean isShowGridX() {
		return showGridX;
	}

	public void setGridColor(int color) {
		this.gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setShowAxes(boolean showAxes) {
		this.showAxes = showAxes;
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	public void setShowTickMarks(boolean showTickMarks) {
		this.showTickMarks = showTickMarks;
	}

	public boolean isShowTickMarks() {
		return showTickMarks;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	/** Top, left, bottom, right, in pixels. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setZoomButtonsVisible(boolean visible) {
		this.zoomButtonsVisible = visible;
	}

	public void setZoomEnabled(boolean enabled) {
		this.zoomEnabled = enabled;
	}

	public void setExternalZoomEnabled(boolean enabled) {
		this.externalZoomEnabled = enabled;
	}

	public void setClickEnabled(boolean enabled) {
		this.clickEnabled = enabled;
	}

	public void setPanEnabled(boolean enabled) {
		this.panEnabled = enabled;
	}
}
