/*
 * Shows the vehicles, motorbikes and people of a department, or of the user's bound object, as
 * markers on a Google map. onAttach reads the deptId and objType arguments. onMapReady runs
 * initData (points of interest) and then getData (vehicle list), and onResume repeats getData once
 * the map exists. Each response comes back to uiSuccess keyed by its thread name. Vehicle entries
 * lose zero coordinates, are nudged apart by fixData, filtered by curVehicleType in
 * getGroupCheckPoint and handed to the inherited groupingBatch. Marker taps open vLocPop, and map
 * taps hide it.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.activity.FenceListActivity;
import com.tordalia.app.activity.LocationCarInfoSildeActivity;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.CorpDeptDriverLocationBean;
import com.tordalia.app.bean.CorpDeptVehicleListV1Bean;
import com.tordalia.app.bean.CorpDeptVehicleListV2Bean;
import com.tordalia.app.bean.InterPOIListBean;
import com.tordalia.app.map.AMapFragment;
import com.tordalia.app.map.InfoViewAdapter;
import com.tordalia.app.map.Markable;
import com.tordalia.app.map.MarkableGroup;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.app.util.CircleBitmapDisplayer;
import com.tordalia.app.util.Utils;
import com.tordalia.app.view.LocationPopupWindow;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener for the fence and locate buttons and as the checked-change listener
 * for the moving and static check boxes; the check-box listeners are attached only once a vehicle
 * list has arrived.
 */
