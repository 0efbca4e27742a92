/*
 * Shows the detail of one vehicle cost alarm for an insurance, inspection or maintenance fee.
 * getInstance packs the list item, a detail type and a title into the arguments, and onAttach
 * unpacks them. initView then picks the rows and labels to show from the fee type and the detail
 * type, and onActivityCreated posts an alarmCostInfo request. When the response arrives, uiSuccess
 * hands the parsed AlarmCostInfoBean to setData, which fills the text views. The arguments must be
 * set before attach and the views must exist before the response arrives, and the fragment
 * lifecycle gives that order.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseFragment;
import com.tordalia.app.bean.AlarmCostInfoBean;
import com.tordalia.app.bean.InsuranceAuditAlarmListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

public class CarDetailInsureFragment extends BaseFragment {

	private TextView vCarCode;
	private TextView vDepartment;
	private TextView vInsureToTime;
	private TextView vLastFee;
	private TextView vLastProtectFee;
	private TextView vDealPeople;
	private TextView vCurrentKilo;
	private TextView vNextKilo;
	private TextView vCurrentCost;
	private LinearLayout vInsrueCheckTimeLinear;
	private LinearLayout vCheckLastKiloLinear;
	private LinearLayout vInsrueLastFeeLinear;
	private LinearLayout vCheckNextTimeLinear;
	private LinearLayout vCheckLastFeeLinear;
	private TextView vCheckInsure;
	/**
	 * List item passed in through getInstance. Its recUid keys the network request and its feeType
	 * drives the layout choices.
	 */
	private InsuranceAuditAlarmListBean.InsurancDataBean insurancDataBean;
	private String objId;
	private AlarmCostInfoBean costInfoBean;
	private String alarmTime;
	private LinearLayout vOperationLinear;
	private View currentFeeLine;
	private View operationLine;
	/**
	 * Fee type code from the list item. "8" and "9" use the insurance/check rows; every other
	 * code, including "10", uses the mileage rows.
	 */
	private String feeType;
	/**
	 * Compared with CarManagerContainerFragment.UNDONE_DETAIL_TYPE to decide whether the
	 * processing rows are hidden.
	 */
	private int detail_type;
	private String startTime;
	private String endTime;
	private View viewDriverLine;
	String contentTitle;
	private TextView vContentTitle;

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Reads the arguments written by getInstance under the same keys, so the two places must
		// stay in step.
		insurancDataBean = (InsuranceAuditAlarmListBean.InsurancDataBean) getArguments().getSerializable("dataDetail");
		feeType = insurancDataBean.feeType;
		detail_type = getArguments().getInt("detail_type");
		contentTitle = getArguments().getString("title");
		objId = insurancDataBean.vehicleId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters from the XML are not applied.
		View rootView=inflater.inflate(R.layout.fragment_car_detail_insure, null);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request starts only after onCreateView has built the views that setData writes to.
		alarmCostInfoFromNet();
	}
	
	private void initView(View rootView) {
		vCarCode = (TextView) rootView.findViewById(R.id.insure_car_code);
		vDepartment = (TextView) rootView.findViewById(R.id.insure_department);
		vInsureToTime = (TextView) rootView.findViewById(R.id.insure_check_time);
		vLastFee = (TextView) rootView.findViewById(R.id.insure_last_fee);
		vLastProtectFee = (TextView) rootView.findViewById(R.id.insure_last_insure_fee);
		vDealPeople = (TextView) rootView.findViewById(R.id.insure_deal_people);
		vCurrentKilo = (TextView) rootView.findViewById(R.id.insure_last_kilo);
		vNextKilo = (TextView) rootView.findViewById(R.id.insure_next_insure_kilo_time);
		vCurrentCost = (TextView) rootView.findViewById(R.id.current_cost_fee);
		
		vInsrueCheckTimeLinear = (LinearLayout) rootView.findViewById(R.id.insrue_check_time_linear);
		vCheckLastKiloLinear = (LinearLayout) rootView.findViewById(R.id.check_last_kilo_linear);
		vInsrueLastFeeLinear = (LinearLayout) rootView.findViewById(R.id.insrue_last_fee_linear);
		vCheckNextTimeLinear = (LinearLayout) rootView.findViewById(R.id.check_next_time_linear);
		vCheckLastFeeLinear = (LinearLayout) rootView.findViewById(R.id.check_last_fee_linear);
		vOperationLinear = (LinearLayout) rootView.findViewById(R.id.operator_linear);
		
		currentFeeLine=rootView.findViewById(R.id.current_fee_linear_line);
		operationLine=rootView.findViewById(R.id.operator_linear_line);
		viewDriverLine=rootView.findViewById(R.id.check_last_fee_linear_line);
		vCheckInsure = (TextView) rootView.findViewById(R.id.time_to_check_insure);
		
		vContentTitle=(TextView) rootView.findViewById(R.id.content_title);
		vContentTitle.setText(contentTitle);
		
		// feeType is compared by calling equals on it, so it must not be null. For example, "9"
		// shows the insurance rows with an insurance due-time label, while "8" shows the same rows
		// labelled as a check.
		if (feeType.equals("8") || feeType.equals("9")) {
				setInsureVisible(true);
			if (feeType.equals("9")) {
				vCheckInsure.setText(getResources().getString(R.string.insurance_to_time));
			} else {
				vCheckInsure.setText(getResources().getString(R.string.check_to_time));
			}
		} else {
			setInsureVisible(false);
		}
		
		// Runs after setInsureVisible so that hiding the last-fee row here is not overwritten by
		// it. For an undone alarm the processing details, last fee and operator, are hidden.
		if (detail_type==CarManagerContainerFragment.UNDONE_DETAIL_TYPE) {
			vInsrueLastFeeLinear.setVisibility(View.GONE);
			vOperationLinear.setVisibility(View.GONE);
			operationLine.setVisibility(View.GONE);
			// For fee types 8 and 9, the divider under the current-fee row is hidden as well.
			if (feeType.equals("8") || feeType.equals("9")) {
				currentFeeLine.setVisibility(View.GONE);
			}
		} else {
			// For example, "10" labels the cost as maintenance and "8" as a check, while "9" and
			// any other code fall through to the insurance label.
			if (feeType.equals("10")) {
				vCurrentCost.setText(getResources().getString(R.string.current_keep_fee));
			} else if (feeType.equals("8")) {
				vCurrentCost.setText(getResources().getString(R.string.current_check_fee));
			} else {
				vCurrentCost.setText(getResources().getString(R.string.current_insure_fee));
			}
		}
	}
	
	/**
	 * @param detail_type
	 *            2为发送记录处理进来的，处理信息不显示
	 */
	public static  CarDetailInsureFragment getInstance(InsuranceAuditAlarmListBean.InsurancDataBean insurancDataBean, int detail_type,String string_title) {
		// The argument keys here must match the keys read in onAttach.
		CarDetailInsureFragment insureFragment=new CarDetailInsureFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("dataDetail", insurancDataBean);
		bundle.putInt("detail_type", detail_type);
		bundle.putString("title", string_title);
		insureFragment.setArguments(bundle);
		return insureFragment;
	}
	
	public void alarmCostInfoFromNet() {
		showProgressHUD("alarmCostInfo");
		// The request is keyed by the alarm's recUid plus the corp and dept ids from the app
		// preferences. Its reply is parsed into AlarmCostInfoBean and delivered to uiSuccess,
		// under the same "alarmCostInfo" tag as the progress HUD.
		netPost("alarmCostInfo", PackagePostData.alarmCostInfoFromNet(insurancDataBean.recUid, MyApplication.getPref().corpId,MyApplication.getPref().deptId), AlarmCostInfoBean.class);
	}
	
	public void setData(AlarmCostInfoBean costInfoBean) {
		vCarCode.setText(costInfoBean.detail.lpno);
		// Falls back to the company name when the department name is empty.
		if(!AndroidUtils.isStringEmpty(costInfoBean.detail.deptName)){
			vDepartment.setText(costInfoBean.detail.deptName);
		}else{
			vDepartment.setText(costInfoBean.detail.corpName);
		}
		alarmTime = costInfoBean.detail.alarmTime;
		// Converts the next insurance time from the server's date-time pattern to a day, short
		// month and year display.
		vInsureToTime.setText(TimeUtils.parseTime(costInfoBean.detail.nextInsuranceTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
		// fee_add and kilo_add are format strings that take the raw value. The same cost value
		// fills both fee rows.
		vLastFee.setText(String.format(getResources().getString(R.string.fee_add), costInfoBean.detail.cost));
		vDealPeople.setText(costInfoBean.detail.processer);
		vCurrentKilo.setText(String.format(getResources().getString(R.string.kilo_add), costInfoBean.detail.currentMiles));
		vNextKilo.setText(String.format(getResources().getString(R.string.kilo_add), costInfoBean.detail.nextMaintainMileage));
		vLastProtectFee.setText(String.format(getResources().getString(R.string.fee_add), costInfoBean.detail.cost));
	}
	
	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		// A null response bean leaves the views unchanged. setData runs before the superclass
		// handling.
		costInfoBean = (AlarmCostInfoBean) netMessageInfo.responsebean;
		if (costInfoBean != null) {
			setData(costInfoBean);
		}
		super.uiSuccess(netMessageInfo);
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
	
	/**
	 * true shows the insurance due-time and last-fee rows and hides the mileage, next-time and
	 * last-fee check rows along with their divider. false does the reverse.
	 */
	public void setInsureVisible(boolean isInsureVisible) {
		if (isInsureVisible) {
			vInsrueCheckTimeLinear.setVisibility(View.VISIBLE);
			vInsrueLastFeeLinear.setVisibility(View.VISIBLE);
			vCheckLastKiloLinear.setVisibility(View.GONE);
			vCheckNextTimeLinear.setVisibility(View.GONE);
			vCheckLastFeeLinear.setVisibility(View.GONE);
			viewDriverLine.setVisibility(View.GONE);
		} else {
			vInsrueCheckTimeLinear.setVisibility(View.GONE);
			vInsrueLastFeeLinear.setVisibility(View.GONE);
			vCheckLastKiloLinear.setVisibility(View.VISIBLE);
			vCheckNextTimeLinear.setVisibility(View.VISIBLE);
			vCheckLastFeeLinear.setVisibility(View.VISIBLE);
			viewDriverLine.setVisibility(View.VISIBLE);
		}
	}
}
