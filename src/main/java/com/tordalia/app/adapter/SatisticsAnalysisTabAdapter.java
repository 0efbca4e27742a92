/*
 * Feeds a four-page statistics pager covering fleet costs, mileage and fuel, abnormal vehicles,
 * and combined statistics. Each page is a fragment built once in the constructor and started on
 * the month from the host activity's "showMonth" extra. TITLE and ICONS are indexed by the same
 * position as the fragments array, so their order must match, and getCount uses TITLE's length.
 * getItemPosition reports every page as changed, so notifyDataSetChanged re-instantiates all
 * pages.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tordalia.app.fragment.AbnormalCarFragment;
import com.tordalia.app.fragment.ComprehensiveSticFragment;
import com.tordalia.app.fragment.MileageFuelFragment;
import com.tordalia.app.fragment.MotorcadeCostFragment;
import com.tordalia.vfleet.R;
import com.viewpagerindicator.IconPagerAdapter;

public class SatisticsAnalysisTabAdapter  extends FragmentPagerAdapter implements IconPagerAdapter {
	private Context context ;
	private Fragment[] fragments;
	
	private Fragment costFragment ;
	private Fragment mileageFuelFragment ;
	private Fragment abnormalCarFragment;
	private Fragment comprehensiveSticFragment;

    private final static int[] ICONS = new int[] {
            R.drawable.perm_group_costs,
            R.drawable.perm_group_gas_mileage,
            R.drawable.perm_group_abnormal,
            R.drawable.perm_group_complex,
            
    };

    private final static int[] TITLE = new int[] {
    	R.string.fleet_costs_name,
    	R.string.gas_mileage_name,
    	R.string.abnormal_car_name,
    	R.string.statistical_name
    	
		};

	 

	/**
	 * The context must be an Activity: the constructor casts it to read the intent extra and
	 * throws ClassCastException otherwise.
	 */
	public SatisticsAnalysisTabAdapter(FragmentManager fm,Context context) {
		super(fm);
		this.context = context;
		// Each fragment is created once per adapter. The array order below sets the page order.
		// Each tab starts on the host's "showMonth" extra, or the current month without it.
		String showMonth = ((Activity) context).getIntent().getStringExtra("showMonth");
		Bundle args = new Bundle();
		args.putString("showMonth", showMonth);
		// The cost fragment gets its month through an argument Bundle under the key "showMonth",
		// while the other three take it through their factory methods.
		costFragment = new MotorcadeCostFragment();
		costFragment.setArguments(args);
		mileageFuelFragment = MileageFuelFragment.instance(showMonth);
		abnormalCarFragment = AbnormalCarFragment.getInstance(showMonth);
		comprehensiveSticFragment = ComprehensiveSticFragment.instance(showMonth);
		fragments = new Fragment[]{costFragment,mileageFuelFragment,abnormalCarFragment,comprehensiveSticFragment
		};
	}

	@Override
	public Fragment getItem(int position) {
		return  fragments[position];
	}

	@Override
	public int getCount() {
		return  TITLE.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getResources().getString(TITLE[position]);
		
	}

	@Override
	public int getIconResId(int index) {
		return ICONS[index];
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as moved whenever the adapter is
		// notified, so each page is removed and instantiated again.
		return POSITION_NONE;
	}

}
