/*
 * Lists the vehicles nearest to the device's last known location, page by page and filtered by the
 * search text. getData posts the page number, latitude, longitude and search text. Without a
 * location it returns before posting, so no request is made.
 */
package com.tordalia.app.fragment;

import android.location.Location;
import android.os.Bundle;
import android.widget.ListView;

import com.tordalia.app.adapter.MatchVehicleListAdapter;
import com.tordalia.app.bean.MatchVehicleBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.roadlens.manager.LocManager;

public class NearbyVehicleFragment extends BaseBindFragment {

	private ListView listView;

	private MatchVehicleListAdapter matchVehicleListAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initParam();
	};

	@Override
	protected void getData() {
		super.getData();
		double lat, lon;
		Location location = LocManager.getInstance(getActivity()).getmLocation();
		if (location != null) {
			lat = location.getLatitude();
			lon = location.getLongitude();
		} else {
			// super.getData has already run at this point, whatever the location.
			return;
		}
		String postDataString = PackagePostData.driverNearestVehList(pageNo, lat, lon, searchText);
		netPost("driverNearestVehList", postDataString, MatchVehicleBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		super.uiSuccess(netMessageInfo);
	}

}
