/*
 * Shows the detail of one rule-violation alarm. It follows the same flow as the fault detail:
 * arguments are unpacked in onAttach, views are bound in initView, and alarm cost info is
 * requested in onActivityCreated and then applied by setData. It also shows the driver name. The
 * trace button is never hidden by alarm type; once data has loaded, it opens ShowTraceSegActivity
 * for one hour either side of the alarm time. Processed-state rows are made visible only when
 * detail_type equals DONE_DETAIL_TYPE.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.app.activity.ShowTraceSegActivity;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseFragment;
import com.tordalia.app.bean.AlarmCostInfoBean;
import com.tordalia.app.bean.RuleViolationAlarmListBean.RuleDataBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

public class CarDetailIllegalFragment extends BaseFragment {
    private RuleDataBean ruleDataBean;
    private TextView vCarCode;
    private TextView vTime;// 告警时间
    private TextView vDepartment;// 部门
    private TextView vDriver;// 驾驶员
    private TextView vIllegalType;// 违规类型
    private TextView vIllegalDetail;// 违规描述

    private LinearLayout vDealPersonLayout;
    private LinearLayout vDealTimeLayout;
    private LinearLayout vCostLayout;

    private TextView vDealPerson;
    private TextView vDealTime;
    private TextView vCost;
    private ImageView vTraceTracing;

    private View vDealPersonView;
    private View vDealTimeView;
    private View vCostView;
    private String department;
    private String driver;
    private String startTime;
    private String endTime;
    private String objId;
    private String alarmTime;
    private String alarmType;
    private int detail_type;
    /**
     * Null until uiSuccess assigns the response. The trace click handler uses it as its readiness
     * check.
     */
    private AlarmCostInfoBean alarmCostInfoBean;
    public CarDetailIllegalFragment() {
    }

    public static CarDetailIllegalFragment getInstance(RuleDataBean ruleDatabean, int detailType) {
        CarDetailIllegalFragment carDetailIllegal = new CarDetailIllegalFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataDetail", ruleDatabean);
        // Stored with putInt, matching the getInt read in onAttach.
        args.putInt("detail_type", detailType);
        carDetailIllegal.setArguments(args);
        return carDetailIllegal;
    }

    public void onAttach(Activity activity) {
        // The arguments are read before super.onAttach runs. A fragment created without
        // getInstance has null args and fails here.
        Bundle args = getArguments();
        ruleDataBean = (RuleDataBean) args.getSerializable("dataDetail");
        detail_type = args.getInt("detail_type");
        // The trace screen receives the list row's vehicleId, not a value from the server detail.
        objId = ruleDataBean.vehicleId;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_detail_illegal, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        vCarCode = (TextView) view.findViewById(R.id.cost_info_car_code);
        vTime = (TextView) view.findViewById(R.id.cost_info_time);// 告警时间;
        vDepartment = (TextView) view.findViewById(R.id.cost_info_department);// 部门
        vDriver = (TextView) view.findViewById(R.id.cost_info_driver);// 驾驶员
        vIllegalType = (TextView) view.findViewById(R.id.cost_info_illegal_detail);// 违规类型
        vIllegalDetail = (TextView) view.findViewById(R.id.describle_detail_text);// 违规描述

        vDealPerson = (TextView) view.findViewById(R.id.deal_people_no_add_text);
        vDealTime = (TextView) view.findViewById(R.id.deal_people_time_text);
        vCost = (TextView) view.findViewById(R.id.cost_no_add_text);

        vDealPersonView = view.findViewById(R.id.deal_people_no_add_text_linear);
        vDealTimeView = view.findViewById(R.id.deal_time_no_add_linear);
        vCostView = view.findViewById(R.id.cost_no_add_text_linear);

        vDealPersonLayout = (LinearLayout) view.findViewById(R.id.deal_people_no_add_text_linearLayout);
        vDealTimeLayout = (LinearLayout) view.findViewById(R.id.deal_time_no_add_linearLayout);
        vCostLayout = (LinearLayout) view.findViewById(R.id.cost_no_add_text_linearLayout);

        vTraceTracing = (ImageView) view.findViewById(R.id.cost_info_trace_tracing);// 轨迹跟踪
        vTraceTracing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clicks before the response arrives are ignored, since alarmTime is still unset.
                if (alarmCostInfoBean != null) {
                    Intent intent = new Intent();
                    String alarmDay = TimeUtils.getNextOrPrevHour(alarmTime, true);// 一个小时前
                    String afterDay = TimeUtils.getNextOrPrevHour(alarmTime, false);// 一个小时后
                    intent.putExtra("startTime", alarmDay);
                    intent.putExtra("endTime", afterDay);
                    intent.putExtra("objId", objId);
                    intent.putExtra("alarmType", alarmType);
                    intent.setClass(getActivity(), ShowTraceSegActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The handler, time and cost rows and their separators are made visible only for the done
        // type. Other types keep the layout's visibility.
        if (detail_type == CarManagerContainerFragment.DONE_DETAIL_TYPE) {
            vDealPersonLayout.setVisibility(View.VISIBLE);// 处理人
            vDealTimeLayout.setVisibility(View.VISIBLE);// 处理时间
            vCostLayout.setVisibility(View.VISIBLE);// 费用

            vDealPersonView.setVisibility(View.VISIBLE);
            vDealTimeView.setVisibility(View.VISIBLE);
            vCostView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        alarmCostInfoFromNet();
    }

    public void alarmCostInfoFromNet() {
        showProgressHUD("alarmCostInfo");
    	// Keyed by the row's alarmCostId, with corpId and deptId taken from the stored
    	// preferences.
    	netPost("alarmCostInfo", PackagePostData.alarmCostInfoFromNet(  ruleDataBean.alarmCostId,  MyApplication.getPref().corpId, MyApplication.getPref().deptId),
          AlarmCostInfoBean.class);
    }

    public void setData(AlarmCostInfoBean infobean) {
        // With a null bean nothing is updated, the views keep their layout text and the trace
        // button stays inactive.
        if (infobean != null) {
            vCarCode.setText(infobean.detail.lpno);
            alarmTime = infobean.detail.alarmTime;
            // The "alarmType" extra sent to the trace screen is taken from feeType.
            alarmType=infobean.detail.feeType;
            // Reformats the alarm time from "yyyy-MM-dd HH:mm:ss" into "dd MMM yyyy HH:mm:ss".
            vTime.setText(TimeUtils.parseTime(infobean.detail.alarmTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm:ss"));// 告警时间

            // Falls back to the company name when the department name is empty.
            if (!AndroidUtils.isStringEmpty(infobean.detail.deptName)) {
                vDepartment.setText(infobean.detail.deptName);// 部门
            } else {
                vDepartment.setText(infobean.detail.corpName);// 公司
            }

            vDriver.setText(infobean.detail.driverName);

            vIllegalType.setText( infobean.detail.alarmType);// 违规类型
            vIllegalDetail.setText(infobean.detail.description);// 违规详情

            vDealPerson.setText(infobean.detail.processer);// 处理人
            vDealTime.setText(infobean.detail.processTime);// 处理时间
            // Inserts the cost into the fee_add string template.
            vCost.setText(String.format(getResources().getString(R.string.fee_add), infobean.detail.cost));// 费用
        }
    }

    @Override
    public void uiSuccess(NetMessageInfo netMessageInfo) {
        // Unlike the fault detail, this handler does not call super.uiSuccess, so any base success
        // handling is skipped here.
        alarmCostInfoBean=(AlarmCostInfoBean) netMessageInfo.responsebean;
    	setData(alarmCostInfoBean);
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
