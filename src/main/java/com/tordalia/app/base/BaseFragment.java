/*
 * Base for fragments, giving the same request plumbing as the base activity: a NetWorkHelp that
 * calls back into this fragment, posts tagged with TAG and cancelled in onDestroy, and ui
 * callbacks that toast errors and close the HUD. The callbacks check isAdded, so they show nothing
 * once the fragment is detached. It also offers keyboard hiding, a blocking progress dialog and
 * typed view lookups.
 */
package com.tordalia.app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tordalia.app.application.MyApplication;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;

public class BaseFragment extends Fragment implements NetWorkHelpInterf{
	
	public String TAG = this.getClass().getSimpleName();
	
	private ProgressDialog pDialog;
	protected NetWorkHelp mNetHelp;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created in onActivityCreated, so the request and HUD helpers can be used only from that
		// point on.
		mNetHelp = new NetWorkHelp(getActivity(),this);
	}
	
	@Override
	public void onDestroy() {
		// Cancels this fragment's posts, tagged with TAG, before teardown.
		mNetHelp.cancelwhichNet(TAG);
		super.onDestroy();
	}
	
	public void InterruptNet(String interruptTag){
		
	}
	
	public void cancelNet(String tag) {
		mNetHelp.cancelwhichNet(tag);
	}

	public void showProgressHUD(int resId, String tag) {
		mNetHelp.showProgressHUD(getResources().getText(resId).toString(), tag);
	}

	public void showProgressHUD(String tag) {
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
		mNetHelp.netPost(TAG, methodId, MyApplication.APP_URL, jsonString, cls);
	}

	/**
	 * Post请求
	 * @param methodId #请求ID
	 * @param jsonString #请求Json数据
	 * @param url #请求网址
	 * @param cls #返回数据对象
	 */
	public void netPost(String methodId, String jsonString, String url, Class<?> cls) {
		// The URL is the third argument here, while BaseActivity's matching overload takes it
		// second.
		mNetHelp.netPost(TAG, methodId, url, jsonString, cls);
	}
	
	/**
	 * Get请求
	 * @param url #请求网址
	 * @param jsonRootBean	#请求Json数据
	 * @param cls	#返回数据 对象
	 */
	public void netGet(String url, String params, Object jsonRootBean, Class<?> cls) {
		mNetHelp.netGet(url, params, jsonRootBean, cls);
	}

	public void netPost(String methodId, String jsonString, Class<?> cls, Object dataAccept) {
		mNetHelp.netPost(TAG, methodId, MyApplication.APP_URL, jsonString, cls, dataAccept);
	}

	public void uiSuccess(NetMessageInfo reqinfo) {
		// Returns early when detached; an override that touches views should keep this check
		// first.
		if(!isAdded())
			return;
	}

	@Override
	public void uiError(NetMessageInfo errorinfo) {
		if(errorinfo!=null && isAdded()){
			if (errorinfo.responsebean != null) {
				// Prefers note and falls back to resultNote when note is empty; with no parsed
				// response, the toast shows the errors text instead.
				String msg = TextUtils.isEmpty(errorinfo.responsebean.note)?errorinfo.responsebean.resultNote:errorinfo.responsebean.note;
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getActivity(), errorinfo.errors, Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	@Override
	public void uiFailure(NetMessageInfo errorinfo) {
		if(errorinfo!=null && isAdded()){
			Toast.makeText(getActivity(), errorinfo.errors, Toast.LENGTH_LONG).show();
		}
	}

	public void uiFinish(NetMessageInfo reqinfo) {
		dissmisProgressHUD();
	}
	
	
	public void hideKeyboard() {
		try {
			// Either getActivity() or the focused view can be null here; the catch turns both
			// cases into doing nothing.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 0);
		} catch (NullPointerException e) {
			// no activity or no focused view
		}
	}
	
	protected void createProgressDialog(int stringId) {
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage(getResources().getString(stringId));
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
	};

	protected void hideProgressDialog() {
		// Cancels only while the fragment is attached and its host is not finishing, and only if a
		// dialog was created.
		if((isAdded()&&(!getActivity().isFinishing()))){
			if (pDialog != null) {
				pDialog.cancel();
			}
		}
	};
	
	/**
	 * Unchecked cast like BaseActivity.findView; the overload without a layout reads getView(), so
	 * it needs the fragment's view to exist.
	 */
	protected <E extends View> E findView(View layout,int id) {
		return (E) layout.findViewById(id);
	}
	
	protected <E extends View> E findView(int id) {
		return (E) getView().findViewById(id);
	}
	
	public void gotoEdit(){
		
	}
	
}
