// Stand-in for AChartEngine's CategorySeries: values in the order added (titles and category names are not drawn).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
    private final List<Double> values = new ArrayList<Double>();

    public CategorySeries(String title) {
    }

    public void add(double value) {
        values.add(value);
    }

    public void add(String category, double value) {
        values.add(value);
    }

    /** The values as an XYSeries with x = 1, 2, 3... in the order added. */
    public XYSeries toXYSeries() {
        XYSeries series = new XYSeries("");
        for (int i = 0; i < values.size(); i++) {
            series.add(i + 1, values.get(i));
        }
        return series;
    }
}
