/*
 * Stand-in for achartengine's CategorySeries (org.achartengine.model): a titled list of values;
 * toXYSeries() gives the XY series with the n-th value (counted from 1) at x = n.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private String title;
	private List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public synchronized void add(double value) {
		values.add(value);
	}

	public synchronized XYSeries toXYSeries() {
		XYSeries series = new XYSeries(title);
		for (int i = 0; i < values.size(); i++) {
			series.add(i + 1, values.get(i));
		}
		return series;
	}
}
