/*
 * Base activity for fragment screens: it registers itself with the activity stack, owns one
 * network helper and shows what happens to its requests. onCreate builds mNetHelp with this
 * activity as both its context and its callback target, so the uiSuccess, uiError, uiFailure and
 * uiFinish methods receive the results of requests started through netPost or netGet. Posts are
 * tagged with TAG, and onDestroy uses that tag to cancel any that are still pending before it
 * removes the activity from the stack. A separate ProgressDialog can be shown and hidden apart
 * from the network HUD.
 */
package com.tordalia.app.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.manager.ActivityStackManager;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity implements
		NetWorkHelpInterf {
	/**
	 * Defaults to the runtime subclass's simple name, so each screen tags its requests under its
	 * own key.
	 */
	public String TAG = getClass().getSimpleName();
	protected NetWorkHelp mNetHelp;
	private ProgressDialog pDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackManager.getActivityManager().addActivity(this);

		// Must run before any helper method below, because they all use mNetHelp without a null
		// check.
		mNetHelp = new NetWorkHelp(this, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNetHelp.cancelwhichNet(TAG);
		ActivityStackManager.getActivityManager().finishActivity(this);

	}
	@Override
	protected void onPause() {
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
		int id = item.getItemId();
		// The action bar's Up button behaves like the hardware back key.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void cancelNet(String TAG) {
		mNetHelp.cancelwhichNet(TAG);
	}

	public void showProgressHUD(int messageRes, String TAG) {
		mNetHelp.showProgressHUD(getResources().getText(messageRes).toString(),
				TAG);
	}

	public void showProgressHUD(String TAG) {
		mNetHelp.showProgressHUD("", TAG);
	}

	public void showProgressHUD(String TAG,
			DialogInterface.OnCancelListener onCancelListener) {
		mNetHelp.showProgressHUD("", TAG);
	}

	public void showProgressHUD(String message, String TAG) {
		mNetHelp.showProgressHUD(message, TAG);
	}

	public void dissmisProgressHUD() {
		mNetHelp.dismissHud();
	}

	public void InterruptNet(String TAG) {

	}

	/**
	 * Posts to the application's default endpoint under this activity's TAG, so the cancel in
	 * onDestroy covers it.
	 */
	public void netPost(String threadName, String data, Class<?> cls) {
		mNetHelp.netPost(TAG, threadName, MyApplication.APP_URL, data,
				cls);
	}

	public void netPost(String threadName, String url, String data,
			Class<?> cls) {
		mNetHelp.netPost(TAG, threadName, url, data, cls);
	}

	public void netGet(String threadName, String url, Object params,
			Class<?> cls) {
		mNetHelp.netGet(threadName, url, params, cls);
	}

	public void uiSuccess(NetMessageInfo netMessageInfo) {
	}

	/**
	 * Shows the server's resultNote after casting the response to OFBaseBean; nothing is shown
	 * when the info or its response bean is null.
	 */
	public void uiError(NetMessageInfo netMessageInfo) {
		if (netMessageInfo != null) {
			if (netMessageInfo.responsebean != null) {
				Toast.makeText(
						this,
						((OFBaseBean) netMessageInfo.responsebean).resultNote,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void uiFailure(NetMessageInfo netMessageInfo) {
		if (netMessageInfo != null) {
			Toast.makeText(this, netMessageInfo.errors, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Runs once a request ends, whatever its outcome, and closes the HUD that showProgressHUD
	 * opened.
	 */
	public void uiFinish(NetMessageInfo netMessageInfo) {
		mNetHelp.dismissHud();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		return (T) findViewById(viewId);
	}

	protected void createProgressDialog(int idText) {
		// Each call creates a new dialog and replaces the reference, so hideProgressDialog can
		// only reach the most recent one.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(idText));
		pDialog.setIndeterminate(false);
		// Not cancelable, so the back key cannot dismiss it; it stays until hideProgressDialog is
		// called.
		pDialog.setCancelable(false);
		pDialog.show();
	}

	protected void hideProgressDialog() {
		if (pDialog != null && isFinishing() == false)
			pDialog.cancel();
	}

	protected void exit() {
		try {
			System.exit(0);
		} catch (Exception e) {
		}
	}

}
