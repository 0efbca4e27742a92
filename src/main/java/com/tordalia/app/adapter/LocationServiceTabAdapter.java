/*
 * Supplies the pager tabs for one tracked object, picking the page set from objType and, for
 * objType 1, from bindStatus. getItem, getCount, getPageTitle and getIconResId each branch the
 * same way, and the title and icon arrays must stay in the same order as the fragments getItem
 * builds. Pages are not torn down by destroyItem, and getItemPosition reports every page as
 * changed.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.tordalia.app.fragment.RealRecordTraceDataFragment;
import com.tordalia.app.fragment.RealSoliderRecordFragment;
import com.tordalia.app.fragment.RealVehicleRecordFragment;
import com.tordalia.app.fragment.RealtimeCarStatusFragment;
import com.tordalia.app.fragment.RealtimeTraceMapFragment;
import com.tordalia.app.fragment.StopCarMapFragment;
import com.tordalia.vfleet.R;
import com.viewpagerindicator.IconPagerAdapter;

public class LocationServiceTabAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

	/**
	 * Five tabs for objType 1 with bindStatus true, indexed like the fragments in getItem and like
	 * ICONS.
	 */
	private static final int[] TITLE = new int[] { R.string.real_time_condition, R.string.real_time_tracking, R.string.car_recrod, R.string.vehicle_trace, R.string.car_stop_location };

	private static final int[] TITLE_MOTO = new int[] { R.string.real_time_tracking, R.string.car_recrod, R.string.vehicle_trace };
	private static final int[] TITLE_SOILDER = new int[] { R.string.personal_data, R.string.history_path };
	private static final int[] ICONS = new int[] { R.drawable.selector_car_info_one, R.drawable.selector_car_info_four, R.drawable.selector_car_info_five, R.drawable.selector_car_info_two,
			R.drawable.selector_car_info_three };
	private static final int[] ICONS_MOTO = new int[] { R.drawable.selector_car_info_four, R.drawable.selector_car_info_five, R.drawable.selector_car_info_two };
	private static final int[] ICONS_SOILDER = new int[] { R.drawable.selector_car_info_five, R.drawable.selector_car_info_two };

	/**
	 * Four tabs for objType 1 with bindStatus false: the full set without the real-time condition
	 * page, paired with ICONS_STATUS.
	 */
	private static final int[] TITLE_STATUS = new int[] { R.string.real_time_tracking, R.string.car_recrod, R.string.vehicle_trace, R.string.car_stop_location };
	private static final int[] ICONS_STATUS = new int[] { R.drawable.selector_car_info_four, R.drawable.selector_car_info_five, R.drawable.selector_car_info_two, R.drawable.selector_car_info_three };

	private boolean bindStatus;
	private Context context;
	int objType;

	public LocationServiceTabAdapter(FragmentManager fm, boolean bindStatus, Context context, int objType) {
		super(fm);
		this.context = context;
		this.bindStatus = bindStatus;
		this.objType = objType;
	}

	@Override
	public Fragment getItem(int position) {
		// For objType 1, bindStatus picks between five pages starting with
		// RealtimeCarStatusFragment and four starting with RealtimeTraceMapFragment; e.g. position
		// 0 unbound gives the trace map.
		if (objType == 1) {
			// 车辆对应的页面
			if (bindStatus) {
				return position == 0 ? new RealtimeCarStatusFragment()
						: position == 1 ? new RealtimeTraceMapFragment() : position == 2 ? new RealVehicleRecordFragment() : position == 3 ? new RealRecordTraceDataFragment() : new StopCarMapFragment();
			} else {
				// Beyond position 3 this branch returns null, matching the four entries of
				// TITLE_STATUS.
				return position == 0 ? new RealtimeTraceMapFragment() : position == 1 ? new RealVehicleRecordFragment() : position == 2 ? new RealRecordTraceDataFragment()
						: position == 3 ? new StopCarMapFragment() : null;
			}
		} else if (objType == 4) {
			// 摩托车对应的页面
			return position == 0 ? new RealtimeTraceMapFragment() : position == 1 ? RealSoliderRecordFragment.getInstance(objType) : new RealRecordTraceDataFragment();
		} else if (objType == 5) {
			// 单兵对应的页面
			return position == 0 ? RealSoliderRecordFragment.getInstance(objType) : new RealRecordTraceDataFragment();
		}
		// objType 4 and 5 pass objType to RealSoliderRecordFragment.getInstance; any other type
		// gets null here, and getCount reports 0 for it.
		return null;
	}

	@Override
	public int getCount() {
		if (objType == 1) {
			// These lengths bound the positions the pager asks for, keeping the array lookups in
			// getPageTitle and getIconResId in range.
			return bindStatus ? TITLE.length : TITLE_STATUS.length;
		} else if (objType == 4) {
			return TITLE_MOTO.length;
		} else if (objType == 5) {
			return TITLE_SOILDER.length;
		} else {
			return 0;
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (objType == 1) {
			return bindStatus ? context.getResources().getString(TITLE[position]) : context.getResources().getString(TITLE_STATUS[position]);
		} else if (objType == 4) {
			return context.getResources().getString(TITLE_MOTO[position]);
		} else if (objType == 5) {
			return context.getResources().getString(TITLE_SOILDER[position]);
		} else {
			return "";
		}
	}

	@Override
	public int getIconResId(int index) {
		if (objType == 1) {
			return bindStatus ? ICONS[index] : ICONS_STATUS[index];
		} else if (objType == 4) {
			return ICONS_MOTO[index];
		} else if (objType == 5) {
			return ICONS_SOILDER[index];
		} else {
			// Other types fall back to ICONS, though getCount gives them no pages.
			return ICONS[index];
		}

	}

	/**
	 * Does not call the superclass, so fragments leaving the window are not removed by this
	 * adapter.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 页面不销毁
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that every page has changed whenever notifyDataSetChanged
		// runs.
		return POSITION_NONE;
	}
}
