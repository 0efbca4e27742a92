/*
 * Base for statistics screens that carry the department and vehicle slide menu. It adds only a
 * reading of the title currently shown in the action bar.
 */
package com.tordalia.app.activity;

import com.tordalia.app.base.BaseSlideMenuActivity;

/**
 * Department statistics screen with the department/vehicle slide menu; the statistics tab screen
 * (StatisticsAnalysisTabActivity) is one. Its tabs read the shown title through getTitles.
 */
public abstract class DepartmentChartEngineActivity extends BaseSlideMenuActivity {

	public DepartmentChartEngineActivity(int resId) {
		super(resId);
	}

	/**
	 * Returns "" rather than null when the action bar has no title.
	 */
	public String getTitles() {
		CharSequence title = getSupportActionBar().getTitle();
		return title == null ? "" : title.toString();
	}
}
