/*
 * Opens the statistics tab screen for a given department. When the "mDeptId" extra is present on
 * first creation, it is written to MyApplication's shared selection and a ChangeDataAEvent is
 * posted before the base screen builds. The screen and any other open statistics screens then load
 * that department. moreClick opens the same screen again for the current department and month.
 */
package com.tordalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.ChangeDataAEvent;
import com.tordalia.app.fragment.ComprehensiveSticFragment;

import de.greenrobot.event.EventBus;

/**
 * The statistics tab screen as the home tile ("statisticsnum") and the department rows of the
 * overall statistics ("mDeptId", "mTitleName", "showMonth") open it. A department given here
 * becomes the shared selection, as a pick in the slide menu would, and open statistics screens
 * reload for it.
 */
public class DetailComprehensiveSticActivity extends StatisticsAnalysisTabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String deptId = getIntent().getStringExtra("mDeptId");
		// Skipped on restore, so the selection the user may have changed since then is not
		// overwritten and no reload is posted again.
		if (deptId != null && savedInstanceState == null) {
			MyApplication.tempDeptId = deptId;
			// Clearing the object id makes the selection a whole department, not one vehicle in
			// it.
			MyApplication.tempObjId = null;
			MyApplication.tempTitle = getIntent().getStringExtra("mTitleName");
			EventBus.getDefault().post(new ChangeDataAEvent());
		}
		// Runs after the shared selection is set, so the tabs built here read the new department.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Tap on the totals row: opens the charts of that department (the fleet costs tab) for the
	 * month shown.
	 */
	public void moreClick(String deptName) {
		Intent intent = new Intent(this, DetailComprehensiveSticActivity.class);
		intent.putExtra("mDeptId", getDeptId());
		intent.putExtra("mTitleName", deptName);
		intent.putExtra("statisticsnum", STATISTICS_ONE);
		// Copies the shown month from the overall-statistics fragment. If more than one is
		// attached, the last one found wins. If none is attached, no "showMonth" is sent.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ComprehensiveSticFragment) {
				intent.putExtra("showMonth", ((ComprehensiveSticFragment) fragment).getShowTime());
			}
		}
		startActivity(intent);
	}
}
