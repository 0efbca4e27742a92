/*
 * Shows the detail of one miscellaneous vehicle cost. getInstance stores the list item in the
 * arguments, onAttach reads it back, and onCreateView binds the text views. onActivityCreated then
 * posts an alarmCostInfo request for the item's recUid. The response reaches uiSuccess, which
 * passes the parsed AlarmCostInfoBean to setData. setData fills in the plate number, time,
 * department, person in charge, reason and cost.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseFragment;
import com.tordalia.app.bean.AlarmCostInfoBean;
import com.tordalia.app.bean.OtherCarCostListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

public class CarDetailOtherFeeFragment extends BaseFragment {

	private TextView vCarCode;
	private TextView vTime;
	private TextView vDepartment;
	private TextView vPersonInCharge;
	private TextView vDescrible;
	private TextView vCost;
	private OtherCarCostListBean.OtherFee otherFeeDataBean;
	private String objId;
	private AlarmCostInfoBean detailBean;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The key "dataDetail" must match the key written in getInstance.
		otherFeeDataBean = (OtherCarCostListBean.OtherFee) getArguments().getSerializable("dataDetail");
		objId = otherFeeDataBean.vehicleId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.fragment_car_detail_other_fee, null);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requested only after onCreateView, so the views that setData writes to already exist.
		alarmCostInfoFromNet();
	}
	
	private void initView(View rootView) {
		vCarCode = (TextView) rootView.findViewById(R.id.fault_car_code);
		vTime = (TextView) rootView.findViewById(R.id.fault_time_text);
		vDepartment = (TextView) rootView.findViewById(R.id.fault_department);
		vPersonInCharge = (TextView) rootView.findViewById(R.id.responsbility_people);
		vDescrible = (TextView) rootView.findViewById(R.id.cost_reason_text);
		vCost = (TextView) rootView.findViewById(R.id.cost_no_add_text);
	}
	
	public static  CarDetailOtherFeeFragment getInstance(OtherCarCostListBean.OtherFee otherFee) {
		CarDetailOtherFeeFragment otherFeeFragment=new CarDetailOtherFeeFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("dataDetail", otherFee);
		otherFeeFragment.setArguments(bundle);
		return otherFeeFragment;
	}
	
	public void alarmCostInfoFromNet() {
		showProgressHUD("alarmCostInfo");
		// Sends the corp and dept ids from the app preferences along with the record's recUid. The
		// reply is parsed as AlarmCostInfoBean and delivered to uiSuccess.
		netPost("alarmCostInfo", PackagePostData.alarmCostInfoFromNet(otherFeeDataBean.recUid, MyApplication.getPref().corpId,MyApplication.getPref().deptId), AlarmCostInfoBean.class);
	}
	
	public void setData(AlarmCostInfoBean costInfoBean) {
		vCarCode.setText(costInfoBean.detail.lpno);
		// processTime is shown exactly as the server sends it, with no reformatting.
		vTime.setText(costInfoBean.detail.processTime);
		// An empty department name falls back to the company name.
		if(!AndroidUtils.isStringEmpty(costInfoBean.detail.deptName)){
			vDepartment.setText(costInfoBean.detail.deptName);
		}else{
			vDepartment.setText(costInfoBean.detail.corpName);
		}
		vPersonInCharge.setText(costInfoBean.detail.personInCharge);
		vDescrible.setText(costInfoBean.detail.costReason);
		// category_value is a format string that takes the raw cost value.
		vCost.setText(String.format(getResources().getString(R.string.category_value), costInfoBean.detail.cost));
		
	}
	
	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		super.uiSuccess(netMessageInfo);
		// The superclass handling runs first, and the views are filled afterwards.
		detailBean = (AlarmCostInfoBean) netMessageInfo.responsebean;
		setData(detailBean);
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
