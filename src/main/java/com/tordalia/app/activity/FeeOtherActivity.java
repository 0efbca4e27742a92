/*
 * Shows a pull-to-refresh list of other vehicle costs filtered by keyword, and opens a detail
 * screen for a tapped row. corpId and deptId are read once from the stored preferences. A first
 * request with an empty keyword follows, and pull-to-refresh, the clear button and the Enter key
 * each call getOtherFeeFromNet again. Replies come back through uiSuccess, uiError and uiFinish,
 * which fill the adapter, show or hide the warning text and end the refresh indicator.
 */
package com.tordalia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.adapter.FeeOtherItemAdapter;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.OtherCarCostListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class FeeOtherActivity extends BaseActivity implements View.OnKeyListener{
	private ImageView vDelete;
	private TextView vWarnMessage;
	private EditText vSearchContext;
	private PullToRefreshListView vListView;
	private FeeOtherItemAdapter otherItemAdapter;
	private String corpId;
	private String deptId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_other);
		// initView must run first: initData sets the adapter on the list view found there, and
		// setListener registers on the search field and the list.
		initView();
		initData();
		setListener();
		
	}

	private void setListener() {
		vSearchContext.setOnKeyListener(this);
		vListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull reuses the text now in the search field, so refreshing keeps the active
				// filter instead of resetting it.
				String keyWord = vSearchContext.getText().toString().trim();
				getOtherFeeFromNet(keyWord);
			}
		});
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The code treats list positions as one ahead of adapter indexes, so the first
				// item arrives as position 1 and is read as getItem(0).
				OtherCarCostListBean.OtherFee otherFee = (OtherCarCostListBean.OtherFee) otherItemAdapter.getItem(position-1);
				// FeeOtherDetailActivity reads this entry back with getSerializableExtra under the
				// same "bean" key.
				intent.putExtra("bean", otherFee);
				intent.setClass(FeeOtherActivity.this, FeeOtherDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		vDelete = (ImageView) findViewById(R.id.other_fee__delete);
		vWarnMessage = (TextView) findViewById(R.id.fee_other_warn_message);
		vSearchContext = (EditText) findViewById(R.id.other_fee_car_name);
		vListView = (PullToRefreshListView) findViewById(R.id.fee_other_listView);
		
		vDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing acts only when there is text, and it reloads the unfiltered list so the
				// rows match the now empty field.
				if(!AndroidUtils.isStringEmpty(vSearchContext.getText().toString().trim())){
					vSearchContext.setText("");
					getOtherFeeFromNet("");
				}
			}
		});
	}
	private void initData() {
		setTitles(R.string.other_fee);
		otherItemAdapter = new FeeOtherItemAdapter(this);
		vListView.setAdapter(otherItemAdapter);
		
		// These ids are kept in fields because every later request, including refresh and search,
		// sends them again.
		corpId = MyApplication.getPref().corpId;
		deptId = MyApplication.getPref().deptId;
		getOtherFeeFromNet("");
	}
	public void getOtherFeeFromNet(String keywords){
		showProgressHUD("otherCarCostList");
		// The reply is parsed into OtherCarCostListBean and handed to the ui* callbacks below.
		netPost("otherCarCostList",PackagePostData.otherCarCostListFromNet(corpId,deptId,keywords,"") , OtherCarCostListBean.class);
	}
	public void setWarnMessageVisible( boolean show ,String text ){
		if( show ){
			vWarnMessage.setVisibility(View.VISIBLE);
			vWarnMessage.setText(text);
		} else{
			vWarnMessage.setVisibility(View.GONE);
		}
	}
	@Override
	public void uiSuccess(NetMessageInfo msgInfo) {
		OtherCarCostListBean responsebean = (OtherCarCostListBean) msgInfo.responsebean;
		// The warning is hidden first so a no-data or error message from an earlier request does
		// not stay over fresh rows.
		setWarnMessageVisible(false, "");
		// With a null or empty list the adapter is emptied, and the no-data message is shown.
		if(responsebean != null && responsebean.detail.dataList != null && responsebean.detail.dataList.size() != 0){
			otherItemAdapter.setDataSource(responsebean.detail.dataList);
		}else{
			otherItemAdapter.setDataSource(new ArrayList<OtherCarCostListBean.OtherFee>());
			setWarnMessageVisible(true , getResources().getString(R.string.no_message_data) );
		}
		super.uiSuccess(msgInfo);
	}

	@Override
	public void uiError(NetMessageInfo msgInfo) {
		OtherCarCostListBean responsebean = (OtherCarCostListBean) msgInfo.responsebean;
		// The server's resultNote is shown only when it has text; otherwise the warning keeps its
		// current state.
		if( !AndroidUtils.isStringEmpty(responsebean.resultNote)){
			setWarnMessageVisible(true, responsebean.resultNote);
		}
		super.uiError(msgInfo);
	}

	@Override
	public void uiFailure(NetMessageInfo msgInfo) {
		super.uiFailure(msgInfo);
	}

	@Override
	public void uiFinish(NetMessageInfo msgInfo) {
		// Stops the pull-to-refresh indicator started by onRefresh once the request has completed.
		vListView.onRefreshComplete();
		super.uiFinish(msgInfo);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down is handled, so one Enter press starts one search rather than a second one
		// on key-up.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode){
			case KeyEvent.KEYCODE_ENTER:
				String key = ((EditText)v).getText().toString().trim();
				// Returning false on empty input shows the prompt but leaves the key to the field;
				// an empty search is reached only through the clear button.
				if(key == null || key.length() == 0){
					Toast.makeText(this, R.string.input_keywords, Toast.LENGTH_SHORT).show();
					return false;
				}
				//隐藏软键盘
				InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				// The keyboard is hidden before searching so the results list is not covered.
				if(im.isActive()){  
					im.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);  
				}  
				String searchString = vSearchContext.getText().toString().trim();
				if(AndroidUtils.isStringEmpty(searchString)){
					Toast.makeText(this, R.string.input_keywords, Toast.LENGTH_SHORT).show();
				}else{
					getOtherFeeFromNet(searchString);
				}
				
				// Returning true consumes Enter so the field does not also handle it.
				return true;
			}
		}
		// Other keys are not consumed, so the EditText still receives normal typing.
		return false;
	}
}
