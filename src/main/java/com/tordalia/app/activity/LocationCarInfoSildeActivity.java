/*
 * Opens the tabbed details of one tracked object. gotoActivity packs the object id, plate, bind
 * state, object type, the list's VehicleBean2 and the tab to open into extras. onCreate reads them
 * back, titles the screen with the plate and builds the pages from bindStatus and objType. The
 * pages call back into the getters for the id, plate, picture and bean, so those fields are set
 * before the adapter is created.
 */
package com.tordalia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.tordalia.app.adapter.LocationServiceTabAdapter;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.CorpDeptVehicleListV1Bean;
import com.tordalia.vfleet.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Tabbed details of one vehicle, driver or motorbike (tabs by objType and OBD, see
 * LocationServiceTabAdapter); the tab pages read the object through the getters.
 */
public class LocationCarInfoSildeActivity extends BaseActivity {

	private String objId;
	private String mBrandName;
	/**
	 * May be null when the opener passed no bean.
	 */
	private CorpDeptVehicleListV1Bean.VehicleBean2 vehicleBean;

	/**
	 * type is the index of the tab shown first. bean must be Serializable, as onCreate reads it
	 * back with getSerializableExtra.
	 */
	public static void gotoActivity(Context ctx, int type, String objId, String lpno, boolean bindStatus, int objType,
			CorpDeptVehicleListV1Bean.VehicleBean2 bean) {
		Intent intent = new Intent(ctx, LocationCarInfoSildeActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("objId", objId);
		intent.putExtra("lpno", lpno);
		intent.putExtra("bindStatus", bindStatus);
		intent.putExtra("objType", objType);
		intent.putExtra("bean", bean);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		objId = intent.getStringExtra("objId");
		mBrandName = intent.getStringExtra("lpno");
		vehicleBean = (CorpDeptVehicleListV1Bean.VehicleBean2) intent.getSerializableExtra("bean");
		setContentView(R.layout.activity_location_car_info);
		// A missing plate gives an empty title instead of null.
		setTitles(mBrandName == null ? "" : mBrandName, false);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// Missing extras fall back to false for bindStatus and 0 for objType. They decide which
		// tabs the adapter offers.
		pager.setAdapter(new LocationServiceTabAdapter(getSupportFragmentManager(), intent.getBooleanExtra("bindStatus", false), this,
				intent.getIntExtra("objType", 0)));
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// Set on the indicator, which moves the pager to that tab. A missing "type" opens the
		// first tab.
		indicator.setCurrentItem(intent.getIntExtra("type", 0));
	}

	public String getObjId() {
		return objId;
	}

	public String getmBrandName() {
		return mBrandName;
	}

	public String getPicUrl() {
		// An empty string, not null, when no bean was passed. The picture field itself may still
		// be null.
		return vehicleBean == null ? "" : vehicleBean.picture;
	}

	public CorpDeptVehicleListV1Bean.VehicleBean2 getVehicleBean() {
		return vehicleBean;
	}
}
