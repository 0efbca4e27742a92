/*
 * Shows the sign-in screen, checks the typed account and password, and posts a "signin" request
 * whose reply comes back through uiSuccess, matched by thread name. onCreate must call initView
 * before initData and setListener, because both use the views that initView looks up. After a
 * successful signin, the account and hashed password go into the local user database and shared
 * preferences. The home screen then starts, this screen finishes, and a push token sync is posted
 * under "syncPushId". The auto-login checkbox and the login button both write the "autoLogin" flag
 * into the preferences from UserPrefenrence.
 */
package com.tordalia.app.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.FeeExpendSticBean;
import com.tordalia.app.bean.LoginBean;
import com.tordalia.app.db.LoginInfo;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.app.view.Combox;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener{

    private Button vLoginButton;// loginbuton
    private TextView  vForgetPasswd,vCustomerLogin,vPrivacyText;// forgetPassword,customerTourist
    private Combox vUserName;
    private EditText vUserPasswd;
    private Combox.ComboxListAdapter mAdapter;
    private ArrayList<LoginInfo> mUserList;
    private CheckBox vAutoLogin;
    /**
     * The last submitted credentials. They must be set before loginFromNet runs, because uiSuccess
     * later reads them to save the account, the hashed password and the preferences.
     */
    public String mUserName,mPassword;
    private boolean remberPasswd;//记住密码
    private LoginUserDBHelper dbHelper;
    private LoginBean loginBean;
    /**
     * Read from MyApplication once, when the activity is built, and sent with every signin
     * request.
     */
    private String ua = MyApplication.deviceName;
    private String sdk = MyApplication.sdk;
    private PendingIntent mAlarmSender;
    private CheckBox imgEye;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);
        initView();
        initData();
        setListener();
        setDebugTest(findViewById(R.id.image));
    }
    
    private void initView()
    {
         vForgetPasswd = (TextView) findViewById(R.id.login_forget_passwd);
         vLoginButton = (Button) findViewById(R.id.login_button);
         vUserName = (Combox) findViewById(R.id.et_account);
         vUserPasswd = (EditText) findViewById(R.id.et_account_pass);
         vAutoLogin =  (CheckBox) findViewById(R.id.login_check_auto_login);
         vCustomerLogin = (TextView) findViewById(R.id.login_customer_login_button);
         imgEye = (CheckBox) findViewById(R.id.img_eye);
         vPrivacyText = (TextView) findViewById(R.id.privacy_text);
         
         // Checked shows the password as plain text; unchecked masks it again.
         imgEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              if(isChecked){
                vUserPasswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
              }else{
                vUserPasswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
              }
              //初始化完方法重新获得焦点，光标置末尾
              vUserPasswd.setSelection(vUserPasswd.length());
            }
          });
        initPrivacyText();
    }

    /**
     * Builds one text of the form tips1, space, link(tips2), space, tips3, space, link(tips4). The
     * first link opens the terms page and the second opens the privacy page. Each start offset is
     * taken after the space is appended, so a link covers only its own string. For example, if
     * tips1 has 10 characters, start is 11 and the first span runs from 11 to 11 plus the length
     * of tips2.
     */
    private void initPrivacyText() {
        String privacyTips1 = getString(R.string.privacy_tips1);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(privacyTips1).append(" ");
        int start = stringBuilder.length();
        stringBuilder.append(getString(R.string.privacy_tips2));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, the space and tips3, from joining
        // the first link's range.
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.gotoWeb(LoginActivity.this, WebViewActivity.TERMS_OF_SERVICE);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);  //设置下划线
                ds.clearShadowLayer();
                ds.setColor(getResources().getColor(R.color.common_color));
            }
        }, start, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.append(" ").append(getString(R.string.privacy_tips3)).append(" ");
        int start2 = stringBuilder.length();
        stringBuilder.append(getString(R.string.privacy_tips4));
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.gotoWeb(LoginActivity.this, WebViewActivity.PRIVACY_SERVICE);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);  //设置下划线
                ds.clearShadowLayer();
                ds.setColor(getResources().getColor(R.color.common_color));
            }
        }, start2, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        vPrivacyText.setText(stringBuilder);
        // LinkMovementMethod is what lets the ClickableSpans receive taps. The transparent
        // highlight hides the colored background a tapped span would otherwise show.
        vPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
        vPrivacyText.setHighlightColor(Color.TRANSPARENT);
    }

    private void initData(){
        
        // Loads the saved users from the local database into mUserList.
        initListData();
        // Runs before setListener attaches the checkbox listener, so presetting the box here does
        // not write back to preferences.
        if(MyApplication.getPref().autoLogin){
            vAutoLogin.setChecked(true);
        }
    }
    
    private void setListener() {
        vCustomerLogin.setOnClickListener(this);
        vForgetPasswd.setOnClickListener(this);
        vUserPasswd.setOnKeyListener(this);
        vLoginButton.setOnClickListener(this);
        // Checking sets both autoLogin and remberPasswd to true, and unchecking clears both.
        // commit writes them synchronously before the callback returns.
        vAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor preferences = UserPrefenrence.getSharedPreferences(LoginActivity.this).edit();
                //自动登录时也记住密码，取消时两者一起取消
                if(isChecked){
                    preferences.putBoolean("autoLogin", true);
                    preferences.putBoolean("remberPasswd", true);
                }else{
                    preferences.putBoolean("autoLogin", false);
                    preferences.putBoolean("remberPasswd", false);
                }
                preferences.commit();   
            }
        });
    }
    
    /**
     * The password is hashed with Utils.md5 before packaging, and device name, imei, imsi, version
     * and sdk are added. The reply is parsed as LoginBean and reaches uiSuccess under the thread
     * name "signin".
     */
    public void loginFromNet(String userName, String password) {
        showProgressHUD("signin");
        String postBody = PackagePostData.signinFromNet(userName, com.tordalia.app.util.Utils.md5(password), ua, MyApplication.imei,MyApplication.imsi,MyApplication.version, sdk);
        netPost("signin", postBody, LoginBean.class);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.login_forget_passwd:// 忘记密码
            intent.setClass(getApplicationContext(), ForgetPasswdActivity.class);
            startActivity(intent);
            break;
        case R.id.login_button:// 登录
            mUserName = vUserName.getText().toString().trim();
            mPassword =  vUserPasswd.getText().toString();
            // Order matters here. A different user name first clears autoLogin, then a checked box
            // sets it back to true, so the checkbox always wins. Both writes happen before
            // validation, so even an empty submission can change the flag.
            if(!mUserName.equals(MyApplication.getPref().userName)){
                SharedPreferences.Editor preferences = UserPrefenrence.getSharedPreferences(this).edit();
                preferences.putBoolean("autoLogin", false);
                preferences.commit();   
            }
            if(vAutoLogin.isChecked()){
                SharedPreferences.Editor preferences = UserPrefenrence.getSharedPreferences(this).edit();
                preferences.putBoolean("autoLogin", true);
                preferences.commit();   
            }
            // Validation stops at the first empty field, with the name checked before the
            // password, and shows one toast.
            if(AndroidUtils.isStringEmpty(mUserName)){
                Toast.makeText(this,  R.string.input_loginName, Toast.LENGTH_SHORT).show();
                return;
            }
            if(AndroidUtils.isStringEmpty(mPassword)){
                Toast.makeText(this, R.string.please_input_passwd, Toast.LENGTH_SHORT).show();
                return;
            }
            loginFromNet(mUserName, mPassword);
            break;
        case R.id.login_customer_login_button:
            // Uses the fixed customer credentials from MyApplication with no validation and
            // without touching the autoLogin flag.
            mUserName = MyApplication.CUSTOMER_NAME;
            mPassword =  MyApplication.CUSTOMER_PASSWD;
            loginFromNet(mUserName, mPassword);
            break;
        }
    }

    @Override
    public void uiSuccess(NetMessageInfo responseInfo) {
        // A confirmed push sync resets this user's counter to 0. The key is the app version, an
        // underscore and the trimmed user name; for example, version 5 and user "ann" give
        // "5_ann".
        if ("syncPushId".equals(responseInfo.threadName)) {
            SharedPreferences.Editor preferences = UserPrefenrence.getSharedPreferences(this)
                    .edit();
                preferences.putInt(MyApplication.version+"_"+ vUserName.getText().toString().trim(), 0);
                preferences.commit();
        }else if (responseInfo.threadName.equals("signin")) {
            // The order below matters: savaInfo and the preference writes read mUserName and
            // mPassword before the screen is left.
            loginBean = (LoginBean) responseInfo.responsebean;
            savaInfo();
            SharedPreferences.Editor preferences = UserPrefenrence.getSharedPreferences(this).edit();
            preferences.putString("userName", mUserName);
            // Only the md5 of the password is stored, the same value that was sent to the server.
            preferences.putString("Passwd", com.tordalia.app.util.Utils.md5(mPassword));
            preferences.putString("roleId", loginBean.detail.roleId);
            // Uses the same per-version, per-user counter key that syncPushId reads, where a
            // missing key defaults to 1.
            preferences.putInt(MyApplication.version+"_"+  vUserName.getText().toString().trim(), 0);
            preferences.apply();
            
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            // finish does not stop this method. setDataTosharePreference and syncPushId still run
            // on this instance afterwards and can still read vUserName.
            finish();
            
            setDataTosharePreference(loginBean,this.getApplication());
            syncPushId();
        }
        // super 最后调用
        super.uiSuccess(responseInfo);
    }

    @Override
    public void uiError(NetMessageInfo responseInfo) {
        super.uiError(responseInfo);
    }

    @Override
    public void uiFailure(NetMessageInfo responseInfo) {
        super.uiFailure(responseInfo);
    }

    @Override
    public void uiFinish(NetMessageInfo responseInfo) {
        super.uiFinish(responseInfo);
    }

    /**
     * Does nothing while Firebase has no token yet. Otherwise it sends the token with the stored
     * userId and the per-user counter, and uiSuccess resets that counter to 0 when the server
     * confirms.
     */
    public void syncPushId() {
        String pushId = FirebaseInstanceId.getInstance().getToken();
        if(TextUtils.isEmpty(pushId))
            return;
        int count = UserPrefenrence.getSharedPreferences(this)
                .getInt(MyApplication.version+"_" + vUserName.getText().toString().trim(), 1);
        String postBody;
        postBody = PackagePostData.syncPushId(MyApplication.getPref().userId, pushId,count);
        netPost("syncPushId", postBody, FeeExpendSticBean.class);
    }

    /**
     * Enter pressed down in the password field hides the keyboard and runs the same checks as the
     * login button, but never changes the autoLogin flag. It returns true so the key is consumed.
     * Every other key or view returns false, so normal handling continues.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (v == vUserPasswd) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String content = ((EditText) v).getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the keyboard only when the input method is active.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    mUserName = vUserName.getText().toString().trim();
                    mPassword = vUserPasswd.getText().toString();
                    if(AndroidUtils.isStringEmpty(mUserName))
                    {
                        Toast.makeText(this, R.string.input_loginName, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    if(!TextUtils.isEmpty(mPassword))
                    {
                        loginFromNet(mUserName, mPassword);
                    }else
                    {
                        Toast.makeText(this, R.string.please_input_passwd, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * The helper is opened and closed around one read, so no database handle stays open while the
     * screen is shown.
     */
    private void initListData(){
        dbHelper = new LoginUserDBHelper();
        dbHelper.open(this);
        mUserList  = dbHelper.getAllUsers();
        dbHelper.close();

    }
    /**
     * Stores the user name with the md5 of the password, never the plain password, through
     * insertOrUpdateUser. It is called from uiSuccess only after a signin succeeds.
     */
    public void savaInfo(){
        LoginInfo info = new LoginInfo(mUserName, com.tordalia.app.util.Utils.md5(mPassword));
        dbHelper = new LoginUserDBHelper();
        dbHelper.open(this);
        dbHelper.insertOrUpdateUser(info);
        dbHelper.close();
    }

}
