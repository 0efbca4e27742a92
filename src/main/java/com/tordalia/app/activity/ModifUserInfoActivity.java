/*
 * Lets the signed-in user change their password and mobile number. onCreate fills the screen from
 * MyApplication.getPref() and wires two buttons. Each button runs local checks and, if they pass,
 * shows a progress HUD and posts a request through netPost under a thread name. The replies arrive
 * in uiSuccess or uiError. Both close the HUD, and uiSuccess branches on that same thread name to
 * update stored values and tell the user.
 */
package com.tordalia.app.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.util.Utils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

public class ModifUserInfoActivity extends BaseActivity {
	Button 		up_mModifypw,mChangeMoble;
	EditText		 up_mSetOldpw, up_mSetNewpw, up_mSetNewpwAgain, mSetMobleNo;
	TextView	 up_mSetUsername, up_set_id;
	/**
	 * One Toast is reused for every message, so each new message replaces the text of the same
	 * toast instead of queuing another one.
	 */
	Toast mToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyuserinfo);
		setTitles(R.string.sign_name);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		up_mSetUsername = (TextView) findViewById(R.id.set_username);
		up_mSetOldpw = (EditText) findViewById(R.id.set_oldpw);
		up_mSetNewpw = (EditText) findViewById(R.id.set_newpw);
		up_mSetNewpwAgain = (EditText) findViewById(R.id.set_newpwagain);
		mSetMobleNo= (EditText) findViewById(R.id.set_mobleNo);
		up_set_id = (TextView) findViewById(R.id.set_id);
		// All three password fields are masked. Only the two new-password fields also get the
		// space filter below, so the old password is taken exactly as typed.
		setHintFont(up_mSetNewpwAgain);
		setHintFont(up_mSetOldpw);
		setHintFont(up_mSetNewpw);
		// Pre-fills the number from the stored profile. uiSuccess writes the new number back there
		// only after the server accepts it.
		mSetMobleNo.setText(MyApplication.getPref().mobile);
		up_mModifypw = (Button) findViewById(R.id.set_modifypw);
		mChangeMoble=(Button) findViewById(R.id.set_modifyNum);
		// 设置不让输入空格
		up_mSetNewpw.setFilters(new InputFilter[] { new PasswordInputFilter() });
		up_mSetNewpwAgain.setFilters(new InputFilter[] { new PasswordInputFilter() });
		up_set_id.setText("ID:" + MyApplication.getPref().userName);
		up_mSetUsername.setText(getString(R.string.username2) + " " + MyApplication.getPref().realName);

		SharedPreferences sp = UserPrefenrence.getSharedPreferences(ModifUserInfoActivity.this);
		sp.getBoolean("autoLogin", false);

		up_mModifypw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mOldpw = up_mSetOldpw.getText().toString();
				String mNewpw = up_mSetNewpw.getText().toString();
				String mNewpwAgain = up_mSetNewpwAgain.getText().toString();
				// The user name comes from the stored profile, not from the screen, so an empty
				// profile value blocks the request before any password is checked.
				String userName= MyApplication.getPref().userName;

				// Checks run in order and only the first failure is shown. For example, an empty
				// old password together with two different new ones shows modify_tip1 only.
				if (TextUtils.isEmpty(userName)) {
					mToast.setText(R.string.set_username);
					mToast.show();
				} else if (TextUtils.isEmpty(mOldpw)) {
					mToast.setText(R.string.modify_tip1);
					mToast.show();
				} else if (TextUtils.isEmpty(mNewpw)) {
					mToast.setText(R.string.modify_tip2);
					mToast.show();
				} else if (TextUtils.isEmpty(mNewpwAgain)) {
					mToast.setText(R.string.modify_tip3);
					mToast.show();
				} else if (!mNewpw.equals(mNewpwAgain)) {
					mToast.setText(R.string.twicenoequal);
					mToast.show();
				} else {
					showProgressHUD(R.string.doing,"changepassword");
					// Both passwords are sent as digests from Utils.md5. The thread name
					// "changepassword" must match the string uiSuccess compares against, or the
					// reply is not handled there.
					String postdata = PackagePostData.changePassword(userName, Utils.md5(mOldpw), Utils.md5(mNewpw));
					netPost("changepassword", MyApplication.APP_URL, postdata, OFBaseBean.class);
				}
			}
		});

		mChangeMoble.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String mobleNo=mSetMobleNo.getText().toString();
				// An empty number and one rejected by Utils.checkPhone both show the same
				// set_mobleNo message.
				if(TextUtils.isEmpty(mobleNo)){
					mToast.setText(R.string.set_mobleNo);
					mToast.show();
				}else if(!Utils.checkPhone(mobleNo)){
					mToast.setText(R.string.set_mobleNo);
					mToast.show();
				}else{
					showProgressHUD(R.string.doing,"updatauserInfomobile");
					String postdata=PackagePostData.updateUserInfoMobile(MyApplication.getPref().userName,mobleNo);
					netPost("updatauserInfomobile", MyApplication.APP_URL, postdata, OFBaseBean.class);
				}
			}
		});
	}

	
	/**
	 * Drops an insertion whose text is exactly one space by returning an empty replacement.
	 * Returning null accepts any other input unchanged, including longer text that contains
	 * spaces.
	 */
	class PasswordInputFilter implements InputFilter {
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if (source.equals(" ")) {
				return "";

			}
			// 不拦截的情况
			return null;
		}
	}
	
	/**
	 * Keeps the default typeface and masks the characters. It takes a TextView, so it works on the
	 * EditText password fields as well.
	 */
	private void setHintFont(TextView textView) {
		textView.setTypeface(Typeface.DEFAULT);// 设置字体
		textView.setTransformationMethod(new PasswordTransformationMethod());
	}
	
	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		// The HUD is closed before branching, so it goes away for every reply, including thread
		// names this screen does not handle.
		dissmisProgressHUD();
		if ("changepassword".equals(netMessageInfo.threadName)) {
			mToast.setText(getResources().getString(R.string.success_modifpassword));
			mToast.show();
			SharedPreferences helpinfo = UserPrefenrence.getSharedPreferences(ModifUserInfoActivity.this);
			SharedPreferences.Editor helpinfoeditor = helpinfo.edit();
			// After the server accepts the change, the digest of the new password replaces the
			// "Passwd" entry in the user preferences. commit writes it synchronously.
			helpinfoeditor.putString("Passwd", Utils.md5(up_mSetNewpw.getText().toString()));
			helpinfoeditor.commit();
		}else if("updatauserInfomobile".equals(netMessageInfo.threadName)){
			// The in-memory profile takes the number from the field only on success, so a failed
			// request leaves the old value in place.
			MyApplication.getPref().mobile=mSetMobleNo.getText().toString();
			mToast.setText(getResources().getString(R.string.success_modifphone));
			mToast.show();
		}
		super.uiSuccess(netMessageInfo);
	}

	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		// On failure this screen only closes the HUD and leaves the rest to the base
		// implementation.
		dissmisProgressHUD();
		super.uiError(netMessageInfo);
	}

}
