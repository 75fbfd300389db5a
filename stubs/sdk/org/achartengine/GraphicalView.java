/*
 * Stand-in for achartengine's GraphicalView (org.achartengine): a plain view that draws the series
 * it is given as lines with point marks, inside the renderer's margins, axis ranges (the data's
 * range where none is set), labels, grid, titles and legend. Time charts format their numeric x
 * labels with the date pattern given to ChartFactory. No zoom, pan or click handling.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Draws the chart itself in onDraw from the dataset and renderer, where achartengine's view hands
 * drawing to a chart object it is built with.
 */
public class GraphicalView extends View {

	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;
	private String dateFormat;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			String dateFormat) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.dateFormat = dateFormat;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		XYMultipleSeriesRenderer r = renderer;
		int w = getWidth();
		int h = getHeight();
		int[] m = r.getMargins();
		RectF plot = new RectF(m[1], m[0], w - m[3], h - m[2]);
		if (plot.width() <= 0 || plot.height() <= 0) {
			return;
		}
		canvas.drawColor(r.getMarginsColor());
		paint.setStyle(Paint.Style.FILL);
		if (r.isApplyBackgroundColor()) {
			paint.setColor(r.getBackgroundColor());
			canvas.drawRect(plot, paint);
		}

		double[] range = range();
		double minX = range[0], maxX = range[1], minY = range[2], maxY = range[3];

		// grid, axes, labels
		paint.setStrokeWidth(1);
		paint.setTextSize(r.getLabelsTextSize());
		int yLabels = r.getYLabels();
		for (int i = 0; i <= yLabels && yLabels > 0; i++) {
			// The label values split the range into equal steps, so they need not be round
			// numbers, where achartengine picks rounded steps; the x labels below work the same
			// way.
			double v = minY + (maxY - minY) * i / yLabels;
			float y = toY(v, minY, maxY, plot);
			if (r.isShowGrid()) {
				paint.setColor(r.getGridColor());
				canvas.drawLine(plot.left, y, plot.right, y, paint);
			}
			label(canvas, number(v), plot.left - 4, y + r.getLabelsTextSize() / 3, r.getYLabelsAlign());
			tick(canvas, plot.left, y, plot.left - 3, y);
		}
		int xLabels = r.getXLabels();
		for (int i = 0; i <= xLabels && xLabels > 0; i++) {
			double v = minX + (maxX - minX) * i / xLabels;
			// A null pattern gives plain numbers here, where achartengine's time chart picks a
			// date pattern from the span shown.
			xLabel(canvas, v, dateFormat != null ? new SimpleDateFormat(dateFormat).format(new Date((long) v))
					: number(v), minX, maxX, plot);
		}
		for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
			xLabel(canvas, e.getKey(), e.getValue(), minX, maxX, plot);
		}
		if (r.isShowAxes()) {
			paint.setColor(r.getAxesColor());
			canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
			canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
		}

		// titles
		paint.setColor(r.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(r.getChartTitleTextSize());
		canvas.drawText(text(r.getChartTitle()), w / 2f, r.getChartTitleTextSize(), paint);
		paint.setTextSize(r.getAxisTitleTextSize());
		canvas.drawText(text(r.getXTitle()), plot.centerX(), h - 2, paint);
		canvas.save();
		canvas.rotate(-90, r.getAxisTitleTextSize(), plot.centerY());
		canvas.drawText(text(r.getYTitle()), r.getAxisTitleTextSize(), plot.centerY(), paint);
		canvas.restore();

		// series
		int count = Math.min(dataset.getSeriesCount(), r.getSeriesRendererCount());
		for (int s = 0; s < count; s++) {
			drawSeries(canvas, dataset.getSeriesAt(s), r.getSeriesRendererAt(s), minX, maxX, minY, maxY, plot);
		}

		// legend
		if (r.isShowLegend()) {
			paint.setTextSize(r.getLegendTextSize());
			paint.setTextAlign(Paint.Align.LEFT);
			float x = plot.left;
			for (int s = 0; s < count; s++) {
				String title = text(dataset.getSeriesAt(s).getTitle());
				paint.setColor(r.getSeriesRendererAt(s).getColor());
				canvas.drawLine(x, h - r.getLegendTextSize() / 2, x + 20, h - r.getLegendTextSize() / 2, paint);
				canvas.drawText(title, x + 24, h - 2, paint);
				x += 34 + paint.measureText(title);
			}
		}
	}

	private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer sr, double minX, double maxX,
			double minY, double maxY, RectF plot) {
		int n = series.getItemCount();
		float[] xs = new float[n];
		float[] ys = new float[n];
		Path line = new Path();
		for (int i = 0; i < n; i++) {
			xs[i] = toX(series.getX(i), minX, maxX, plot);
			ys[i] = toY(series.getY(i), minY, maxY, plot);
			if (i == 0) {
				line.moveTo(xs[i], ys[i]);
			} else {
				line.lineTo(xs[i], ys[i]);
			}
		}
		canvas.save();
		canvas.clipRect(plot);
		paint.setColor(sr.getColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(sr.getLineWidth());
		canvas.drawPath(line, paint);
		float size = renderer.getPointSize();
		paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		for (int i = 0; i < n && sr.getPointStyle() != null; i++) {
			if (sr.getPointStyle() == PointStyle.CIRCLE) {
				canvas.drawCircle(xs[i], ys[i], size, paint);
			} else {
				Path t = new Path();
				t.moveTo(xs[i], ys[i] - size);
				t.lineTo(xs[i] + size, ys[i] + size);
				t.lineTo(xs[i] - size, ys[i] + size);
				t.close();
				canvas.drawPath(t, paint);
			}
		}
		canvas.restore();
		paint.setStyle(Paint.Style.FILL);
		if (sr.isDisplayChartValues()) {
			paint.setTextSize(sr.getChartValuesTextSize());
			paint.setTextAlign(Paint.Align.CENTER);
			float lastX = Float.NEGATIVE_INFINITY;
			for (int i = 0; i < n; i++) {
				if (xs[i] - lastX >= sr.getDisplayChartValuesDistance()) {
					canvas.drawText(number(series.getY(i)), xs[i], ys[i] - sr.getChartValuesSpacing(), paint);
					lastX = xs[i];
				}
			}
		}
	}

	/** minX, maxX, minY, maxY: the renderer's where set, else the data's. */
	private double[] range() {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		double[] range = new double[] { pick(renderer.getXAxisMin(), minX, 0), pick(renderer.getXAxisMax(), maxX, 1),
				pick(renderer.getYAxisMin(), minY, 0), pick(renderer.getYAxisMax(), maxY, 1) };
		if (range[1] <= range[0]) {
			range[1] = range[0] + 1;
		}
		if (range[3] <= range[2]) {
			range[3] = range[2] + 1;
		}
		return range;
	}

	private static double pick(double set, double data, double none) {
		if (!Double.isNaN(set)) {
			return set;
		}
		return Math.abs(data) == Double.MAX_VALUE ? none : data;
	}

	private static float toX(double x, double minX, double maxX, RectF plot) {
		return (float) (plot.left + (x - minX) / (maxX - minX) * plot.width());
	}

	private static float toY(double y, double minY, double maxY, RectF plot) {
		return (float) (plot.bottom - (y - minY) / (maxY - minY) * plot.height());
	}

	private void xLabel(Canvas canvas, double v, String text, double minX, double maxX, RectF plot) {
		float x = toX(v, minX, maxX, plot);
		if (renderer.isShowGrid() || renderer.isShowGridX()) {
			paint.setColor(renderer.getGridColor());
			canvas.drawLine(x, plot.top, x, plot.bottom, paint);
		}
		label(canvas, text, x, plot.bottom + renderer.getLabelsTextSize() + 2, renderer.getXLabelsAlign());
		tick(canvas, x, plot.bottom, x, plot.bottom + 3);
	}

	private void label(Canvas canvas, String text, float x, float y, Paint.Align align) {
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getLabelsTextSize());
		paint.setTextAlign(align);
		canvas.drawText(text, x, y, paint);
	}

	private void tick(Canvas canvas, float x1, float y1, float x2, float y2) {
		if (renderer.isShowTickMarks()) {
			paint.setColor(renderer.getAxesColor());
			canvas.drawLine(x1, y1, x2, y2, paint);
		}
	}

	private static String number(double v) {
		return new DecimalFormat("0.##").format(v);
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
