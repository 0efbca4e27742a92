/*
 * Shows the detail of one other-cost entry by putting CarDetailOtherFeeFragment into the
 * have_deal_container of its layout. onCreate reads the OtherFee that FeeOtherActivity stored
 * under "bean", and changeToDetailView then builds the fragment from that field.
 */
package com.tordalia.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.OtherCarCostListBean;
import com.tordalia.app.fragment.CarDetailOtherFeeFragment;
import com.tordalia.vfleet.R;

public class FeeOtherDetailActivity extends BaseActivity{
	private OtherCarCostListBean.OtherFee otherCarCostListBean;
	private int type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_have_deal_list);
		
		// This must be read before changeToDetailView, which passes the field to the fragment.
		otherCarCostListBean = (OtherCarCostListBean.OtherFee) getIntent().getSerializableExtra("bean");
		changeToDetailView();
	}

	public void changeToDetailView() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.have_deal_container, CarDetailOtherFeeFragment.getInstance(otherCarCostListBean));
		transaction.commit();
	}
}
