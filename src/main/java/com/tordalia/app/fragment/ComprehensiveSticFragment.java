/*
 * Shows one month's comprehensive statistics as a list: a header row of totals, then one row per
 * department and then one row per vehicle. The month comes from the "showMonth" argument set by
 * instance(). onViewCreated reads the month, loads the format strings and attaches the header and
 * adapter, and onActivityCreated then posts the request. uiSuccess fills the header from the
 * response detail and rebuilds the adapter's rows, using type 1 for departments and type 2 for
 * vehicles. Tapping a row opens a department detail or vehicle chart screen for that row's id, and
 * getChangeData reloads through the same request.
 */
package com.tordalia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.app.activity.DetailComprehensiveSticActivity;
import com.tordalia.app.activity.VehicleChartEngineActivity;
import com.tordalia.app.adapter.ComprehensiveSticAdapter;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseDateFragment;
import com.tordalia.app.bean.ComprehensiveSticBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.app.util.ParameterData;
import com.tordalia.app.util.Utils;
import com.tordalia.app.view.SectionedAdapter;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

import java.util.ArrayList;

public class ComprehensiveSticFragment extends BaseDateFragment{

	/**
	 * Cells of the totals header, bound in addMapHeaderView and rewritten on each uiSuccess.
	 */
	private TextView totalDeptName,totalMile,totalFuel,totalAccumulativeDriveTime,
	totalIdlespeedCount,totalSpeedingCount,totalEfenceCountTotal,totalPoweroffCount,
	totalRepairMaintCountTotal,totalAlarmCountTotal,totalHKMFuel;
	/**
	 * Part of the header that uiSuccess hides when a single vehicle's statistics are shown.
	 */
	private LinearLayout ll_total;
	private ListView listview;
	private ParameterData fragmentListener;
	/**
	 * Builds a section header showing the caption from the compreheader layout, inflating a new
	 * view on every call.
	 */
	SectionedAdapter adapter = new SectionedAdapter() {
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			View localView = getActivity().getLayoutInflater().inflate(R.layout.compreheader, null);
			holder.headerText = ((TextView) localView.findViewById(R.id.header_name));
			holder.headerText.setText(caption);
			return (localView);
		}
	};
	ComprehensiveSticAdapter comprehensiveSticAdapter;
	
	/**
	 * The month is stored under "showMonth" in the arguments so it is kept when the fragment is
	 * recreated; onViewCreated reads it into currentMonth.
	 */
	public static ComprehensiveSticFragment instance(String showMonth) {
		ComprehensiveSticFragment f = new ComprehensiveSticFragment();
		Bundle args = new Bundle();
		args.putString("showMonth", showMonth);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the list is looked up here; the totals header is attached later in onViewCreated,
		// once the view exists.
		View root = inflater.inflate(R.layout.comprehensivestic_list,null);
		listview = (ListView) root.findViewById(R.id.listview);
		return root;
	}
	
	/**
	 * The totals row becomes the list's header view, so it takes position 0 and adapter rows start
	 * at position 1; the click listener below relies on this offset.
	 */
	private void addMapHeaderView() {
		View header = LayoutInflater.from(listview.getContext()).inflate(R.layout.list_item_header, listview, false);
		totalDeptName = (TextView) header.findViewById(R.id.total_deptName);
		totalMile = (TextView) header.findViewById(R.id.total_mile);
		totalFuel = (TextView) header.findViewById(R.id.total_fuel);
		totalAccumulativeDriveTime = (TextView) header.findViewById(R.id.total_accumulativeDriveTime);
		totalIdlespeedCount = (TextView) header.findViewById(R.id.total_idlespeedCount);
		totalSpeedingCount = (TextView) header.findViewById(R.id.total_speedingCount);
		totalEfenceCountTotal = (TextView) header.findViewById(R.id.total_efenceCountTotal);
		totalPoweroffCount = (TextView) header.findViewById(R.id.total_poweroffCount);
		totalRepairMaintCountTotal = (TextView) header.findViewById(R.id.total_repairMaintCountTotal);
		ll_total = (LinearLayout) header.findViewById(R.id.ll_total);

		listview.addHeaderView(header);
		listview.setHeaderDividersEnabled(true);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts the header, so the adapter index is position-1; for example,
				// tapping the first department row gives position 1 and item 0.
				if (position > 0 ) {
					Intent intent = new Intent();
					// Type 1 rows are departments and open the department detail with the
					// department id; other rows are vehicles and open the vehicle chart with the
					// vehicle id. Both pass the current month.
					if (comprehensiveSticAdapter.getItem(position-1).type == 1) {
						intent.putExtra("mDeptId", comprehensiveSticAdapter.getItem(position-1).id);
						intent.putExtra("mTitleName", comprehensiveSticAdapter.getItem(position-1).nameOrNo);
						intent.putExtra("showMonth", getShowTime());
						intent.setClass(getActivity(), DetailComprehensiveSticActivity.class);
						startActivity(intent);
					} else {
						intent.putExtra("mVehicleId", comprehensiveSticAdapter.getItem(position-1).id);
						intent.putExtra("mTitleName", comprehensiveSticAdapter.getItem(position-1).nameOrNo);
						intent.putExtra("showMonth", getShowTime());
						intent.setClass(getActivity(), VehicleChartEngineActivity.class);
						startActivity(intent);
					}
				}else if(position == 0){//点击总计
					// The header tap does something only when the host is a
					// DetailComprehensiveSticActivity, which receives the shown name; under any
					// other host it is ignored.
					if (getActivity() instanceof DetailComprehensiveSticActivity) {
						((DetailComprehensiveSticActivity) getActivity()).moreClick(totalDeptName.getText().toString());
					}
				}
			}

		});
	}

	/**
	 * Format strings loaded once in onViewCreated and applied to every value in uiSuccess.
	 */
	private String formatMile,formatTime,formatLiter,formatOnce,formatMinute;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This must run before initDate and before getData, which sends currentMonth.
		currentMonth = getArguments().getString("showMonth");
		initDate();
		formatMile = getResources().getString(R.string.format_mile);
		formatTime = getResources().getString(R.string.format_time);
		formatLiter = getResources().getString(R.string.format_liter);
		formatOnce = getResources().getString(R.string.format_once);
		formatMinute = getResources().getString(R.string.format_minute);
		// The header is added before setAdapter, which older ListView versions require.
		addMapHeaderView();
		comprehensiveSticAdapter = new ComprehensiveSticAdapter(getActivity());
		listview.setAdapter(comprehensiveSticAdapter);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request is sent only after onViewCreated has created the adapter that uiSuccess
		// writes into.
		getData();
	}

	/**
	 * Posts the statistics request for the stored corp id, the inherited deptId and vehicleId, and
	 * currentMonth; the reply arrives in uiSuccess.
	 */
	public void getData() {
		showProgressHUD("comprehensiveStic");
		netPost("comprehensiveStic", PackagePostData.comprehensiveStic(MyApplication.getPref().corpId, deptId, vehicleId, currentMonth),
				ComprehensiveSticBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		ComprehensiveSticBean responsebean = (ComprehensiveSticBean) msg.responsebean;
		// The host's action bar title becomes the company name only when the name is non-empty and
		// the host is a DetailComprehensiveSticActivity.
		if (!TextUtils.isEmpty(responsebean.detail.corpName) && getActivity() instanceof DetailComprehensiveSticActivity) {
			((DetailComprehensiveSticActivity) getActivity()).getSupportActionBar().setTitle(responsebean.detail.corpName);
		}
		// Clearing first makes each response replace the rows instead of appending to them.
		comprehensiveSticAdapter.getData().clear();
		// The department name wins over the company name, and "--" is shown only when both are
		// empty; for example, corpName "A" with an empty deptName shows "A".
		String deptName = "--";
		if (AndroidUtils.isStringEmpty(responsebean.detail.corpName) && AndroidUtils.isStringEmpty(responsebean.detail.deptName)) {
			deptName = "--";
		}else{
			if (TextUtils.isEmpty(responsebean.detail.deptName)) {
				deptName = responsebean.detail.corpName;
			}else if(!TextUtils.isEmpty(responsebean.detail.deptName)){
				deptName = responsebean.detail.deptName;
			}
		}
		totalDeptName.setText(deptName);
		// Each total shows its formatted value, or the format filled with "0" when the field is
		// empty; mile, fuel and drive time pass through Utils.formatData first.
		totalMile.setText(AndroidUtils.isStringEmpty(responsebean.detail.mile)?String.format(formatMile, 0+""):String.format(formatMile, Utils.formatData(responsebean.detail.mile)));
		totalFuel.setText(AndroidUtils.isStringEmpty(responsebean.detail.fuel)?String.format(formatLiter, 0+""):String.format(formatLiter, Utils.formatData(responsebean.detail.fuel)));
		totalAccumulativeDriveTime.setText(AndroidUtils.isStringEmpty(responsebean.detail.accumulativeDriveTime)?String.format(formatTime, 0+""):String.format(formatTime, Utils.formatData(responsebean.detail.accumulativeDriveTime)));
		totalIdlespeedCount.setText(AndroidUtils.isStringEmpty(responsebean.detail.idlespeedCount)?String.format(formatMinute, 0+""):String.format(formatMinute, responsebean.detail.idlespeedTime));
		totalSpeedingCount.setText(AndroidUtils.isStringEmpty(responsebean.detail.speedingCount)?String.format(formatOnce, 0+""):String.format(formatOnce,responsebean.detail.speedingCount));
		totalEfenceCountTotal.setText(AndroidUtils.isStringEmpty(responsebean.detail.efenceCount)?String.format(formatOnce, 0+""):String.format(formatOnce,responsebean.detail.efenceCount));
		totalPoweroffCount.setText(AndroidUtils.isStringEmpty(responsebean.detail.poweroffCount)?String.format(formatOnce, 0+""):String.format(formatOnce,responsebean.detail.poweroffCount));
		totalRepairMaintCountTotal.setText(AndroidUtils.isStringEmpty(responsebean.detail.repairMaintCount)?String.format(formatOnce, 0+""):String.format(formatOnce,responsebean.detail.repairMaintCount));
		
		ArrayList<ComprehensiveSticBean.ComprehensiveStic> deptDetailList = responsebean.detail.deptDetail;
		ArrayList<ComprehensiveSticBean.VehicleDetailStic> vehicleDetailList = responsebean.detail.vehicleDetail;
		
		// The totals part is hidden when a vehicle is selected and the response holds at least one
		// vehicle row; in every other case it is shown.
		if (vehicleId != null && vehicleDetailList != null && vehicleDetailList.size() > 0) {
			ll_total.setVisibility(View.GONE);
		}else {
			ll_total.setVisibility(View.VISIBLE);
		}
		
		ArrayList<ComprehensiveInfo> allStics = new ArrayList<ComprehensiveInfo>();
		// Department rows are added first, so they come before all vehicle rows; they keep
		// onlinePercent and leave isOnline blank.
		for (ComprehensiveSticBean.ComprehensiveStic comprehensiveStic : deptDetailList) {
			ComprehensiveInfo comprehensiveStics = new ComprehensiveInfo();
			
			comprehensiveStics.type = 1;
			comprehensiveStics.id = comprehensiveStic.deptId;
			comprehensiveStics.hKMFuel = String.format(formatLiter, comprehensiveStic.hKMFuel);
			comprehensiveStics.onlinePercent = comprehensiveStic.onlinePercent;
			comprehensiveStics.isOnline = "";
			comprehensiveStics.nameOrNo = comprehensiveStic.deptName;
			comprehensiveStics.mile = String.format(formatMile, Utils.formatData(comprehensiveStic.mile));
			comprehensiveStics.fuel = String.format(formatLiter, Utils.formatData(comprehensiveStic.fuel));
			comprehensiveStics.accumulativeDriveTime = String.format(formatTime, Utils.formatData(comprehensiveStic.accumulativeDriveTime));
			comprehensiveStics.unbindDriveCount = String.format(formatOnce, comprehensiveStic.unbindDriveCount);
			comprehensiveStics.idlespeedCount = String.format(formatOnce, comprehensiveStic.idlespeedCount);
			comprehensiveStics.idlespeedTime = String.format(formatMinute, comprehensiveStic.idlespeedTime);
			comprehensiveStics.speedingCount = String.format(formatOnce, comprehensiveStic.speedingCount);
			comprehensiveStics.efenceCountTotal = String.format(formatOnce, comprehensiveStic.efenceCount);
			comprehensiveStics.poweroffCount = String.format(formatOnce, comprehensiveStic.poweroffCount);
			comprehensiveStics.repairMaintCountTotal = String.format(formatOnce, comprehensiveStic.repairMaintCount);
			comprehensiveStics.alarmCountTotal = String.format(formatOnce, comprehensiveStic.alarmCount);
			
			allStics.add(comprehensiveStics);
			comprehensiveSticAdapter.getData().add(comprehensiveStics);
		}

		// Vehicle rows use the plate number as their name and carry the online flag with a blank
		// onlinePercent; type 2 sends taps on them to the vehicle chart.
		for (ComprehensiveSticBean.VehicleDetailStic vehicleStic : vehicleDetailList) {
			ComprehensiveInfo comprehensiveStics = new ComprehensiveInfo();
			
			comprehensiveStics.type = 2;
			comprehensiveStics.id = vehicleStic.vehicleId;
			comprehensiveStics.hKMFuel = String.format(formatLiter, vehicleStic.hKMFuel);
			comprehensiveStics.isOnline = vehicleStic.isOnline;
			comprehensiveStics.onlinePercent = "";
			comprehensiveStics.nameOrNo = vehicleStic.vehiclePlateNo;
			comprehensiveStics.mile = String.format(formatMile, Utils.formatData(vehicleStic.mile));
			comprehensiveStics.fuel = String.format(formatLiter, Utils.formatData(vehicleStic.fuel));
			comprehensiveStics.accumulativeDriveTime = String.format(formatTime, Utils.formatData(vehicleStic.accumulativeDriveTime));
			comprehensiveStics.unbindDriveCount = String.format(formatOnce, vehicleStic.unbindDriveCount);
			comprehensiveStics.idlespeedCount = String.format(formatOnce, vehicleStic.idlespeedCount);
			comprehensiveStics.idlespeedTime = String.format(formatMinute, vehicleStic.idlespeedTime);
			comprehensiveStics.speedingCount = String.format(formatOnce, vehicleStic.speedingCount);
			comprehensiveStics.efenceCountTotal = String.format(formatOnce, vehicleStic.efenceCount);
			comprehensiveStics.poweroffCount = String.format(formatOnce, vehicleStic.poweroffCount);
			comprehensiveStics.repairMaintCountTotal = String.format(formatOnce, vehicleStic.repairMaintCount);
			comprehensiveStics.alarmCountTotal = String.format(formatOnce, vehicleStic.alarmCount);

			allStics.add(comprehensiveStics);
			comprehensiveSticAdapter.getData().add(comprehensiveStics);
		}
		// A single notify after both loops redraws the list with the complete set of rows.
		comprehensiveSticAdapter.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView headerText;
	}

	@Override
	public void getChangeData() {
		getData();
	}
	
	/**
	 * The month passed as "showMonth" to the screens opened from a row.
	 */
	public String getShowTime(){
		return currentMonth;
	}
	
	/**
	 * One display row; every field except id and type already holds formatted text ready for the
	 * adapter.
	 */
	public class ComprehensiveInfo {
		public String id;
		public String hKMFuel;
		public String onlinePercent;
		public String isOnline;
		public String nameOrNo;
		public String mile;
		public String fuel;
		/** 累计开车时间 */
		public String accumulativeDriveTime;
		/** 疲劳驾驶，次数 */
		public String unbindDriveCount;
		/**怠速，停怠速 */
		public String idlespeedCount;
		/**怠速，停怠速 时间*/
		public String idlespeedTime;
		/**超速行驶 */
		public String speedingCount;
		/**电子围栏 */
		public String efenceCountTotal;
		/**断电 */
		public String poweroffCount;
		/**维护保养 */
		public String repairMaintCountTotal;
		/**统计报警 */
		public String alarmCountTotal;
		public int type;//1 部门; 2 车辆
	}
	
}
