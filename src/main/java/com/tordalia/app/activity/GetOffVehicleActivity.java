/*
 * Shows the driver's current vehicle pairing, read from MyApplication.getPref(), and lets them
 * unpair it. The button opens a confirmation dialog. Confirming sends unbindDriverVehicle with the
 * bind id, the plate, the current user and the current time. On success it posts
 * ChangeStatusAEvent(0) through EventBus, clears bindObjId in the preferences and closes the
 * screen.
 */
package com.tordalia.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.ChangeStatusAEvent;
import com.tordalia.app.bean.MatchVehicleBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.app.util.Utils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.vfleet.R;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetOffVehicleActivity extends BaseActivity {

	private TextView bindLpno ,bindIdName ;
	private TextView bindTime ;
	private TextView vCarName ;
	private ImageView vCarPic ;
	private Button getoff_unbind ;
	String unbindTime;
	/**
	 * Gives the unbind time minute precision in the device's time zone. It uses the same pattern
	 * that initData reads the stored bindTime with.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_getoff);
		setTitles(getString(R.string.get_off_car));
		initView();
		initData();
		setListener();
	}

	public void initView() {
		bindLpno = (TextView) findViewById(R.id.bindLpno);
		bindIdName = (TextView) findViewById(R.id.bindIdName);
		bindTime = (TextView) findViewById(R.id.bindTime);
		vCarName = (TextView) findViewById(R.id.car_name);
		vCarPic = (ImageView) findViewById(R.id.car_pic);
		getoff_unbind = (Button) findViewById(R.id.getoff_unbind);
		getoff_unbind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final OFAlertDialog dialog = new OFAlertDialog(GetOffVehicleActivity.this);
				dialog.setTitles("Unpair Vehicle");
				dialog.setMessage(getString(R.string.match_unbind_tip, MyApplication.getPref().bindLpno));
				dialog.setPositiveButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// The timestamp is taken when the user confirms, not when the
								// screen opens.
								unbindTime = dateFormat.format(new Date());
								// The unbind reason is always sent as an empty string.
								unbindDriverVehicle(MyApplication.getPref().bindObjId, MyApplication.getPref().bindLpno,MyApplication.getPref().userId, unbindTime, "");
							}
						});

				dialog.setNegativeButton("NO") ;
				dialog.show() ;
			}
		});
	}
	
	/**
	 * 解绑车辆
	 */
	private void unbindDriverVehicle(String bindObjId, String bindLpno,String opUserId, String unbindTime, String unbindReason) {
		String post = PackagePostData.unbindDriverVehicle(bindObjId, bindLpno,opUserId, unbindTime, unbindReason);
		showProgressHUD("unbindDriverVehicle");
		netPost("unbindDriverVehicle", post, MatchVehicleBean.class);
	}
	
	@Override
	public void uiSuccess(NetMessageInfo info) {
		// Does not call super.uiSuccess, so hiding the progress dialog here is the only cleanup.
		// Replies with other thread names are ignored.
		if ("unbindDriverVehicle".equals(info.threadName)) {		
			// 解绑成功
			// 更新 bind状态
			hideProgressDialog();
			EventBus.getDefault().post(new ChangeStatusAEvent(0));	
			//更新sp
			SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(this).edit();
			// Only bindObjId is cleared. The other bind fields read in initData stay in the
			// preferences.
			editor.putString("bindObjId", "");
			editor.commit();
			finish();
		}
	}

	public void initData() {
		Utils.displayCarIcon(MyApplication.getPref().logoPic, vCarPic);
		bindLpno.setText(MyApplication.getPref().bindLpno);
		bindIdName.setText(MyApplication.getPref().bindIdName);
		vCarName.setText(MyApplication.getPref().bindIdName);
		// Changes the stored bindTime from "yyyy-MM-dd HH:mm" into day, short month name, year,
		// then time, for example "05 Mar 2020,14:30".
		bindTime.setText(TimeUtils.parseTime(MyApplication.getPref().bindTime, "yyyy-MM-dd HH:mm", "dd MMM yyyy,HH:mm"));
	}

	public void setListener() {

	}

}
