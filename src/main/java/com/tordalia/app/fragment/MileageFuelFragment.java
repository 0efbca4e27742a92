/*
 * Fetches one month of per-day distance, fuel and time figures for the selected department or
 * vehicle and draws them as three charts, one per container. getData clears the containers and
 * posts the request. uiSuccess turns each returned row into a StatisticData and builds three
 * MileageFuelBarChart views from the same list. uiError, or a row with an empty date, goes to
 * getNoData instead, which fills the containers with MileageFuelChart views over an empty list.
 * The chart views are kept in fields so the next load can detach them first, and getChangeData
 * reruns the whole load.
 */
package com.tordalia.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseDateFragment;
import com.tordalia.app.bean.DistanceOilSticBean;
import com.tordalia.app.chart.HKMFuelLineChart;
import com.tordalia.app.chart.MileageFuelBarChart;
import com.tordalia.app.chart.MileageFuelChart;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MileageFuelFragment extends BaseDateFragment {
	
	/**
	 * One day's figures. time is the row's date read as yyyy-MM-dd and stays null if that text
	 * does not parse; the numbers are rounded to two decimals, or set to 0 when reading them
	 * fails.
	 */
	public static class StatisticData {	
		public Date time;
		public double distance, fuel;
		public double transTime;
	}

	private View fuelChart;
	private View mileageChart;
	private View timeChart;
	
	private LinearLayout fuelChartContainer,mileageChartContainer,timeChartContainer;
	private ArrayList<StatisticData> datas;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
										Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.mileagefuel, null);
		fuelChartContainer = (LinearLayout)view.findViewById(R.id.fuelChartContainer);
		mileageChartContainer = (LinearLayout)view.findViewById(R.id.mileageChartContainer);
		timeChartContainer = (LinearLayout)view.findViewById(R.id.timeChartContainer);
		
		return view;
	};	
	
	public static MileageFuelFragment instance(String currentMonth) {
		MileageFuelFragment mileageFuelFragment = new MileageFuelFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("showMonth", currentMonth);
		mileageFuelFragment.setArguments(mBundle);
		return mileageFuelFragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs before getData, which puts currentMonth, deptId and vehicleId into the request.
		initDate();
		
		if(fuelChartContainer != null) {
			fuelChartContainer.removeView(fuelChart);
		}
		if(mileageChartContainer != null) {
			mileageChartContainer.removeView(mileageChart);
		}
		if(timeChartContainer != null) {
			timeChartContainer.removeView(timeChart);
		}
		
		getData();
	}
	
	public void getData() {
		showProgressHUD("distanceOilStic");
		fuelChartContainer.removeAllViews();
		mileageChartContainer.removeAllViews();
		timeChartContainer.removeAllViews();
		
		// Start and end month are both currentMonth, so the request covers a single month.
		String param=PackagePostData.distanceOilStic(MyApplication.getPref().corpId, "", "", deptId, "", "2", currentMonth, currentMonth, vehicleId);
		netPost("distanceOilStic",param,DistanceOilSticBean.class);
	}
	
	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		DistanceOilSticBean distanceOilSticBean = (DistanceOilSticBean) netMessageInfo.responsebean;
		
		ArrayList<DistanceOilSticBean.DistanceOilStic> dataList= distanceOilSticBean.detail.dataList;
		datas=new ArrayList<MileageFuelFragment.StatisticData>();
		for (DistanceOilSticBean.DistanceOilStic info : dataList) {
			StatisticData data=new StatisticData();
			try {
				// An empty date in any row drops the whole response, including rows already read,
				// and shows the empty charts instead.
				if (!TextUtils.isEmpty(info.objValue)) {
					data.time=format.parse(info.objValue);
				}else {
					getNoData();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				// getFormatNumber throws on a null value, so a missing figure becomes 0 here; fuel
				// and transTime below are handled the same way.
				data.distance=getFormatNumber( info.getDayDistance());
			} catch (Exception e) {
				data.distance=0;
			}
			try {
				data.fuel=getFormatNumber( info.getDayFuel());
			} catch (Exception e) {
				data.fuel=0;
			}
			try {
				data.transTime=getFormatNumber( info.getTransTime());
			} catch (Exception e) {
				data.transTime=0;
			}							
			datas.add(data);
		}
		
		// chart types: 0 = fuel, 1 = mileage, 2 = time
		try {
			// All three charts share the same list and start date, the first of currentMonth
			// parsed with the day pattern; only the type argument differs.
			fuelChart = new MileageFuelBarChart(getActivity(), datas, format.parse(currentMonth+"-01"),
					0).getView();
			
			mileageChart = new MileageFuelBarChart(getActivity(), datas, format.parse(currentMonth+"-01"),
					1).getView();
			
			timeChart = new MileageFuelBarChart(getActivity(), datas, format.parse(currentMonth+"-01"),
					2).getView();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		fuelChartContainer.addView(fuelChart, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mileageChartContainer.addView(mileageChart, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		timeChartContainer.addView(timeChart, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Rounds to two decimals through text, e.g. 3.14159 becomes 3.14. The text keeps a point
	 * whatever the device language, so it parses back. A null argument throws, and each caller
	 * turns that into 0.
	 */
	public Double getFormatNumber(Double num) {
		DecimalFormat   df   =new   DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.parseDouble(df.format(num));
	}
	
	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		super.uiError(netMessageInfo);
		getNoData();
	}
	
	public void getNoData(){
		// This pattern reads only the year and month, so the trailing -01 is left unread and the
		// parsed date still falls on the first of the month.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM");
		HKMFuelLineChart hkmFuelLineChart = new HKMFuelLineChart();
		datas=new ArrayList<MileageFuelFragment.StatisticData>();
		
		try {
			fuelChart = new MileageFuelChart(getActivity(), datas, format.parse(currentMonth+"-01"),
					0).getView();
			
			mileageChart = new MileageFuelChart(getActivity(), datas, format.parse(currentMonth+"-01"),
					1).getView();
			
			timeChart = new MileageFuelChart(getActivity(), datas, format.parse(currentMonth+"-01"),
					2).getView();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Nothing here clears the containers first; getData emptied them before the request was
		// posted.
		fuelChartContainer.addView(fuelChart, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mileageChartContainer.addView(mileageChart, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		timeChartContainer.addView(timeChart, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));	
	}

	@Override
	public void uiFailure(NetMessageInfo netMessageInfo) {
		// Only the base handling runs, so the containers stay as getData emptied them.
		super.uiFailure(netMessageInfo);
		
			}
	
	@Override
	public void getChangeData() {
		// Reloads through getData with the current month and filters.
		getData();
	}
}
