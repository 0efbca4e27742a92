/*
 * Shows a list of three server environments and, after confirmation, switches the app to the
 * chosen one. A confirmed choice saves its key under "debug_envrionment" in private preferences,
 * rewrites the shared base URLs on MyApplication and OkHttpNetWork, and then posts an "init"
 * request. When that request succeeds, uiSuccess stores the returned settings, finishes every
 * activity in the stack and starts LoginActivity on a cleared task, so the app restarts against
 * the new address. Cancelling the dialog closes the screen, and a separate button posts a test
 * notification.
 */
package com.tordalia.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.app.application.Constants;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.InitBean;
import com.tordalia.app.firebase.MyFirebaseMessagingService;
import com.tordalia.app.manager.ActivityStackManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.OkHttpNetWork;
import com.tordalia.vfleet.R;

import java.util.ArrayList;
import java.util.List;

public class AddressSetActivity extends BaseActivity{
	ListView vListView;
	private UserListAdapter mUserListAdapter;
	InitPrefenrence mPref;
	
	/**
	 * Represents one list row: the environment key stored in preferences, the text shown, and the
	 * URL compared against the active base URL.
	 */
	static class Config {
		int key;
		String title,url;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_set);
		setTitles("SWITCH ADDRESS",false);
		vListView = (ListView) findViewById(R.id.listview);
		mUserListAdapter = new UserListAdapter();
		vListView.setAdapter(mUserListAdapter);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				new AlertDialog.Builder(AddressSetActivity.this)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle("Are you sure you want to change the address?")
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// position is the final parameter captured by the item listener,
								// so the row that was tapped is the one saved even though the
								// dialog answers later.
								Config config = mUserListAdapter.getItem(position);
								SharedPreferences preferencesSettings = getSharedPreferences("debug_envrionment", MODE_PRIVATE);
								SharedPreferences.Editor editor = preferencesSettings.edit();
								editor.putInt("debug_envrionment", config.key);
								// commit() writes synchronously, so the key is stored before the
								// URL switch and the re-init start.
								editor.commit();
								// The global URLs are switched before init() posts, so the init
								// request and everything after it use the new address.
								updateUrl(config.key);
								init();

							}
						})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										finish();
									}
								}).create().show();
			}
		});
		
		findViewById(R.id.push).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyFirebaseMessagingService.showNotifications(AddressSetActivity.this,"test 8.0 push", "3");
			}
		});
	}
	
	public class UserListAdapter extends BaseAdapter {

		List<Config> list = null;

		LayoutInflater mInflater = LayoutInflater.from(AddressSetActivity.this);

		public UserListAdapter() {
			list = new ArrayList<Config>();
			getdata();
		}
		
		/**
		 * Builds the rows in a fixed order: DEV, BETA, RELEASE. Both title and url take element 0
		 * of each Constants.CONFIG entry, so every row shows the address it selects.
		 */
		private void getdata(){
			Config config = new Config();
			config.key = Constants.DEV;
			config.url = Constants.CONFIG.get(config.key)[0];
			config.title = Constants.CONFIG.get(config.key)[0];
			list.add(config);
			
			config = new Config();
			config.key = Constants.BETA;
			config.url = Constants.CONFIG.get(config.key)[0];
			config.title = Constants.CONFIG.get(config.key)[0];
			list.add(config);
			
			config = new Config();
			config.key = Constants.RELEASE;
			config.url = Constants.CONFIG.get(config.key)[0];
			config.title = Constants.CONFIG.get(config.key)[0];
			list.add(config);
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Config getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ItemViews views;
			// Reuses a recycled row view when the list passes one in, reading its cached child
			// views from the tag instead of looking them up again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_address_setting, null);
				views = new ItemViews();
				views.tv = (TextView) convertView.findViewById(R.id.username);
				views.currentuser = (CheckBox) convertView.findViewById(R.id.currentuser);
				convertView.setTag(views);
			} else {
				views = (ItemViews) convertView.getTag();
			}

			Config item = list.get(position);
			views.tv.setText(item.title);
			// Marks the row whose url matches the current base URL, ignoring case; if no row
			// matches, none is checked.
			if(item.url.equalsIgnoreCase(MyApplication.base_url)){
				views.currentuser.setChecked(true);
			}else{
				views.currentuser.setChecked(false);
			}
			return convertView;
		}

		class ItemViews {
			TextView tv;
			CheckBox currentuser;
		}
	}

	public void init(){
		netPost("init", PackagePostData.initFromNet(MyApplication.deviceName,MyApplication.sdk,MyApplication.imei,MyApplication.imsi,MyApplication.version), InitBean.class);
	}
	
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		// Only the "init" response is handled here; a null body leaves the user on this screen
		// with the address already switched.
		if(msg.threadName.equals("init")){
			InitBean responsebean = (InitBean) msg.responsebean;
			if(responsebean != null){
				saveDataToShareperference(responsebean);
				if (responsebean.detail != null) MyApplication.setSMS_MESSAGE(responsebean.detail.smsMsg);
				// Finishing every activity and starting LoginActivity with
				// FLAG_ACTIVITY_CLEAR_TASK drops all screens built against the old address.
				ActivityStackManager.getActivityManager().finishAllActivity();
				Intent intent = new Intent(AddressSetActivity.this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Sets the active config key and derives base_url from element 0 of its config, with APP_URL
	 * as that same base followed by "/saasapi". It then copies the base into OkHttpNetWork.BaseUrl
	 * and resets the tracker.
	 */
	private void updateUrl(int key){
		MyApplication.CONFIG = key;
		MyApplication.base_url = Constants.getConfig(MyApplication.CONFIG, 0);
		MyApplication.APP_URL = Constants.getConfig(MyApplication.CONFIG, 0) + "/saasapi";
		OkHttpNetWork.BaseUrl = MyApplication.base_url;
		MyApplication.resetTracker();

	}
	
	/**
	 * Copies the init settings into the InitPrefenrence preferences; a null detail writes nothing,
	 * and a null sysConfig writes only the three message strings.
	 */
	private void saveDataToShareperference( InitBean responsebean){
		InitBean.Detail detail = responsebean.detail;
		if(detail != null){
			// The image base URL is the icon domain followed directly by the icon path, with no
			// separator added between them.
			if (detail.sysConfig != null) MyApplication.setImageBaseUrl(detail.sysConfig.VecIconDomain+detail.sysConfig.VecIconPath);
			SharedPreferences.Editor edit = InitPrefenrence.getSharedPreferences(this
					.getApplicationContext()).edit();
			edit.putString("emailMsg", detail.emailMsg);
			edit.putString("smsMsg", detail.smsMsg);
			edit.putString("browserPrompt", detail.browserPrompt);
			InitBean.SysConfig sysConfig = detail.sysConfig;
			
			if(sysConfig != null){
				edit.putString("domain", sysConfig.Domain);
				edit.putString("apiURL", sysConfig.ApiURL);
				edit.putString("poiIconPath", sysConfig.PoiIconPath);
				edit.putString("vecIconDomain", sysConfig.VecIconDomain);
				edit.putString("vecIconPath", sysConfig.VecIconPath);
				edit.putString("insuranceLogoPath", sysConfig.InsuranceLogoPath);
				edit.putString("appLogoPath", sysConfig.AppLogoPath);
				edit.putString("saasApiVersion", sysConfig.saasApiVersion);
				edit.putString("buildTime", sysConfig.buildTime);
				edit.putString("showStore", sysConfig.showStore);
				edit.putString("examAmount", sysConfig.examAmount);
				edit.putString("backHomeExam", sysConfig.backHomeExam);
				edit.putString("examTime", sysConfig.examTime);
				edit.putString("moreExamDetail", sysConfig.moreExamDetail);
				edit.putString("rescuePhone", sysConfig.rescuePhone);
				edit.putString("bdMoreExamDetail", sysConfig.bdMoreExamDetail);
				edit.putString("pinganNavi", sysConfig.pinganNavi);
				edit.putString("picShowInterval", sysConfig.picShowInterval);
				edit.putString("purchaseUrl", sysConfig.purchaseUrl);
				edit.putString("ytlServiceItemsUrl", sysConfig.ytlServiceItemsUrl);
				edit.putString("ytlPrivacyItemsUrl", sysConfig.ytlPrivacyItemsUrl);
			}
			edit.commit();
		}
		
	}
}
