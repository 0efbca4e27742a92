/*
 * Lets a user search the company's idle vehicles, page through the results in a pull-to-refresh
 * list, and bind one of them to the driver. The keyboard search action, a pull-down refresh and
 * reaching the last row each set pageNo and call search, which posts a "vehiclePosition" request.
 * uiSuccess then fills the adapter and takes pageNo and pages from the response. Tapping a row
 * opens a confirm dialog. Confirming stores the choice in fields and posts "bindDriverVehicle";
 * when that succeeds, the fields are saved to shared preferences, a ChangeStatusAEvent is posted
 * and the screen finishes with RESULT_OK.
 */
package com.tordalia.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.adapter.DriverSearchAdapter;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.ChangeStatusAEvent;
import com.tordalia.app.bean.MatchVehicleBean;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.app.view.MyFootView;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.vfleet.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SearchVehicleActivity extends BaseActivity {
	public EditText editText;
	public Button button;
	private OFAlertDialog dialog;
	private InputMethodManager imm;
	private DriverSearchAdapter mAdapter;
	private PullToRefreshListView listView;
	/**
	 * The selected fields, name and carLogo are filled by getBindDriverVehicle and read only when
	 * the bind request succeeds, so they carry the choice across the asynchronous call.
	 */
	public String selectedTime, selectedLpno, selectedObjId, name, carLogo;
	protected MyFootView mFootView;
	
	
	private void setListener() {
	}

	/**
	 * pages is the total page count from the last list response; pageNo is the zero-based page
	 * last requested or received, and the server's value overwrites it on each success.
	 */
	protected int pages;
	protected int pageNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_search_vehicle);
		initView();
		initData();
        setListener();
		setActionBarElevation();
	}

	private void initView() {
		setTitles(getString(R.string.car_search));
		listView = (PullToRefreshListView) findViewById(R.id.recentused);
		editText = (EditText) findViewById(R.id.searchcorpvehicletext);
		button = (Button) findViewById(R.id.searchcorpvehiclebtn);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void initData() {

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					// 在这里写搜索的操作,一般都是网络请求数据
					searchText = editText.getText().toString().trim();
					// Restarting at page 0 makes clearData empty the list, so a new search
					// replaces the old results instead of appending to them.
					pageNo = 0;
					search();
					return true;
				}
				return false;
			}
		});
		mAdapter = new DriverSearchAdapter(this);
		mFootView = new MyFootView(this);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDialog(parent, view, position, id);
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 0;
				search();
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// With pages 3 and pageNo 1, 1 < 2 holds and page 2 is requested; at pageNo 2
				// nothing happens. getNext blocks repeat calls while a request is in flight and is
				// set again in uiFinish.
				if (pageNo < pages - 1 && getNext) {
					getNext = false;
					pageNo= pageNo+1;
					search();
				}
			}
		});

		// The first load runs with empty searchText and page 0; getNext starts false, so paging
		// stays closed until this response finishes.
		search();
	}
	
	/**
	 * Sends the corp id from the app preferences, the current search text and pageNo; the response
	 * is parsed as MatchVehicleBean under the name vehiclePosition.
	 */
	protected void search() {
		clearData();
		netPost("vehiclePosition", PackagePostData.idleVehicleList(MyApplication.getPref().corpId, "",
				searchText, "", pageNo), MatchVehicleBean.class);
	}
	
	protected boolean getNext;
	protected String searchText = "";

	/**
	 * Only a first-page request wipes the list and shows the loading footer; later pages keep the
	 * rows and append to them.
	 */
	public void clearData() {
		if (pageNo == 0) {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
			mFootView.showGetingProgress();
		}
	}

	public void showDialog(AdapterView<?> parent, View view, int position, long id) {
		final MatchVehicleBean.MatchVehicle matchVehicle = (MatchVehicleBean.MatchVehicle) parent.getAdapter().getItem(position);
		String note = getResources().getString(R.string.note_match_vehicle);
		dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.warn_title);
		String lpno = matchVehicle.lpno;
		String idName = matchVehicle.idName;
		// The dialog names the vehicle by idName when it is non-empty, otherwise by lpno; for
		// example, lpno "A1" with idName "" shows "A1". The bind request still sends the row's
		// lpno.
		if (idName != null && !"".equals(idName)) {
			lpno = idName;
		} 
		note = String.format(note, lpno);
		dialog.setMessage(note);
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getBindDriverVehicle(matchVehicle.objId, matchVehicle.lpno, matchVehicle.idName, matchVehicle.logoPath);
			}
		});
		dialog.show();
	}
	
	private void getBindDriverVehicle(String objId, String lpno, String idName, String logoPath) {
		showProgressHUD("bindDriverVehicle");
		selectedObjId = objId;
		selectedLpno = lpno;
		name = idName;
		// The bind time is the current year, month, day, hour and minute formatted by TimeUtils;
		// the same string is sent and later stored as bindTime.
		selectedTime = TimeUtils.formatTime1(TimeUtils.getNowYear(), TimeUtils.getNowMonth(), TimeUtils.getNowDay(),
				TimeUtils.getNowHour(), TimeUtils.getNowMin());
		carLogo = logoPath;
		netPost("bindDriverVehicle",
				PackagePostData.bindDriverVehicle(objId, lpno, selectedTime),
				MatchVehicleBean.class);
	}
	
	@Override
	public void uiSuccess(NetMessageInfo responseInfo) {
		super.uiSuccess(responseInfo);
		if ("vehiclePosition".equals(responseInfo.threadName)) {
			ArrayList<MatchVehicleBean.MatchVehicle> arrayList =  ((MatchVehicleBean)responseInfo.responsebean).detail.vehicleList;
			pageNo = ((MatchVehicleBean)responseInfo.responsebean).pageNo;
			pages = ((MatchVehicleBean)responseInfo.responsebean).pages;
			// A first-page response clears the adapter again, so rows that arrived between
			// clearData and this response are not kept.
			if(pageNo==0){
				mAdapter.clear();
			}
			for(MatchVehicleBean.MatchVehicle mMatchVehicle: arrayList){
				mAdapter.getDataMap().add(mMatchVehicle);
			}
			// When the page just received is the last one (pageNo + 1 == pages), an all-loaded
			// toast appears; otherwise an empty batch shows the no-data toast. With pages 0 and an
			// empty list, 1 == 0 fails and the no-data toast appears.
			if(pageNo+1==pages){
				Toast.makeText(this, R.string.getalldata, Toast.LENGTH_SHORT).show();
			}else if(arrayList.isEmpty()){
				Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
			}
		
			mAdapter.notifyDataSetChanged();
		}else if ("bindDriverVehicle".equals(responseInfo.threadName)) {
			EventBus.getDefault().post(new ChangeStatusAEvent(1));

			SharedPreferences sp = UserPrefenrence.getSharedPreferences(this);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("bindObjId", selectedObjId);
			edit.putString("bindLpno", selectedLpno);
			edit.putString("bindTime", selectedTime);
			edit.putString("bindIdName", name);
			edit.putString("logoPic", carLogo);
			// commit writes synchronously, so the binding is stored before the activity finishes
			// and its caller reads it.
			edit.commit();
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public void uiError(NetMessageInfo errorInfo) {
		super.uiError(errorInfo);
		// The error message comes from resultNote on the error bean, which is cast to OFBaseBean,
		// for every request name.
		Toast.makeText(this, ((OFBaseBean)errorInfo.responsebean).resultNote, Toast.LENGTH_SHORT).show();
		// A next page that failed goes back, so the next scroll to the end asks for it again.
		if ("vehiclePosition".equals(errorInfo.threadName) && pageNo > 0) {
			pageNo = pageNo - 1;
		}
	}
	@Override
	public void uiFailure(NetMessageInfo failureInfo) {
		super.uiFailure(failureInfo);
		// A transport failure on a next page steps back the same way as an error, so that page can
		// be requested again.
		if ("vehiclePosition".equals(failureInfo.threadName) && pageNo > 0) {
			pageNo = pageNo - 1;
		}
	}
	/**
	 * Stops the refresh spinner and reopens paging after a response, whether it succeeded or not.
	 */
	public void uiFinish(NetMessageInfo responseInfo){
		super.uiFinish(responseInfo);
		listView.onRefreshComplete();
		getNext = true;
	}

}
