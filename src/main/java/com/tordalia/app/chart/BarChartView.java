/*
 * Draws a single-series bar chart from the values a subclass supplies through the abstract
 * getters. execute stores the context and the x count in fields and sets the value text size from
 * a dimension resource. Only then does it build the dataset and renderer, because getRenderer
 * reads all three. getRenderer therefore depends on execute having run first. The title, axis
 * ranges and bar values all come from the subclass.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tordalia.vfleet.R;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public abstract class BarChartView extends AbstractChart {
    
    /**
     * Holds the default value text size, which execute replaces from R.dimen.chart_text before the
     * renderer is built.
     */
    int chartTextSize = 30;
    public Context context;
    /**
     * Holds the number of x positions to label, taken from getCount() in execute.
     */
    public int xCount;

   public View execute( Context context) {
        this.context = context;
        xCount = getCount();
        String title = getTitle();

      
        ArrayList<double[]> xValueses = new ArrayList<double[]>();
        ArrayList<double[]> yValueses = new ArrayList<double[]>();
        xValueses.add(getDates());
        xValueses.add(getMaxDates());
        xValueses.add(getMinDates());

        yValueses.add(getValues());
        yValueses.add(getMaxValues());
        yValueses.add(getMinValues());

        // Must run before getRenderer() on the next line, which reads chartTextSize for labels,
        // axis titles and bar values.
        chartTextSize = context.getResources().getDimensionPixelSize(R.dimen.chart_text);
        return ChartFactory.getBarChartView(context, getDataSet(), getRenderer(), BarChart.Type.DEFAULT);
    }

    /**
     * Each value becomes one bar at x = 1, 2, 3, ... in array order, via toXYSeries. The series
     * has an empty title.
     */
    public XYMultipleSeriesDataset getDataSet() {

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        CategorySeries series = new CategorySeries("");
        double[] array = getValues();
        for (int i = 0; i < array.length; i++) {
            series.add(array[i]);
        }
        dataset.addSeries(series.toXYSeries());
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
      
        
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // Title size scales with screen density: 12 times the density, e.g. 24 on a density-2
        // screen.
        renderer.setChartTitleTextSize(context.getResources().getDisplayMetrics().density*12);
        renderer.setAxesColor(Color.WHITE);
        renderer.setLabelsColor(Color.WHITE);
        
            renderer.setChartTitle(getTitle());

            // Starting the x axis at 0.5 leaves half a slot before the first bar, which sits at x
            // = 1.
            renderer.setXAxisMin(0.5);
            renderer.setXAxisMax(getXMax());
            renderer.setYAxisMin(0);
            // Adds 10% headroom above the largest value: a getYMax() of 50 gives an axis maximum
            // of 55.
            renderer.setYAxisMax(getYMax()/10*11);
            

        // Thins the labels to about ten: an xCount of 25 gives xstep 2, so only even positions get
        // text. Counts up to 10 label every position.
        int xstep ;
        if(xCount>10){
            xstep = xCount/10;
        }else{
            xstep = 1;
        }

       
        for (int i = 1; i < xCount + 1; i++) {
            // No label is placed beyond position 31, even when xCount is larger. Skipped positions
            // in range get an empty string.
            if (i <= 31) {
                    renderer.addXTextLabel(i,i % xstep == 0 ? i + "" : "");
               
            }

        }
        renderer.setZoomButtonsVisible(false);
        renderer.setZoomEnabled(false);
        renderer.setAntialiasing(true);
        renderer.setShowGridX(true);
        renderer.setAxesColor(Color.BLACK);
        renderer.setLabelsTextSize(chartTextSize);
        renderer.setLabelsColor(Color.BLACK);

        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);

        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        r.setColor(context.getResources().getColor(R.color.common_color));
        r.setChartValuesTextAlign(Paint.Align.RIGHT);
        renderer.addSeriesRenderer(r);
        
        
        // Index 0 is the renderer just added and the only one, so this turns on value display for
        // the single bar series.
        SimpleSeriesRenderer renderer1 = renderer.getSeriesRendererAt(0);
            renderer1.setDisplayChartValues(true);

        

        // Zero automatic x labels leaves only the text labels added above on the x axis.
        renderer.setXLabels(0);
        renderer.setYLabels( 6);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        renderer.setYLabelsPadding(0);

        
        renderer.setPanEnabled(false, false);
        renderer.setBarSpacing(0.5);//设置条形图之间的间距
        renderer.setAxisTitleTextSize(chartTextSize);
        
        renderer.setChartValuesTextSize(chartTextSize);
        
        return renderer;
    }

    /**
     * 当前时间
     */
    public abstract String getCurrentDate();

    
    /**
     * Y坐标名称
     */
    public abstract String getYName();
    
    /**
     * X坐标名称
     */
    public abstract String getxName();
    
    /**
     * X坐标
     */
    public abstract double[] getDates();
    
    /**
     * Y坐标
     */
    public abstract double[] getValues();
    
    
    public abstract int getCount();
    
    //最大值的日期
    public abstract double[] getMaxDates();
    //最大值的日期值
    public abstract double[] getMaxValues();
    
    //最小值的日期
    public abstract double[] getMinDates();
    //最小值的日期值
    public abstract double[] getMinValues();
    
    
    public abstract String getTitle();
    
    public abstract double getXMax();
    public abstract double getXMin();
    
    public abstract double getYMax();
    public abstract double getYMin();
    
    @Override
    public String getDesc() {
        return "";
    }
    
    @Override
    public String getName() {
        return "BarChartView";
    }
    
    
}
