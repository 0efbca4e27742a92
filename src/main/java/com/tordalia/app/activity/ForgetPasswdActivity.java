/*
 * Requests a password reset for a user name and phone number. The menu button checks the name,
 * then the phone, and asks for confirmation in a dialog. Only after confirmation does it post
 * userName, flag, mobile and email. A successful reply shows the server's message in a dialog, and
 * either button closes the screen.
 */
package com.tordalia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.SimpleBackBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.vfleet.R;

public class ForgetPasswdActivity extends BaseActivity {
	private TextView vTypeText;
	private EditText vResetUserName;
	private EditText vResetPhone;
	/**
	 * flag and email keep these starting values in this class, so every request sends 0 and an
	 * empty email.
	 */
	private int flag = 0;
	private String mobile = "";
	private String email = "";
	private String userName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_passwd);
		initView();
		initData();
		setMenuText(getString(R.string.putup), new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The values are kept in fields because the confirm listener runs later and reads
				// them from there.
				userName = vResetUserName.getText().toString().trim();
				if(AndroidUtils.isStringEmpty(userName)){
					Toast.makeText(ForgetPasswdActivity.this, R.string.input_loginName, Toast.LENGTH_SHORT).show();
				}else{
					// The phone is checked only after the name passes, so at most one prompt toast
					// appears per tap.
					mobile = vResetPhone.getText().toString().trim();
					if(AndroidUtils.isStringEmpty(mobile)){
						Toast.makeText(ForgetPasswdActivity.this, R.string.input_phoneNum, Toast.LENGTH_SHORT).show();
					}else{
						final OFAlertDialog dialog = new OFAlertDialog(ForgetPasswdActivity.this);
						dialog.setTitles(ForgetPasswdActivity.this.getString(R.string.warn_title));
						dialog.setMessage(R.string.reset_pwd);
						dialog.setPositiveButtonListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// The reset is posted only when the user confirms; dismissing the
								// dialog sends nothing.
								ResetPasswdFromNet(userName , flag , mobile , email);
							}
						});
						dialog.show();
						
					}
				}
			}
		});
	}

	private void initView() {
		vTypeText = (TextView) findViewById(R.id.find_passwd_way_text);
		vResetUserName = (EditText) findViewById(R.id.reset_user_name);
		vResetPhone = (EditText) findViewById(R.id.reset_user_phone);
	}

	public void initData() {
		setTitles(R.string.forget_password);
	}
	private void ResetPasswdFromNet(String userName,int flag,String mobile,String email){
		showProgressHUD("userPasswordReset");
		netPost("userPasswordReset", PackagePostData.resetPassWordFromNet(userName,flag,mobile,email), SimpleBackBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msgInfo) {
		// The thread name is compared ignoring case.
		if ("userPasswordReset".equalsIgnoreCase(msgInfo.threadName)) {
			SimpleBackBean mSBackBean = (SimpleBackBean) msgInfo.responsebean;
			final OFAlertDialog dialog = new OFAlertDialog(ForgetPasswdActivity.this);
			dialog.setTitles(ForgetPasswdActivity.this.getString(R.string.warn_title));
			// The dialog shows the text the server returned in detail.msg.
			dialog.setMessage(mSBackBean.detail.msg);
			// Both buttons call finish, so the screen closes whichever one the user picks.
			dialog.setPositiveButtonListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			dialog.setNegativeButtonListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			dialog.show();
		}
	}

	@Override
	public void uiError(NetMessageInfo msgInfo) {
		super.uiError(msgInfo);
	}

	@Override
	public void uiFailure(NetMessageInfo msgInfo) {
		super.uiFailure(msgInfo);
	}

	@Override
	public void uiFinish(NetMessageInfo msgInfo) {
		super.uiFinish(msgInfo);
	}
	
}
