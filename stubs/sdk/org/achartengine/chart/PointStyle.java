/*
 * Stand-in for achartengine's PointStyle (org.achartengine.chart): the point marks that the
 * stand-in GraphicalView draws at each data point.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE, TRIANGLE
}
