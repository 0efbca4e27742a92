/*
 * Shows a department's fleet on the map through LocationServiceMapFragment, built from the
 * "mDeptId" extra, which may be absent. The title is the "deptName" extra. When that is empty, the
 * user's department name is used, and if that is empty too, the company name from preferences.
 */
package com.tordalia.app.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.fragment.LocationServiceMapFragment;
import com.tordalia.vfleet.R;

/**
 * Fleet map of a department: the home tile opens it for the user's own department, a department
 * row of the vehicle list with "mDeptId" and "deptName".
 */
public class LocationServiceMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container_service_map);
		String deptName = getIntent().getStringExtra("deptName");
		if (TextUtils.isEmpty(deptName)) {
			// For example, a user whose deptName preference is empty sees corpName as the title.
			deptName = TextUtils.isEmpty(MyApplication.getPref().deptName) ? MyApplication.getPref().corpName : MyApplication.getPref().deptName;
		}
		setTitles(deptName == null ? "" : deptName, false);
		// Only on first creation. A restored activity keeps the map fragment the fragment manager
		// saved.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.service_localtion_before_container, LocationServiceMapFragment.getInstance(getIntent().getStringExtra("mDeptId")))
					.commit();
		}
	}
}
