/*
 * Draws a three-series line chart from subclass getters: the main values, one series for maximum
 * points and one for minimum points. Styling applies buildRenderer, setDefalutRenderer and
 * setChartSettings in that order, so later steps override earlier sizes and colors. Axis ranges,
 * the title and the label count come from the subclass.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public abstract class LineChartView extends AbstractChart {

   public View execute( Context context) {
        String title = getTitle();
        int xCount = getCount();
        // The three colors pair by index with the three series added below. Each date/value getter
        // pair must return arrays where the values array is at least as long as the dates array.
        int[] colors = new int[] {  Color.parseColor("#4f7eb9"), Color.parseColor("#ff6600"), Color.parseColor("#4aa102") };  
        PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE,PointStyle.CIRCLE,PointStyle.CIRCLE };   
        XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);  
        renderer.setPointSize(3f);
        
        int length = renderer.getSeriesRendererCount();  
        for (int i = 0; i < length; i++) {  
           XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);  
           seriesRenderer.setFillPoints(true);  
        } 

        renderer.setXLabels(0);  
        renderer.setYLabels(10);  
        setDefalutRenderer(renderer, context);
        // The x axis ends one unit past getXMax() to leave room after the last point.
        setChartSettings(renderer, getTitle(), "", "", getXMin(), getXMax()+1, getYMin(), getYMax(), Color.DKGRAY, Color.DKGRAY);
        int xstep ;
        // Keeps roughly ten labels: a count of 30 gives step 3. Nothing beyond 31 is labelled.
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
        xValueses.add(getDates());
        xValueses.add(getMaxDates());
        xValueses.add(getMinDates());

        yValueses.add(getValues());
        yValueses.add(getMaxValues());
        yValueses.add(getMinValues());

        return ChartFactory.getLineChartView(context, buildDataset(new String[]{title, "最高点", "最低点"}, xValueses, yValueses), renderer);
    }

   
    /**
     * 当前时间
     */
    public abstract String getCurrentDate();
    
    /**
     * X坐标
     */
    public abstract double[] getDates();
    
    /**
     * Y坐标
     */
    public abstract double[] getValues();
    
    /**
     * 表的X个数值
     */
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

    /**
     * 折线图
     */
    @Override
    public String getName() {
        return "LineChartView";
    }

}
