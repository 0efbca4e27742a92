/*
 * Supplies a three-page tab pager for vehicle management: violations, fault repair, and insurance
 * with annual inspection. Each position maps to one fragment built once in the constructor, plus a
 * title string and a selector icon at the same index. The fragments array, TITLE and ICONS must
 * keep the same order and length: getCount reads TITLE's length, while getItem and getIconResId
 * index the other two arrays directly.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tordalia.app.fragment.CarManagerFaultlFragment;
import com.tordalia.app.fragment.CarManagerIllegalFragment;
import com.tordalia.app.fragment.CarManagerInsureFragment;
import com.tordalia.vfleet.R;
import com.viewpagerindicator.IconPagerAdapter;

public class ManagerCarTabAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	private Context context;
	private Fragment[] fragments;
	private Fragment processViolationCarFragment;
	private Fragment processTroubleshootingFragment;
	private Fragment processInsuranceInspectionFragment;

	private final static int[] ICONS = new int[] { R.drawable.selector_car_manager_one, R.drawable.selector_car_manager_two, R.drawable.selector_car_manager_three };

	private final static int[] TITLE = new int[] { R.string.illegal_vehicle_processing, R.string.fault_repair_processing, R.string.insurance_annual_processing, };

	/**
	 * Each type code is handed to its fragment's factory and equals that fragment's page position:
	 * 0 is first, 1 second, 2 third.
	 */
	private static final int DEAL_FAULT = 1;
	private static final int DEAL_ILLEGAL = 0;
	private static final int DEAL_INSURE = 2;

	public ManagerCarTabAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
		processViolationCarFragment = CarManagerIllegalFragment.getInstance(DEAL_ILLEGAL);
		processTroubleshootingFragment = CarManagerFaultlFragment.getInstance(DEAL_FAULT);
		processInsuranceInspectionFragment = CarManagerInsureFragment.getInstance(DEAL_INSURE);
		// Array order is page order and must line up with TITLE and ICONS, since all three are
		// indexed by the same position.
		fragments = new Fragment[] { processViolationCarFragment, processTroubleshootingFragment, processInsuranceInspectionFragment };
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		// The count comes from TITLE, so adding a page means growing fragments and ICONS too, or
		// getItem and getIconResId throw for the new position.
		return TITLE.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getResources().getString(TITLE[position]);

	}

	@Override
	public int getIconResId(int position) {
		return ICONS[position];
	}
}
