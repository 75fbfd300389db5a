/*
 * Stand-in for achartengine's TimeSeries (org.achartengine.model): an XY series whose x values are
 * times (milliseconds since the epoch).
 */
package org.achartengine.model;

import java.util.Date;

public class TimeSeries extends XYSeries {

	public TimeSeries(String title) {
		super(title);
	}

	public synchronized void add(Date x, double y) {
		add(x.getTime(), y);
	}
}
