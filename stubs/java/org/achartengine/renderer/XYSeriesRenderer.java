// Stand-in for AChartEngine's XYSeriesRenderer: point filling and value spacing of one line series.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private boolean fillPoints;
    private int displayChartValuesDistance = 100;

    /** Every line chart asks for circles, which the chart always draws. */
    public void setPointStyle(PointStyle style) {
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
