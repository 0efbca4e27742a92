/*
 * Runs the startup path. Once the location permission is settled, it reads the stored login
 * settings and posts an "init" request. A successful reply has its server settings stored and then
 * leads to one of three places: the login screen on first run, an automatic "signin" with the
 * stored name and password, or the login screen after a short pause. A successful signin stores
 * the login data, opens HomeActivity and posts the push token. Replies are told apart by their
 * threadName, and an init reply with result 511 opens an optional or forced update download whose
 * APK is then installed.
 */
package com.tordalia.app.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.base.BaseFragmentActivity;
import com.tordalia.app.bean.FeeExpendSticBean;
import com.tordalia.app.bean.InitBean;
import com.tordalia.app.bean.LoginBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.app.util.Utils;
import com.tordalia.oxygen.download.OFDownloadListener;
import com.tordalia.oxygen.download.OFDownloadTask;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.vfleet.R;
import com.google.firebase.iid.FirebaseInstanceId;

public class SplashActivity extends BaseFragmentActivity {

	/**
	 * Latest init reply, set on success and on error and read again by the update dialogs.
	 */
	private InitBean initBean;
	private boolean autoLogin;
	private boolean fristOpen;
	public String mPassword;
	public String mUserName;
	private int mUserRight;
	private static final int RC_SETTINGS_SCREEN = 125;
	/**
	 * Path of the last downloaded APK, kept so the 1002 result can start the install again.
	 */
	String path;
	private String[] mPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Without fine location the permission is requested, and startup waits for
		// onRequestPermissionsResult.
		if (!Utils.hasPermissions(this, mPermissions)) {
			dealLocationPermission();
		} else {
			initData();
		}
	}

	private void dealLocationPermission() {
		ActivityCompat.requestPermissions(this, mPermissions, 101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return with RC_SETTINGS_SCREEN, the screen closes if the permission is still missing
		// and otherwise starts up.
		if (requestCode == RC_SETTINGS_SCREEN) {
			if (!Utils.hasPermissions(this, mPermissions)) {
				finish();
			} else {
				initData();
			}
		}
		if (requestCode == 1002) {// 版本更新
			// On OK the APK saved by the download listener is installed; otherwise startup goes on
			// as after init, with the same auto-login test as uiSuccess.
			if (resultCode == RESULT_OK) {
				AndroidUtils.installApk(this, path);// 安装
			} else {
				// 取消安装
				if (autoLogin && !AndroidUtils.isStringEmpty(mUserName) && !AndroidUtils.isStringEmpty(mPassword)) {// 自动登陆
					this.login(mUserName, mPassword);
				} else {// 到登录页面
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// initData runs whatever grantResults hold, so startup also continues when the permission
		// is refused.
		initData();
	}

	private String doPermission() {
		// Joins the two permission tip strings into one message.
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.permission_tips));
		sb.append(getString(R.string.premission_tips2));
		return sb.toString();
	}

	private void initData() {
		// These values are read once here, before the init request; the reply handlers and the
		// 1002 result make their choices from them.
		autoLogin = MyApplication.getPref().autoLogin;
		fristOpen = MyApplication.getPref().firstOpen;
		mUserName = MyApplication.getPref().userName;
		mPassword = MyApplication.getPref().passWd;
		init();
		initVersion();
	}

	private void initVersion() {
		String versionName = "v 1.1.3";
		TextView versionTextView = (TextView) findViewById(R.id.version);
		// The fixed version string is formatted into the splash_version text.
		versionTextView.setText(String.format(getString(R.string.splash_version), versionName));
	}

	/**
	 * 登录
	 * 
	 * @param userName
	 * @param password the md5 digest that the login screen stored
	 */
	public void login(String userName, String password) {
		// The name sent is the mUserName field; both callers pass that same field, so it equals
		// userName.
		String param = PackagePostData.signinFromNet(mUserName, password, MyApplication.deviceName, MyApplication.imei, MyApplication.imsi, MyApplication.version,
				MyApplication.sdk);
		this.netPost("signin", param, LoginBean.class);
	}

	/**
	 * 初始化
	 */
	public void init() {
		// Sends the device details under the "init" tag, which uiSuccess, uiError and uiFailure
		// match on.
		String param = PackagePostData.initFromNet(MyApplication.deviceName, MyApplication.sdk, MyApplication.imei, MyApplication.imsi, MyApplication.version);
		this.netPost("init", param, InitBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo result) {
		if (result.threadName.equals("init")) {
			initBean = (InitBean) result.responsebean;
			if (initBean != null) {
				// The server settings are stored before any navigation, so the next screen can
				// read them from preferences.
				saveDataToShareperference(initBean);
				if (initBean.detail != null) MyApplication.setSMS_MESSAGE(initBean.detail.smsMsg);
				// On first run the login screen always opens and firstOpen is written as false, so
				// later runs take the auto-login test instead.
				if (fristOpen) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					/*** update prefenrence **/
					MyApplication.getPref();
					SharedPreferences sharedata = UserPrefenrence.getSharedPreferences(SplashActivity.this);
					SharedPreferences.Editor editor = sharedata.edit();
					editor.putBoolean("firstOpen", false);
					editor.commit();
					finish();
				} else if (autoLogin && !AndroidUtils.isStringEmpty(mUserName) && !AndroidUtils.isStringEmpty(mPassword)) {// 自动登陆
					this.login(mUserName, mPassword);
				} else {
					final Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class);
					// Waits 2000 ms so the splash stays up before the login screen replaces it.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							startActivity(intent);
							finish();
						}
					}, 2000);
				}
			}
		} else if (result.threadName.equals("signin")) {
			// Login data is stored before HomeActivity opens, and the push token is posted before
			// this screen finishes.
			BaseActivity.setDataTosharePreference((LoginBean) result.responsebean, this);
			Intent intent = new Intent();
			intent.putExtra("home_tab", mUserRight);
			intent.setClass(getApplicationContext(), HomeActivity.class);
			startActivity(intent);
			syncPushId();
			finish();
		} else if ("syncPushId".equals(result.threadName)) {
			SharedPreferences sharedata = UserPrefenrence.getSharedPreferences(this);
			SharedPreferences.Editor editor = sharedata.edit();
			// Stores 0 under the key built from version, an underscore and the user name.
			editor.putInt(MyApplication.version + "_" + mUserName, 0);
			editor.commit();
		}
		// super.uiSuccess runs after the routing above, for every tag.
		super.uiSuccess(result);
	}

	@Override
	public void uiError(NetMessageInfo result) {
		super.uiError(result);
		if (result.threadName.equals("init")) {
			initBean = (InitBean) result.responsebean;
			// With result 511 the update details in the reply are used: isForce 0 gives the
			// skippable dialog, and any other value gives the forced one.
			if (511 == initBean.result) {
				if (initBean.detail.update.isForce == 0) {
					showDownDialog(initBean);
				} else {
					showForceDialog(initBean);
				}
			} else {
				// 没有更新
				String message = getResources().getString(R.string.link_net_fail);
				// Any other result shows the server's resultNote when there is a reply, else the
				// connection failure text; confirming closes this screen.
				if (null != result.responsebean) {
					message = ((InitBean) result.responsebean).resultNote;
				}
				new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage(message).setPositiveButton(R.string.make_sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
			}
		} else if (result.threadName.equals("signin")) {
			/*** update prefenrence **/
			SharedPreferences sharedata = UserPrefenrence.getSharedPreferences(getApplicationContext());
			// A failed login turns auto-login off and blanks the stored password, so the next
			// start goes to the login form instead of retrying.
			SharedPreferences.Editor editor = sharedata.edit();
			editor.putBoolean("autoLogin", false);
			editor.putString("Passwd", "");
			editor.commit();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/* 是否下载的弹出框 */
	private void showDownDialog(final InitBean initBean) {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(getString(R.string.update_tip));
		dialog.setMessage(getString(R.string.update_new_version));
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Starting the download also stores the server settings, as the success path does.
				final InitBean.UpdateInfo updateBean = initBean.detail.update;
				showDownlaodNofi(updateBean);
				saveDataToShareperference(initBean);
			}
		});
		dialog.setNegativeButton(R.string.skip, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();// 取消升级;
				// Skipping stores the settings and goes straight to the login screen without
				// trying auto-login.
				saveDataToShareperference(initBean);
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		dialog.show();
	}

	/* 强制更新弹出层 */
	public void showForceDialog(final InitBean initBean) {

		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(getString(R.string.update_tip));
		dialog.setMessage(getString(R.string.update_force_version));
		dialog.setNegativeButton("");
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK is disabled after the first tap so only one download starts, and the dialog
				// is not dismissed here.
				dialog.getOkButton().setEnabled(false);
				final InitBean.UpdateInfo updateBean = initBean.detail.update;
				showDownlaodNofi(updateBean);
			}
		});
		dialog.show();
	}

	private void showDownlaodNofi(final InitBean.UpdateInfo updateBean) {
		// 获取更新文件存放地址
		String filePath = updateBean.filePath;
		Log.e(TAG, "update filepath=" + filePath);
		OFDownloadTask downloadTask = new OFDownloadTask(this);
		// Downloads the file at filePath into a file named updata.apk; the listener keeps the
		// saved path and installs it.
		downloadTask.execute(filePath, "updata.apk");
		downloadTask.setDownloadListener(new OFDownloadListener() {
			@Override
			public void onDownSucess(String pathString) {
				path = pathString;
				AndroidUtils.installApk(SplashActivity.this, pathString);// 安装
			}
		});
	}

	@Override
	public void uiFailure(NetMessageInfo info) {
		// An init failure shows a warning whose OK closes the screen, and a signin failure goes to
		// the login screen. Other tags are ignored here, and super.uiFailure runs only for signin.
		if (info.threadName.equals("init")) {
			String message = getResources().getString(R.string.link_net_fail);
			if (null != info.responsebean) {
				message = ((InitBean) info.responsebean).resultNote;
			}
			new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage(message).setPositiveButton(R.string.make_sure, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
		}
		if (info.threadName.equals("signin")) {
			super.uiFailure(info);
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void uiFinish(NetMessageInfo result) {
		super.uiFinish(result);
	}

	private void saveDataToShareperference(InitBean initBean) {
		InitBean.Detail detail = initBean.detail;
		// With no detail nothing is written. The image base URL is the icon domain followed
		// directly by the icon path, with no separator added.
		if (detail != null) {
			if (detail.sysConfig != null) MyApplication.setImageBaseUrl(detail.sysConfig.VecIconDomain + detail.sysConfig.VecIconPath);
			SharedPreferences sharedata = InitPrefenrence.getSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = sharedata.edit();
			editor.putString("emailMsg", detail.emailMsg);
			editor.putString("smsMsg", detail.smsMsg);
			editor.putString("browserPrompt", detail.browserPrompt);
			InitBean.SysConfig sysConfig = detail.sysConfig;
			// Without sysConfig only the three message strings are written; otherwise each setting
			// is stored under its own key in InitPrefenrence.
			if (sysConfig != null) {
				editor.putString("domain", sysConfig.Domain);
				editor.putString("apiURL", sysConfig.ApiURL);
				editor.putString("poiIconPath", sysConfig.PoiIconPath);
				editor.putString("vecIconDomain", sysConfig.VecIconDomain);
				editor.putString("vecIconPath", sysConfig.VecIconPath);
				editor.putString("insuranceLogoPath", sysConfig.InsuranceLogoPath);
				editor.putString("appLogoPath", sysConfig.AppLogoPath);
				editor.putString("saasApiVersion", sysConfig.saasApiVersion);
				editor.putString("buildTime", sysConfig.buildTime);
				editor.putString("showStore", sysConfig.showStore);
				editor.putString("examAmount", sysConfig.examAmount);
				editor.putString("backHomeExam", sysConfig.backHomeExam);
				editor.putString("examTime", sysConfig.examTime);
				editor.putString("moreExamDetail", sysConfig.moreExamDetail);
				editor.putString("rescuePhone", sysConfig.rescuePhone);
				editor.putString("bdMoreExamDetail", sysConfig.bdMoreExamDetail);
				editor.putString("pinganNavi", sysConfig.pinganNavi);
				editor.putString("picShowInterval", sysConfig.picShowInterval);
				editor.putString("purchaseUrl", sysConfig.purchaseUrl);
				editor.putString("ytlServiceItemsUrl", sysConfig.ytlServiceItemsUrl);
				editor.putString("ytlPrivacyItemsUrl", sysConfig.ytlPrivacyItemsUrl);
			}
			// commit writes synchronously before the method returns.
			editor.commit();
		}
	}

	public void syncPushId() {
		String pushId = null;
		pushId = FirebaseInstanceId.getInstance().getToken();
		// With no Firebase token yet, nothing is sent and no "syncPushId" reply arrives.
		if (TextUtils.isEmpty(pushId)) {
			return;
		} else {
			SharedPreferences sharedata = UserPrefenrence.getSharedPreferences(this);
			// Sends the stored user id and the token, with 0 as the third argument.
			String param = PackagePostData.syncPushId(MyApplication.getPref().userId, pushId, 0);
			this.netPost("syncPushId", param, FeeExpendSticBean.class);
		}
	}

}
