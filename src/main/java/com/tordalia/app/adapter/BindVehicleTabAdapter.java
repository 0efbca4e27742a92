/*
 * Supplies a three-tab pager for binding vehicles, pairing each index of TITLE, ICONS and the
 * fragments array: 0 is the match tab, 1 the department tab and 2 the nearby tab. The fragments
 * are created once in the constructor, and getItem returns those same instances. getPageTitle
 * resolves the string resources through the stored context.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tordalia.app.fragment.DepartmentVehicleFragment;
import com.tordalia.app.fragment.MatchVehicleFragment;
import com.tordalia.app.fragment.NearbyVehicleFragment;
import com.tordalia.vfleet.R;
import com.viewpagerindicator.IconPagerAdapter;

public class BindVehicleTabAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	private static final int[] TITLE = { R.string.match_title, R.string.department_title, R.string.nearby_title };
	private static final int[] ICONS = { R.drawable.perm_group_match, R.drawable.perm_group_department, R.drawable.perm_group_nearby };
	private Context context;
	private Fragment matchVehicleFragment;
	private Fragment departmentVehicleFragment;
	private Fragment nearbyVehicleFragment;
	private Fragment[] fragments;

	public BindVehicleTabAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;

		// 创建三个Fragment，分别用与对应子标签的切换
		matchVehicleFragment = new MatchVehicleFragment();
		departmentVehicleFragment = new DepartmentVehicleFragment();
		nearbyVehicleFragment = new NearbyVehicleFragment();
		// The array order must match TITLE and ICONS, because getCount uses TITLE.length and every
		// lookup shares the same index.
		fragments = new Fragment[] { matchVehicleFragment, departmentVehicleFragment, nearbyVehicleFragment };
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return TITLE.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getResources().getString(TITLE[position]);
	}

	@Override
	public int getIconResId(int index) {
		return ICONS[index];
	}
}
