/*
 * Turns a list of per-day statistics into the arrays and axis limits that BarChartView reads
 * through its overridden getters when execute builds the view. The constructor and setFlag both
 * call getData, which recomputes every field from the stored list. The getters only return those
 * fields, so they always reflect the latest flag. mFlag picks the plotted measure: 0 uses fuel, 1
 * distance, and any other value transTime. The largest and smallest points are returned as
 * one-element arrays alongside the full series.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.view.View;

import com.tordalia.app.fragment.MileageFuelFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MileageFuelBarChart extends BarChartView {

	/**
	 * Day of month of each record and the chosen measure, index-aligned with the data list.
	 */
	private double[] dates;
	private double[] values;
	private double[] maxDates;
	private double[] maxValues;
	private double[] minDates;
	private double[] minValues;
	private double yMin, yMax, xMin, xMax;
	int xCount;
	private String curDateString;

	/**
	 * Fixed at construction from the list size; getData uses it to size the arrays and to choose
	 * the empty branch.
	 */
	private int count = 0;
	private ArrayList<MileageFuelFragment.StatisticData> datas;
	private Date curDate;
	int mFlag = 0;
	private Context mContext;
	public MileageFuelBarChart(Context context ,ArrayList<MileageFuelFragment.StatisticData> data, Date date,int flag) {
		mContext = context;
		datas = data;
		count = data.size();
		curDate = date;
		mFlag = flag;
		getData();

	}
	
	/**
	 * Switches the plotted measure and rebuilds every array and limit; getView must be called
	 * again to build a view from the new data.
	 */
	public void setFlag(int flag){
		mFlag = flag;
		getData();
	}

	public View getView() {
		return execute(mContext);
	}

	public void getData() {
		// Pattern "M" yields the month number without padding, e.g. March gives "3".
		SimpleDateFormat sim = new SimpleDateFormat("M");
		curDateString = sim.format(curDate);
		dates = new double[count];
		values = new double[count];
		// One slot when there is data and none when the list is empty, so an empty chart has no
		// max or min point.
		maxDates = new double[count == 0 ? 0 : 1];
		maxValues = new double[count == 0 ? 0 : 1];
		minDates = new double[count == 0 ? 0 : 1];
		minValues = new double[count == 0 ? 0 : 1];

		if (count <= 0) {
			xMin = 0;
			xMax = 10;
			yMin = 0;
			yMax = 10;

			xCount = 10;
			// Empty input still gets a single point at (0, 0) on fixed 0 to 10 axes.
			dates = new double[1];
			values = new double[1];
			dates[0] = 0;
			values[0] = 0;
		} else {
			// Both extremes start at the first record; the strict comparisons below keep the
			// earliest record when values tie.
			MileageFuelFragment.StatisticData maxData = datas.get(0);
			MileageFuelFragment.StatisticData minData = datas.get(0);
			MileageFuelFragment.StatisticData data = null;
			if (mFlag == 0) {
				for (int i = 0; i < count; i++) {
					data = datas.get(i);
					// Date.getDate returns the day of month, 1 to 31, so the x axis covers one
					// month.
					dates[i] = data.time.getDate();
					values[i] = data.fuel;
					if (data.fuel > maxData.fuel) {
						maxData = data;
					}
					if (data.fuel < minData.fuel) {
						minData = data;
					}
				}
				xMin = 0;
				// Uses the last record's day rather than the largest, so the list is expected in
				// day order; last day 25 gives 26, and last day 7 gives the floor of 10.
				xMax = dates[count - 1] > 10 ? dates[count - 1] + 1 : 10;
				// Pads 2 below the smallest value but never goes under 0: min 8 gives 6, and min
				// 1.5 gives 0.
				yMin = minData.fuel > 2 ? minData.fuel - 2 : 0;
				// Adds ten percent headroom above the largest value: max 50 gives 55.
				yMax = maxData.fuel + maxData.fuel / 10.0;

				// Last day plus 2, truncated by the cast: last day 25 gives 27.
				xCount =   (int) (dates[count - 1] + 2);
				maxDates[0] = maxData.time.getDate();
				maxValues[0] = maxData.fuel;

				minDates[0] = minData.time.getDate();
				minValues[0] = minData.fuel;
			} else if (1 == mFlag) {
				for (int i = 0; i < count; i++) {
					data = datas.get(i);
					dates[i] = data.time.getDate();
					values[i] = data.distance;
					if (data.distance > maxData.distance) {
						maxData = data;
					}
					if (data.distance < minData.distance) {
						minData = data;
					}
				}
				xMin = 0;
				xMax = dates[count - 1] > 10 ? dates[count - 1] + 1 : 10;
				yMin = minData.distance > 2 ? minData.distance - 2 : 0;
				yMax = maxData.distance + maxData.distance / 10.0;
				xCount =   (int) (dates[count - 1] + 2);
				maxDates[0] = maxData.time.getDate();
				maxValues[0] = maxData.distance;

				minDates[0] = minData.time.getDate();
				minValues[0] = minData.distance;
			} else {
				for (int i = 0; i < count; i++) {
					data = datas.get(i);
					dates[i] = data.time.getDate();
					values[i] = data.transTime;
					if (data.transTime > maxData.transTime) {
						maxData = data;
					}
					if (data.transTime < minData.transTime) {
						minData = data;
					}
				}
				xMin = 0;
				xMax = dates[count - 1] > 10 ? dates[count - 1] + 1 : 10;
				yMin = minData.transTime > 2 ? minData.transTime - 2 : 0;
				yMax = maxData.transTime + maxData.transTime / 10.0;
				xCount =   (int) (dates[count - 1] + 2);
				maxDates[0] = maxData.time.getDate();
				maxValues[0] = maxData.transTime;

				minDates[0] = minData.time.getDate();
				minValues[0] = minData.transTime;
			}
		}
	}

	@Override
	public double[] getDates() {
		return dates;
	}

	@Override
	public double[] getMaxDates() {
		return maxDates;
	}

	@Override
	public double[] getMinDates() {
		return minDates;
	}

	@Override
	public double[] getValues() {
		return values;
	}

	@Override
	public double[] getMaxValues() {
		return maxValues;
	}

	@Override
	public double[] getMinValues() {
		return minValues;
	}

	/**
	 * Title and both axis names are empty for the bar variant.
	 */
	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public String getYName() {
		return "";
	}

	@Override
	public String getxName() {
		return "";
	}

	@Override
	public int getCount() {
		return xCount;
	}

	@Override
	public String getCurrentDate() {
		return curDateString;
	}

	@Override
	public double getXMin() {
		return xMin;
	}

	@Override
	public double getXMax() {
		return xMax;
	}

	@Override
	public double getYMin() {
		return yMin;
	}

	@Override
	public double getYMax() {
		return yMax;
	}
}
