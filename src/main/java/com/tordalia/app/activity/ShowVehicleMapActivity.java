/*
 * Opens a map of one vehicle. The vehicle's name from the Intent becomes the title, a tracking
 * event is sent, and a LocationVehicleMapFragment built for the vehicle id is placed in the
 * layout's container.
 */
package com.tordalia.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tordalia.app.application.Constants;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.fragment.LocationVehicleMapFragment;
import com.tordalia.app.util.TrackUtil;
import com.tordalia.vfleet.R;

public class ShowVehicleMapActivity extends BaseActivity {

	private LocationVehicleMapFragment mapFragment;
	private String mVehicleId;
	private String mVehicleName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container_service_map);
		Intent intent = getIntent();
		mVehicleId = intent.getStringExtra("vehicleId");
		mVehicleName = intent.getStringExtra("vehicleName");
		setTitles(mVehicleName, false);
		TrackUtil.sendTrack(Constants.TRACK_MAP_VEHICLE);
		// The fragment gets only the id; the name is used just for the title.
		mapFragment = LocationVehicleMapFragment.getInstance(mVehicleId);
		getSupportFragmentManager().beginTransaction().replace(R.id.service_localtion_before_container, mapFragment).commit();
	}

}
