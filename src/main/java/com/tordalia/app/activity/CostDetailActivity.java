/*
 * Loads and lists one fee category's spending per vehicle or department for a single month. The
 * request is sent on create with the corp from preferences and the deptId, vehicleId, feeType and
 * currentMonth extras. When the answer arrives, the title (if the server sends one), the total
 * line and the list are filled in.
 */
package com.tordalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.app.adapter.CostDetailAdapter;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.FeeExpendDetailSticBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

/**
 * 某一费用类别的明细：各车辆/部门的费用 (feeExpendDetailStic)
 */
public class CostDetailActivity extends BaseActivity {

	private TextView vTotal;
	/**
	 * Its backing list is filled in place from each answer.
	 */
	private CostDetailAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cost_detail);
		setTitles(R.string.cost_detail);
		vTotal = (TextView) findViewById(R.id.cost_detail_total);
		ListView listView = (ListView) findViewById(R.id.cost_detail_list);
		mAdapter = new CostDetailAdapter(this);
		listView.setAdapter(mAdapter);

		Intent intent = getIntent();
		// The same month is sent as both start and end of the range, so the figures cover that one
		// month.
		String month = intent.getStringExtra("currentMonth");
		showProgressHUD("feeExpendDetailStic");
		netPost("feeExpendDetailStic", PackagePostData.feeExpendDetailStic(MyApplication.getPref().corpId, intent.getStringExtra("deptId"),
				intent.getStringExtra("vehicleId"), intent.getStringExtra("feeType"), month, month), FeeExpendDetailSticBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		// The base uiSuccess is not called here. A missing detail leaves the screen as it was.
		FeeExpendDetailSticBean bean = (FeeExpendDetailSticBean) netMessageInfo.responsebean;
		if (bean.detail == null) {
			return;
		}
		if (!TextUtils.isEmpty(bean.detail.feeTypeName)) {
			// The server's category name replaces the default title only when it is not empty.
			setTitles(bean.detail.feeTypeName);
		}
		vTotal.setText(getString(R.string.cost_detail_total, bean.detail.totalFee));
		// Clearing first means a repeated answer replaces the rows rather than adding to them. A
		// null dataList leaves the list empty.
		mAdapter.getData().clear();
		if (bean.detail.dataList != null) {
			mAdapter.getData().addAll(bean.detail.dataList);
		}
		mAdapter.notifyDataSetChanged();
	}
}
