/*
 * Shows a person's profile for the object selected in the host activity. onAttach takes objId from
 * LocationCarInfoSildeActivity, onCreateView inflates the layout and reads objType from the
 * arguments, and onActivityCreated posts a "vehiclePropertyV1" request. uiSuccess passes a
 * non-null detail to setDataToView, which fills each row with its value or a placeholder.
 * Instances should come from getInstance, because onCreateView reads the arguments without a null
 * check.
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
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

public class RealSoliderRecordFragment extends BaseFragment {
	private static final String OBJ_KEY = "objtype";
	private String objId;
	private TextView vCarCode;
	private TextView vName;
	private TextView secend_name_tv;
	private LocationCarInfoSildeActivity locationActivity;
	private String otherName;
	private String lpno;
	private TextView vBrithday;
	private TextView vPhone;
	private TextView vSex;
	private TextView vBelongDepartment;
	private int objType;
	
	@Override
	public void onAttach(Activity activity) {
		// The cast works only when the host is LocationCarInfoSildeActivity. objId is read here,
		// before any request is made, and it is the only key sent, since lpno is passed blank.
		locationActivity=(LocationCarInfoSildeActivity)activity;
		objId=locationActivity.getObjId();
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_soilder_record, null);
		// Read before initView, because the type decides which rows are hidden.
		objType=getArguments().getInt(OBJ_KEY);
		initView(view);
		return view;
	}
	public static RealSoliderRecordFragment getInstance(int objType) {
		RealSoliderRecordFragment soliderRecordFragment = new RealSoliderRecordFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(OBJ_KEY, objType);
		soliderRecordFragment.setArguments(bundle);
		return soliderRecordFragment;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		vehiclePropertyV1FromNet(objId, "");
	}
	private void initView(View view){
		vCarCode=(TextView) view.findViewById(R.id.soilder_car_code);
		vBrithday=(TextView) view.findViewById(R.id.soilder_brithday);
		vName=(TextView) view.findViewById(R.id.soilder_name);
		vSex=(TextView) view.findViewById(R.id.soilder_sex);
		vPhone=(TextView) view.findViewById(R.id.soilder_tel_phone);
		secend_name_tv=(TextView) view.findViewById(R.id.secend_name_tv);
		vBelongDepartment=(TextView) view.findViewById(R.id.soilder_belong_department);
		// For objType 5, the car code row and its divider are hidden; other values keep them
		// visible.
		if (objType==5) {
			view.findViewById(R.id.car_code_layout).setVisibility(View.GONE);
			view.findViewById(R.id.line).setVisibility(View.GONE);
		}
	}
	public void vehiclePropertyV1FromNet(String objId, String lpno) {
		showProgressHUD("vehiclePropertyV1");
		String mPackagePostData = PackagePostData.vehiclePropertyV1FromNet(objId, lpno);
		netPost("vehiclePropertyV1", mPackagePostData, VehiclePropertyBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		// There is no tag check: this fragment sends one kind of request, so every success is
		// handled as vehicle property data. A null bean or a null detail leaves the views as they
		// were inflated.
		VehiclePropertyBean detailInfoBean=(VehiclePropertyBean) netMessageInfo.responsebean;
		if (detailInfoBean!=null&&detailInfoBean.detail!=null) {
			setDataToView(detailInfoBean.detail);
		}
		super.uiSuccess(netMessageInfo);
	}
	
	private void setDataToView(VehiclePropertyBean.Detail detailBo){
		// Each text field falls back to the no_know_null placeholder when
		// AndroidUtils.isStringEmpty reports it empty.
		if (AndroidUtils.isStringEmpty(detailBo.lpno)) {
			vCarCode.setText(getResources().getString(R.string.no_know_null));
		}else {
			vCarCode.setText(detailBo.lpno);
		}
		if (AndroidUtils.isStringEmpty(detailBo.realName)) {
			vName.setText(getResources().getString(R.string.no_know_null));
		}else {
			vName.setText(detailBo.realName);
		}
		if (AndroidUtils.isStringEmpty(detailBo.deptName)) {
			vBelongDepartment.setText(getResources().getString(R.string.no_know_null));
		}else {
			vBelongDepartment.setText(detailBo.deptName);
		}
		if (AndroidUtils.isStringEmpty(detailBo.mobilePhone)) {
			vPhone.setText(getResources().getString(R.string.no_know_null));
		}else {
			vPhone.setText(detailBo.mobilePhone);
		}
		if (AndroidUtils.isStringEmpty(detailBo.birthday)) {
			vBrithday.setText(getResources().getString(R.string.no_know_null));
		}else {
			vBrithday.setText(detailBo.birthday);
		}
		// Sex is sent as a code: "0" shows no_know, "1" shows man, and any other value, null
		// included, shows woman.
		if ("0".equals(detailBo.sex)) {
			vSex.setText(getResources().getString(R.string.no_know));
		}else if ("1".equals(detailBo.sex)) {
			vSex.setText(getResources().getString(R.string.man));
		}else {
			vSex.setText(getResources().getString(R.string.woman));
		}
		// idName fills the second-name row.
		if (AndroidUtils.isStringEmpty(detailBo.idName)) {
			secend_name_tv.setText(getResources().getString(R.string.no_know_null));
		}else {
			secend_name_tv.setText(detailBo.idName);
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
