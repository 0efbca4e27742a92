/*
 * Builds the free-trial signup screen. On creation it sends two requests for option lists, one for
 * industries and one for vehicle counts, and shows their items in two ListDialogs that record the
 * user's picks. Submit checks the form, then posts addFreeExperience. A successful signup, like
 * the skip link, then signs in with the fixed MyApplication customer account. uiSuccess routes
 * every reply by threadName. The fields mUserName and mPassword are shared between the signin
 * request and the code that saves its reply.
 */
package com.tordalia.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.adapter.IndustryAdapter;
import com.tordalia.app.adapter.VehicleNumAdapter;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.FeeExpendSticBean;
import com.tordalia.app.bean.GetFreeExpeIndustryTypeBean;
import com.tordalia.app.bean.GetFreeExpeVehicleNumBean;
import com.tordalia.app.bean.LoginBean;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.dialog.ListDialog;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.util.Utils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

/**
 * 免费体验界面
 * 
 */
public class FreeExperienceActivity extends BaseActivity {

	private EditText fleet_name ;//车队名称
	private TextView vehicle_quantity;// 车辆数量
	private TextView industry_type;// 所在行业
	private EditText userNameET;
	private EditText phoneET;
	private Button free_experience;// 我要体验
	private TextView skip ;
	private String deviceName = MyApplication.deviceName;
	private String sdk =MyApplication.sdk;
	VehicleNumAdapter vehicleNumAdapter;
	IndustryAdapter industryAdapter ;
	
	ListDialog carsListDialog;
	ListDialog industryListDialog;
	
	String mPassword;
	String mUserName;
	
	/**
	 * -1 means "nothing picked yet". The list click handler replaces it with the server's id, and
	 * submit refuses to send while either id is still -1.
	 */
	int vehicleNum = -1;

