/*
 * Shows a web page picked by the "category" int extra, which gotoWeb sets. Service terms and
 * privacy load URLs stored in the init SharedPreferences, and device purchase loads purchaseUrl
 * from the init prefs. PIC fetches a news item with a "cmsInfo4zt" post; uiSuccess fills the
 * title, author and date header from it and then loads its URL. Any other category, including the
 * default 0, sets no title and loads nothing.
 */
package com.tordalia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseWebActivity;
import com.tordalia.app.bean.ActivityInfoBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WebViewActivity extends BaseWebActivity {
	public static final String CATEGORY = "category";
	public static final int TERMS_OF_SERVICE = 1;//1服务条款
	public static final int EQUIPMENT_PURCHASES = 2;//2设备购买
	public static final int PIC = 3;
	public static final int PRIVACY_SERVICE = 4;//4隐私条款
	WebView webview;
	TextView marketing_detail_title ;
	TextView marketing_detail_date ;
	TextView marketing_detail_author;
	LinearLayout marketing_detail_title_lin;
	String newsId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		marketing_detail_title = (TextView) findViewById(R.id.marketing_detail_title) ;
		marketing_detail_title_lin = (LinearLayout) findViewById(R.id.marketing_detail_title_lin) ;
		marketing_detail_date = (TextView) findViewById(R.id.marketing_detail_date) ;
		marketing_detail_author = (TextView) findViewById(R.id.marketing_detail_author) ;
		
		webview = super.initWebView(R.id.weblayout);
		Intent intent = getIntent();
		int category = intent.getIntExtra(CATEGORY, 0);
		
		if(TERMS_OF_SERVICE == category) {
			setTitles(R.string.service_rule2);
			SharedPreferences pref = InitPrefenrence.getSharedPreferences(getApplicationContext());
			String ytlServiceItemsUrl = pref.getString("ytlServiceItemsUrl", "");
			// When no URL is stored, the web view stays blank but the title is still set.
			if(!TextUtils.isEmpty(ytlServiceItemsUrl)){
				webview.loadUrl(ytlServiceItemsUrl);
			}
		}else if(PRIVACY_SERVICE == category){
			setTitles(R.string.privacy_tips4);
			SharedPreferences pref = InitPrefenrence.getSharedPreferences(getApplicationContext());
			String ytlPrivacyItemsUrl = pref.getString("ytlPrivacyItemsUrl", "");
			if(!TextUtils.isEmpty(ytlPrivacyItemsUrl)){
				webview.loadUrl(ytlPrivacyItemsUrl);
			}
		}else if (EQUIPMENT_PURCHASES == category) {
			setTitles(R.string.buy_device);
            webview.loadUrl(MyApplication.getInitPref().purchaseUrl);
		} else if(PIC == category){
			setTitles(R.string.marketingdetail_title);
			marketing_detail_title.setVisibility(View.VISIBLE);
			marketing_detail_title_lin.setVisibility(View.VISIBLE);
			// The PIC category needs a "newsId" extra, which getMarketingDetail sends along with
			// the current userId.
			Bundle bundle = intent.getExtras();
			newsId = bundle.getString("newsId");
			getMarketingDetail();
		}
		
	}
	public void getMarketingDetail(){
		String userId=MyApplication.getPref().userId;
		netPost("cmsInfo4zt",PackagePostData.cmsInfoDetail(newsId, userId,""), ActivityInfoBean.class);
	}
	@Override
	public void uiSuccess(NetMessageInfo msgInfo) {
		ActivityInfoBean responsebean = (ActivityInfoBean) msgInfo.responsebean;

		Calendar c = Calendar.getInstance();
		// publishTime is parsed as "yyyy-MM-dd HH:mm" and shown through sdfyMd, so only the date
		// part appears and the hour and minute are dropped.
		SimpleDateFormat sdfwithoutsencond = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdfdisplay = new SimpleDateFormat("MM-dd HH:mm");
		SimpleDateFormat sdfyMd = new SimpleDateFormat("yyyy-MM-dd");
		
		
		try {
			String infoTitle = responsebean.detail.infoTitle;
			String publishTime = responsebean.detail.publishTime;
			String carrierDepteName = responsebean.detail.carrierDepteName;
			ArrayList<ActivityInfoBean.InfoContent> infoContent = responsebean.detail.infoContent;
			marketing_detail_title.setText(infoTitle);
			marketing_detail_author.setText(carrierDepteName);
			// If parsing fails, the title and author are already set, and only the date text is
			// left as it was.
			c.setTime(sdfwithoutsencond.parse(publishTime));
			marketing_detail_date.setText(sdfyMd.format(c.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The news URL is loaded after the try block, so a date that fails to parse does not stop
		// the page from loading.
		webview.loadUrl(responsebean.detail.infoUrl);
	}

	public static void gotoWeb(Context context,int category) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra(CATEGORY, category);
			context.startActivity(intent);
	}
}
