/*
 * Stand-in for achartengine's XYMultipleSeriesDataset (org.achartengine.model): the series of one
 * chart, kept in the order they are added; the n-th series is drawn with the n-th series renderer.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	private List<XYSeries> series = new ArrayList<XYSeries>();

	public synchronized void addSeries(XYSeries s) {
		series.add(s);
	}

	public synchronized int getSeriesCount() {
		return series.size();
	}

	public synchronized XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