	int industryType =-1;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_free_experience);
		// The order matters. setListener attaches handlers to the views from initView, and it
		// calls getListView() on the dialogs that initData creates, so running it earlier would
		// hit null fields.
		initView();
		initData();
		setListener();
	};

	private void initView() {
		fleet_name = (EditText) findViewById(R.id.fleet_name);
		vehicle_quantity = (TextView) findViewById(R.id.vehicle_quantity);
		industry_type = (TextView) findViewById(R.id.industry_type);
		userNameET = (EditText) findViewById(R.id.userName);
		phoneET = (EditText) findViewById(R.id.phone);
		free_experience = (Button) findViewById(R.id.free_experience);
		skip = (TextView) findViewById(R.id.skip);
	}

	private void initData() {
		setTitles("免费体验");
		// Both requests are sent before the adapters below exist. Their replies come back by
		// thread name through uiSuccess, which is where the adapters get their data.
		getFreeExpeIndustryType();
		getFreeExpeVehicleNum();
		vehicleNumAdapter =new VehicleNumAdapter(FreeExperienceActivity.this);
		carsListDialog =new ListDialog(FreeExperienceActivity.this);
		carsListDialog.setAdapter(vehicleNumAdapter);
		
		industryAdapter = new IndustryAdapter(FreeExperienceActivity.this);
		industryListDialog =new ListDialog(FreeExperienceActivity.this);
		industryListDialog.setAdapter(industryAdapter);
	}

	private void setListener() {
		//车辆列表
		vehicle_quantity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(carsListDialog!=null && !carsListDialog.isShowing()){
					carsListDialog.show();
				}
				
			}
		});
		
		carsListDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter item is kept in two forms: the readable vehicleNumDesc is shown in
				// the field, while the numeric vehicleNum is stored for the request.
				GetFreeExpeVehicleNumBean.VehicleNum vehicle = (GetFreeExpeVehicleNumBean.VehicleNum) parent.getAdapter().getItem(position);
				carsListDialog.dismiss();
				
				vehicle_quantity.setText(vehicle.vehicleNumDesc);
				vehicleNum = vehicle.vehicleNum;
				
			}
		});
		
		//行业类型
		industry_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (industryListDialog != null && !industryListDialog.isShowing()) {
					industryListDialog.show();
				}
			}
		});

		industryListDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Works the same way as the vehicle list: the label goes on screen and the
				// industryType id goes into the field that submit checks.
				GetFreeExpeIndustryTypeBean.IndustryType industry = (GetFreeExpeIndustryTypeBean.IndustryType) parent.getAdapter().getItem(position);

				industryListDialog.dismiss();
				industry_type.setText(industry.industryTypeDesc);
				industryType = industry.industryType;

			}
		});
		
		//免费体验
		free_experience.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks follow the form's order and stop at the first failure, so only one
				// toast ever shows. The phone number must be non-empty and must also pass
				// Utils.checkNewPhone.
				String fleetname = fleet_name.getText().toString().trim();
				String username = userNameET.getText().toString().trim();
				String phone = phoneET.getText().toString().trim();
				if (TextUtils.isEmpty(fleetname)) {
					Toast.makeText(FreeExperienceActivity.this, "请输入车队名称！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (vehicleNum == -1) {
					Toast.makeText(FreeExperienceActivity.this, "请选择车辆数！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (industryType == -1) {
					Toast.makeText(FreeExperienceActivity.this, "请选择行业！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(username)) {
					Toast.makeText(FreeExperienceActivity.this, "请输入联系人姓名！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(FreeExperienceActivity.this, "请输入联系人电话！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!Utils.checkNewPhone(phone)){
					Toast.makeText(FreeExperienceActivity.this, "请输入正确的电话！", Toast.LENGTH_SHORT).show();
					return;
				}
				addFreeExperience(fleetname, vehicleNum, industryType, username, phone);
				
			}
		});
		
		//跳过
		skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skipping ignores the form and signs in with the same customer credentials used
				// after a signup. They are stored in fields so the signin reply can save the
				// username and hashed password.
				mUserName=MyApplication.CUSTOMER_NAME;

				mPassword=MyApplication.CUSTOMER_PASSWD;


				
				loginFromNet(mUserName, mPassword);
			}
		});

	}

	/**
	 * 获取行业数据
	 */
	private void getFreeExpeIndustryType() {
		String post =PackagePostData.getFreeExpeIndustryType();
		showProgressHUD("getFreeExpeIndustryType");
		netPost("getFreeExpeIndustryType", post, GetFreeExpeIndustryTypeBean.class);
	}
	
	/**
	 * 获取车辆数据
	 */
	private void getFreeExpeVehicleNum() {
		String post =PackagePostData.getFreeExpeVehicleNum();
		showProgressHUD("getFreeExpeVehicleNum");
		netPost("getFreeExpeVehicleNum", post, GetFreeExpeVehicleNumBean.class);
	}
	
	public void loginFromNet(String userName, String password) {
		showProgressHUD("signin");
		// The "signin" thread name is what routes the LoginBean reply to the signin branch of
		// uiSuccess.
		netPost("signin", PackagePostData.signinFromNet(userName, password, deviceName, MyApplication.imei, MyApplication.imsi, MyApplication.version, sdk), LoginBean.class);
	}

	public void syncPushId(){
		// Reads a flag keyed by app version and user name, for example "<version>_<mUserName>",
		// defaulting to 1 when absent. A successful syncPushId reply writes 0 to the same key.
		int isCleanAlias =UserPrefenrence.getSharedPreferences(FreeExperienceActivity.this).getInt(MyApplication.version +"_"+ mUserName, 1);
		String imei =Utils.getIMEI(FreeExperienceActivity.this);
		netPost("syncPushId", PackagePostData.syncPushId(MyApplication.getPref().userId, imei, isCleanAlias), FeeExpendSticBean.class);
	}
	
	/**
	 * 添加免费体验
	 */
	private void addFreeExperience(String fleetName, int fleetSize, int industryType, String contactPerson, String contactNumber) {
		String post = PackagePostData.addFreeExperience(fleetName, fleetSize, industryType, contactPerson, contactNumber);
		// Uses the two-argument showProgressHUD overload, unlike the other requests here.
		showProgressHUD("", "addFreeExperience");
		netPost("addFreeExperience", post, OFBaseBean.class);
	}
	
	@Override
	public void uiSuccess(com.tordalia.oxygen.net.NetMessageInfo info) {
		super.uiSuccess(info);

		if ("addFreeExperience".equals(info.threadName)) {
			// Once the signup succeeds, the user is signed in with the fixed customer account, not
			// with the contact details just entered.
			mUserName=MyApplication.CUSTOMER_NAME;

			mPassword=MyApplication.CUSTOMER_PASSWD;
			
			loginFromNet(mUserName, mPassword);
		}
		else if (info.threadName.equals("signin")) {
			// Assumes the reply always has a detail object, because roleId is read from it without
			// a check.
			LoginBean responsebean = (LoginBean) info.responsebean;
			SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(FreeExperienceActivity.this).edit();
			editor.putString("userName", mUserName);
			// The password is saved as its MD5 hash, not as plain text. Both values come from the
			// fields set before loginFromNet was called.
			editor.putString("Passwd", Utils.md5(mPassword));
			editor.putString("roleId", responsebean.detail.roleId);
			editor.commit();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), HomeActivity.class);
			startActivity(intent);
			finish();
			// finish() only asks for the activity to close, so this call still runs after it.
			setDataTosharePreference(responsebean, getApplication());
		}else if("syncPushId".equals(info.threadName)){
			SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(FreeExperienceActivity.this).edit();
			editor.putInt(MyApplication.version +"_"+ mUserName, 0);
			editor.commit();
		}
		else if ("getFreeExpeIndustryType".equals(info.threadName)) {
			GetFreeExpeIndustryTypeBean responsebean =(GetFreeExpeIndustryTypeBean) info.responsebean;
			// A null or empty list leaves the adapter unchanged, so the dialog keeps whatever it
			// already had.
			if (responsebean.detail.list !=null && responsebean.detail.list.size()!=0) {
				industryAdapter.setData(responsebean.detail.list);
			}
		}else if ("getFreeExpeVehicleNum".equals(info.threadName)) {
			GetFreeExpeVehicleNumBean responsebean =(GetFreeExpeVehicleNumBean) info.responsebean;
			if (responsebean.detail.list !=null && responsebean.detail.list.size()!=0) {
				vehicleNumAdapter.setData(responsebean.detail.list);
			}
		}
			
	}

	@Override
	public void uiError(NetMessageInfo info) {
		// Errors only go to the base class. The chosen ids and the entered text stay as they are,
		// so the user can retry.
		super.uiError(info);

	};

}