public class LocationServiceMapFragment extends AMapFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * These values are compared with each bean's objType; ALL (0) makes getGroupCheckPoint keep
     * every bean.
     */
    private static final int VEHICLE_TYPE_ALL = 0; //全部
    private static final int VEHICLE_TYPE_CAR = 1; // 车辆
    /**
     * Used only as a local tab state in curVehicleType; it makes drawing use driverList instead of
     * points.
     */
    private static final int VEHICLE_TYPE_DRIVER = -1; // 司机
    private static final int VEHICLE_TYPE_MOTO = 4; // 电摩
    /**
     * Entries of type 5 show the driver name in place of a plate and get the third menu in the
     * info window.
     */
    private static final int VEHICLE_TYPE_PERSON = 5; // 司机

    private ImageButton vLocationImage;
    private LocationPopupWindow vLocPop;
    private ImageView vElectircFenceImage;
    private TextView mElectFence;

    private LinearLayout vehicleLocus;
    private LinearLayout vehicleRecord;
    /** 实时位置 */
    private LinearLayout realtime;
    /** 整车报告 */
    private LinearLayout vehicleReport;
    private ListView listView;
    private String licensePlateNo;
    PopupWindow mPopupWindow;
    int popwindowHeight;
    int popwindowWidth;
    private String deviceSn;
    private String mDeptId;
    /**
     * Cleared on each map click; getTypedColor reads its onlineStatus, so it must be set before
     * that is called.
     */
    private CorpDeptVehicleListV1Bean.VehicleBean mCheckedCar;
    /**
     * Shared by the info window's click handlers. setMarkInfoWindow sets it from the shown car's
     * or moto's isOBD, and the handlers read it when tapped. Building a person's window leaves it
     * unchanged.
     */
    private boolean bindStatus = false;
    CheckBox cb_move;
    CheckBox cb_static;
    /**
     * Latest vehicle list after zero coordinates are removed and positions are jittered; null
     * until the first vehicle response, which getGroupCheckPoint treats as empty.
     */
    private ArrayList<CorpDeptVehicleListV1Bean.VehicleBean2> points = null;
    private ImageButton map_zoomout;
    private ImageButton map_zoomin;
    private boolean itemCheck = false;
    private boolean initCall;

    /**
     * Sent as the object-type value in every vehicle-list request.
     */
    private String mObjType = "1";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needs the arguments set by getInstance; a fragment built without them has a null
        // arguments bundle here.
        mDeptId = getArguments().getString("deptId");
        // The one-argument form passes an empty objType, which keeps the cars.
        if (!AndroidUtils.isStringEmpty(getArguments().getString("objType"))) {
            mObjType = getArguments().getString("objType");
        }
    }

    @Override
    protected View onCreateMapContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_map, null);
        initView(view);
        return view;
    }

    public static LocationServiceMapFragment getInstance(String deptId){
        return LocationServiceMapFragment.getInstance(deptId, "");
    }

    /**
     * onAttach reads these arguments back, before the view is created.
     */
    public static LocationServiceMapFragment getInstance(String deptId, String objType) {
        LocationServiceMapFragment fm = new LocationServiceMapFragment();
        Bundle b = new Bundle();
        b.putString("deptId", deptId);
        b.putString("objType", objType);
        fm.setArguments(b);
        return fm;
    }

    /**
     * onResume hides the cover again.
     */
    public void setCover() {
        findView(R.id.cover).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getAMap stays null until onMapReady, which fetches data itself, so this fetch only
        // covers coming back to a map that is already ready.
        findView(R.id.cover).setVisibility(View.GONE);
        if (getAMap() != null) {
            getData();
        }
    }

    private View groupListInfoView;
    private View groupListViewArea;
    private int itemHeight;

    /**
     * Built in onActivityCreated. setMarkInfoWindow uses it to show car and moto pictures cropped
     * to a circle, with the complex drawable while loading or when the URL is empty.
     */
    DisplayImageOptions circleOptions = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        groupListInfoView = getLayoutInflater(savedInstanceState).inflate(R.layout.car_group_info_view, null);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.group_list_item_height);
        groupListViewArea = groupListInfoView.findViewById(R.id.groupListViewArea);

        /**
         * 显示 用户头像
         */
        circleOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.complex)
                .showImageForEmptyUri(R.drawable.complex)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer()).build();

        // Their change listeners are attached only in uiSuccess, so toggling them before the first
        // vehicle list regroups nothing.
        cb_move = (CheckBox) findView(getView(), R.id.cb_move);
        cb_static = (CheckBox) findView(getView(), R.id.cb_static);

    }

    /**
     * Counts the entries of pointArry whose latitude or longitude lies within 0.0002 degrees of
     * pointJ; exact matches count too. Because either axis is enough, a point that only shares a
     * latitude band still counts. The result is true at two or more, so if pointJ is itself in the
     * list, one nearby entry is enough. Example: pointJ (10.0, 20.0) in a list with (10.0001,
     * 25.0) counts itself and the latitude match, giving 2 and true.
     */
    public boolean isTheSamePoint(int index, CorpDeptVehicleListV1Bean.VehicleBean pointJ, List<CorpDeptVehicleListV1Bean.VehicleBean> pointArry) {
        int chufa = 0;
        int size = pointArry.size();
        for (int i = 0; i < size; i++) {
            if (pointJ.latitude == pointArry.get(i).latitude && pointJ.longitude == pointArry.get(i).longitude) {
                chufa++;
            } else {
                if (Math.abs(pointJ.latitude - pointArry.get(i).latitude) < 0.0002
                        || Math.abs(pointJ.longitude - pointArry.get(i).longitude) < 0.0002) {
                    chufa++;
                }
            }
        }
        if (chufa >= 2) {
            return true;
        }
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        // initData must run before getData because it sets corpId, which the vehicle-list request
        // sends.
        initData();
        getData();
    }

    private void getData() {
        // Managers query by department and fall back to the department stored in preferences when
        // no deptId argument was given; other users query by their bound object id.
        if (Utils.getRightIsMananger()) {
            if (AndroidUtils.isStringEmpty(mDeptId)) {
                this.corpDeptVehicleListV1FromNetByDeptId(MyApplication.getPref().deptId, true);
            } else {
                this.corpDeptVehicleListV1FromNetByDeptId(mDeptId, true);
            }
        } else {
            this.corpDeptVehicleListV1FromNetByObjId(MyApplication.getPref().bindObjId, true);
        }
    }

    @Override
    protected void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // stopLocation is called before addMyLoc each time a location arrives.
        stopLocation();
        addMyLoc();
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
    }

    private void initView(View view) {
        vLocPop = (LocationPopupWindow) view.findViewById(R.id.locpop);

        vElectircFenceImage = (ImageView) view.findViewById(R.id.service_electric_fence_image);
        vLocationImage = (ImageButton) view.findViewById(R.id.service_location_image);
        mElectFence = (TextView) view.findViewById(R.id.service_electric_fence_text);

        map_zoomin = (ImageButton) view.findViewById(R.id.map_zoomin);
        map_zoomout = (ImageButton) view.findViewById(R.id.map_zoomout);

        // The fence button and its label are shown only to managers, the same test that picks the
        // department query in getData.
        if (!Utils.getRightIsMananger()) {
            vElectircFenceImage.setVisibility(View.GONE);
            mElectFence.setVisibility(View.GONE);
        }

        setListener();
    }

    private void initIndicator(View view) {
        TabLayout tab_layout = (TabLayout) view.findViewById(R.id.tabLayout);
        // Only managers get the three tabs; for others the layout stays hidden and curVehicleType
        // keeps its starting value.
        if (Utils.getRightIsMananger()) {
            tab_layout.setVisibility(View.VISIBLE);
            tab_layout.addTab(tab_layout.newTab().setCustomView(tab_icon("车辆", R.drawable.location_menu_car)));
            tab_layout.addTab(tab_layout.newTab().setCustomView(tab_icon("电摩", R.drawable.location_menu_moto)));
            tab_layout.addTab(tab_layout.newTab().setCustomView(tab_icon("司机", R.drawable.location_menu_soldier)));
            tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Only positions 0 and 1 index DATALIST here, giving car and moto; position 2
                    // switches to driver mode instead.
                    if (tab.getPosition() != 2) {
                        curVehicleType = DATALIST[tab.getPosition()];
                        groupingBatch(getGroupCheckPoint(), true, "");
                    } else {
                        curVehicleType = VEHICLE_TYPE_DRIVER;
                        // A null driverList, before any driver response, shows nothing and draws
                        // nothing; an empty list shows the toast and then draws an empty batch.
                        if (driverList != null && driverList.isEmpty()) {
                            Toast.makeText(getActivity(), "没有司机位置！", Toast.LENGTH_SHORT).show();
                        }
                        if (driverList != null) {
                            groupingBatch(driverList, true, "");
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        } else {
            tab_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a custom tab view carrying the given label and icon.
     */
    private View tab_icon(String text, int resId) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_layout, null);
        ((TextView) view.findViewById(R.id.tabtext)).setText(text);
        ((ImageView) view.findViewById(R.id.tabicon)).setImageResource(resId);
        return view;
    }

    private String corpId;
    private String deptId;
    private String driverName;
    private String isBind;
    private String hiddenNoContractVec;
    private String serviceId;
    private String onlineStatus;
    private String idName;

    private void initData() {
        // corpId must be set here before any request, since interPOIListFromNet and both
        // vehicle-list methods send it.
        corpId = MyApplication.getPref().corpId;
        deptId = MyApplication.getPref().deptId;
        licensePlateNo = "";
        driverName = "";
        isBind = "";
        hiddenNoContractVec = "";
        serviceId = "";
        onlineStatus = "";
        idName = "";

        // The points-of-interest request goes out before getData's vehicle request; uiSuccess
        // tells the two apart by thread name.
        interPOIListFromNet();
    }

    private void setListener() {
        vElectircFenceImage.setOnClickListener(this);
        vLocationImage.setOnClickListener(this);
        setOnSurroundingChangedListener(new OnSurroundingChangedListener() {
            @Override
            public void changed(LatLng last, LatLng current) {
            }
        });
        setInfoViewAdapter(new InfoViewAdapter() {
            @Override
            public View infoContents(Markable markable) {
                // Marker popups come from vLocPop in onMarkerClick, so this adapter supplies no
                // info content.
                return null;
            }

            @Override
            public void infoClick(Markable markable) {
            }
        });

        map_zoomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both zoom handlers assume the map is ready, because getAMap is null before
                // onMapReady.
                getAMap().animateCamera(CameraUpdateFactory.zoomIn());
            }
        });

        map_zoomout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAMap().animateCamera(CameraUpdateFactory.zoomOut());
            }
        });
    }

    /**
     * 服务管家查询兴趣点
     **/

    public void interPOIListFromNet() {
        // The thread name given to showProgressHUD and netPost is the key that uiSuccess matches
        // to route the response.
        showProgressHUD("InterPOIList");
        netPost("InterPOIList", PackagePostData.interPOIListFromNet(corpId, "0"), InterPOIListBean.class);
    }

    public void corpDeptVehicleListV1FromNetByDeptId(String deptId, boolean isDept) {
        showProgressHUD("corpDeptVehicleListV1");
        List<String> corpDeptValue = new ArrayList<String>();
        // corpDeptValue is always empty here, so the request is sent only when isDept is true. A
        // false isDept still shows the progress HUD but sends nothing.
        if ((corpDeptValue.size() != 0) || isDept) {
            // The response is parsed as CorpDeptVehicleListV2Bean under the thread name
            // corpDeptVehicleListV1, which is the name uiSuccess checks.
            netPost("corpDeptVehicleListV1", PackagePostData.corpDeptVehicleListNewFromNet(corpId, deptId, corpDeptValue, mObjType), CorpDeptVehicleListV2Bean.class);
        }
    }

    public void corpDeptVehicleListV1FromNetByObjId(String objId, boolean isDept) {
        showProgressHUD("corpDeptVehicleListV1");
        List<String> corpDeptValue = new ArrayList<String>();
        // The objId is added whenever there is one; the department id sent is always empty.
        if (!AndroidUtils.isStringEmpty(objId)) {
            corpDeptValue.add(objId);
        }
        // With an empty objId and a false isDept, no request is sent even though the HUD was
        // shown.
        if ((corpDeptValue.size() != 0) || isDept) {
            netPost("corpDeptVehicleListV1", PackagePostData.corpDeptVehicleListNewFromNet(corpId, "", corpDeptValue, mObjType), CorpDeptVehicleListV2Bean.class);
        }
    }

    private List<CorpDeptDriverLocationBean.Driver> driverList;

    /**
     * The parameters shadow the fields of the same names. The response arrives in uiSuccess as
     * "corpDeptDriverLocation" and fills driverList, and no progress HUD is shown for it.
     */
    public void corpDeptDriverLocation(String mDeptId, String corpId) {
        netPost("corpDeptDriverLocation", PackagePostData.corpDeptDriverLocation(mDeptId, corpId), CorpDeptDriverLocationBean.class);
    }

    /**
     * The group must not be empty, since next() on an empty set throws. Only the first driver
     * yielded by the set's iterator is shown. The view is measured with no constraints so that
     * showMarkPopwindow can offset the popup by its size.
     */
    private View setDriverInforWindow(Markable markable) {
        MarkableGroup group = ((MarkableGroup) markable);
        CorpDeptDriverLocationBean.Driver driver = ((CorpDeptDriverLocationBean.Driver) group.getMarkableSet().iterator().next());
        if (driver == null) {
            return null;
        }
        View mRealView = LayoutInflater.from(getActivity()).inflate(R.layout.info_window_driver, null);
        TextView name = (TextView) mRealView.findViewById(R.id.username);
        TextView tel = (TextView) mRealView.findViewById(R.id.user_phone);
        ImageView icon_car = (ImageView) mRealView.findViewById(R.id.user_img);
        name.setText(driver.userName);
        tel.setText(driver.phone);
        icon_car.setImageResource(R.drawable.icon_userpeople);

        mRealView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popwindowWidth = mRealView.getMeasuredWidth();
        popwindowHeight = mRealView.getMeasuredHeight();
        return mRealView;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap, so the map's default marker handling is skipped. Only
        // markers tagged with a MarkableGroup open vLocPop.
        centerMarkerTo(marker);
        Object tag = marker.getTag();
        if (tag != null && tag instanceof MarkableGroup) {
            vLocPop.setMarkle(((Markable) tag));
            vLocPop.showWindow();
        }
        return true;
    }

    /**
     * 设置marker点击弹窗
     *
     * @param markable
     */
    private void showMarkPopwindow(Markable markable) {
        View mRealView;
        // Picks the driver or vehicle layout by curVehicleType. Those builders also set
        // popwindowWidth and popwindowHeight, so they must run before the offsets below are used.
        if (curVehicleType == VEHICLE_TYPE_DRIVER) {
            mRealView = setDriverInforWindow(markable);
        } else {
            mRealView = setMarkInfoWindow(markable);
        }
        View vLocationImage = findView(R.id.acho);
        mPopupWindow = new PopupWindow(mRealView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // showAsDropDown places the popup at the anchor's bottom-left plus the offsets. For
        // example, a 300×200 view gets offsets of -150 and -200, which puts it above the anchor's
        // bottom edge, centred on the anchor's left edge.
        mPopupWindow.showAsDropDown(vLocationImage, -popwindowWidth / 2, -popwindowHeight);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * marker点击时弹出的窗口
     *
     * @param markable
     * @return
     */
    private View setMarkInfoWindow(Markable markable) {
        // Shows only the first member of the group. The three menus are chosen by objType: 5
        // (person) shows menu3 and hides the second row, 4 (moto) shows menu2, and every other
        // value shows menu1.
        MarkableGroup group = ((MarkableGroup) markable);
        final CorpDeptVehicleListV1Bean.VehicleBean2 myCar = ((CorpDeptVehicleListV1Bean.VehicleBean2) group.getMarkableSet().iterator().next());
        if (myCar == null) {
            return null;
        }
        View mRealView = LayoutInflater.from(getActivity()).inflate(R.layout.info_window_layout2, null);
        TextView licensePlateNo = (TextView) mRealView.findViewById(R.id.user_car_lopn_name);
        TextView driverName = (TextView) mRealView.findViewById(R.id.info_window_driver_name);
        TextView jobName = (TextView) mRealView.findViewById(R.id.info_window_job_name);
        ImageView icon_car = (ImageView) mRealView.findViewById(R.id.user_car_lopn_icon);
        TableRow car_condition = (TableRow) mRealView.findViewById(R.id.info_window_car_condition);
        TableRow tracing_record = (TableRow) mRealView.findViewById(R.id.info_window_tracing_record);
        TableRow stop_park = (TableRow) mRealView.findViewById(R.id.info_window_stop_park);
        TableRow car_trace = (TableRow) mRealView.findViewById(R.id.info_window_car_trace);
        TableRow car_record = (TableRow) mRealView.findViewById(R.id.info_window_car_record);
        ImageView live_btn = (ImageView) mRealView.findViewById(R.id.live_tv_btn);
        View two_layout = mRealView.findViewById(R.id.info_two_layout);

        TableRow car_trace_moto = (TableRow) mRealView.findViewById(R.id.info_window_car_trace_moto);
        TableRow car_record_moto = (TableRow) mRealView.findViewById(R.id.info_window_car_record_moto);
        TableRow tracing_record_moto = (TableRow) mRealView.findViewById(R.id.info_window_tracing_record_moto);

        TableRow car_record_soilder = (TableRow) mRealView.findViewById(R.id.info_window_car_record_soilder);
        TableRow tracing_recorder_soilder = (TableRow) mRealView.findViewById(R.id.info_window_tracing_recorder_soilder);
        ViewGroup menu1 = (ViewGroup) mRealView.findViewById(R.id.window_menu1);
        ViewGroup menu2 = (ViewGroup) mRealView.findViewById(R.id.window_menu2);
        ViewGroup menu3 = (ViewGroup) mRealView.findViewById(R.id.window_menu3);

        if (myCar.objType == VEHICLE_TYPE_PERSON) {
            menu1.setVisibility(View.GONE);
            menu2.setVisibility(View.GONE);
            menu3.setVisibility(View.VISIBLE);
            icon_car.setImageResource(R.drawable.icon_userpeople);
            licensePlateNo.setText(myCar.driverName);

            two_layout.setVisibility(View.GONE);

        } else if (myCar.objType == VEHICLE_TYPE_MOTO) {//电摩
            menu1.setVisibility(View.GONE);
            menu2.setVisibility(View.VISIBLE);
            menu3.setVisibility(View.GONE);
        } else {
            menu1.setVisibility(View.VISIBLE); // 车辆
            menu2.setVisibility(View.GONE);
            menu3.setVisibility(View.GONE);

        }
        // Only cars and motos get a picture, plate, driver line and online status; a person's
        // window keeps only the driver name set above.
        if (myCar.objType == VEHICLE_TYPE_MOTO || myCar.objType == VEHICLE_TYPE_CAR) {// 电摩或汽车
            String iconLocationUrl = MyApplication.getApplicationImageBaseUrl() + myCar.picture;
            ImageLoader.getInstance().displayImage(iconLocationUrl, icon_car, circleOptions);
            licensePlateNo.setText(myCar.lpno);
            driverName.setVisibility(View.VISIBLE);
            if (AndroidUtils.isStringEmpty(myCar.driverName)) {
                driverName.setText(getResources().getString(R.string.no_knowed));
            } else {
                driverName.setText(getString(R.string.car_driver2, myCar.driverName));
            }

            // isOBD must be non-null. A value of "0" makes the condition row INVISIBLE, so it
            // still takes its space, and clears bindStatus for the handlers below.
            if (myCar.isOBD.equals("0")) {
                car_condition.setVisibility(View.INVISIBLE);
                bindStatus = false;
            } else {
                car_condition.setVisibility(View.VISIBLE);
                bindStatus = true;
            }

            // onlineStatus -1 shows no_know, 1 on_line, 0 off_line, and any other value (2, for
            // example) on_line_running.
            jobName.setText(myCar.onlineStatus == -1 ? getResources().getString(R.string.no_know) : myCar.onlineStatus == 1 ? getResources().getString(R.string.on_line) : myCar.onlineStatus == 0 ? getResources().getString(R.string.off_line) : getResources().getString(R.string.on_line_running));
        }

        if (myCar.isLive == 1 && myCar.isRoadlen == 1 && !AndroidUtils.isStringEmpty(myCar.cid)) {
            live_btn.setVisibility(View.VISIBLE);
        } else {
            live_btn.setVisibility(View.GONE);
        }
        live_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(AndroidUtils.isStringEmpty(myCar.cid)){
                    return;
                }
            }
        });

        //最新车况
        car_condition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reads bindStatus when tapped, which is the value left by the most recently built
                // window, then opens the info activity with type 0.
                if (!bindStatus) {
                    Toast.makeText(getContext(), "暂无车况", Toast.LENGTH_SHORT).show();
                    return;
                }
                int type = 0;
                LocationCarInfoSildeActivity.gotoActivity(getActivity(), type, myCar.objId, myCar.lpno, bindStatus, myCar.objType, myCar);
            }
        });

        View.OnClickListener traceListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The car, moto and person trace rows share this handler. The type passed is 2 for
                // a moto, 1 or 0 for a car depending on bindStatus, and 1 for a person, who is
                // labelled with the driver name. Any other objType passes 0 with a null label.
                if (myCar.bindDevice == 1) {
                    Intent intent = new Intent();
                    int type = 0;
                    String lp = null;
                    if (myCar.objType == VEHICLE_TYPE_MOTO) {
                        lp = myCar.lpno;
                        type = 2;
                    } else if (myCar.objType == VEHICLE_TYPE_CAR) {
                        type = bindStatus ? 1 : 0;
                        lp = myCar.lpno;
                    } else if (myCar.objType == VEHICLE_TYPE_PERSON) {
                        lp = myCar.driverName;
                        type = 1;
                    }
                    LocationCarInfoSildeActivity.gotoActivity(getActivity(), type, myCar.objId, lp, bindStatus, myCar.objType, myCar);
                } else {
                    Toast.makeText(getActivity(), R.string.no_bind_warn, Toast.LENGTH_SHORT).show();
                }

            }
        };

        tracing_record.setOnClickListener(traceListener);
        tracing_recorder_soilder.setOnClickListener(traceListener);
        tracing_record_moto.setOnClickListener(traceListener);

        //停车点
        stop_park.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes type 1 when bindStatus is false and 2 when it is true, so the initial 1
                // is always overwritten.
                if (myCar.bindDevice == 1) {
                    int type = 1;
                    if (!bindStatus) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    LocationCarInfoSildeActivity.gotoActivity(getActivity(), type, myCar.objId, myCar.lpno, bindStatus, myCar.objType, myCar);
                } else {
                    Toast.makeText(getActivity(), R.string.no_bind_warn, Toast.LENGTH_SHORT).show();
                }
            }
        });

        //车辆轨迹
        View.OnClickListener car_trace_listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myCar.bindDevice == 1) {

                    // A moto gets type 0; any other objType gets 2 when bindStatus is false and 3
                    // when it is true.
                    int type = 2;
                    if (myCar.objType == VEHICLE_TYPE_MOTO) {
                        type = 0;
                    } else if (!bindStatus) {
                        type = 2;
                    } else {
                        type = 3;
                    }
                    LocationCarInfoSildeActivity.gotoActivity(getActivity(), type, myCar.objId, myCar.lpno, bindStatus, myCar.objType, myCar);
                } else {
                    Toast.makeText(getActivity(), R.string.no_bind_warn, Toast.LENGTH_SHORT).show();
                }
            }
        };
        car_trace.setOnClickListener(car_trace_listener);
        car_trace_moto.setOnClickListener(car_trace_listener);

        //车辆报告
        View.OnClickListener car_record_listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myCar.bindDevice == 1) {
                    // A moto gets type 1, a car 4 or 3 depending on bindStatus, and a person 0
                    // with the driver name as the label.
                    int type = 0;
                    String lp = null;
                    if (myCar.objType == VEHICLE_TYPE_MOTO) {
                        type = 1;
                        lp = myCar.lpno;
                    } else if (myCar.objType == VEHICLE_TYPE_CAR) {
                        type = (bindStatus == true) ? 4 : 3;
                        lp = myCar.lpno;
                    } else if (myCar.objType == VEHICLE_TYPE_PERSON) {
                        type = 0;
                        lp = myCar.driverName;
                    }
                    LocationCarInfoSildeActivity.gotoActivity(getActivity(), type, myCar.objId, lp, bindStatus, myCar.objType, myCar);
                } else {
                    Toast.makeText(getActivity(), R.string.no_bind_warn, Toast.LENGTH_SHORT).show();
                }
            }
        };

        car_record.setOnClickListener(car_record_listener);
        // The moto and person record rows forward through performClick to car_record, so all three
        // rows run car_record_listener.
        car_record_moto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                car_record.performClick();
            }
        });

        car_record_soilder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                car_record.performClick();
            }
        });


        // Measured after every visibility change, so the size reflects the menu chosen above;
        // showMarkPopwindow uses it for its offsets.
        mRealView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popwindowWidth = mRealView.getMeasuredWidth();
        popwindowHeight = mRealView.getMeasuredHeight();
        return mRealView;
    }

    /**
     * Maps the selected car's onlineStatus to a flag colour: 1 moving, 2 static, 4 stopped, 5
     * repaired, and any other value, such as 0, 3 or -1, off-line.
     */
    private int getTypedColor() {
        int colorRes;
        switch (mCheckedCar.onlineStatus) {
            case 1:
                colorRes = R.color.car_state_move_flag;
                break;
            case 2:
                colorRes = R.color.car_state_static_flag;
                break;
            case 4:
                colorRes = R.color.car_state_stop_flag;
                break;
            case 5:
                colorRes = R.color.car_state_repaired_flag;
                break;
            default:
                colorRes = R.color.car_state_off_line_flag;
        }
        return getResources().getColor(colorRes);
    }

    @Override
    public void uiSuccess(NetMessageInfo netMessageInfo) {

        // The POI branch runs whatever the grouping state, while vehicle and driver responses are
        // dropped while isGrouping() is true; super.uiSuccess runs last for every response.
        if (netMessageInfo.threadName.equals("InterPOIList")) {
            InterPOIListBean response = (InterPOIListBean) netMessageInfo.responsebean;
            if (response != null) {
                // response.detail and poiList must be non-null; icons are added only for a
                // non-empty list.
                ArrayList<InterPOIListBean.PoiListBean> list = (ArrayList<InterPOIListBean.PoiListBean>) response.detail.poiList;
                if (list.size() > 0) {
                    addMarksIconLocation(list, getActivity());
                }
            }
        }
        if (!isGrouping()) {
            // A null object on the message gives true; the value is passed on to groupingBatch
            // below.
            boolean enableScaleGesture = netMessageInfo.object == null;
            if (netMessageInfo.threadName.equals("corpDeptVehicleListV1")) {
                points = (ArrayList<CorpDeptVehicleListV1Bean.VehicleBean2>) ((CorpDeptVehicleListV2Bean) netMessageInfo.responsebean).detail.vehicleList;
                int size = points.size();
                // Removes entries with a zero latitude or longitude in place. i and size step back
                // together so the element that moves into slot i is checked next. Example:
                // [A(0,5), B(1,1)] removes A at i=0, i goes back to -1 and then 0, size becomes 1,
                // and B is checked at index 0 and kept.
                for (int i = 0; i < size; i++) {
                    CorpDeptVehicleListV1Bean.VehicleBean2 vehicleBean = points.get(i);
                    if (vehicleBean.latitude == 0 || vehicleBean.longitude == 0) {
                        points.remove(i);
                        i--;
                        size--;
                    }
                }

                if (points.isEmpty()) {
                    Toast.makeText(getActivity(), R.string.car_map_dept_res_none, Toast.LENGTH_SHORT).show();
                }

                // Jitters positions only after the zero entries are gone, so removed entries never
                // move the ones that remain.
                fixData();
                this.enableScaleGestures(false);
                // In driver mode the new vehicle list is stored but not drawn. Otherwise only the
                // entries matching curVehicleType are grouped, and an empty filtered list skips
                // grouping.
                if (curVehicleType != VEHICLE_TYPE_DRIVER && !getGroupCheckPoint().isEmpty()) {
                    groupingBatch(getGroupCheckPoint(), enableScaleGesture, "");
                }

                // Attached on every vehicle response, each time replacing the listener with the
                // same one.
                cb_move.setOnCheckedChangeListener(this);
                cb_static.setOnCheckedChangeListener(this);
            } else if ("corpDeptDriverLocation".equals(netMessageInfo.threadName)) {
                // The nearby test and random offsets are the same as in fixData, but drivers with
                // zero coordinates are not removed first.
                driverList = ((CorpDeptDriverLocationBean) netMessageInfo.responsebean).detail.list;

                Random random = new Random();
                int size = driverList.size();
                for (int i = 0; i < size; i++) {
                    CorpDeptDriverLocationBean.Driver driver = driverList.get(i);
                    for (int j = 0; j < size; j++) {
                        CorpDeptDriverLocationBean.Driver driver1 = driverList.get(j);
                        // j also runs over i itself, so every driver matches at least once and is
                        // moved.
                        if (Math.abs(driver.longitude - driver1.longitude) < 0.0001 && Math.abs(driver.latitude - driver1.latitude) < 0.0001) {
                            double longitude = (6 + random.nextInt(4)) / 100000.0;
                            double latitude = (6 + random.nextInt(4)) / 100000.0;
                            if (random.nextBoolean()) {
                                longitude *= -1;
                            }
                            if (random.nextBoolean()) {
                                latitude *= -1;
                            }
                            driver.changePosition(longitude, latitude);
                        }
                    }
                }
            }
        }
        super.uiSuccess(netMessageInfo);
    }

    /**
     * Spreads vehicles that are within 0.0001 degrees of each other on both axes so their markers
     * do not sit on top of one another. Because j includes i, every vehicle is moved at least
     * once, and one with k nearby neighbours gets k+1 offsets. Later comparisons see positions
     * already moved earlier in the loop, and a new Random makes the spread differ on each refresh.
     */
    private void fixData() {
        Random random = new Random();
        int size = points.size();
        for (int i = 0; i < size; i++) {
            CorpDeptVehicleListV1Bean.VehicleBean2 vehicleBean = points.get(i);
            for (int j = 0; j < size; j++) {
                CorpDeptVehicleListV1Bean.VehicleBean2 vehicleBean1 = points.get(j);
                if (Math.abs(vehicleBean.longitude - vehicleBean1.longitude) < 0.0001
                        && Math.abs(vehicleBean.latitude - vehicleBean1.latitude) < 0.0001) {
                    // Each axis offset is 6 to 9 hundred-thousandths of a degree with a random
                    // sign. For example, nextInt(4) returning 2 gives 8/100000 = 0.00008, or
                    // -0.00008 if the coin flip negates it.
                    double longitude = (6 + random.nextInt(4)) / 100000.0;
                    double latitude = (6 + random.nextInt(4)) / 100000.0;
                    if (random.nextBoolean()) {
                        longitude *= -1;
                    }
                    if (random.nextBoolean()) {
                        latitude *= -1;
                    }
                    vehicleBean.changePosition(longitude, latitude);
                }
            }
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
    public void onClick(View view) {
        // The fence button opens FenceListActivity, and the locate button calls
        // centerToMyLocation.
        switch (view.getId()) {
            case R.id.service_electric_fence_image:
                Intent intent = new Intent();
                intent.setClass(getActivity(), FenceListActivity.class);
                startActivity(intent);
                break;
            case R.id.service_location_image: {
                centerToMyLocation();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The selection is cleared before super runs, then vLocPop is hidden for any tap on empty
        // map.
        mCheckedCar = null;
        super.onMapClick(latLng);
        vLocPop.hideWindow();
    }

    /**
     * Clears points itself rather than a copy, so tab changes and check-box toggles also draw
     * nothing until the next vehicle response. points must be non-null, which means a vehicle
     * response has already arrived.
     */
    public void clearMap() {
        this.enableScaleGestures(false);
        points.clear();
        this.groupingBatch(points, true, "");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both check boxes regroup the list filtered by type; this method does not read their
        // checked state.
        groupingBatch(getGroupCheckPoint(), true, "");
    }

    /**
     * Starts at CAR, so the first vehicle response draws only objType 1 entries until a tab
     * changes it.
     */
    private int curVehicleType = VEHICLE_TYPE_CAR;

    /**
     * Returns a new list, so grouping never changes points. In driver mode only beans whose
     * objType is -1 would pass the filter.
     */
    private ArrayList<CorpDeptVehicleListV1Bean.VehicleBean2> getGroupCheckPoint() {
        ArrayList<CorpDeptVehicleListV1Bean.VehicleBean2> pointsTemp = new ArrayList<>();
        if (points != null) {
            for (CorpDeptVehicleListV1Bean.VehicleBean2 bean : points) {
                if (curVehicleType != VEHICLE_TYPE_ALL && bean.objType != curVehicleType) {
                    continue;
                }
                pointsTemp.add(bean);
            }
        }
        return pointsTemp;
    }

    /**
     * Indexed by tab position in initIndicator.
     */
    static int[] DATALIST = new int[]{VEHICLE_TYPE_CAR, VEHICLE_TYPE_MOTO, VEHICLE_TYPE_PERSON};

    @Override
    public void onDestroyView() {
        // Cached views are dropped together with the view hierarchy.
        viewCache.clear();
        super.onDestroyView();
    }

    List<View> viewCache = new ArrayList<>();

}
