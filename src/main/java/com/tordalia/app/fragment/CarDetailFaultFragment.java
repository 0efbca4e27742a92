/*
 * Shows the detail of one fault alarm. getInstance packs the list row and a detail type into the
 * arguments. onAttach unpacks them, initView binds the views and shows the processed-state rows
 * only for the done type, and onActivityCreated requests the alarm cost info by the row's
 * alarmCostId. uiSuccess stores the response and fills the views through setData. Only when the
 * alarm type text matches the localized collision-warning string does a trace button appear. Once
 * data has loaded, that button opens ShowTraceSegActivity for a window one hour either side of the
 * alarm time.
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
import com.tordalia.app.bean.TroubleRepairAlarmListBean.TroubleDataBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

/**
 * 车况--故障检测
 * 
 */
public class CarDetailFaultFragment extends BaseFragment{
    private TroubleDataBean troubleDataBean;
    private TextView vCarCode;
    private TextView vTime;
    private TextView vDepartment;
    private TextView vWarnType;
    private TextView vDescrible;

    private LinearLayout vDealPersonLayout;
    private LinearLayout vDealTimeLayout;
    private LinearLayout vCostLayout;

    private TextView vDealPerson;
    private TextView vDealTime;
    private TextView vCost;
    private ImageView vTraceTracing;
    private LinearLayout vTraceLinear;

    /**
     * Stays null until uiSuccess runs. The trace click handler tests it to know whether data has
     * arrived.
     */
    private AlarmCostInfoBean detailBean;

    private View vDealPersonView;
    private View vDealTimeView;
    private View vCostView;
    private String objId;
    private String alarmTime;
    private String alarmType;
    private int detailType;// 状态类型 1已处理 0未处理
    private View viewLine;// 下滑线

    public CarDetailFaultFragment() {
    }

    public static CarDetailFaultFragment getInstance(TroubleDataBean troubleDataBean, int detailType) {
        CarDetailFaultFragment carDetailfault = new CarDetailFaultFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataDetail", troubleDataBean);
        // The int is boxed to an Integer by putSerializable. getInt in onAttach still reads it
        // back as an int.
        args.putSerializable("detail_type", detailType);
        carDetailfault.setArguments(args);
        return carDetailfault;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        troubleDataBean = (TroubleDataBean) args.getSerializable("dataDetail");
        detailType = args.getInt("detail_type");
        // objId comes from the list row's vehicleId, not from the server detail, and is sent to
        // the trace screen.
        objId = troubleDataBean.vehicleId;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_detail_fault, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        alarmCostInfoFromNet();
    }

    private void initView(View view) {
        vCarCode = (TextView) view.findViewById(R.id.fault_car_code);
        vTime = (TextView) view.findViewById(R.id.fault_time);
        vDepartment = (TextView) view.findViewById(R.id.fault_department);
        vWarnType = (TextView) view.findViewById(R.id.warn_type_text);
        vDescrible = (TextView) view.findViewById(R.id.describle_detail_text);
        vTraceTracing = (ImageView) view.findViewById(R.id.trace_tracing_text);
        vTraceLinear = (LinearLayout) view.findViewById(R.id.trace_linear);
        viewLine = view.findViewById(R.id.trace_linear_line);
        vDealPerson = (TextView) view.findViewById(R.id.deal_people_no_add_text);
        vDealTime = (TextView) view.findViewById(R.id.deal_people_time_text);
        vCost = (TextView) view.findViewById(R.id.cost_no_add_text);

        vDealPersonView = view.findViewById(R.id.deal_people_no_add_text_linear);
        vDealTimeView = view.findViewById(R.id.deal_time_no_add_linear);
        vCostView = view.findViewById(R.id.cost_no_add_text_linear);

        vDealPersonLayout = (LinearLayout) view.findViewById(R.id.deal_people_no_add_text_linearLayout);
        vDealTimeLayout = (LinearLayout) view.findViewById(R.id.deal_time_no_add_linearLayout);
        vCostLayout = (LinearLayout) view.findViewById(R.id.cost_no_add_text_linearLayout);
        vTraceTracing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Taps before the response arrives do nothing, because alarmTime would still be
                // null.
                if (detailBean != null) {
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
        // Only the done type makes the handler, time and cost rows and their separators visible
        // here. Otherwise they keep the visibility set in the layout.
        if (detailType == CarManagerContainerFragment.DONE_DETAIL_TYPE) {
            vDealPersonLayout.setVisibility(View.VISIBLE);// 处理人
            vDealTimeLayout.setVisibility(View.VISIBLE);// 处理时间
            vCostLayout.setVisibility(View.VISIBLE);// 费用
            vDealPersonView.setVisibility(View.VISIBLE);
            vDealTimeView.setVisibility(View.VISIBLE);
            vCostView.setVisibility(View.VISIBLE);
        }
    }

    public void alarmCostInfoFromNet() {
        showProgressHUD("alarmCostInfo");
        // The request is keyed by the row's alarmCostId plus corpId and deptId from the stored
        // preferences.
        netPost("alarmCostInfo", PackagePostData.alarmCostInfoFromNet(   troubleDataBean.alarmCostId,  MyApplication.getPref().corpId, MyApplication
                .getPref().deptId), AlarmCostInfoBean.class);
    }

    public void setData(AlarmCostInfoBean infobean) {
        vCarCode.setText(infobean.detail.lpno);

        alarmTime = infobean.detail.alarmTime;
        // The value later sent as the "alarmType" extra is the detail's feeType, not its alarmType
        // text.
        alarmType = infobean.detail.feeType;
        // Converts the server time from the "yyyy-MM-dd HH:mm:ss" pattern into the "dd MMM yyyy
        // HH:mm:ss" display pattern.
        vTime.setText(TimeUtils.parseTime(infobean.detail.alarmTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm:ss"));// 告警时间

        // The company name is shown whenever the department name is empty.
        if (!AndroidUtils.isStringEmpty(infobean.detail.deptName)) {
            vDepartment.setText(infobean.detail.deptName);// 部门
        } else {
            vDepartment.setText(infobean.detail.corpName);// 公司
        }

        vWarnType.setText(infobean.detail.alarmType);// 故障类型
        vDescrible.setText(infobean.detail.description);// 描述

        // The trace row is toggled by comparing the alarm type text with the localized touch_warn
        // string. A server text in another language therefore hides it.
        if (infobean.detail.alarmType.equals(getActivity().getResources().getString(R.string.touch_warn))) {
            // 碰撞告警
            vTraceLinear.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            vTraceLinear.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }

        vDealPerson.setText(infobean.detail.processer);// 处理人
        vDealTime.setText(infobean.detail.processTime);// 处理时间
        // The cost is inserted into the fee_add string template.
        vCost.setText(String.format(getResources().getString(R.string.fee_add), infobean.detail.cost));// 处理费用
    }

    @Override
    public void uiSuccess(NetMessageInfo netMessageInfo) {
        super.uiSuccess(netMessageInfo);
        // Stored before setData, so the trace click becomes active from this point on.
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
