/*
 * Loads one page of the driver's latest vehicles, filtered by the search text, through
 * BaseBindFragment's paging; replies are parsed the same way as the department list.
 */
package com.tordalia.app.fragment;

import android.os.Bundle;

import com.tordalia.app.bean.MatchVehicleBean;
import com.tordalia.app.net.PackagePostData;

/**
 * 匹配车辆：司机最近使用过的车辆，一次一页
 */
public class MatchVehicleFragment extends BaseBindFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initParam();
	}

	@Override
	protected void getData() {
		super.getData();
		netPost("driverLatestVehList", PackagePostData.driverLatestVehList(pageNo, searchText), MatchVehicleBean.class);
	}
}
