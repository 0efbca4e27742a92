/*
 * Shows a MileageFuelFragment for one vehicle and serves as its ParameterData host. The vehicle id
 * and title come from the "mVehicleId" and "mTitleName" extras, and "showMonth" is passed on to
 * MileageFuelFragment.instance. A chart track event is sent on each creation.
 */
package com.tordalia.app.activity;

import android.os.Bundle;

import com.tordalia.app.application.Constants;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.fragment.MileageFuelFragment;
import com.tordalia.app.util.ParameterData;
import com.tordalia.app.util.TrackUtil;
import com.tordalia.vfleet.R;

public class VehicleChartEngineActivity extends BaseActivity implements
		ParameterData {
	private String mVehicleId, mTitleName;
	private MileageFuelFragment mileageFuelFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container_service_map);
		this.setActionBarElevation();
		mVehicleId = getIntent().getStringExtra("mVehicleId");
		mTitleName = getIntent().getStringExtra("mTitleName");
		setTitles(
				mTitleName,false);

		TrackUtil.sendTrack(Constants.TRACK_CAR_CHART);
		mileageFuelFragment = MileageFuelFragment
				.instance(getIntent().getStringExtra("showMonth"));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.service_localtion_before_container,mileageFuelFragment)
				.commit();
	}

	@Override
	public String getDeptId() {
		// This screen has no department, so callers get null, not an empty string.
		return null;
	}

	@Override
	public void setDeptId(String deptId) {

	}

	@Override
	public String getVehicleId() {
		return mVehicleId;
	}

	@Override
	public void setVehicleId(String vehicleId) {
	}

}
