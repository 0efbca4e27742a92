/*
 * Hosts one list tab by putting a CarManagerContainerFragment into the illegal container of its
 * layout. The child receives dealType from this fragment's arguments, along with show false,
 * UNDONE_DETAIL_TYPE and an empty search. onAttach must run before onCreateView, because initData
 * reads the dealType that onAttach stores.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordalia.app.base.BaseFragment;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

/**
 * 处理页面的每个tab 《违章信息》界面
 * 
 *
 */

public class CarManagerIllegalFragment extends BaseFragment {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private int dealType;

	@Override
	public void onAttach(Activity activity) {
		// Arguments are set only by getInstance, so other construction leaves them absent.
		dealType = getArguments().getInt("dealType");
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_car_manage_illegal, null);
		initData();
		return view;
	}

	private void initData() {
		// A child transaction keeps the list inside this fragment. replace clears the container
		// first, so it holds a single list.
		fragmentManager = getChildFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		CarManagerContainerFragment illegal_unHaveDealFragment = CarManagerContainerFragment.getInstance(dealType, false, CarManagerContainerFragment.UNDONE_DETAIL_TYPE,"");
		fragmentTransaction.replace(R.id.car_manager_illegal_container, illegal_unHaveDealFragment);
		fragmentTransaction.commit();
	}

	public static CarManagerIllegalFragment getInstance(int dealType) {
		CarManagerIllegalFragment fragment = new CarManagerIllegalFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("dealType", dealType);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Network callbacks only forward to BaseFragment. The embedded list handles its own requests
	 * through its own callbacks.
	 */
	@Override
	public void uiSuccess(NetMessageInfo threadDataPacket) {
		super.uiSuccess(threadDataPacket);
	}

	@Override
	public void uiError(NetMessageInfo threadDataPacket) {
		super.uiError(threadDataPacket);
	}

	@Override
	public void uiFailure(NetMessageInfo threadDataPacket) {
		super.uiFailure(threadDataPacket);
	}

	@Override
	public void uiFinish(NetMessageInfo threadDataPacket) {
		super.uiFinish(threadDataPacket);
	}
}
