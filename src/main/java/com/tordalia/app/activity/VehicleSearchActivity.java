/*
 * Searches vehicles by keyword with paged "searchVehicle" posts and lists the results. A footer
 * shows either a "more" link or a no-result tip. pageNo is the shared cursor: a search resets it
 * to 0, "more" increments it before posting, uiSuccess overwrites it with the server's page, and
 * uiError and uiFailure step it back. The screen loads page 0 with an empty keyword when created.
 */
package com.tordalia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.app.adapter.SearchVehicleListAdapter;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.SearchVehicleBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.app.view.MyFootView;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

import java.util.ArrayList;

import evvirel.commons.ui.ToastManager;

public class VehicleSearchActivity extends BaseActivity {
	private EditText vSearchEditText;
	private ListView vVehicleListView;
	private ArrayList<SearchVehicleBean.SearchVehicle>  mSearchList;
	private SearchVehicleListAdapter searchAdapter;
	private TextView vTextMore;
	private ImageView vDeleteImage;
	/**
	 * pages is the server's page count; it starts at 0, so "more" does nothing before the first
	 * successful response.
	 */
	private int pageNo = 0,pages;
	private MyFootView footView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_search);
		this.setActionBarElevation();
		this.setTitles(R.string.car_search);
		vSearchEditText = (EditText) findViewById(R.id.vehicle_search_edit);
		vVehicleListView = (ListView) findViewById(R.id.vehicle_search_list);
		vDeleteImage = (ImageView) findViewById(R.id.car_manage_delete);
		footView = new MyFootView(this);

		footView.setVisibility(View.GONE);
		vTextMore = footView.getOverText();
		// The footer is added as not selectable, so list item clicks never see it.
		vVehicleListView.addFooterView(footView, null, false);
		setListener();
		mSearchList = new ArrayList<>();
		searchAdapter = new SearchVehicleListAdapter(this);
		vVehicleListView.setAdapter(searchAdapter);
		this.setActionBarElevation();
		getDataFromNet("");
	}
	
	
	
	private void setListener() {
		vTextMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With pages 3, a click at pageNo 0 loads page 1 and the next loads page 2; at
				// pageNo 2 the check 2 < 2 fails, so nothing is sent.
				if (pageNo < pages-1) {
					pageNo++;
					String keyword = vSearchEditText.getText().toString().trim();
					if (!AndroidUtils.isStringEmpty(keyword)) {
						getDataFromNet(keyword);
					}else {
						getDataFromNet("");
					}
				}
			}
		});
		vDeleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing only empties the box, the list and the footer; no request is sent.
				vSearchEditText.setText("");
				mSearchList.clear();
				searchAdapter.notifyDataSetChanged();
				footView.setVisibility(View.GONE);
			}
		});
		
		vSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            if (imm.isActive()) {
		                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		            }
		            String keyword = vSearchEditText.getText().toString().trim();
		            // A new search, with or without a keyword, restarts from the first page.
		            pageNo = 0;
		            if (!AndroidUtils.isStringEmpty(keyword)) {
		            	getDataFromNet(keyword);
					}else {
						getDataFromNet("");
					}
		            return true;
		        }
		        return false;
			}
		});
		vVehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    SearchVehicleBean.SearchVehicle item = searchAdapter.getItem(position);
                // Offline vehicles (status -1), and those with status 0 sitting at 0.0,0.0, have
                // no usable position; they get a toast instead of the map.
                if (item.onlineStatus == -1 || (item.onlineStatus==0 && item.latitude==0.0 && item.longitude==0.0)) {
                    ToastManager.showShort(VehicleSearchActivity.this, R.string.car_map_dept_res_none);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(VehicleSearchActivity.this,
                    		ShowVehicleMapActivity.class);
                    // ShowVehicleMapActivity receives the tapped item's objId as "vehicleId" and
                    // its lpno as "vehicleName".
                    intent.putExtra("vehicleId", searchAdapter.getItem(position).objId);
                    intent.putExtra("vehicleName", searchAdapter.getItem(position).lpno);
                    startActivity(intent);
                }
			}
		});
	}



	public void getDataFromNet(String keyword) {
		showProgressHUD("searchVehicle");
		netPost("searchVehicle", PackagePostData.searchVehicle(keyword,pageNo), SearchVehicleBean.class);
		

	}
	
	@Override
	public void uiSuccess(NetMessageInfo msgInfo) {
		SearchVehicleBean responsebean = (SearchVehicleBean) msgInfo.responsebean;
		if (responsebean != null) {
			// The server's page number replaces the local one, so the next "more" counts from what
			// was actually returned.
			pageNo = responsebean.pageNo;
			pages = responsebean.pages;
		}
		if (responsebean != null && responsebean.detail != null && responsebean.detail.objList!=null && responsebean.detail.objList.size()>0) {
			// Page 0 replaces the list; later pages are appended to it.
			if (pageNo == 0) {
				mSearchList.clear();
			}
			footView.setVisibility(View.VISIBLE);
			mSearchList.addAll(responsebean.detail.objList);
			searchAdapter.setDataSource(mSearchList);
			// For pageNo 2 with pages 3, 3 >= 3 hides the footer; for pageNo 0, 1 < 3 shows the
			// "more" text.
			if (pageNo+1 >= pages) {
				// 全部加载完毕
				footView.setVisibility(View.GONE);
			}else {
				footView.showGetOverText(getString(R.string.smooth_more_data));
			}
			
		}else {
			// A missing or empty result clears the whole list, even for a later page, and the
			// footer shows the no-vehicle tip.
			mSearchList.clear();
			searchAdapter.clear();
			searchAdapter.notifyDataSetChanged();
			footView.setVisibility(View.VISIBLE);
			footView.showGetOverText(getString(R.string.search_nocar_tip));
			
		}
		super.uiSuccess(msgInfo);
	}
	
	@Override
	public void uiError(NetMessageInfo msgInfo) {
		super.uiError(msgInfo);
		// A next page that failed goes back, so "more" asks for it again.
		if (pageNo > 0) {
			pageNo--;
		}
	}
	@Override
	public void uiFailure(NetMessageInfo msgInfo) {
		super.uiFailure(msgInfo);
		// Same step back as in uiError, so a failed "more" can be asked for again.
		if (pageNo > 0) {
			pageNo--;
		}
	}
	@Override
	public void uiFinish(NetMessageInfo msgInfo) {
		super.uiFinish(msgInfo);
	}

}
