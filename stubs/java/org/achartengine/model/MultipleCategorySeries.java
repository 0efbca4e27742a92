// Stand-in for AChartEngine's MultipleCategorySeries: no chart draws one, so it keeps nothing.
package org.achartengine.model;

public class MultipleCategorySeries {
    public MultipleCategorySeries(String title) {
    }

    public void add(String category, String[] titles, double[] values) {
    }
}
