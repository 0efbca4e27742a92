/*
 * Draws a month's line chart of each StatisticData's distance against its day of month. Two extra
 * one-point series mark the highest and lowest distance. execute collects the points and extremes,
 * then derives the axis ranges and label spacing from them. It then styles the renderer with the
 * base-class helpers and builds a three-series dataset whose order matches the three colors.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.tordalia.app.fragment.MileageFuelFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class HKMFuelLineChart extends AbstractChart {  //百公里油耗

   
    public View execute( Context context, List<MileageFuelFragment.StatisticData> datas, Date date) {  

        // "M" gives the month number without padding, which starts the chart title.
        SimpleDateFormat df = new SimpleDateFormat("M");
        String currentDate = df.format(date);

        int size = datas.size();
        double[] xValues = new double[size];
        double[] yValues = new double[size];
        // The marker series hold one point each, or none when there is no data, so an empty list
        // draws no markers.
        double[] meXValues = new double[size == 0 ? 0 : 1];
        double[] meYValues = new double[size == 0 ? 0 : 1];
        double[] miXValues = new double[size == 0 ? 0 : 1];
        double[] miYValues = new double[size == 0 ? 0 : 1];

        String unit = "升/百公里";
        XYMultipleSeriesRenderer renderer = buildRenderer(new int[] { Color.parseColor("#4f7eb9"), Color.parseColor("#ff6600"), Color.parseColor("#4aa102") }, new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE }); 
        renderer.setPointSize(3f);
        
        int length = renderer.getSeriesRendererCount();  
        for (int i = 0; i < length; i++) {  
           XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);  
           seriesRenderer.setFillPoints(true);  
        } 

        double xMin = 0;
        double xMax = 10;
        double yMin = 0;
        double yMax = 10;
        int xCount = 10;
        // With no data, the main series gets a single point at (0, 0) and the axes keep their 0 to
        // 10 defaults.
        if (size <= 0) {
            xValues = new double[1];
            yValues = new double[1];
            xValues[0] = 0;
            yValues[0] = 0;
        } else {
            MileageFuelFragment.StatisticData comMax = datas.get(0);
            MileageFuelFragment.StatisticData comMin = datas.get(0);
            for (int i = 0; i < size; i++) {
                MileageFuelFragment.StatisticData data =  datas.get(i);
                // Date.getDate() gives the day of month, so x runs from 1 to 31.
                xValues[i] = data.time.getDate();//X
                yValues[i] = data.distance;

                // The strict comparisons keep the first entry when several share the extreme
                // value.
                if (data.distance > comMax.distance) {
                    comMax = data;
                }

                if (data.distance < comMin.distance) {
                    comMin = data;
                }
            }

            // x max
            if (xValues[xValues.length - 1] > 10) {
                // The last entry's day becomes the right edge, so datas is expected in day order.
                // The default of 10 stays when the last day is 10 or earlier.
                xMax = xValues[xValues.length - 1];
            }

            // y min
            if (comMin.distance > 2) {
                // Pads 2 below the lowest value, but only when the result stays above 0: a minimum
                // of 7.5 gives 5.5, while 1.5 leaves yMin at 0.
                yMin = comMin.distance - 2;
            }
            yMax = comMax.distance + 2;

            // The last day plus 2 sets how many positions get labels. A last day of 28 gives
            // xCount 30, and xstep 3 then labels 3, 6, ..., 30.
            xCount = (int) (xValues[xValues.length - 1]+2);
            meXValues[0] = comMax.time.getDate();
            meYValues[0] = comMax.distance;
            miXValues[0] = comMin.time.getDate();
            miYValues[0] = comMin.distance;

        }

        renderer.setXLabels(0);  
        renderer.setYLabels(10);  
        // Runs after buildRenderer, so its resource-based sizes and margins replace the defaults.
        // setChartSettings then adds the title and ranges, and xMax + 1 leaves room right of the
        // last point.
        setDefalutRenderer(renderer, context);
        setChartSettings(renderer, currentDate+"月 百公里油耗趋势图", "日期(日)", "百公里油耗("+unit+")", xMin, xMax+1, yMin, yMax, Color.DKGRAY, Color.DKGRAY);

        int xstep ;
        if(xCount>10){
            xstep = xCount/10;
        }else{
            xstep = 1;
        }

        for (int i = 1; i < xCount + 1; i++) {
            if (i <= 31) {
            	renderer.addXTextLabel(i,i % xstep == 0 ? i + "" : "");
            }
        }

        ArrayList<double[]> xValueses = new ArrayList<double[]>();
        ArrayList<double[]> yValueses = new ArrayList<double[]>();
        xValueses.add(xValues);
        xValueses.add(meXValues);
        xValueses.add(miXValues);

        yValueses.add(yValues);
        yValueses.add(meYValues);
        yValueses.add(miYValues);

		// Series titles are paired by index with the three colors, so the main line, highest point
		// and lowest point must keep this order.
		return ChartFactory.getLineChartView(context, buildDataset(new String[]{"百公里油耗", "最高点", "最低点"}, xValueses, yValueses), renderer);
    }

    /**
     * 折线图
     */
    @Override
    public String getName() {
        return "HKMFuelLineChart";
    }

    @Override
    public String getDesc() {
        return "百公里油耗";
    }

}
