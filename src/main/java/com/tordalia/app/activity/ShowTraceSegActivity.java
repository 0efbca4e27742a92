/*
 * Shows a vehicle's recorded track between two times passed in the Intent, split by day. initData
 * turns the range into a list of day strings and shows a map fragment for either the first day or
 * the whole range. initMenu then offers either a day picker that reloads that fragment or a
 * signature upload. The signature screen's result is posted for orderId, and a successful upload
 * closes the screen.
 */
package com.tordalia.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.fragment.RealRecordTraceMapFragment;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

public class ShowTraceSegActivity extends BaseActivity {
	private RealRecordTraceMapFragment traceMapFragment;
	private String startTime;
	private String endTime;
	private String objId;
	private String alarmType;
	private String titleName;
	private String orderId;
	private String totalMile;
	private Boolean flag;
	/**
	 * True while the menu means signature upload; initMenu clears it when the menu becomes the day
	 * picker, and the click handler reads it to choose what to do.
	 */
	boolean uploadSign = true;
	/**
	 * Starts empty so the length checks in initMenu still work when the times are missing and
	 * initData builds nothing.
	 */
	private String[] timeArray = new String[0];
	private Dialog timeSelectDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fence_area);
		setActionBarElevation();

		startTime = getIntent().getStringExtra("startTime");
		endTime = getIntent().getStringExtra("endTime");
		objId = getIntent().getStringExtra("objId");
		alarmType = getIntent().getStringExtra("alarmType");
		titleName = getIntent().getStringExtra("title");
		orderId = getIntent().getStringExtra("orderId");
		totalMile = getIntent().getStringExtra("totalMile");
		// Whether this screen may offer the signature upload; it is false when the extra is
		// absent.
		flag = getIntent().getBooleanExtra("flag", false);
		setTitles(TextUtils.isEmpty(titleName) ? getString(R.string.car_map_locus) : titleName);

		initData();
		initMenu();
	}

	private void initData() {
		if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
			// One entry per day in the range, as returned by TimeUtils.fingDateList.
			timeArray = new String[TimeUtils.fingDateList(startTime, endTime).size()];
			for (int i = 0; i < TimeUtils.fingDateList(startTime, endTime).size(); i++) {
				timeArray[i] = TimeUtils.fingDateList(startTime, endTime).get(i);
			}
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// Over several days the map first shows only the first day, from startTime to the end
			// of that day; a single day shows the exact range.
			if (timeArray.length > 1) {
				traceMapFragment = RealRecordTraceMapFragment.getInstance(startTime, TimeUtils.getTimeAtEndOfCurrentDay(startTime), objId, alarmType,
						totalMile);
			} else if (timeArray.length == 1) {
				traceMapFragment = RealRecordTraceMapFragment.getInstance(startTime, endTime, objId, alarmType, totalMile);
			}
			// Times that do not parse give no days and so no map.
			if (traceMapFragment != null) {
				fragmentTransaction.replace(R.id.fence_view_container, traceMapFragment);
				fragmentTransaction.commit();
			}
		}
	}

	private void initMenu() {
		String menuText;
		// flag true with one day gives the upload menu; flag true with several days, or flag
		// false, gives the day picker.
		if (flag) {
			menuText = getString(R.string.upload_autograph);
			if (timeArray.length > 1) {
				menuText = getString(R.string.select_time);
				uploadSign = false;
			}
		} else {
			menuText = getString(R.string.select_time);
			uploadSign = false;
		}
		// Without a signature to upload, the menu is only there to pick one of several days.
		if (!uploadSign && timeArray.length <= 1) {
			return;
		}
		setMenuText(menuText, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (uploadSign) {
					// To AutographActivity
					Intent intent = new Intent(ShowTraceSegActivity.this, AutographActivity.class);
					startActivityForResult(intent, 9999);
				} else {
					timeSelectDialog = new AlertDialog.Builder(ShowTraceSegActivity.this).setTitle(getString(R.string.select_time))
							.setItems(timeArray, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The picker only appears with more than one day, so initData
									// has already set traceMapFragment. For a three-day range,
									// choice 0 shows startTime to the end of its day, choice 2
									// shows the start of endTime's day to endTime, and choice 1
									// shows that day from 00:00:00 to 23:59:59.
									if (which == 0) {
										traceMapFragment.reloadRealRecordTraceMap(startTime, TimeUtils.getTimeAtEndOfCurrentDay(startTime));
									} else if (which == timeArray.length - 1) {
										traceMapFragment.reloadRealRecordTraceMap(TimeUtils.getTimeAtInitialOfCurrentDay(endTime), endTime);
									} else {
										traceMapFragment.reloadRealRecordTraceMap(timeArray[which] + " 00:00:00", timeArray[which] + " 23:59:59");
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							timeSelectDialog.dismiss();
						}
					}).create();
					timeSelectDialog.show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 9999 that carries data uploads the returned signature URL
		// against the orderId from the Intent.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 9999: {
				if (null != data) {
					String eSignatureUrl = data.getStringExtra("eSignatureUrl");
					toUploadOrderEsignature(orderId, eSignatureUrl);
				}
			}
				break;
			}
		}
	}

	private void toUploadOrderEsignature(String orderId, String eSignatureUrl) {
		this.netPost("uploadOrderEsignature", PackagePostData.uploadOrderEsignatureFormNet(orderId, eSignatureUrl), OFBaseBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo result) {
		super.uiSuccess(result);
		if ("uploadOrderEsignature".equals(result.threadName)) {
			finish();
		}
	}

}
