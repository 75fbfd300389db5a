package com.alvebex.kypt.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.alvebex.kypt.entity.ChartModel;
import com.alvebex.kypt.widget.ChartView;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class TestLHTActivity extends Activity {

	private LinearLayout main_layout;
	private ChartView chartView_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testlht);
		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		chartView_layout = (ChartView) findViewById(R.id.chartView_layout);

		List<ChartModel> list = new ArrayList<ChartModel>();
		String month1 = "2015.01";
		String count1 = "2";
		list.add(new ChartModel(month1, count1));
		String month2 = "2015.02";
		String count2 = "23";
		list.add(new ChartModel(month2, count2));
		String month3 = "2015.03";
		String count3 = "5";
		list.add(new ChartModel(month3, count3));

		String[] xLabels = { "2014-08", "2014-09", "2014-10" };
		double[] series1 = { 79, 99, 61 };
		double[] series2 = { 802, 802, 802 };

		List<double[]> mList = new ArrayList<double[]>();
		mList.add(series1);
		mList.add(series2);

		// The x range 0 to 4 leaves a margin around points at x 1 to 3. The y axis is fixed to 0
		// to 1000, so the average series at 802 lies inside it as well.
		View viewLine = getLineView("千公里告警数（3个月）", "", "告警（个）", 0, 4, 0, 1000,
				Color.GRAY, Color.GRAY, xLabels, mList, new int[] {
						Color.parseColor("#9ac1ee"),
						Color.GREEN });

		main_layout.addView(viewLine);
	}

	/**
	 * 得到折线图布局对象
	 * 
	 * @param title
	 *            图表名称
	 * @param xTitle
	 *            X轴名称
	 * @param yTitle
	 *            Y轴名称
	 * @param xMin
	 *            X轴最小值
	 * @param xMax
	 *            X轴最大值
	 * @param yMin
	 *            Y轴最小值
	 * @param yMax
	 *            Y轴最大值
	 * @param axesColor
	 *            坐标轴颜色
	 * @param labelsColor
	 *            描述颜色
	 * @param xlablex
	 *            X轴标签
	 * @param values
	 *            图表数据
	 * @param colors
	 *            曲线颜色
	 * @return View 图标类型对象
	 */
	private View getLineView(String title, String xTitle, String yTitle,
			double xMin, double xMax, double yMin, double yMax, int axesColor,
			int labelsColor, String[] xlablex, List<double[]> values,
			int[] colors) {
		String[] titles;
		if (values.size() > 1) {
			titles = new String[] { "告警个数", "行业平均值" };
		} else {
			titles = new String[] { "告警个数" };
		}

		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, null };
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(); // 整个图表的渲染器渲染器
		XYSeriesRenderer r = new XYSeriesRenderer(); // 每条曲线的共有渲染器
		r.setColor(colors[0]);
		r.setPointStyle(styles[0]);
		r.setFillPoints(true); // 设置点是空心还是实心
		r.setDisplayChartValues(true);
		r.setChartValuesTextSize(25);
		r.setLineWidth(3);
		r.setChartValuesSpacing(20);
		r.setDisplayChartValuesDistance(30);
		renderer.addSeriesRenderer(r);
		if (values.size() > 1) {
			r = new XYSeriesRenderer();
			r.setColor(colors[1]);
			r.setLineWidth(3);
			renderer.addSeriesRenderer(r);
		}

		setChartSettings(renderer, title, xTitle, yTitle, xMin, xMax, yMin,
				yMax, axesColor, labelsColor);

		// Turns off numeric x labels so that only the text labels added below appear.
		renderer.setXLabels(0); // / 先把UI的X轴标题 设置为空
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 设置X轴标题
		for (int i = 1; i <= xlablex.length; i++) {
			// Screens 600 px wide or less show only characters 5 to 6, e.g. "2014-08" becomes
			// "08". Each label must be at least 7 characters.
			if (dm.widthPixels <= 600) {
				renderer.addXTextLabel(i, xlablex[i - 1].substring(5, 7));
			} else {
				renderer.addXTextLabel(i, xlablex[i - 1]);
			}
		}

		renderer.setYLabels(4);
		renderer.setLabelsTextSize(22); // X Y 轴的标尺大小
		renderer.setPointSize(5); // 描绘点的大小
		renderer.setAxisTitleTextSize(25); // Y轴的标题
		renderer.setLegendTextSize(22); // 曲线说明
		renderer.setShowGridX(true); // 设置是否显示网格
		renderer.setXLabelsAlign(Paint.Align.CENTER); // 标尺与线中心
		renderer.setYLabelsAlign(Paint.Align.CENTER);
		renderer.setZoomButtonsVisible(false); // 缩放控件
		renderer.setZoomEnabled(false); // 禁用缩放
		renderer.setExternalZoomEnabled(false); // 禁用外部缩放
		renderer.setClickEnabled(false); // 设置点击事件有关
		renderer.setPanEnabled(false); // 设置是否可以拖动
		renderer.setBackgroundColor(Color.WHITE); // 设置背景颜色
		renderer.setApplyBackgroundColor(true); // 设置背景颜色功能状态
		// Order is top, left, bottom, right.
		renderer.setMargins(new int[] { 50, 50, 10, 10 }); // / 设置图表边缘 上 左 下 右
															// 的数字

		renderer.setMarginsColor(Color.WHITE); // 设置边缘颜色
		renderer.setShowAxes(false);
		renderer.setAxisTitleTextSize(25);
		renderer.setShowTickMarks(false);
		renderer.setShowLegend(false);

		View view = ChartFactory.getLineChartView(this,
				buildBarDataset(titles, values), renderer);
		return view;
	}

	/**
	 * 根据设置的数据生产XYMultipleSeriesDataset对象
	 * 
	 * @param titles
	 *            曲线名称
	 * @param values
	 *            曲线数据
	 * @return XYMultipleSeriesDataset对象
	 */
	protected org.achartengine.model.XYMultipleSeriesDataset buildBarDataset(
			String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset(); // 整个图表的数据源
		int length = titles.length; // 有多少条曲线
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(titles[i]); // 一条曲线
			double[] v = values.get(i); // 每一条曲线上的点值
			int seriesLength = v.length; // 有多少个点
			for (int k = 0; k < seriesLength; k++) {
				// Only the y value is given; the x position comes from the point's index.
				series.add(v[k]); // 设置每个点的Y值
			}
			dataset.addSeries(series.toXYSeries()); // 加入到图表数据源
		}
		return dataset;
	}

	/**
	 * 设置chart属性
	 * 
	 * @param renderer
	 *            图表对象
	 * @param title
	 *            图表标题
	 * @param xTitle
	 *            X轴标题
	 * @param yTitle
	 *            Y轴标题
	 * @param xMin
	 *            X轴最小值
	 * @param xMax
	 *            X轴最大值
	 * @param yMin
	 *            Y轴最小值
	 * @param yMax
	 *            Y轴最大值
	 * @param axesColor
	 *            坐标轴颜色
	 * @param labelsColor
	 *            标签颜色
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setChartTitleTextSize(30);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor); // 设置坐标轴颜色
		renderer.setLabelsColor(labelsColor); // 设置坐标文字颜色
	}
}
