/*
 * Plots vehicle speed against time as a line chart inside a RelativeLayout, using AChartEngine.
 * The constructor builds one TimeSeries in a dataset, a renderer with one red series, and a time
 * chart. The chart's x window runs from construction time to one hour later, and its y axis spans
 * 0 to 180. Updates arrive only as messages to the handler returned by getHandler. A reset clears
 * the series and restarts the window at the current time, and a change appends one CarStatus speed
 * sample and redraws.
 */
package com.android.gossMobile3GCtrl.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.socket.data.CarStatus;

import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SpeedChart extends RelativeLayout{
	
	/**
	 * One hour in milliseconds (3600 * 1000 = 3,600,000), added to the start time to give the end
	 * of the visible x window.
	 */
	private static final long HOUR = 3600 * 1000;
	private static final int MAX_BUF_SIZE = 240;
	private String title = "车速"; 
	
	Date[] x = null;
	int[] yv = null;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this view, so
	 * messages are handled there. m.what must be an ordinal of SubFuncPages.SubFuncMsg, otherwise
	 * values()[m.what] throws ArrayIndexOutOfBoundsException.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(Message m) {
			super.handleMessage(m);
			SubFuncPages.SubFuncMsg mw = SubFuncPages.SubFuncMsg.values()[m.what];
			switch (mw) {
			case MSG_PANEL_RESET:
				series.clear();
				// The x window stays fixed between resets and pan is disabled, so only this case
				// moves it, starting it at the current time.
				startTime = new Date();
				renderer.setXAxisMin(startTime.getTime());
				renderer.setXAxisMax(startTime.getTime() + HOUR);
				chart.invalidate();
				break;
			case MSG_PANEL_CHG:
				Bundle eventData=m.getData();
				// The sender must put a CarStatus parcelable under SubFuncPages.SubFuncDataKey; if
				// the key is absent, c is null and the next line throws.
				CarStatus c = (CarStatus)eventData.getParcelable(SubFuncPages.SubFuncDataKey);
				series.add(c.getTime(), c.getSpeed());
				chart.invalidate();
				break;
			default:
				break;
			}
		}
	};

	private TimeSeries series;
	private XYMultipleSeriesRenderer renderer;
	private XYMultipleSeriesDataset mDataset;
	private GraphicalView chart;
	private Date startTime = new Date();
	
	public SpeedChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		x = new Date[MAX_BUF_SIZE];
		yv = new int[MAX_BUF_SIZE];
		
		series = new TimeSeries(title);
		mDataset = new XYMultipleSeriesDataset();
		mDataset.addSeries(series);
		int color = Color.RED;
		PointStyle style = PointStyle.TRIANGLE;
		renderer = buildRenderer(color, style, true);
		renderer.setPanEnabled(false);

		setChartSettings(renderer, "时间", "车速", startTime.getTime(), startTime.getTime() + HOUR, 0, 180,
				Color.WHITE, Color.WHITE);

		chart = ChartFactory.getTimeChartView(context, mDataset, renderer,
				"HH:mm");
		addView(chart, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}
	
	protected XYMultipleSeriesRenderer buildRenderer(int color,
			PointStyle style, boolean fill) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(color);
		r.setPointStyle(style);
		r.setFillPoints(fill);
		r.setLineWidth(2);
		renderer.addSeriesRenderer(r);
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String xTitle, String yTitle, double xMin, double xMax,double yMin, double yMax,
			int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.GREEN);
		renderer.setXLabels(10);
		renderer.setYLabels(6);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPointSize((float) 2f);
		renderer.setShowLegend(false);
	}

	/**
	 * Overrides View.getHandler so callers post panel messages to this chart's own handler rather
	 * than the view's attached one.
	 */
	@Override
    public Handler getHandler()
    {
    	return mHandle;
    }
}
