/*
 * Builds the AChartEngine datasets and renderers that the chart subclasses pass to ChartFactory.
 * The dataset builders turn parallel x and y arrays into one series per title. The renderer
 * builders create one series renderer per color. Series and renderers are paired by index, so both
 * must be built in the same order. Renderer setup is layered: setRenderer sets sizes and
 * per-series style, setDefalutRenderer applies resource-based sizes and a fixed look, and
 * setChartSettings adds the title and axis ranges.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.tordalia.vfleet.R;

import java.util.Date;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public abstract class AbstractChart implements IChart {

	/**
	 * Delegates to addXYSeries with scale 0, so every series goes on the first scale.
	 */
	protected XYMultipleSeriesDataset buildDataset( String[] title, List<double[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		addXYSeries(dataset, title, xValues, yValues, 0);
		return dataset;
	}

	/**
	 * Adds one XYSeries per title. titles.length drives the loop, so xValues and yValues each need
	 * at least that many arrays, and each y array must be at least as long as its x array, or get
	 * or indexing throws. An empty x array still adds a titled series with no points. The scale
	 * number is passed unchanged to every series.
	 */
	public void addXYSeries( XYMultipleSeriesDataset dataset, String[] titles, List<double[]> xValues,
			List<double[]> yValues, int scale) {
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			XYSeries series = new XYSeries(titles[i], scale);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			// The x array sets the point count, and any extra y values are ignored.
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
	}

	protected XYMultipleSeriesRenderer buildRenderer( int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		setRenderer(renderer, colors, styles);
		return renderer;
	}

	/**
	 * styles is read with the same index as colors, so it needs at least colors.length entries.
	 * Each color becomes one XYSeriesRenderer, in order, matching the dataset series at the same
	 * index.
	 */
	protected void setRenderer( XYMultipleSeriesRenderer renderer, int[] colors,
			PointStyle[] styles) {
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setPointSize(3f);
		// Margins are given as top, left, bottom, right, the same order setDefalutRenderer fills
		// from its dimension resources.
		int[] margins = { 20, 30, 15, 20 };
		renderer.setMargins(margins);
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setDisplayChartValuesDistance(5+3);
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
	}

	/**
	 * Replaces the text sizes and margins set by setRenderer with values from dimension resources,
	 * so call it after building the renderer. It also fixes the colors, turns off zoom, pan, grid
	 * and legend, and shows chart values.
	 */
	protected void setDefalutRenderer( XYMultipleSeriesRenderer renderer,
			Context context) {
		renderer.setAxisTitleTextSize((context.getResources().getDimension(R.dimen.chartxytitlesize)));
		renderer.setChartTitleTextSize((context.getResources().getDimension(R.dimen.chartxytitlesize)));
		renderer.setLabelsTextSize((context.getResources().getDimension(R.dimen.chartxylablesize)));
		renderer.setLegendTextSize((context.getResources().getDimension(R.dimen.chartxylablesize)));
		int[] margins = { (int) (context.getResources().getDimension(R.dimen.chartmargintop)), (int) (context.getResources().getDimension(R.dimen.chartmarginleft)), (int) (context.getResources().getDimension(R.dimen.chartmarginbottom)), (int) (context.getResources().getDimension(R.dimen.chartmarginright)) };
		renderer.setMargins(margins);
		renderer.setShowGrid(false);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setDisplayChartValues(true);
		renderer.setFitLegend(true);
		renderer.setAxesColor(Color.DKGRAY);
		renderer.setLabelsColor(Color.DKGRAY);
		renderer.setXLabelsColor(Color.DKGRAY);
		renderer.setYLabelsColor(0, Color.DKGRAY);
		renderer.setZoomEnabled(false,false);
		renderer.setPanEnabled(false,false);
		renderer.setInScroll(true);
		renderer.setShowLegend(false);
	}

	/**
	 * Called after setDefalutRenderer, so the axis and label colors passed here replace the ones
	 * set there.
	 */
	protected void setChartSettings( XYMultipleSeriesRenderer renderer, String title,
			String xTitle, String yTitle, double xMin, double xMax, double yMin, double yMax,
			int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * Works like addXYSeries but builds TimeSeries from Date arrays, with the same length rules.
	 */
	protected XYMultipleSeriesDataset buildDateDataset( String[] titles, List<Date[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			TimeSeries series = new TimeSeries(titles[i]);
			Date[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * Labels each value by its position, counting from 1: "Project 1", "Project 2", and so on.
	 */
	protected CategorySeries buildCategoryDataset( String title, double[] values) {
		CategorySeries series = new CategorySeries(title);
		int k = 0;
		for (double value : values) {
			series.add("Project " + ++k, value);
		}

		return series;
	}

	/**
	 * Keys each entry by position as "2007", "2008", and so on. titleses.get(k) needs one title
	 * array for each entry in valueses.
	 */
	protected MultipleCategorySeries buildMultipleCategoryDataset( String title,
			List<String[]> titleses, List<double[]> valueses) {
		MultipleCategorySeries series = new MultipleCategorySeries(title);
		int k = 0;
		for (double[] values : valueses) {
			series.add(2007 + k + "", titleses.get(k), values);
			k++;
		}
		return series;
	}

	protected DefaultRenderer buildCategoryRenderer( int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setMargins(new int[] { 20, 30, 15, 0 });
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * titleses.size() drives the loop, so valueses needs at least as many arrays.
	 */
	protected XYMultipleSeriesDataset buildBarDataset( List<String> titleses,
			List<double[]> valueses) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titleses.size();
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(titleses.get(i));
			double[] xV = valueses.get(i);

			for (double value : xV) {
				series.add(value);
			}
			// toXYSeries places the values at x = 1, 2, 3, ... in the order they were added.
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

	protected XYMultipleSeriesRenderer buildBarRenderer( int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}



}
