/*
 * Shows a driver's bound vehicle on the map in LocationServiceMapFragment, created from the
 * "deptId" extra. The screen is titled with "vehicleName", or left blank when there is none.
 */
package com.tordalia.app.activity;

import android.os.Bundle;

import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.fragment.LocationServiceMapFragment;
import com.tordalia.vfleet.R;

/**
 * The driver's bound vehicle on the map ("deptId", "vehicleName" from the driver's home).
 */
public class LocationDriverServiceMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container_service_map);
		String vehicleName = getIntent().getStringExtra("vehicleName");
		setTitles(vehicleName == null ? "" : vehicleName, false);
		// Added only on first creation. After a restore, the fragment manager brings back the
		// existing map fragment, so a second one is not stacked.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.service_localtion_before_container, LocationServiceMapFragment.getInstance(getIntent().getStringExtra("deptId")))
					.commit();
		}
	}
}
