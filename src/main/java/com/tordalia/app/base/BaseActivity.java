/*
 * Base for the app's activities: on creation it builds a NetWorkHelp that calls back into this
 * activity, registers itself with ActivityStackManager, locks portrait, and installs a custom
 * action bar. The bar's title, back button, menu button, menu text and message count are reached
 * through lazily cached lookups. Subclasses send requests through the netPost and netGet wrappers,
 * and results come back through uiSuccess, uiError, uiFailure and uiFinish, whose defaults toast
 * errors and close the progress HUD. onDestroy cancels this screen's tagged requests and
 * unregisters it, and a static helper copies a login result's details into user preferences.
 */
package com.tordalia.app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.activity.AddressSetActivity;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.LoginBean;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.manager.ActivityStackManager;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.util.TrackUtil;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.vfleet.R;
import com.google.android.gms.analytics.Tracker;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity implements NetWorkHelpInterf {

	/**
	 * Holds the runtime subclass's simple name, so each screen tags its own posts and onDestroy
	 * cancels just those.
	 */
	public String TAG = this.getClass().getSimpleName();
	private ProgressDialog pDialog;
	public NetWorkHelp mNetHelp;
	
	private ImageButton vMenuBtn;
	private TextView vMenuText;
	private TextView vMsgText;
	
	Tracker mTracker;
	
	/**
	 * COUNTS and DURATION define the hidden gesture in setDebugTest: COUNTS clicks within DURATION
	 * milliseconds. mHits keeps the uptime of the last COUNTS clicks, oldest first; its starting
	 * zeros pass the check only if the device has been up for no more than DURATION ms.
	 */
	static final int COUNTS = 10;
	long[] mHits = new long[COUNTS];
	static final long DURATION = 3000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first so the request wrappers and HUD methods work from a subclass's own
		// onCreate onward.
		mNetHelp = new NetWorkHelp(this,this);
		ActivityStackManager.getActivityManager().addActivity(this);
	
		getApplication();
		
		// The custom bar is installed only when the theme supplies an action bar; setContentView,
		// setBackClick and the title and menu helpers all read its custom view and need this to
		// have run.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			
			initActionBar();
		}
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * Removes the bar's shadow; the call is skipped below Lollipop.
	 */
	protected void setActionBarElevation(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getSupportActionBar().setElevation(0);
		}
	}
	
	protected void setDefaultActionBarElevation(){
		getSupportActionBar().setElevation(getResources().getDimension(R.dimen.dimen_3));
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// The default back action finishes the activity; it is attached here after inflation, so
		// setBackClick must be called after setContentView or this listener replaces it.
		super.setContentView(layoutResID);
		getSupportActionBar().getCustomView().findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}           
		});
	}
	
	/**
	 * Replaces the back button's action; the wrapper passes the clicked view on to the given
	 * listener.
	 */
	protected void setBackClick(final View.OnClickListener onClickListener){
		getSupportActionBar().getCustomView().findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickListener.onClick(v);
			}
		});
	}
	
	private void initActionBar(){
		// The custom layout fills the bar and is centred, and the built-in title is hidden so only
		// the custom title shows.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		View customView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null,false);
		((TextView)customView.findViewById(R.id.title)).setAllCaps(true);
		getSupportActionBar().setCustomView(customView, lp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}
	
	private TextView findTitle(){
		return ((TextView)getSupportActionBar().getCustomView().findViewById(R.id.title));
	}

	public void setTitles(int title) {
		setTitles(getString(title));
	}
	
	public void setTitles(String title){
		setTitles(title,true);
	}
	
	/**
	 * Sets the title and, when track is true, sends the title text to TrackUtil; the String and
	 * resource-id overloads always track.
	 */
	public void setTitles(String titleStr,boolean track){
		findTitle().setText(titleStr);
		if(track)
			TrackUtil.sendTrack(titleStr);
	}
	
	/**
	 * Sets icon and click action, then shows the button; showMenu and hideMenu later toggle it
	 * without changing either.
	 */
	public void setMenuBtn(int resourceId,View.OnClickListener onClickListener){
		getvMenuBtn().setImageResource(resourceId);
		getvMenuBtn().setOnClickListener(onClickListener);
		getvMenuBtn().setVisibility(View.VISIBLE);
	}
	
	public void setMenuText(String nameStr,View.OnClickListener onClickListener) {
		getvMenuText().setText(nameStr);
		getvMenuText().setOnClickListener(onClickListener);
		getvMenuText().setVisibility(View.VISIBLE);
	}

	
	/**
	 * Shows the message count with its click action; hideMsgText uses GONE, so the view gives up
	 * its space in the bar.
	 */
	public void setMessageCount(String msgCount, View.OnClickListener onClickListener) {
		getMsgcountText().setVisibility(TextView.VISIBLE);
		getMsgcountText().setText(msgCount);
		getMsgcountText().setOnClickListener(onClickListener);
	};

	public void hideMsgText() {
		getMsgcountText().setVisibility(TextView.GONE);
	}
	
	public void showMenu(){
		getvMenuBtn().setVisibility(View.VISIBLE);
	}
	
	public void hideMenu(){
		getvMenuBtn().setVisibility(View.GONE);
	}

	/**
	 * Looked up on first use and cached, so later calls skip findViewById; this and the other
	 * getters need the action bar to exist.
	 */
	public ImageButton getvMenuBtn() {
		if(vMenuBtn == null) vMenuBtn = (ImageButton)getSupportActionBar().getCustomView().findViewById(R.id.menu_btn);
		return vMenuBtn;
	}

	public TextView getvMenuText() {
		if(vMenuText == null) vMenuText = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.menu_text);
		return vMenuText;
	}


	public TextView getMsgcountText() {
		if(vMsgText == null) vMsgText = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.msgcount);
		return vMsgText;
	}

	@Override
	protected void onDestroy() {
		// Cancels outstanding requests tagged with TAG and drops the activity from the stack
		// manager before the framework teardown.
		mNetHelp.cancelwhichNet(TAG);
		ActivityStackManager.getActivityManager().finishActivity(this);
		super.onDestroy();
	}
	
	public void InterruptNet(String interruptTag){
		
	}
	
	@Override
	protected void onPause() {
		// MobclickAgent session timing pairs this with the onResume call.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home item behaves like the system back key.
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	public void cancelNet(String tag) {
		mNetHelp.cancelwhichNet(tag);
	}

	/**
	 * The HUD overloads forward a message and a tag to NetWorkHelp; the message is empty when none
	 * is given.
	 */
	public void showProgressHUD(int resId, String tag) {
		mNetHelp.showProgressHUD(getResources().getText(resId).toString(), tag);
	}

	public void showProgressHUD(String tag) {
		mNetHelp.showProgressHUD("", tag);
	}
	public void showProgressHUD(String tag,DialogInterface.OnCancelListener cancellistener) {
		mNetHelp.showProgressHUD("", tag);
	}
	
	public void showProgressHUD(String str, String tag) {
		mNetHelp.showProgressHUD(str, tag);
	}


	public void dissmisProgressHUD() {
		mNetHelp.dismissHud();
	}

	/**
	 * NetMessageInfo #将请求数据与处理回调抽离结合
	 * @param methodId	#请求ID
	 * @param jsonString	#请求Json数据
	 * @param cls	#返回数据 对象
	 */
	public void netPost(String methodId, String jsonString, Class<?> cls) {
		// Posts to MyApplication.APP_URL tagged with TAG so onDestroy can cancel it; the reply is
		// parsed into cls and delivered to the ui callbacks.
		mNetHelp.netPost(TAG, methodId, MyApplication.APP_URL, jsonString, cls);
	}
	/**
	 * NetMessageInfo #将请求数据与处理回调抽离结合
	 * @param methodId	#请求ID
	 * @param jsonString	#请求Json数据
	 * @param cls	#返回数据 对象
	 * @param dataAccept 传回数据
	 */
	public void netPost(String methodId, String jsonString, Class<?> cls, Object dataAccept) {
		mNetHelp.netPost(TAG, methodId, MyApplication.APP_URL, jsonString, cls, dataAccept);
	}

	/**
	 * NetMessageInfo #将请求数据与处理回调抽离结合
	 * @param methodId	#请求ID
	 * @param url #请求网址
	 * @param jsonString	#请求Json数据
	 * @param cls	#返回数据 对象
	 */
	public void netPost(String methodId, String url, String jsonString, Class<?> cls) {
		// The URL is the second argument here, while BaseFragment's matching overload takes it
		// third, so calls must match the class they target.
		mNetHelp.netPost(TAG, methodId, url, jsonString, cls);
	}
	
	/**
	 * Get请求
	 * @param url #请求网址
	 * @param jsonRootBean	#请求Json数据
	 * @param cls	#返回数据 对象
	 */
	public void netGet(String url, String params, Object jsonRootBean, Class<?> cls) {
		// Forwards the GET without a tag argument.
		mNetHelp.netGet(url, params, jsonRootBean, cls);
	}

	/**
	 * Empty by default; subclasses override it to read the parsed reply.
	 */
	public void uiSuccess(NetMessageInfo reqinfo) {
	}

	@Override
	public void uiError(NetMessageInfo errorinfo) {
		// Toasts the server's resultNote only when the response parsed into an OFBaseBean; other
		// error shapes show nothing.
		if (errorinfo != null && errorinfo.responsebean != null && errorinfo.responsebean instanceof OFBaseBean) {
			Toast.makeText(this, ((OFBaseBean) errorinfo.responsebean).resultNote, Toast.LENGTH_SHORT).show();
		} 
	}

	@Override
	public void uiFailure(NetMessageInfo errorinfo) {
		if (errorinfo != null) {
			Toast.makeText(this, errorinfo.errors, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Closes the progress HUD once NetWorkHelp reports the request finished.
	 */
	public void uiFinish(NetMessageInfo reqinfo) {
		dissmisProgressHUD();
	}
	
	
	/**
	 * Unchecked cast to the caller's view type; a mismatched type throws ClassCastException where
	 * the result is assigned.
	 */
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}
	
	protected void createProgressDialog(int stringId) {
		// Not cancellable by back or outside touch, so hideProgressDialog is the way to close it.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(stringId));
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
	};

	protected void hideProgressDialog() {
		// Skips the cancel while the activity is finishing, and when no dialog was ever created.
		if(!isFinishing() && pDialog != null){
			pDialog.cancel();
		}
	};
	
	protected void setDebugTest(View view){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
				//实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于DURATION，即连续COUNTS次点击
				mHits[mHits.length-1] = SystemClock.uptimeMillis();
				// Example: ten clicks 250 ms apart span 2250 ms, so mHits[0] lies within 3000 ms
				// of now and AddressSetActivity opens; the array is not cleared, so each further
				// quick click opens it again.
				if(mHits[0]>=(SystemClock.uptimeMillis()-DURATION)){
					Intent intent = new Intent(BaseActivity.this, AddressSetActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Copies each field of the login detail into the user preference file under a matching key
	 * (loginToken goes under login_token), and does nothing when detail is null. A null field
	 * passed to putString removes that key, as SharedPreferences defines.
	 */
	public static void setDataTosharePreference(LoginBean fromAppBean,Context myContext) {
		LoginBean.Detail detail =	fromAppBean.detail;
		if (detail != null) {
			SharedPreferences sharedPreferences = UserPrefenrence.getSharedPreferences(myContext);
			if (TextUtils.isEmpty(detail.userId) == false) {
				String userId = sharedPreferences.getString("userId", "");
				if (TextUtils.isEmpty(userId) == false) {
					if (userId.equalsIgnoreCase(detail.userId)) {
					
					}else {
					
					}
				}
			}
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("login_token",  detail.loginToken);
			editor.putString("userId",  detail.userId);
			editor.putString("userName",  detail.userName);
			editor.putString("realName",  detail.realName);
			editor.putString("nickName",  detail.nickName);
			editor.putString("userType",  detail.userType);
			editor.putString("age",  detail.age);
			editor.putString("sex",  detail.sex);
			editor.putString("birthday",  detail.birthday);
			editor.putString("email",  detail.email);
			editor.putString("address",  detail.address);
			editor.putString("end_platform",  detail.end_platform);
			editor.putString("login_ipaddress",  detail.login_ipaddress);
			editor.putString("corpId",  detail.corpId);
			editor.putString("corpName",  detail.corpName);
			editor.putString("appType",  detail.appType);
			editor.putString("appTypeName",  detail.appTypeName);
			editor.putString("appLogo",  detail.appLogo);
			editor.putString("deptId",  detail.deptId);
			editor.putString("deptName",  detail.deptName);
			editor.putString("roleId",  detail.roleId);
			editor.putString("roleName",  detail.roleName);
			editor.putString("provinceId",  detail.provinceId);
			editor.putString("provinceName",  detail.provinceName);
			editor.putString("cityId",  detail.cityId);
			editor.putString("cityName",  detail.cityName);
			editor.putString("regionName",  detail.regionName);
			editor.putString("corpDomain",  detail.corpDomain);
			editor.putString("latitude",  detail.latitude);
			editor.putString("longitude",  detail.longitude);
			editor.putString("operatorCorpId",  detail.operatorCorpId);
			editor.putString("operatorCorpName",  detail.operatorCorpName);
			editor.putString("operatorDeptId",  detail.operatorDeptId);
			editor.putString("operatorDeptName",  detail.operatorDeptName);
			editor.putString("appName",  detail.appName);
			editor.putString("aaaToken",  detail.aaaToken);
			editor.putString("mobile",  detail.mobile);
			editor.putString("operator_corp_id",  detail.operator_corp_id);
			editor.putString("operator_dept_id",  detail.operator_dept_id);
			editor.putString("lightFirePush",  detail.lightFirePush);
			editor.putString("demo",  detail.demo);
			editor.putString("defaultPrivObjId",  detail.defaultPrivObjId);
			editor.putString("privLpno",  detail.privLpno);
			editor.putString("privIdName",  detail.privIdName);
			editor.putString("vspId",  detail.vspId);
			editor.putString("vspName",  detail.vspName);
			editor.putString("authId",  detail.authId);
			editor.putString("isBind",  detail.isBind);
			//分享车辆默认车辆相关信息
			editor.putString("defaultShareObjId",  detail.defaultShareObjId);
			editor.putString("shareLpno",  detail.shareLpno);
			editor.putString("shareIdName",  detail.shareIdName);
			editor.putString("openRentSet",  detail.openRentSet);
			editor.putString("openSecondhandSaleSet",  detail.openSecondhandSaleSet);
			editor.putString("openResuceSet",  detail.openResuceSet);
			editor.putString("openBehalfDriveSet",  detail.openBehalfDriveSet);
			editor.putString("openAccessorySet",  detail.openAccessorySet);
			editor.putString("openSendDangerSet",  detail.openSendDangerSet);
			editor.putString("bindObjId",  detail.bindObjId);
			editor.putString("bindLpno",  detail.bindLpno);
			editor.putString("bindIdName",  detail.bindIdName);
			editor.putString("bindTime",  detail.bindTime);
			editor.putString("qqTokenExpireTime",  detail.qqTokenExpireTime);
			editor.putString("sinaTokenExpireTime",  detail.sinaTokenExpireTime);
			editor.putString("appTopTitle",  detail.appTopTitle);
			editor.putString("logoPic",  detail.logoPic);
			// commit writes synchronously before returning, so the values are on disk when this
			// method ends.
			editor.commit();
		}
	}
}
