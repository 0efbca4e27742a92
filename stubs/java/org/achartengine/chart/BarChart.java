// Stand-in for AChartEngine's BarChart: only its Type, which picks how ChartFactory draws bars.
package org.achartengine.chart;

public class BarChart {
    private BarChart() {
    }

    /**
     * AChartEngine also offers STACKED, but only DEFAULT exists here.
     */
    public enum Type {
        /** Series side by side at each x. */
        DEFAULT
    }
}
