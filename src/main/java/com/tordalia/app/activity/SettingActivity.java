/*
 * Settings menu whose rows open other screens or run account actions; the activity itself is the
 * one click listener and dispatches on the view id. Changing user asks for confirmation, then
 * posts a sign-out request, turns off autoLogin in the user preferences, clears the temporary ids
 * in MyApplication, starts LoginActivity and finishes the activities held by ActivityStackManager.
 */
package com.tordalia.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.manager.ActivityStackManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.vfleet.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout vNotifyMessage;
    private RelativeLayout vManageUser;
    private RelativeLayout vChangeUser;
    private RelativeLayout vSharePush;//分享推荐
    private RelativeLayout vBuyDevice;
    private RelativeLayout vHelp;
    private RelativeLayout vAbout;
    private RelativeLayout vServiceRule;//服务条款
    private RelativeLayout vComplaintProposals;//投诉建议
    private TextView messageCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();
        setListener();

        // The title is set after the views are bound and their listeners attached.
        setTitles(R.string.setting);
    }

    private void initView() {
        vNotifyMessage = (RelativeLayout) findViewById(R.id.set_notify_message);
        vManageUser = (RelativeLayout) findViewById(R.id.set_manage_user);
        vChangeUser = (RelativeLayout) findViewById(R.id.set_change_user);
        vSharePush = (RelativeLayout) findViewById(R.id.set_share_push);
        vBuyDevice = (RelativeLayout) findViewById(R.id.set_buy_device);
        vHelp = (RelativeLayout) findViewById(R.id.set_help);
        vAbout = (RelativeLayout) findViewById(R.id.set_about);
        vServiceRule = (RelativeLayout) findViewById(R.id.set_service_rule);
        vComplaintProposals = (RelativeLayout) findViewById(R.id.set_complaint_proposals);
        messageCount = (TextView) findViewById(R.id.messagecount);
    }

    private void setListener() {
        vNotifyMessage.setOnClickListener(this);
        vManageUser.setOnClickListener(this);
        vChangeUser.setOnClickListener(this);
        vSharePush.setOnClickListener(this);
        vBuyDevice.setOnClickListener(this);
        vHelp.setOnClickListener(this);
        vAbout.setOnClickListener(this);
        vServiceRule.setOnClickListener(this);
        vComplaintProposals.setOnClickListener(this);
    }
    /**
     * Posts the sign-out for the current user id under the request name "AddFeedBack" and parses
     * the reply as OFBaseBean.
     */
    private void signOut() {
        PackagePostData.signout(MyApplication.getPref().userId);
        netPost("AddFeedBack", PackagePostData.signout(MyApplication.getPref().userId), OFBaseBean.class);

    }

    @Override
    public void onClick(View view) {
        // One Intent serves the cases that only set a class and extras; the cases that need their
        // own arguments build their own.
        final Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.set_notify_message:// 消息推送设置
                // Opens the message settings in switch mode, so that screen shows the toggles and
                // loads the server settings at once.
                SetNotifyMessageActivity.gotoMessage(this, true);
                break;

            case R.id.set_manage_user: // 个人信息管理
                intent.setClass(this, ModifUserInfoActivity.class);
                startActivity(intent);
                break;

            case R.id.set_change_user:// 切换用户
                final OFAlertDialog dialog = new OFAlertDialog(this);
                dialog.setTitles(R.string.warn_title);
                dialog.setMessage(R.string.tip_logout);
                dialog.setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sign-out request is posted before the dialog closes and before the
                        // preference and app fields are reset.
                        signOut();
                        dialog.dismiss();
                        SharedPreferences sp = UserPrefenrence.getSharedPreferences(SettingActivity.this);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putBoolean("autoLogin", false);
                        // commit writes autoLogin false synchronously, so the stored value has
                        // changed before the activities are finished.
                        edit.commit();
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // Empties the temporary department, object and title values kept in
                        // MyApplication, so they do not carry over to the next login.
                        MyApplication.tempDeptId = "";
                        MyApplication.tempObjId = "";
                        MyApplication.tempTitle = "";
                        ActivityStackManager.getActivityManager();
                        // Finishes the activities that ActivityStackManager tracks, after
                        // LoginActivity has been started.
                        ActivityStackManager.finishAllActivity();
                    }
                });
                dialog.show();

                break;

            case R.id.set_share_push:// 分享推荐
                String smsText = MyApplication.getSMS_MESSAGE();
                // Shares the text from MyApplication.getSMS_MESSAGE() through
                // AndroidUtils.ShareSDK with the share title and null as the third argument.
                AndroidUtils.ShareSDK(this, getString(R.string.share), null, smsText);
                break;

            case R.id.set_complaint_proposals: // 投诉建议
                startActivity(new Intent(this, FeedBackActivity.class));
                break;

            case R.id.set_service_rule: // 服务协议
                intent.setClass(this, WebViewActivity.class);
                // WebViewActivity picks its page from the CATEGORY extra; this case and the
                // device-purchase case differ only in that value.
                intent.putExtra(WebViewActivity.CATEGORY, WebViewActivity.TERMS_OF_SERVICE);
                startActivity(intent);
                break;

            case R.id.set_buy_device: // 购买设备
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.CATEGORY, WebViewActivity.EQUIPMENT_PURCHASES);
                startActivity(intent);
                break;

            case R.id.set_help: // 帮助说明
                intent.setClass(this, HelpActivity.class);
                startActivity(intent);
                break;

            case R.id.set_about: // 关于APP
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

}
