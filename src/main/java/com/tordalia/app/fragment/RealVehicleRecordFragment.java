/*
 * Shows a vehicle's record for the object selected in the host activity. onAttach takes objId from
 * LocationCarInfoSildeActivity, onCreateView binds the eight text rows, and onActivityCreated
 * posts a "vehiclePropertyV1" request with a blank lpno. uiSuccess passes a bean that has a
 * non-null detail to setDataToView, which writes each value or the no_know_null placeholder, adds
 * units to the current mileage and reformats the dates.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.app.activity.LocationCarInfoSildeActivity;
import com.tordalia.app.base.BaseFragment;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

public class RealVehicleRecordFragment extends BaseFragment {
	private String objId;
	private TextView vCarCode;
	private TextView vCarOtherName;
	private TextView vBrandAndType;
	private TextView vBelongDepartment;
	private TextView vCurrentKile;
	private TextView vIntervalMileage;
	private TextView vInsureDate;
	private TextView vinspectionDate;
	private LocationCarInfoSildeActivity locationActivity;
	private String otherName;
	private String lpno;
	
	@Override
	public void onAttach(Activity activity) {
		// The cast works only when the host is LocationCarInfoSildeActivity, and objId is taken
		// from it before any request is made.
		locationActivity=(LocationCarInfoSildeActivity)activity;
		objId=locationActivity.getObjId();
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_vehicle_record, null);
		initView(view);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request is sent after onCreateView, so the rows that setDataToView writes to are
		// already bound.
		vehiclePropertyV1FromNet(objId, "");
	}
	private void initView(View view){
		vCarCode=(TextView) view.findViewById(R.id.car_record_car_code);
		vCarOtherName=(TextView) view.findViewById(R.id.car_record_car_other_name);
		vBrandAndType=(TextView) view.findViewById(R.id.car_record_brand_and_type);
		vBelongDepartment=(TextView) view.findViewById(R.id.car_record_belong_department);
		vCurrentKile=(TextView) view.findViewById(R.id.car_record_current_kile);
		vIntervalMileage=(TextView) view.findViewById(R.id.car_record_maintenance_interval_mileage);
		vInsureDate=(TextView) view.findViewById(R.id.car_record_insure_date);
		vinspectionDate=(TextView) view.findViewById(R.id.car_record_inspection_date);
	}
	public void vehiclePropertyV1FromNet(String objId, String lpno) {
		showProgressHUD("vehiclePropertyV1");
		String mPackagePostData = PackagePostData.vehiclePropertyV1FromNet(objId, lpno);
		netPost("vehiclePropertyV1", mPackagePostData, VehiclePropertyBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		VehiclePropertyBean detailInfoBean=(VehiclePropertyBean) netMessageInfo.responsebean;
		// There is no tag check, since only one kind of request is sent. A null bean or a null
		// detail leaves the rows as they were inflated.
		if (detailInfoBean!=null&&detailInfoBean.detail!=null) {
			setDataToView(detailInfoBean);
		}
		super.uiSuccess(netMessageInfo);
	}
	
	private void setDataToView(VehiclePropertyBean detailInfoBean){
		if (AndroidUtils.isStringEmpty(detailInfoBean.detail.lpno)) {
			vCarCode.setText(getResources().getString(R.string.no_know_null));
		}else {
			vCarCode.setText(detailInfoBean.detail.lpno);
		}
		if (AndroidUtils.isStringEmpty(detailInfoBean.detail.idName)) {
			vCarOtherName.setText(getResources().getString(R.string.no_know_null));
		}else {
			vCarOtherName.setText(detailInfoBean.detail.idName);
		}
		// The placeholder appears only when both brand and product are empty. Otherwise the two
		// are joined with a space, so "A" and "B" show as "A B".
		if (AndroidUtils.isStringEmpty( detailInfoBean.detail.brandName)&&AndroidUtils.isStringEmpty(detailInfoBean.detail.productName)) {
			vBrandAndType.setText(getResources().getString(R.string.no_know_null));
		}else {
			vBrandAndType.setText(detailInfoBean.detail.brandName+" "+detailInfoBean.detail.productName);
		}
		if (AndroidUtils.isStringEmpty(detailInfoBean.detail.deptName)) {
			vBelongDepartment.setText(getResources().getString(R.string.no_know_null));
		}else {
			vBelongDepartment.setText(detailInfoBean.detail.deptName);
		}
		if (AndroidUtils.isStringEmpty(detailInfoBean.detail.currentMiles)) {
			vCurrentKile.setText(getResources().getString(R.string.no_know_null));
		}else {
			// " KM" is appended to the current mileage, so "12000" shows as "12000 KM". The
			// maintenance interval below is shown as received.
			vCurrentKile.setText(detailInfoBean.detail.currentMiles + " KM");
		}
		if (AndroidUtils.isStringEmpty(detailInfoBean.detail.maintainMile)) {
			vIntervalMileage.setText(getResources().getString(R.string.no_know_null));
		}else {
			vIntervalMileage.setText(detailInfoBean.detail.maintainMile);
		}
		if (AndroidUtils.isStringEmpty(detailInfoBean.detail.insuraceDueTime)) {
			vInsureDate.setText(getResources().getString(R.string.no_know_null));
		}else {
			// Dates arrive as yyyy-MM-dd and are shown as dd MMM yyyy; the inspection date below
			// goes through the same conversion.
			vInsureDate.setText(TimeUtils.parseTime(detailInfoBean.detail.insuraceDueTime, "yyyy-MM-dd","dd MMM yyyy"));
		}
		if (AndroidUtils.isStringEmpty(detailInfoBean.detail.vehicleAuditTime)) {
			vinspectionDate.setText(getResources().getString(R.string.no_know_null));
		}else {
			vinspectionDate.setText(TimeUtils.parseTime(detailInfoBean.detail.vehicleAuditTime, "yyyy-MM-dd", "dd MMM yyyy"));
		}
	}
	
	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		super.uiError(netMessageInfo);
	}

	@Override
	public void uiFailure(NetMessageInfo netMessageInfo) {
		super.uiFailure(netMessageInfo);
	}

	@Override
	public void uiFinish(NetMessageInfo netMessageInfo) {
		super.uiFinish(netMessageInfo);
	}
}
