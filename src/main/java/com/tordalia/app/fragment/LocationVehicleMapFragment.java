/*
 * Shows the vehicles returned for one vehicle id as grouped markers on a Google map, with a popup
 * for a tapped marker and two checkboxes that filter the markers by online status. getInstance
 * stores the id in the arguments, onAttach reads it into mShowVehicleId, and onMapReady posts the
 * "corpDeptVehicleListV1" request. uiSuccess keeps the vehicles whose onlineStatus is 0, 1 or 2 in
 * the shared points list, groups them onto the map and only then registers the checkbox listener.
 * Later checkbox changes and surrounding changes regroup from points through getGroupCheckPoint.
 * The two setMarkInfoWindow methods build a detail view for a marker group; its rows open
 * LocationCarInfoSildeActivity with a mode number chosen from objType and the shared bindStatus
 * flag.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.activity.FenceListActivity;
import com.tordalia.app.activity.LocationCarInfoSildeActivity;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.CorpDeptVehicleListV1Bean;
import com.tordalia.app.bean.CorpDeptVehicleListV1Bean.VehicleBean2;
import com.tordalia.app.bean.CorpDeptVehicleListV2Bean;
import com.tordalia.app.map.AMapFragment;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LocationVehicleMapFragment extends AMapFragment implements OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Filter checkboxes: in getGroupCheckPoint cb_move admits onlineStatus 2 and cb_static admits
     * 1 and 0. Both are looked up in onActivityCreated and get this fragment as their listener
     * only after a non-empty load.
     */
    CheckBox                                            cb_move;
    CheckBox                                            cb_static;
    private String                                      corpId;
    private String                                      deptId;
    private ImageView                                   vElectircFenceImage;
    private ImageButton                                 vLocationImage;                 // 定位到自己所在的位置
    private TextView                                    mElectFence;                    // 电子围栏
    private LocationPopupWindow                         vLocPop;

    private LinearLayout                                realtime;
    /**
     * Vehicle id from the "vehicleId" argument. It drives the initial request in onMapReady and is
     * passed to every filtered groupingBatch call; when it is null or empty, no request is made.
     */
    private String                                      mShowVehicleId;
    private LinearLayout                                vehicleLocus;
    private LinearLayout                                vehicleReport;
    private LinearLayout                                vehicleRecord;
    /**
     * Shared by all info windows. It is set from isOBD each time a window for objType 1 or 4 is
     * built, and the row listeners read it at click time. So the last built window decides the
     * value every earlier window's listeners see, and objType 5 windows leave it unchanged.
     */
    private boolean                                     bindStatus = false;

    /**
     * Read with itemCheck only in surroundingChangedListener, where itemCheck is cleared once a
     * checked car exists.
     */
    private CorpDeptVehicleListV1Bean.VehicleBean       mCheckedCar;

    private int                                         itemHeight;
    private GroupListAdapter                            mGroupListAdapter;
    /**
     * Vehicles from the last successful response, filtered in place to onlineStatus 0, 1 or 2, and
     * null until then. It is the response bean's own list object, because the raw cast converts
     * nothing, so the filter loop and clearMap change that bean's list too. getGroupCheckPoint and
     * clearMap dereference it and need a load first.
     */
    private ArrayList<VehicleBean2>                        points     = null;
    private View                                        groupListViewArea;
    private View                                        groupListInfoView;
    private View                                        emptyView;
    private boolean                                     itemCheck  = false;
    /**
     * Image options for the round vehicle picture in the info windows; null until
     * onActivityCreated builds them.
     */
    DisplayImageOptions                                 circleOptions = null;
    /**
     * On a surrounding change with loaded data, scale gestures are turned off and markers are
     * regrouped twice: first with all points and an empty id, then with the checkbox-filtered
     * subset and mShowVehicleId. The filtered set is the one applied last.
     */
    private OnSurroundingChangedListener                surroundingChangedListener = new OnSurroundingChangedListener() {

        @Override
        public void changed(LatLng oldCenter, LatLng newCenter) {
            if (points != null) {
                enableScaleGestures(false);
                groupingBatch(points, false,"");
                if (itemCheck && mCheckedCar != null) {
                    String carId = mCheckedCar.objId;
                    itemCheck = false;
                }
                // With both checkboxes unchecked, getGroupCheckPoint returns an empty list, and
                // that empty list is what gets grouped here.
                groupingBatch(getGroupCheckPoint(), false, mShowVehicleId);
            }
        }
    };

    /**
     * Empties the shared points list in place and regroups with the empty list and true as the
     * second argument. points must already be loaded, because it is dereferenced without a null
     * check.
     */
    public void clearMap() {
        enableScaleGestures(false);
        points.clear();
        groupingBatch(points, true, "");
    }

    @Override
    public void onAttach(Activity activity) {
        // Read before super.onAttach. getArguments() is dereferenced directly, so the fragment has
        // to be created with getInstance or otherwise be given an arguments bundle.
        mShowVehicleId = getArguments().getString("vehicleId");
        super.onAttach(activity);
    }

    @Override
    protected View onCreateMapContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against container;
        // initView then binds the child views.
        View view = inflater.inflate(R.layout.fragment_service_map, null);
        initView(view);
        return view;
    }
    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
        // A tap on empty map area hides the marker popup that onMarkerClick opened.
        vLocPop.hideWindow();
    }
    /**
     * Factory: packs vehicleId under the same "vehicleId" key that onAttach reads back.
     */
    public static LocationVehicleMapFragment getInstance(String vehicleId) {
        LocationVehicleMapFragment fragment = new LocationVehicleMapFragment();
        Bundle args = new Bundle();
        args.putString("vehicleId", vehicleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // corpId and deptId are refreshed from the preferences each time the activity is created.
        initData();
        cb_move = (CheckBox) findView(getView(), R.id.cb_move);
        cb_static = (CheckBox) findView(getView(), R.id.cb_static);
        // The stub and empty-uri images use the same drawable. Pictures are cached in memory and
        // on disk and drawn through CircleBitmapDisplayer.
        circleOptions=new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.complex)
        .showImageForEmptyUri(R.drawable.complex)
        .cacheInMemory()
        .cacheOnDisc()
        .displayer(new CircleBitmapDisplayer())
        .build();
    }
    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
    }
    
    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        // The initial load needs a non-empty id. Without one, the map stays empty until another
        // caller posts a request.
        if(!AndroidUtils.isStringEmpty(mShowVehicleId)){
            corpDeptVehicleListV1FromNetByObjId(mShowVehicleId, true);
        }
    }
    
    private void initView(View inflate) {
        vLocPop = (LocationPopupWindow) inflate.findViewById(R.id.locpop);
        vElectircFenceImage = (ImageView) inflate.findViewById(R.id.service_electric_fence_image);
        vLocationImage = (ImageButton) inflate.findViewById(R.id.service_location_image);
        mElectFence = (TextView) inflate.findViewById(R.id.service_electric_fence_text);
        // tabLayout is always hidden. The fence image and label stay visible only when
        // Utils.getRightIsMananger() returns true.
        inflate.findViewById(R.id.tabLayout).setVisibility(View.GONE);
        if (!Utils.getRightIsMananger()) {
            
            vElectircFenceImage.setVisibility(View.GONE);
            mElectFence.setVisibility(View.GONE);
        }
        setListener(inflate);

    }

    private void initData() {
        corpId = MyApplication.getPref().corpId;
        deptId = MyApplication.getPref().deptId;
    }

    private void setListener(View view) {
        vElectircFenceImage.setOnClickListener(this);
        vLocationImage.setOnClickListener(this);


        // Each zoom button moves the camera of the map from getAMap() by one zoom level, with
        // animation.
        view.findViewById(R.id.map_zoomin).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getAMap().animateCamera(CameraUpdateFactory.zoomIn());
            }
        });
        view.findViewById(R.id.map_zoomout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getAMap().animateCamera(CameraUpdateFactory.zoomOut());
            }
        });
    }

    /**
     * Posts a vehicle list request for one objId under the thread name "corpDeptVehicleListV1",
     * which uiSuccess matches; the response is parsed as CorpDeptVehicleListV2Bean. The progress
     * HUD is shown before the guard is checked.
     */
    public void corpDeptVehicleListV1FromNetByObjId(String objId, boolean centerReal) {
        showProgressHUD("corpDeptVehicleListV1");
        List<String> objIds = new ArrayList<String>();
        objIds.add(objId);
        // objIds always holds the one added id, so this check is true and the request is posted on
        // every call.
        if (objIds.size() != 0 || centerReal) {
            // deptId is read from the preferences again here rather than from the field, and the
            // last argument is an empty string.
            netPost("corpDeptVehicleListV1",
                PackagePostData.corpDeptVehicleListNewFromNet(corpId, MyApplication.getPref().deptId, objIds, ""),
                CorpDeptVehicleListV2Bean.class);
        }
    }

    // =============================================net
    @Override
    public void uiSuccess(NetMessageInfo netMessageInfo) { // 成功处理的方法
        // Responses that arrive while isGrouping() is true skip this block and go straight to
        // super.uiSuccess.
        if (!isGrouping()) {
            Object obj = netMessageInfo.object;

            if (netMessageInfo.threadName.equals("corpDeptVehicleListV1")) {
                CorpDeptVehicleListV2Bean netBean = (CorpDeptVehicleListV2Bean)netMessageInfo.responsebean;
                points = (ArrayList) netBean.detail.vehicleList;
                int size = points.size();
                // keep only vehicles with a known online status (0, 1, 2)
                for (int i = 0; i < size; i++) {
                    if (points.get(i).onlineStatus == 1 || points.get(i).onlineStatus == 2 || points.get(i).onlineStatus == 0) {
                    } else {
                        // Removing at i shifts the next element into slot i, so i and size both
                        // step back to re-check that slot. Example: with statuses [1, -1, 2], at
                        // i=1 the -1 entry is removed, i drops to 0 and the loop brings it back to
                        // 1, size becomes 2, and the 2 entry is then checked and kept.
                        points.remove(i);
                        i--;
                        size--;
                    }
                }
                // When nothing survives the filter, a toast is shown. The return also skips
                // super.uiSuccess, leaves the checkbox listeners unregistered and leaves the map
                // as it was.
                if (points.isEmpty()) {
                    Toast.makeText(getActivity(), R.string.car_map_dept_res_none, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    enableScaleGestures(false);
                    // All filtered points are grouped with false and a null id. The camera then
                    // centers on the first vehicle's position at zoom 14.
                    groupingBatch(points, false, null);
                    centerTo(points.get(0).position(), 14);
                    // The checkboxes are wired only here, once points is non-null, because
                    // onCheckedChanged reaches getGroupCheckPoint, which iterates points. On a
                    // later load, setting the same listener again just replaces it.
                    cb_move.setOnCheckedChangeListener(this);
                    cb_static.setOnCheckedChangeListener(this);
                }
            }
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

    // =============================================net

    @Override
    public void onClick(View v) {
        // Dispatch for the two views registered in setListener; other ids are ignored.
        switch (v.getId()) {
        case R.id.service_location_image:
            centerToMyLocation();
            break;
        case R.id.service_electric_fence_image:
            Intent intent = new Intent();
            intent.setClass(getActivity(), FenceListActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }

    }



    @Override
    public boolean onMarkerClick(Marker marker) {
        // Centers on the marker first; the popup opens only when the tag is a Markable. Returning
        // true tells the map the click is consumed, so Google Maps skips its default camera move
        // and info window.
        centerMarkerTo(marker);
        Object obj = marker.getTag();
        if (obj != null && obj instanceof Markable) {
            vLocPop.setMarkle((Markable) obj);
            vLocPop.showWindow();
        }
        return true;
    }
    /**
     * Builds the detail view for a marker group from the first element of its markable set, which
     * must be a VehicleBean2. The group must hold at least one element, because iterator().next()
     * throws on an empty set before the null check is reached. Which element comes first follows
     * the set's iteration order.
     */
    private View setMarkInfoWindow2(Markable markle) {

        final MarkableGroup mg = (MarkableGroup) markle;
        final VehicleBean2 vehicleBean = (VehicleBean2) mg.getMarkableSet().iterator().next();
        if (vehicleBean == null)
            return null;
        View infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.info_window_layout2, null);
        TextView user_car_lopn_name = (TextView) infoWindow.findViewById(R.id.user_car_lopn_name);
        TextView info_window_driver_name = (TextView) infoWindow.findViewById(R.id.info_window_driver_name);
        TextView info_window_job_name = (TextView) infoWindow.findViewById(R.id.info_window_job_name);
        ImageView user_car_lopn_icon = (ImageView) infoWindow.findViewById(R.id.user_car_lopn_icon);
        TableRow info_window_car_condition = (TableRow) infoWindow.findViewById(R.id.info_window_car_condition);
        TableRow info_window_tracing_record = (TableRow) infoWindow.findViewById(R.id.info_window_tracing_record);
        TableRow info_window_stop_park = (TableRow) infoWindow.findViewById(R.id.info_window_stop_park);
        TableRow info_window_car_trace = (TableRow) infoWindow.findViewById(R.id.info_window_car_trace);
        TableRow info_window_car_record = (TableRow) infoWindow.findViewById(R.id.info_window_car_record);
        ImageView live_tv_btn = (ImageView) infoWindow.findViewById(R.id.live_tv_btn);
        View info_two_layout = infoWindow.findViewById(R.id.info_two_layout);
        TableRow info_window_car_trace_moto = (TableRow) infoWindow.findViewById(R.id.info_window_car_trace_moto);
        TableRow info_window_car_record_moto = (TableRow) infoWindow.findViewById(R.id.info_window_car_record_moto);
        TableRow info_window_tracing_record_moto = (TableRow) infoWindow.findViewById(R.id.info_window_tracing_record_moto);
        TableRow info_window_car_record_soilder = (TableRow) infoWindow.findViewById(R.id.info_window_car_record_soilder);
        TableRow info_window_tracing_recorder_soilder = (TableRow) infoWindow.findViewById(R.id.info_window_tracing_recorder_soilder);
        ViewGroup window_menu1 = (ViewGroup) infoWindow.findViewById(R.id.window_menu1);
        ViewGroup window_menu2 = (ViewGroup) infoWindow.findViewById(R.id.window_menu2);
        ViewGroup window_menu3 = (ViewGroup) infoWindow.findViewById(R.id.window_menu3);
        // Exactly one of the three menus stays visible: menu3 for objType 5, menu2 for 4 and menu1
        // for every other type.
        if(vehicleBean.objType==5){//驾驶员
            window_menu1.setVisibility(View.GONE);
            window_menu2.setVisibility(View.GONE);
            window_menu3.setVisibility(View.VISIBLE);
        }else if(vehicleBean.objType==4){
            window_menu1.setVisibility(View.GONE);
            window_menu2.setVisibility(View.VISIBLE);
            window_menu3.setVisibility(View.GONE);
        }else{//车
            window_menu1.setVisibility(View.VISIBLE);
            window_menu2.setVisibility(View.GONE);
            window_menu3.setVisibility(View.GONE);
        }
        // objTypes 4 and 1 load the round picture from the image base URL plus picture, and show
        // lpno with the driver name, or a not-known text when the name is empty. They also set
        // bindStatus and the status text. objType 5 gets the people icon and driverName instead;
        // other types keep the inflated header.
        if(vehicleBean.objType==4||vehicleBean.objType==1){
            String url = MyApplication.getApplicationImageBaseUrl() + vehicleBean.picture;
            ImageLoader.getInstance().displayImage(url, user_car_lopn_icon, circleOptions);
            user_car_lopn_name.setText(vehicleBean.lpno);
            info_window_driver_name.setVisibility(View.VISIBLE);
            if (AndroidUtils.isStringEmpty(vehicleBean.driverName)) {
                info_window_driver_name.setText(getResources().getString(R.string.no_knowed));
            } else {
                info_window_driver_name.setText(vehicleBean.driverName);
            }
            // An isOBD of "0" hides the condition row with INVISIBLE, which keeps its space, and
            // clears bindStatus. Any other value shows the row and sets bindStatus.
            if (vehicleBean.isOBD.equals("0")) {
                info_window_car_condition.setVisibility(View.INVISIBLE);
                bindStatus = false;
            } else {
                info_window_car_condition.setVisibility(View.VISIBLE);
                bindStatus = true;
            }
            // Status text: -1 means not known, 1 online, 0 offline, and anything else (only 2
            // after the load filter) running. Example: onlineStatus 0 shows off_line.
            String status = vehicleBean.onlineStatus == -1 ? getResources().getString(R.string.no_know) : vehicleBean.onlineStatus == 1 ? getResources()
                .getString(R.string.on_line) : vehicleBean.onlineStatus == 0 ? getResources().getString(R.string.off_line) : getResources().getString(
                R.string.on_line_running);
            info_window_job_name.setText(status);
            
        }else if(vehicleBean.objType==5){//驾驶员
            user_car_lopn_icon.setImageResource(R.drawable.icon_userpeople);
            user_car_lopn_name.setText(vehicleBean.driverName);
            info_two_layout.setVisibility(View.GONE);
        }
        // The live button appears only when isLive and isRoadlen are both 1 and cid is non-empty.
        if ((vehicleBean.isLive == 1 && vehicleBean.isRoadlen == 1) && (!AndroidUtils.isStringEmpty(vehicleBean.cid))) {
            live_tv_btn.setVisibility(View.VISIBLE);
        } else {
            live_tv_btn.setVisibility(View.GONE);
        }
        live_tv_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AndroidUtils.isStringEmpty(vehicleBean.cid)) {
                    return;
                }

            }
        });
        // Condition row: without bindStatus it shows a toast; with it, the detail activity opens
        // in mode 0.
        info_window_car_condition.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!bindStatus) {
                    Toast.makeText(getContext(), "暂无车况", Toast.LENGTH_SHORT).show();
                    return;
                }
                LocationCarInfoSildeActivity.gotoActivity((LocationVehicleMapFragment.this).getActivity(), 0, vehicleBean.objId, vehicleBean.lpno, bindStatus,
                    vehicleBean.objType,vehicleBean);
            }
        });


        // Shared by info_window_tracing_record, info_window_tracing_recorder_soilder and
        // info_window_tracing_record_moto. Mode by objType: 4 gives 2; 1 gives 1 with bindStatus
        // or 0 without; 5 gives 1 and passes driverName as the label. Any other type passes mode 0
        // with a null label.
        OnClickListener onclick_tracing_record = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every action row checks bindDevice == 1 first. Otherwise it shows no_bind_warn
                // and opens nothing.
                if (vehicleBean.bindDevice == 1) {
                    Intent intent = new Intent();
                    String lpno = null;
                    int type = 0;
                    if(vehicleBean.objType==4){
                        lpno = vehicleBean.lpno;
                        type=2;
                    }else if(vehicleBean.objType==1){//车
                        type=bindStatus?1:0;
                        lpno = vehicleBean.lpno;
                    }else if(vehicleBean.objType==5){
                        lpno = vehicleBean.driverName;
                        type=1;
                    }
                    
                    LocationCarInfoSildeActivity.gotoActivity((LocationVehicleMapFragment.this).getActivity(), type, vehicleBean.objId, lpno,
                        bindStatus, vehicleBean.objType,vehicleBean);
                } else {
                    Toast.makeText(LocationVehicleMapFragment.this.getActivity(), R.string.no_bind_warn, Toast.LENGTH_SHORT).show();
                }
            }

        };
        info_window_tracing_record.setOnClickListener(onclick_tracing_record);
        
        info_window_tracing_recorder_soilder.setOnClickListener(onclick_tracing_record);
        info_window_tracing_record_moto.setOnClickListener(onclick_tracing_record);
        info_window_stop_park.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vehicleBean.bindDevice == 1) {
                    // The stop-park mode is 2 with bindStatus and 1 without, whatever the objType.
                    int type = bindStatus ? 2 : 1;
                    LocationCarInfoSildeActivity.gotoActivity((LocationVehicleMapFragment.this).getActivity(), type, vehicleBean.objId, vehicleBean.lpno,
                        bindStatus, vehicleBean.objType,vehicleBean);
                } else {
                    Toast.makeText(LocationVehicleMapFragment.this.getActivity(), R.string.no_bind_warn, Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        OnClickListener onclick_car_trace = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vehicleBean.bindDevice == 1) {
                    // Trace mode: objType 4 always gives 0; other types give 3 with bindStatus and
                    // 2 without. Example: objType 1 with isOBD "0" leaves bindStatus false, so the
                    // mode is 2.
                    int type = vehicleBean.objType==4? 0 : (bindStatus ? 3 : 2);
                    LocationCarInfoSildeActivity.gotoActivity((LocationVehicleMapFragment.this).getActivity(), type, vehicleBean.objId, vehicleBean.lpno,
                        bindStatus, vehicleBean.objType,vehicleBean);
                } else {
                    Toast.makeText(LocationVehicleMapFragment.this.getActivity(), R.string.no_bind_warn, Toast.LENGTH_SHORT).show();
                }
            }
        };
        
        info_window_car_trace_moto.setOnClickListener(onclick_car_trace);
        info_window_car_trace.setOnClickListener(onclick_car_trace);
        
        OnClickListener onclick_car_record = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vehicleBean.bindDevice == 1) {
                    String lpno = null;
                    int type = 0;
                    // Record mode: objType 4 gives 1; 1 gives 4 with bindStatus or 3 without.
                    // objType 5 keeps mode 0 and is labelled with driverName.
                    if(vehicleBean.objType==4){
                        lpno = vehicleBean.lpno;
                        type=1;
                    }else if(vehicleBean.objType==1){//车
                        lpno = vehicleBean.lpno;
                        type=bindStatus?4:3;
                    }else if(vehicleBean.objType==5){
                        lpno = vehicleBean.driverName;
                    }
                    LocationCarInfoSildeActivity.gotoActivity((LocationVehicleMapFragment.this).getActivity(), type, vehicleBean.objId, lpno,
                        bindStatus, vehicleBean.objType,vehicleBean);
                } else {
                    Toast.makeText(LocationVehicleMapFragment.this.getActivity(), R.string.no_bind_warn, Toast.LENGTH_SHORT).show();
                }
            }

        };
        
        info_window_car_record.setOnClickListener(onclick_car_record);
        
        // The moto and soilder record rows forward to info_window_car_record through performClick,
        // so they run onclick_car_record, bindDevice check included.
        info_window_car_record_moto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                info_window_car_record.performClick();
            }
        });
        info_window_car_record_soilder.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                info_window_car_record.performClick();
            }
        });
        
        return infoWindow;
    
    }

    /**
     * Builds the same view and listeners as setMarkInfoWindow2, with three differences. objType 5
     * also gets a larger top margin on the name, the status text is set for every objType, and
     * onlineStatus 0 maps to on_line.
     */
    private View setMarkInfoWindow(Markable markle) {

        final MarkableGroup mg = (MarkableGroup) markle;
        final VehicleBean2 vehicleBean = (VehicleBean2) mg.getMarkableSet().iterator().next();
        if (vehicleBean == null) {
            return null;
        }
        
        View infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.info_window_layout2, null);
        TextView user_car_lopn_name = (TextView) infoWindow.findViewById(R.id.user_car_lopn_name);
        TextView info_window_driver_name = (TextView) infoWindow.findViewById(R.id.info_window_driver_name);
        TextView info_window_job_name = (TextView) infoWindow.findViewById(R.id.info_window_job_name);
        ImageView user_car_lopn_icon = (ImageView) infoWindow.findViewById(R.id.user_car_lopn_icon);
        TableRow info_window_car_condition = (TableRow) infoWindow.findViewById(R.id.info_window_car_condition);
        TableRow info_window_tracing_record = (TableRow) infoWindow.findViewById(R.id.info_window_tracing_record);
        TableRow info_window_stop_park = (TableRow) infoWindow.findViewById(R.id.info_window_stop_park);
        TableRow info_window_car_trace = (TableRow) infoWindow.findViewById(R.id.info_window_car_trace);
        TableRow info_window_car_record = (TableRow) infoWindow.findViewById(R.id.info_window_car_record);
        ImageView live_tv_btn = (ImageView) infoWindow.findViewById(R.id.live_tv_btn);
        View info_two_layout = infoWindow.findViewById(R.id.info_two_layout);
        
        TableRow info_window_car_trace_moto = (TableRow) infoWindow.findViewById(R.id.info_window_car_trace_moto);
        TableRow info_window_car_record_moto = (TableRow) infoWindow.findViewById(R.id.info_window_car_record_moto);
        TableRow info_window_tracing_record_moto = (TableRow) infoWindow.findViewById(R.id.info_window_tracing_record_moto);
        
        TableRow info_window_car_record_soilder = (TableRow) infoWindow.findViewById(R.id.info_window_car_record_soilder);
        TableRow info_window_tracing_recorder_soilder = (TableRow) infoWindow.findViewById(R.id.info_window_tracing_recorder_soilder);
        
        ViewGroup window_menu1 = (ViewGroup) infoWindow.findViewById(R.id.window_menu1);
        ViewGroup window_menu2 = (ViewGroup) infoWindow.findViewById(R.id.window_menu2);
        ViewGroup window_menu3 = (ViewGroup) infoWindow.findViewById(R.id.window_menu3);
        
        if(vehicleBean.objType==5){//驾驶员
            window_menu1.setVisibility(View.GONE);
            window_menu2.setVisibility(View.GONE);
            window_menu3.setVisibility(View.VISIBLE);
        }else if(vehicleBean.objType==4){
            window_menu1.setVisibility(View.GONE);
            window_menu2.setVisibility(View.VISIBLE);
            window_menu3.setVisibility(View.GONE);
        }else{//车
            window_menu1.setVisibility(View.VISIBLE);
            window_menu2.setVisibility(View.GONE);
            window_menu3.setVisibility(View.GONE);
        }
        // For objType 5 the name moves down by action_menu_margin1. Its layout params are cast to
        // RelativeLayout.LayoutParams, so the name view must sit in a RelativeLayout.
        if(vehicleBean.objType==5){//驾驶员
            user_car_lopn_icon.setImageResource(R.drawable.icon_userpeople);
            user_car_lopn_name.setText(vehicleBean.driverName);
            info_two_layout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)user_car_lopn_name.getLayoutParams();
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.action_menu_margin1);
            user_car_lopn_name.setLayoutParams(lp);
        }else if(vehicleBean.objType==4||vehicleBean.objType==1){
            String url = MyApplication.getApplicationImageBaseUrl() + vehicleBean.picture;
            ImageLoader.getInstance().displayImage(url, user_car_lopn_icon, circleOptions);
            user_car_lopn_name.setText(vehicleBean.lpno);
            info_window_driver_name.setVisibility(View.VISIBLE);
            if (AndroidUtils.isStringEmpty(vehicleBean.driverName)) {
                info_window_driver_name.setText(getResources().getString(R.string.no_knowed));
            } else {
                info_window_driver_name.setText(vehicleBean.driverName);
            }
            // Same isOBD rule as in setMarkInfoWindow2, and it overwrites the shared bindStatus in
            // the same way.
            if (vehicleBean.isOBD.equals("0")) {
                info_window_car_condition.setVisibility(View.INVISIBLE);
                bindStatus = false;
            } else {
                info_window_car_condition.setVisibility(View.VISIBLE);
                bindStatus = true;
            }
        }
        
        if ((vehicleBean.isLive == 1 && vehicleBean.isRoadlen == 1) && (!AndroidUtils.isStringEmpty(vehicleBean.cid))) {
            live_tv_btn.setVisibility(View.VISIBLE);
        } else {
            live_tv_btn.setVisibility(View.GONE);
        }
        
        // -1 means not known, values other than 1 and 0 mean running, and both 1 and 0 give
        // on_line. Example: onlineStatus 0 shows on_line here but off_line in setMarkInfoWindow2.
        String status = vehicleBean.onlineStatus == -1 ? getResources().getString(R.string.no_know) : vehicleBean.onlineStatus != 1
            && vehicleBean.onlineStatus != 0 ? getResources().getString(R.string.on_line_running) : getResources().getString(
            R.string.on_line);
        live_tv_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AndroidUtils.isStringEmpty(vehicleBean.cid)) {
                    return;
                }

            }
        });
        info_window_job_name.setText(status);
        info_window_car_condition.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!bindStatus) {
                    Toast.makeText(getContext(), "暂无车况", Toast.LENGTH_SHORT).show();
                    return;
                }
                LocationCarInfoSildeActivity.gotoActivity((LocationVehicleMapFragment.this).getActivity(), 0, vehicleBean.objId, vehicleBean.lpno, bindStatus,
                    vehicleBean.objType,vehicleBean);
            }
        });


        OnClickListener onclick_tracing_record = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vehicleBean.bindDevice == 1) {
                    Intent intent = new Intent();
                    String lpno = null;
                    int type = 0;
                    if(vehicleBean.objType==4){
                        lpno = vehicleBean.lpno;
                        type=2;
                    }else if(vehicleBean.objType==1){//车
                        type=bindStatus?1:0;
                        lpno = vehicleBean.lpno;
                    }else if(vehicleBean.objType==5){
                        lpno = vehicleBean.driverName;
                        type=1;
                    }
                    
                    LocationCarInfoSildeActivity.gotoActivity((LocationVehicleMapFragment.this).getActivity(), type, vehicleBean.objId, lpno,
                        bindStatus, vehicleBean.objType,vehicleBean);
                } else {
                    Toast.makeText(LocationVehicleMapFragment.this.getActivity(), R.string.no_bind_warn, Toast.LENGTH_SHORT).show();
                }
            }

        };
        info_window_tracing_record.setOnClickListener(onclick_tracing_record);
        
        info_window_tracing_recorder_soilder.setOnClickListener(onclick_tracing_record);
        info_window_tracing_record_moto.setOnClickListener(onclick_tracing_record);
        info_window_stop_park.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vehicleBean.bindDevice == 1) {
                    int type = bindStatus ? 2 : 1;
                    LocationCarInfoSildeActivity.gotoActivity((LocationVehicleMapFragment.this).getActivity(), type, vehicleBean.objId, vehicleBean.lpno,
                        bindStatus, vehicleBean.objType,vehicleBean);
                } else {
                    Toast.makeText(LocationVehicleMapFragment.this.getActivity(), R.string.no_bind_warn, Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        OnClickListener onclick_car_trace = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vehicleBean.bindDevice == 1) {
                    int type = vehicleBean.objType==4? 0 : (bindStatus ? 3 : 2);
                    LocationCarInfoSildeActivity.gotoActivity((LocationVehicleMapFragment.this).getActivity(), type, vehicleBean.objId, vehicleBean.lpno,
                        bindStatus, vehicleBean.objType,vehicleBean);
                } else {
                    Toast.makeText(LocationVehicleMapFragment.this.getActivity(), R.string.no_bind_warn, Toast.LENGTH_SHORT).show();
                }
            }
        };
        
        info_window_car_trace_moto.setOnClickListener(onclick_car_trace);
        info_window_car_trace.setOnClickListener(onclick_car_trace);
        
        OnClickListener onclick_car_record = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vehicleBean.bindDevice == 1) {
                    String lpno = null;
                    int type = 0;
                    if(vehicleBean.objType==4){
                        lpno = vehicleBean.lpno;
                        type=1;
                    }else if(vehicleBean.objType==1){//车
                        lpno = vehicleBean.lpno;
                        type=bindStatus?4:3;
                    }else if(vehicleBean.objType==5){
                        lpno = vehicleBean.driverName;
                    }
                    LocationCarInfoSildeActivity.gotoActivity((LocationVehicleMapFragment.this).getActivity(), type, vehicleBean.objId, lpno,
                        bindStatus, vehicleBean.objType,vehicleBean);
                } else {
                    Toast.makeText(LocationVehicleMapFragment.this.getActivity(), R.string.no_bind_warn, Toast.LENGTH_SHORT).show();
                }
            }

        };
        
        info_window_car_record.setOnClickListener(onclick_car_record);
        
        info_window_car_record_moto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                info_window_car_record.performClick();
            }
        });
        info_window_car_record_soilder.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                info_window_car_record.performClick();
            }
        });
        
        return infoWindow;
    }

    /**
     * A change on either checkbox regroups from the filtered subset, with true and mShowVehicleId.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        groupingBatch(getGroupCheckPoint(), true, mShowVehicleId);
    }

    /**
     * Returns a new list of the loaded points whose onlineStatus the checked boxes allow: move
     * allows 2, static allows 1 and 0. Example: with only cb_static checked the allowed set is [1,
     * 0], so a point with status 2 is dropped. With neither box checked the result is empty.
     */
    private ArrayList<CorpDeptVehicleListV1Bean.VehicleBean> getGroupCheckPoint() {

        ArrayList<CorpDeptVehicleListV1Bean.VehicleBean> point = new ArrayList<CorpDeptVehicleListV1Bean.VehicleBean>();
        List<Integer> st = new ArrayList<Integer>();
        if (cb_move.isChecked()) {
            st.add(2);
        }
        if (cb_static.isChecked()) {
            st.add(1);
            st.add(0);
        }
        // Because this loop compiles, VehicleBean2 elements are assignable to VehicleBean. points
        // must be non-null here.
        for (CorpDeptVehicleListV1Bean.VehicleBean pt : points) {

            if (st.contains(pt.onlineStatus)) {

                point.add(pt);
            }
        }
        return point;
    }

    /**
     * List adapter over VehicleBean items taken from a markable set; each row shows one lpno text.
     */
    private class GroupListAdapter extends BaseAdapter {
        private List<CorpDeptVehicleListV1Bean.VehicleBean> datas = new ArrayList<CorpDeptVehicleListV1Bean.VehicleBean>();

        /**
         * Replaces the contents with the set's elements in iteration order. Each element must be a
         * VehicleBean, or the cast throws ClassCastException.
         */
        public void resetData(Set<Markable> markableSet) {
            Iterator<Markable> iterator = markableSet.iterator();
            datas.clear();
            while (iterator.hasNext()) {
                datas.add((CorpDeptVehicleListV1Bean.VehicleBean) iterator.next());

            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public CorpDeptVehicleListV1Bean.VehicleBean getItem(int position) {
            return datas.get(position); 
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids change when resetData reorders the items.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through convertView. The inflated root must be a TextView for the
            // cast below to work.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.car_group_info_list_item, parent, false);
            }
            ((TextView) convertView).setText(datas.get(position).lpno);
            return convertView;
        }

        /**
         * Returns the adapter's own list, not a copy, so edits made through it bypass
         * notifyDataSetChanged.
         */
        public List<CorpDeptVehicleListV1Bean.VehicleBean> getAllPoints() {
            return datas;
        }
    }
}
