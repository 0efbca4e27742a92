/*
 * Hosts VehilceListFragment with no layout of its own, straight in android.R.id.content. The
 * fragment gets the EXTRA_DEPARTMENT_ID extra, which may be null.
 */
package com.tordalia.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tordalia.app.fragment.VehilceListFragment;

/**
 * Hosts the sub-departments and vehicles of one department. Extra EXTRA_DEPARTMENT_ID, the
 * department's id; without it the list shows the user's own department.
 */
public class VehicleListActivity extends FragmentActivity {

	public static final String EXTRA_DEPARTMENT_ID = "mDepartmentId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on restore, where the fragment manager re-adds the saved fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content,
					VehilceListFragment.getInstance(getIntent().getStringExtra(EXTRA_DEPARTMENT_ID))).commit();
		}
	}
}
