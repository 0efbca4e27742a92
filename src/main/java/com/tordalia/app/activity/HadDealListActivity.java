/*
 * Hosts a CarManagerContainerFragment in the DONE_DETAIL_TYPE mode to list items that have been
 * handled. The type and search text come from the starting intent and are passed straight through.
 */
package com.tordalia.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.fragment.CarManagerContainerFragment;
import com.tordalia.vfleet.R;

public class HadDealListActivity extends BaseActivity {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private int type;
	private CarManagerContainerFragment carManagerContainerFragment;
	private String content;
	private TextView mVersion;
	private TextView mCopyRight_text;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_have_deal_list);
		setTitles(R.string.thing_warn);
		// type defaults to 0. searchText is null when the extra is missing, and it is passed on as
		// it is.
		type = getIntent().getIntExtra("type", 0);
		content =getIntent().getStringExtra("searchText");
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		carManagerContainerFragment = CarManagerContainerFragment.getInstance(type,true,CarManagerContainerFragment.DONE_DETAIL_TYPE,content);
		fragmentTransaction.replace(R.id.have_deal_container, carManagerContainerFragment);
		fragmentTransaction.commit();
	}

}
