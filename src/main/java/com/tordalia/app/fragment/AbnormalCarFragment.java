/*
 * Shows a grid of abnormal vehicle-use summaries for one month. The grid always starts with three
 * local placeholder cells (mileage, use-car time, oil count), each with a count of "0", followed
 * by whatever list the server returns. Tapping any cell opens BarSingleChartActivity with that
 * cell's type id and the inherited deptId, vehicleId and currentMonth filters. The display date
 * arrives through the fragment arguments and is read in onAttach. onActivityCreated then wires the
 * adapter, builds the placeholders and sends the first request. getChangeData repeats that request
 * whenever the base class reports changed filters.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.tordalia.app.activity.BarSingleChartActivity;
import com.tordalia.app.activity.DepartmentChartEngineActivity;
import com.tordalia.app.adapter.AbnormalCarGridViewAdapter;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseDateFragment;
import com.tordalia.app.bean.NmlsTransSummaryBean;
import com.tordalia.app.bean.NmlsTransSummaryBean.NmlsTransSummary;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

import java.util.ArrayList;

/**
 * 非正常用车统计
 * 
 */
public class AbnormalCarFragment extends BaseDateFragment{

	private GridView gridView;
	private AbnormalCarGridViewAdapter abnormalCarGridViewAdapter;
	private String mTitle;
	private String mShowDate;
	/**
	 * Placeholder summaries built by initOilData. uiSuccess copies the same instances into the
	 * adapter again on every response.
	 */
	private ArrayList<NmlsTransSummary> OilPartList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_abnormalcar, null);
		gridView = (GridView)view.findViewById(R.id.myGrid);
		// The host activity must be a DepartmentChartEngineActivity, or this cast throws
		// ClassCastException. Its title is forwarded to the chart as "tempTitle".
		mTitle = ((DepartmentChartEngineActivity)getActivity()).getTitles();
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle args = getArguments();
		// Reads the "showTime" key that getInstance stores. Creating the fragment without
		// getInstance leaves args null, and this line then fails.
		mShowDate = args.getString("showTime");
	}
	
	/**
	 * Factory that puts the display date into the arguments Bundle, which Android keeps when the
	 * fragment is recreated.
	 */
	public static AbnormalCarFragment getInstance(String showTime){
		AbnormalCarFragment fragment = new AbnormalCarFragment();
		Bundle args = new Bundle();
		args.putString("showTime", showTime);
		fragment.setArguments(args);
		return fragment;
	}

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The base date is set up first. A non-empty showTime then overrides the shown date, while
		// an empty or null one keeps the base default.
		initDate();
		if (!AndroidUtils.isStringEmpty(mShowDate)) {
			setShowDate(mShowDate);
		}
		abnormalCarGridViewAdapter = new AbnormalCarGridViewAdapter(getActivity());
		gridView.setAdapter(abnormalCarGridViewAdapter);
		// Colour 0 is fully transparent, so pressed cells show no selector highlight.
		gridView.setSelector(new ColorDrawable(0));
		
		gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the three placeholders. Tapping one of them sends its local
                // type id "1001", "1002" or "1003" instead of a server id.
                NmlsTransSummary nmlsTransSummary = (NmlsTransSummary)parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), BarSingleChartActivity.class);
                intent.putExtra("typeId", nmlsTransSummary.nmlsTransTypeId);
                intent.putExtra("deptId", deptId);
                intent.putExtra("vehicleId", vehicleId);
                intent.putExtra("tempTitle", mTitle);
                intent.putExtra("currentMonth", currentMonth);
                startActivity(intent);
            }
        });
		// initOilData must run before getData, because uiSuccess copies OilPartList into the
		// adapter.
		initOilData();
		getData();
	}
	
	/**
	 * Builds the three fixed leading cells with zero counts, empty times and localized names.
	 */
	private void initOilData() {
		OilPartList = new ArrayList<NmlsTransSummary>();

		NmlsTransSummary fourBean = new NmlsTransSummary();
		fourBean.nmlsTransCount = "0";
		fourBean.nmlsTransTime = "";
		fourBean.nmlsTransTypeId = "1001";
		fourBean.nmlsTransTypeName = getActivity().getResources().getString(R.string.mile);

		NmlsTransSummary fiveBean = new NmlsTransSummary();
		fiveBean.nmlsTransCount = "0";
		fiveBean.nmlsTransTime = "";
		fiveBean.nmlsTransTypeId = "1002";
		fiveBean.nmlsTransTypeName = getActivity().getResources().getString(R.string.use_car_time);

		NmlsTransSummary sixBean = new NmlsTransSummary();
		sixBean.nmlsTransCount = "0";
		sixBean.nmlsTransTime = "";
		sixBean.nmlsTransTypeId = "1003";
		sixBean.nmlsTransTypeName = getActivity().getResources().getString(R.string.cost_oil_count);

		OilPartList.add(fourBean);
		OilPartList.add(fiveBean);
		OilPartList.add(sixBean);
	}

	public void getData() {
		// The same thread name keys the progress HUD and the request. currentMonth is passed as
		// both bounds, so the query covers that single month.
		showProgressHUD("nmlsTransSummary");
		netPost("nmlsTransSummary", PackagePostData.nmlsTransSummary(MyApplication.getPref().corpId, "", "", deptId, vehicleId, "", "2","1", currentMonth ,currentMonth), NmlsTransSummaryBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		// Rebuilds the list from scratch on each response. For example, 4 server items give 3
		// placeholders plus 4, which is 7 cells. Without the clear, a reload would append
		// duplicates.
		abnormalCarGridViewAdapter.getData().clear();
		NmlsTransSummaryBean bean = (NmlsTransSummaryBean)netMessageInfo.responsebean;
		ArrayList<NmlsTransSummary> nmlsTransSummaryList = bean.detail.summaryList;
		abnormalCarGridViewAdapter.getData().addAll(OilPartList);
		for (NmlsTransSummary nmlsTransSummary : nmlsTransSummaryList) {
			abnormalCarGridViewAdapter.getData().add(nmlsTransSummary);
		}
		abnormalCarGridViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Reloads using the current deptId, vehicleId and currentMonth.
	 */
	@Override
	public void getChangeData() {
		getData();	
	}
	
	
}
