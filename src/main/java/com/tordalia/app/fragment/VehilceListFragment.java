/*
 * Shows one department's sub-departments and vehicles as a flat list and opens a map screen when a
 * row is tapped. Once the activity exists it posts a "mobVecTree" request, and uiSuccess hands the
 * reply to showVehicleList. That method clears the adapter and appends rows into the adapter's
 * data map, keyed by insertion index. Sub-department rows come first under a header, then vehicle
 * rows, with a second header only when both are present. Tapping a row reads that same map by list
 * position, so row order and keys must stay in step.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tordalia.app.activity.LocationServiceMapActivity;
import com.tordalia.app.activity.ShowVehicleMapActivity;
import com.tordalia.app.adapter.VehicleListAdapter;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseFragment;
import com.tordalia.app.bean.MobVecTreeBean;
import com.tordalia.app.bean.VehicleListRow;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.app.util.Utils;
import com.tordalia.app.view.MyFootView;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

import evvirel.commons.ui.ToastManager;

public class VehilceListFragment extends BaseFragment{

	private ListView vehicleList;
	private MyFootView footView = null;
	private VehicleListAdapter vehicleListAdapter;
	private String mDepartmentId;
	private int mode;
	int prevMode = 0;
	/**
	 * Holds the last track flag reported through the adapter's item callback below.
	 */
	boolean isTrack = false;
	
	VehicleListAdapter.VehicleListItemClickListener detaliListen = new VehicleListAdapter.VehicleListItemClickListener() {
		@Override
		public void onClick(String plateNo, String isEnterprise, boolean track) {
			isTrack = track;
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		// Requires arguments such as those set by getInstance; without them getArguments() returns
		// null and this line throws.
		mDepartmentId = getArguments().getString("mDepartmentId");
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_vehicle_list, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts only after onCreateView has run initView, so the adapter and footer exist
		// when the reply is shown.
		getVehiceList();
	}
	
	public static VehilceListFragment getInstance(String department) {
		VehilceListFragment fragment = new VehilceListFragment();
        Bundle args = new Bundle();
        args.putString("mDepartmentId", department);
        fragment.setArguments(args);
		return fragment;
		
	}
	
	private void initView(View view) {
		vehicleList = (ListView) view.findViewById(R.id.vehicleList);
		footView = new MyFootView(getActivity());
		// The footer is not selectable and carries status text. Because it follows all data rows
		// and there are no header views, a data row's list position equals its map key.
		vehicleList.addFooterView(footView, null, false);
		vehicleListAdapter = new VehicleListAdapter(vehicleList.getContext(), vehicleList);
		vehicleListAdapter.setVehicleListItemClickListenerr(detaliListen);
		vehicleList.setAdapter(vehicleListAdapter);
		vehicleList.setOnItemClickListener(clickItemListener);
	}
	
	public void returnDefault() {
		vehicleListAdapter.clear();
		vehicleListAdapter.notifyDataSetChanged();
	}
	
	public void getVehiceList() {
		// Falls back to the preference department when no department id came in the arguments.
		netPost("mobVecTree", PackagePostData.mobVecTree(AndroidUtils.isStringEmpty(mDepartmentId) ? MyApplication.getPref().deptId : mDepartmentId), MobVecTreeBean.class);
	}
	
	
	public void showVehicleList(MobVecTreeBean bean) {
		
		// Rows are keyed by map.size(), so any rows left from an earlier load would shift every
		// new key and break position lookups.
		returnDefault();
		footView.showGetOverText("");
		Map<Integer, Object> map = vehicleListAdapter.getDataMap();
		try {
			boolean isSubdept = false;
			boolean hasData = false;
			boolean isDepartVech = false;
			// Example: 2 orgs and 3 vehicles give keys 0 (header), 1 and 2 (departments), 3
			// (vehicle header), 4 to 6 (vehicles). With no orgs, the vehicles start at key 0 with
			// no header.
			if (bean.detail.orgList != null && bean.detail.orgList.size() > 0) {
				isSubdept = true;
				showEnterpriceList(bean, map);
			}
			if (bean.detail.vehicleList != null && bean.detail.vehicleList.size() > 0) {
				isDepartVech = true;
				showMyVehicleList(bean, map, isSubdept);
			}
			
			hasData = isSubdept || isDepartVech;
			if (!hasData) {
				// Only when both lists are null or empty does the footer show the no-vehicle tip
				// in place of rows.
				footView.showGetOverText(getString(R.string.search_nocar_tip));
			}
			vehicleListAdapter.notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
			showErrorJson();

		}
	}
	
	private void showEnterpriceList(MobVecTreeBean bean, Map<Integer, Object> map) throws JSONException {
		
		// Header row added at the next free key before the department rows.
		VehicleListRow row0 = new VehicleListRow(getString(R.string.sub_deparent), 0);
		map.put(map.size(), row0);

		if (bean.detail.orgList != null && bean.detail.orgList.size() != 0) {
			ArrayList<MobVecTreeBean.OrginBean> subdepartList =  bean.detail.orgList;
			for (int i = 0; i < subdepartList.size(); i++) {
				MobVecTreeBean.OrginBean org = subdepartList.get(i);
				String plateNo =org.deptName ;
				String objId = org.deptId;
				// Each department row is built from the org's id and name, even though the name is
				// held in a variable called plateNo.
				VehicleListRow row_1 = new VehicleListRow(objId, plateNo, 2);
				map.put(map.size(), row_1);

			}

		}
	}

	private void showMyVehicleList(MobVecTreeBean bean, Map<Integer, Object> map, boolean isSubdept) {
		try {
			if (isSubdept) {
				VehicleListRow row0 = new VehicleListRow(getString(R.string.department_vehicle), 0);
				map.put(map.size(), row0);
			}
			// Item view type 0 is the only value for which analyzeVehicleData appends rows to the
			// map.
			analyzeVehicleData(bean.detail.vehicleList, map, 0);
		} catch (Exception e) {
			e.printStackTrace();
			showErrorJson();

		}
	}

	public void analyzeVehicleData(ArrayList<MobVecTreeBean.TreeVehicleBean>  vehicleList, Map<Integer, Object> map,int itemViewType) {
		
		for (int i = 0; i < vehicleList.size(); i++) {
			
			MobVecTreeBean.TreeVehicleBean bean = vehicleList.get(i);
			// Each row starts from the default icon; only vehicles (type 1) carry their own picture
			String iconPath = "person";
			
			String objId = bean.objId;
			int objType = bean.objType;
			String speed = bean.speed;
			int onlineStatus = bean.onlineStatus;
			// Turns the numeric online status into display text.
			String stutusString = Utils.getPosStatValue(getContext(), onlineStatus);
			String curUser = bean.curUser;
			
			// Vehicle icons become a URL built from the configured domain, path and the bean's
			// picture name; every other type keeps "person".
			if (objType == 1)
				iconPath = MyApplication.getInitPref().vecIconDomain+MyApplication.getInitPref().vecIconPath+ bean.picture;
			else if (objType == 2) {
				iconPath = "person";
			}

			int posDirection;

			try {
				posDirection = bean.direction;
			} catch (Exception e) {
				posDirection = -1;
			}
			
			float longitude = bean.longitude;
			float latitude = bean.latitude;
			
			String plateNo = bean.lpno;
			String idName = bean.idName;
			// A null name is normalised to an empty string.
			if (idName == null || "".equals(idName)) {
				idName = "";
			}
			int kind = 1;
			int allPackets = 1;
			boolean isSelect = false;
			boolean canSelect = false;
			int taskId = bean.hasAlarmMsg;
			String driverName = bean.driverName;
			String driverTelephone = bean.driverTelephone;
			if ("".equals(driverName)) {
				
			}
			if ("".equals(driverTelephone)) {
				
			}
			
			VehicleListRow row_2 = new VehicleListRow(objId, plateNo, idName, "", "", iconPath, kind, stutusString, allPackets,
					isSelect, canSelect, "", curUser);
			row_2.corpName = bean.corpName;
			row_2.objType = bean.objType;
			row_2.driverName = bean.driverName;
			// Status 0 or -1 counts as offline; any other value, e.g. 1, counts as online.
			row_2.isOnline = !(onlineStatus == 0 || onlineStatus == -1);
			row_2.latitude = bean.latitude;
			row_2.longitude = bean.longitude;

			// Type 5 is a driver: show the driver's name instead of the plate number
			if (row_2.objType == 5) {
				row_2.lpno = row_2.driverName;
			}
			
			// For any other item view type the row is built but never stored.
			if (itemViewType == 0) {
				map.put(map.size(), row_2);
			}

		}
	}

	public void showErrorJson() {
		Toast.makeText(this.getActivity(), getResources().getString(R.string.errjsondata), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void uiSuccess(NetMessageInfo netMsg) {
		super.uiSuccess(netMsg);
		// Replies are matched by request name; other requests get only the base handling.
		if(netMsg.threadName.equals("mobVecTree")){
			MobVecTreeBean bean = (MobVecTreeBean)netMsg.responsebean;
			showVehicleList(bean);
		}
	}
	
	@Override
	public void uiError(NetMessageInfo netMsg) {
		super.uiError(netMsg);
		if(netMsg.threadName.equals("mobVecTree")){
			MobVecTreeBean bean = (MobVecTreeBean)netMsg.responsebean;
			// On failure the server's result note replaces the list content in the footer.
			footView.showGetOverText(bean.resultNote);
			
		}
	}
	
	AdapterView.OnItemClickListener clickItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list position is used directly as the map key; the footer position has no entry,
			// so it yields null and the tap is ignored.
			VehicleListRow row_2 = (VehicleListRow) vehicleListAdapter.getDataMap().get(position);
			if (row_2 == null)
				return;
			if (row_2.showtype == 1) {

				// Example: an offline row at (0, 0) has no usable position, so a toast is shown
				// instead of opening the map.
				if (!row_2.isOnline && row_2.longitude == 0f && row_2.latitude == 0f) {
					ToastManager.showShort(getContext(),R.string.car_map_dept_res_none);
					return;
				}
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShowVehicleMapActivity.class);
				intent.putExtra("vehicleId", row_2.objId);
				// Driver rows (type 5) pass the driver name; other rows pass the plate number.
				if (row_2.objType != 5) {
					intent.putExtra("vehicleName", row_2.lpno);
				} else {
					intent.putExtra("vehicleName", row_2.driverName);
				}
				startActivity(intent);
				
			} else if (row_2.showtype == 2) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LocationServiceMapActivity.class);
				// Department rows open the location-service map for that department's id and name.
				intent.putExtra("mDeptId", row_2.deptId);
				intent.putExtra("deptName", row_2.deptName);
				startActivity(intent);
			}
		}
	};
	
	
}
