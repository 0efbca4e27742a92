/*
 * Creates a new electronic fence or edits an existing one, then posts it to the server. The
 * "list_type" extra picks the mode: in edit mode the fence detail is requested as "viewEfence" and
 * uiSuccess fills the form, while in create mode the target lists are seeded from the account
 * department and the transferred "AllList". Area, trigger type and targets are chosen in three
 * child screens started for result, and their replies come back by result code into fields the
 * save handler reads. Save checks the name, area and time window, posts "createEfenceV1" or
 * "modifyEfenceV1", and finishes on success.
 */
package com.tordalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.EFenceListBean;
import com.tordalia.app.bean.EfenceDetailBean;
import com.tordalia.app.bean.FenceArea;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.bean.SubDept;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFDatePicker;
import com.tordalia.vfleet.R;

import java.util.ArrayList;
import java.util.List;

public class AddEfenceActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout vHideLayout;
    private RelativeLayout vAdvanceSetLayout;
    private ImageView vAdvanceIcon;

    private EditText vFenceName;
    private TextView vTouchType;
    private TextView vMonitorCar;
    private View vFenceView;
    private View vTouchView;
    private View vMonitorView;
    private View vStartTimeView;
    private View vEndTimeView;
    private TextView vChooseArea;
    private TextView vStartTimeText;
    private TextView vEndTimeText;
    private OFDatePicker mStarttimePicker, mEndtimePicker;

    /**
     * Trigger mode sent with the fence: 0 shows the in-and-out text, 1 the in text, and any other
     * value the out text (see setTouchText).
     */
    private int touchType = 0;
    /**
     * Chosen fence area; null until the area screen returns one or the edit reply carries one, and
     * save refuses to post while it is null.
     */
    private FenceArea areaInfo;
    /**
     * "editFence" selects edit mode and any other value create mode; it comes from the "list_type"
     * extra, which must be present because equals is called on it without a null check.
     */
    private String type;
    private EfenceDetailBean bean;
    private List<String> mVehicleIds;
    private List<String> mDeptIds;
    /**
     * "createFence" marks that no company target is chosen yet in create mode and is swapped for
     * the account corpId in saveEfenceItem; an empty string means no company-wide target.
     */
    private String corpIds;
    /**
     * Fence id sent with a modify request; it is set only in uiSuccess for the "viewEfence" reply.
     */
    private String mEfenceId;
    private String mBindObjId;
    private String mBindName;
    private EFenceListBean.EfenceBean mEfenceBean;
    private int zoomLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fence);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onPause() {
        // The progress HUD is dismissed here so a pending request's spinner does not stay up after
        // the screen leaves the foreground.
        dissmisProgressHUD();
        super.onPause();
    }

    private void initView() {
        vHideLayout = (LinearLayout) findViewById(R.id.advance_setting_hide_layout);
        vAdvanceIcon = (ImageView) findViewById(R.id.add_fence_advance_image);
        vAdvanceSetLayout = (RelativeLayout) findViewById(R.id.advance_setting_layout);

        vFenceView = findViewById(R.id.fence_touch_area_Image_l);
        vTouchView = findViewById(R.id.fence_touch_type_Image_l);
        vMonitorView = findViewById(R.id.fence_monitor_car_Image_l);
        vStartTimeView = findViewById(R.id.add_fence_advance_strat_time_l);
        vEndTimeView = findViewById(R.id.add_fence_advance_end_time_l);

        vStartTimeText = (TextView) findViewById(R.id.fence_start_time_text);
        vEndTimeText = (TextView) findViewById(R.id.fence_end_time_text);
        vFenceName = (EditText) findViewById(R.id.fault_car_code);
        vTouchType = (TextView) findViewById(R.id.fence_touch_type_text);
        vMonitorCar = (TextView) findViewById(R.id.fence_monitor_car_text);
        vChooseArea = (TextView) findViewById(R.id.fence_touch_area_text);

        setMenuText(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = vFenceName.getText().toString().trim();
                if (AndroidUtils.isStringEmpty(name)) {
                    Toast.makeText(AddEfenceActivity.this, R.string.fence_name_no_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (areaInfo == null) {
                    Toast.makeText(AddEfenceActivity.this, R.string.no_choose_fence_area, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The times are read from the labels, which always hold "HH:mm" text: the create
                // defaults, the edit reply or a picker result.
                String startTime = vStartTimeText.getText().toString().trim();
                String endTime = vEndTimeText.getText().toString().trim();
                // A true result from compareTime on start and end blocks the save with the
                // time_out message; the end-time picker applies the same check.
                if (TimeUtils.compareTime(startTime, endTime, "HH:mm")) {
                    Toast.makeText(AddEfenceActivity.this, R.string.time_out, Toast.LENGTH_LONG).show();
                    return;
                }
                // In edit mode mEfenceId is only set once the viewEfence reply has arrived. Until
                // then this tap sends nothing.
                if (type.equals("editFence")) { //编辑
                    if (!AndroidUtils.isStringEmpty(mEfenceId)) {
                        modifyEfenceItem(name, areaInfo, mEfenceId, touchType, startTime, endTime);
                    }
                } else { //新建
                    saveEfenceItem(name, areaInfo, touchType, startTime, endTime);
                }
            }
        });
    }

    private void initData() {
        // getExtras must be non-null, because the bundle is used without a check.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("list_type");
        mVehicleIds = new ArrayList<String>();
        mDeptIds = new ArrayList<String>();
        if (type.equals("editFence")) {
            // The "fence_detail" extra must be present, since its efenceId drives the detail
            // request and is later copied into mEfenceId.
            mEfenceBean = (EFenceListBean.EfenceBean) bundle.getSerializable("fence_detail");
            getEfenceDetail(mEfenceBean.efenceId);
            setTitles(R.string.edit_fence);
        } else {
            corpIds = "createFence";
            // Targets start as the account's own department, then each "AllList" entry with a
            // non-empty deptId becomes a department target, else one with a non-empty objId
            // becomes a vehicle target, and entries with neither are skipped. For example,
            // [{deptId d1}, {objId v7}, {}] gives mDeptIds [own, d1] and mVehicleIds [v7].
            mDeptIds.add(MyApplication.getPref().deptId);
            ArrayList<SubDept> subDepts = (ArrayList<SubDept>) MyApplication.getFromTransfer("AllList");
            if (subDepts != null) {
                for (SubDept subDept : subDepts) {
                    if (subDept.deptId != null && !TextUtils.isEmpty(subDept.deptId)) {
                        mDeptIds.add(subDept.deptId);
                    } else {
                        if (subDept.objId != null && !TextUtils.isEmpty(subDept.objId)) {
                            mVehicleIds.add(subDept.objId);
                        }
                    }
                }
            }
            setTitles(R.string.add_fence);
            setTouchText(touchType);
            // Create mode defaults to a whole-day window; in edit mode setData fills these labels
            // once the reply arrives.
            vStartTimeText.setText("00:00");
            vEndTimeText.setText("23:59");
        }
        // The advanced section starts collapsed with a down arrow, and the toggle in setListener
        // uses GONE to tell which state it is in.
        vHideLayout.setVisibility(View.GONE);
        vAdvanceIcon.setBackgroundResource(R.drawable.icon_arrowdown);
        // Both pickers are created once and reused, in time-only mode.
        mStarttimePicker = new OFDatePicker(AddEfenceActivity.this, OFDatePicker.SHOW_TIME);
        mEndtimePicker = new OFDatePicker(AddEfenceActivity.this, OFDatePicker.SHOW_TIME);
    }

    //修改
    private void setData(EfenceDetailBean bean) {
        // Fills the form from the viewEfence reply. Each section of the detail is optional, and a
        // missing one leaves its field as initData left it; uiSuccess has already set areaInfo
        // before this runs.
        if (bean.detail.basic != null) {
            vFenceName.setText(bean.detail.basic.efenceName);
        }
        if (bean.detail.area != null) {
            touchType = bean.detail.area.triggerMode;
            setTouchText(touchType);
        }
        // The area label reads "chosen" only when the reply holds at least one area; touchType
        // gets the same value already set above.
        if ((bean.detail.area != null) && (bean.detail.area.areas != null) && (bean.detail.area.areas.size() != 0)) {
            touchType = bean.detail.area.triggerMode;
            vChooseArea.setText(getResources().getString(R.string.has_chose));
        }
        if ((bean.detail.object != null) && (bean.detail.object.target != null)) {
            // Only the first company id is kept, and only when the list is non-empty and that
            // first id is non-blank; otherwise corpIds becomes "", so the create-mode marker never
            // applies in edit mode.
            if (bean.detail.object.target.corpIds != null && bean.detail.object.target.corpIds.size() != 0 && !AndroidUtils.isStringEmpty(bean.detail.object.target.corpIds.get(0))) {
                corpIds = bean.detail.object.target.corpIds.get(0);
            } else {
                corpIds = "";
            }
            // The id lists are replaced by the reply's own lists, so later clear() calls act on
            // those lists. A list the reply leaves out stays the empty one from initData.
            if (bean.detail.object.target.vehicleIds != null) {
                mVehicleIds = bean.detail.object.target.vehicleIds;
            }
            if (bean.detail.object.target.deptIds != null) {
                mDeptIds = bean.detail.object.target.deptIds;
            }
            // The label reads "chosen" whenever the reply has a target block, even if all of its
            // id lists are empty.
            vMonitorCar.setText(getResources().getString(R.string.has_chose));
        }
        // A blank start or end falls back to the whole-day default, 00:00 or 23:59.
        if (bean.detail.time != null) {
            if (AndroidUtils.isStringEmpty(bean.detail.time.timeStart)) {
                vStartTimeText.setText("00:00");
            } else {
                vStartTimeText.setText(bean.detail.time.timeStart);
            }
            if (AndroidUtils.isStringEmpty(bean.detail.time.timeEnd)) {
                vEndTimeText.setText("23:59");
            } else {
                vEndTimeText.setText(bean.detail.time.timeEnd);
            }
        }
    }

    public void setTouchText(int touchType) {
        String touchTypeString = "";
        if (touchType == 0) {
            touchTypeString = getResources().getString(R.string.driver_in_out_touch);
        } else if (touchType == 1) {
            touchTypeString = getResources().getString(R.string.driver_in_touch);
        } else {
            touchTypeString = getResources().getString(R.string.driver_out_touch);
        }
        vTouchType.setText(touchTypeString);
    }

    private void setListener() {
        // Toggles the advanced section between shown and hidden, swapping the arrow to match.
        vAdvanceSetLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vHideLayout.getVisibility() == View.GONE) {
                    vHideLayout.setVisibility(View.VISIBLE);
                    vAdvanceIcon.setBackgroundResource(R.drawable.icon_arrowup);
                } else {
                    vHideLayout.setVisibility(View.GONE);
                    vAdvanceIcon.setBackgroundResource(R.drawable.icon_arrowdown);
                }
            }
        });
        // All five rows share onClick below, which dispatches on the view id.
        vFenceView.setOnClickListener(this);
        vTouchView.setOnClickListener(this);
        vMonitorView.setOnClickListener(this);
        vStartTimeView.setOnClickListener(this);
        vEndTimeView.setOnClickListener(this);
    }

    public void saveEfenceItem(String name, FenceArea area, int touchType, String startTime, String endTime) {
        // The HUD is keyed by the same name as the request, which uiSuccess matches on as
        // threadName.
        showProgressHUD("createEfenceV1");
        // Replacing the marker changes the field itself, so a later save from this screen posts
        // the same corpId again.
        if (corpIds.equals("createFence")) {
            corpIds = MyApplication.getPref().corpId;
        }
        netPost("createEfenceV1", PackagePostData.fenceAdd("1", corpIds, name, mVehicleIds, mDeptIds, touchType, area, startTime, endTime), OFBaseBean.class);
    }

    public void modifyEfenceItem(String name, FenceArea area, String id, int touchType, String startTime, String endTime) {
        showProgressHUD("modifyEfenceV1");
        // Unlike create, corpIds is sent exactly as it stands: the value from the edit reply or
        // from the monitor screen's result.
        netPost("modifyEfenceV1", PackagePostData.fenceModify("1", corpIds, id, name, mVehicleIds, mDeptIds, touchType, area, startTime, endTime), OFBaseBean.class);
    }

    public void getEfenceDetail(String id) {
        showProgressHUD("viewEfence");
        netPost("viewEfence", PackagePostData.fenceDetail(id), EfenceDetailBean.class);
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        // Replies are told apart by threadName, which equals the name given to netPost; a
        // successful create or modify closes the screen.
        if (msg.threadName.equals("createEfenceV1") || msg.threadName.equals("modifyEfenceV1")) {
            finish();
        } else if (msg.threadName.equals("viewEfence")) {
            bean = (EfenceDetailBean) msg.responsebean;
            if ((null != bean) && (null != bean.detail)) {
                // The id comes from the list bean passed in, not from the reply, and setting it
                // here is what lets save send a modify request.
                mEfenceId = mEfenceBean.efenceId;
                if ((bean.detail.area != null) && (bean.detail.area.areas != null) && (bean.detail.area.areas.size() != 0)) { //解析围栏信息
                    // Only the first area of the reply is used as the fence area.
                    areaInfo = bean.detail.area.areas.get(0).areaInfo;
                }
                setData(bean);
            }
        }
        // The base handler runs after the reply has been applied to the form.
        super.uiSuccess(msg);
    }

    @Override
    public void uiError(NetMessageInfo msg) {
        super.uiError(msg);
    }

    @Override
    public void uiFailure(NetMessageInfo msg) {
        super.uiFailure(msg);
    }

    @Override
    public void uiFinish(NetMessageInfo msg) {
        super.uiFinish(msg);
    }

    /**
     * Request codes 200, 100 and 300 are sent here, but onActivityResult tells the replies apart
     * by result code alone.
     */
    @Override
    public void onClick(View v) {
        Intent intentMapping = new Intent();
        switch (v.getId()) {
            case R.id.fence_touch_type_Image_l:
                intentMapping.putExtra("touchType", touchType);
                intentMapping.setClass(AddEfenceActivity.this, AddEfenceTouchTypeActivity.class);
                startActivityForResult(intentMapping, 200);
                break;
            // The current area is passed only when one exists, and the mode always, so the map
            // screen can start from it.
            case R.id.fence_touch_area_Image_l:
                if (areaInfo != null) {
                    intentMapping.putExtra("areaInfo", areaInfo);
                }
                intentMapping.putExtra("type", type);
                intentMapping.setClass(AddEfenceActivity.this, AddEfenceAreaActivity.class);
                startActivityForResult(intentMapping, 100);
                break;
            case R.id.fence_monitor_car_Image_l:
                intentMapping.putExtra("objId", mBindObjId);
                // The target lists and company id are handed over through the application transfer
                // store, not as intent extras.
                MyApplication.putToTransfer("carIds", mVehicleIds);
                MyApplication.putToTransfer("deptIds", mDeptIds);
                MyApplication.putToTransfer("corpIds", corpIds);
                intentMapping.setClass(AddEfenceActivity.this, AddEfenceMonitorCarActivity.class);
                startActivityForResult(intentMapping, 300);
                break;
            case R.id.add_fence_advance_strat_time_l:
                // A new start time is taken without any check, and only a later end-time pick or a
                // save compares it with the end.
                mStarttimePicker.showDate(new OFDatePicker.DateCallBack() {

                    @Override
                    public void onDateSet(String date) {
                        vStartTimeText.setText(date);
                    }
                });
                break;
            case R.id.add_fence_advance_end_time_l:
                mEndtimePicker.showDate(new OFDatePicker.DateCallBack() {

                    @Override
                    public void onDateSet(String date) {
                        // A rejected end time leaves the previous end label unchanged.
                        if (TimeUtils.compareTime(vStartTimeText.getText().toString().trim(), date, "HH:mm")) {
                            Toast.makeText(AddEfenceActivity.this, R.string.time_out, Toast.LENGTH_LONG).show();
                            return;
                        }
                        vEndTimeText.setText(date);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Dispatch is by result code: 101 from the touch-type screen, 102 from the monitor screen, 10
     * from the area screen; each case needs non-null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101 && data != null) {
            // If the extra is missing, the mode falls back to 0, the in-and-out trigger.
            touchType = data.getIntExtra("touchType", 0);
            setTouchText(touchType);
        } else if (resultCode == 102 && data != null) {
            // The monitor screen stores this list before returning 102, and it returns 102 only
            // for a non-empty list.
            List<SubDept> chosen = (List<SubDept>) MyApplication.getFromTransfer("choiseSubDept");
            // The lists and company id are reset so the new choice replaces the old one rather
            // than adding to it.
            mVehicleIds.clear();
            mDeptIds.clear();
            corpIds = "";
            for (SubDept subDept : chosen) {
                if (subDept.deptId != null && !TextUtils.isEmpty(subDept.deptId)) { // 部门
                    // A department whose id equals the account corpId becomes the company-wide
                    // target instead of a department entry. For example, with corpId c1 and a
                    // choice of [{deptId c1}, {deptId d2}, {objId v3}], the result is corpIds c1,
                    // mDeptIds [d2] and mVehicleIds [v3].
                    if (subDept.deptId.equals((MyApplication.getPref().corpId)) && !AndroidUtils.isStringEmpty(subDept.deptId)) {
                        corpIds = subDept.deptId;
                        continue;
                    }
                    mDeptIds.add(subDept.deptId);
                } else {
                    if (subDept.objId != null && !TextUtils.isEmpty(subDept.objId)) { // 车辆
                        mVehicleIds.add(subDept.objId);
                    }
                }
            }
            // When only the company node was picked, both lists are empty and the label says the
            // whole company's cars are monitored.
            if ((mVehicleIds.size() == 0) && (mDeptIds.size() == 0)) {
                vMonitorCar.setText(R.string.has_choose_all_car_of_company);
            } else {
                vMonitorCar.setText(R.string.has_chose);
            }
        } else if (resultCode == 10 && data != null) {
            // areaInfo is replaced even if the extra is missing, which clears an earlier choice,
            // but the label changes only for a non-null area.
            areaInfo = (FenceArea) data.getSerializableExtra("areaInfoBack");
            if (areaInfo != null) {
                vChooseArea.setText(R.string.has_chose);
            }
        }
    }
}
