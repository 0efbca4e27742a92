/*
 * Shows the vehicles a driver can bind under three swiping tabs. The pages come from
 * BindVehicleTabAdapter, and the TabPageIndicator draws the tab strip for them.
 */
package com.tordalia.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.tordalia.app.adapter.BindVehicleTabAdapter;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.vfleet.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 绑定车辆：匹配、部门、附近三个标签，选中一辆车绑定后关闭
 */
public class BindVehicleTabActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_task_module);
		setTitles(R.string.bind_vehicle);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// The adapter gets this activity as well as the fragment manager. The indicator can only
		// be tied to the pager once the pager has its adapter, so this line must come first.
		pager.setAdapter(new BindVehicleTabAdapter(getSupportFragmentManager(), this));
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}
}
