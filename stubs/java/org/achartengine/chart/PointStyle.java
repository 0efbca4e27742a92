// Stand-in for AChartEngine's PointStyle: the shape drawn at each point of a line.
package org.achartengine.chart;

/**
 * Only CIRCLE exists here, while AChartEngine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
 */
public enum PointStyle {
    CIRCLE
}
