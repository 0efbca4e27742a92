// Stand-in for AChartEngine's ChartFactory: returns views that draw bar and line charts from a dataset and renderer.
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    private ChartFactory() {
    }

    /**
     * Ignores the type, and skips AChartEngine's check that dataset and renderer hold equal
     * numbers of series.
     */
    public static View getBarChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new ChartView(context, dataset, renderer, true);
    }

    public static View getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        return new ChartView(context, dataset, renderer, false);
    }
}
