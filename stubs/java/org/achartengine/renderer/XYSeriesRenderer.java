// Stand-in for AChartEngine's XYSeriesRenderer: point shape and value spacing of one line series.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private PointStyle pointStyle;
    private boolean fillPoints;
    private int displayChartValuesDistance = 100;

    public void setPointStyle(PointStyle style) {
        pointStyle = style;
    }

    /** null draws no points. */
    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setFillPoints(boolean fill) {
        fillPoints = fill;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    /** Least horizontal distance in pixels between two drawn value labels. */
    public void setDisplayChartValuesDistance(int distance) {
        displayChartValuesDistance = distance;
    }

    public int getDisplayChartValuesDistance() {
        return displayChartValuesDistance;
    }
}
