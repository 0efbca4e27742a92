/*
 * Shows the detail of one alarm item. The intent's type picks which serializable "bean" extra to
 * read and which fragment to show: 0 for rule violation, 1 for trouble repair, 2 for insurance.
 * detailType is passed on to the fragment.
 */
package com.tordalia.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.InsuranceAuditAlarmListBean;
import com.tordalia.app.bean.RuleViolationAlarmListBean;
import com.tordalia.app.bean.TroubleRepairAlarmListBean;
import com.tordalia.app.fragment.CarDetailFaultFragment;
import com.tordalia.app.fragment.CarDetailIllegalFragment;
import com.tordalia.app.fragment.CarDetailInsureFragment;
import com.tordalia.vfleet.R;

public class HadDetailListActivity extends BaseActivity {
	private RuleViolationAlarmListBean.RuleDataBean ruleDatabean;
	private TroubleRepairAlarmListBean.TroubleDataBean troubleDataBean;
	private InsuranceAuditAlarmListBean.InsurancDataBean insurancDataBean;
	private int type;
	private int detailType;
	String contentTitle ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_have_deal_list);
		type = getIntent().getIntExtra("type",0);
		// detailType defaults to 1 when the caller does not supply it.
		detailType = getIntent().getIntExtra("detailType",1);
		setTitles(R.string.thing_warn);
		// Only the bean matching type is filled in; the other two stay null. contentTitle is read
		// only for the insurance case.
		if (type==0) {
			ruleDatabean = (RuleViolationAlarmListBean.RuleDataBean) getIntent().getSerializableExtra("bean");
		}else if (type==1) {
			troubleDataBean = (TroubleRepairAlarmListBean.TroubleDataBean) getIntent().getSerializableExtra("bean");
		}else if (type ==2) {
			insurancDataBean = (InsuranceAuditAlarmListBean.InsurancDataBean) getIntent().getSerializableExtra("bean");
			contentTitle =getIntent().getStringExtra("contentTitle");
		}
		changeToDetailView(type);
	}
	public void changeToDetailView(int type) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// If type is not 0, 1 or 2, an empty transaction is committed and the container stays
		// blank.
		if (type == 0) {
			fragmentTransaction.replace(R.id.have_deal_container, CarDetailIllegalFragment.getInstance(ruleDatabean,detailType));
		} else if (type == 1) {
			fragmentTransaction.replace(R.id.have_deal_container, CarDetailFaultFragment.getInstance(troubleDataBean,detailType));
		} else if (type == 2) {
			fragmentTransaction.replace(R.id.have_deal_container, CarDetailInsureFragment.getInstance(insurancDataBean,detailType,contentTitle));
		}
		fragmentTransaction.commit();

	}
	
}
