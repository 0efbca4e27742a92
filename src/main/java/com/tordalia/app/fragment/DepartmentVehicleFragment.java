/*
 * Loads one page of idle vehicles for the signed-in user's company and department, filtered by the
 * search text, through the paging and list binding that BaseBindFragment provides.
 */
package com.tordalia.app.fragment;

import android.os.Bundle;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.MatchVehicleBean;
import com.tordalia.app.net.PackagePostData;

/**
 * 部门车辆：司机所在部门的空闲车辆，一次一页
 */
public class DepartmentVehicleFragment extends BaseBindFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initParam();
	}

	@Override
	protected void getData() {
		super.getData();
		netPost("vehiclePosition", PackagePostData.idleVehicleList(MyApplication.getPref().corpId, MyApplication.getPref().deptId, searchText, "", pageNo),
				MatchVehicleBean.class);
	}
}
