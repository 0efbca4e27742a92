/*
 * Shows a web page whose address comes from the server. onCreate sets up the layout, title and
 * WebView, then posts a "queryActiveMerchantUrl" request, and uiSuccess loads the returned URL
 * into that WebView once the reply arrives.
 */
package com.tordalia.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tordalia.app.base.BaseWebActivity;
import com.tordalia.app.bean.QueryActiveMerchantUrlBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

public class ShopMallWebActivity extends BaseWebActivity {
  public WebView webView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_for_shop_mall);

    setTitles("汽服商城");

    webView = this.initWebView(R.id.weblayout);
    queryActiveMerchantUrl();
  }

  private void queryActiveMerchantUrl() {
    String param = PackagePostData.queryActiveMerchantUrl();
    // The same tag names both the progress indicator and the request, and uiSuccess matches
    // replies on it.
    this.showProgressHUD("", "queryActiveMerchantUrl");
    this.netPost("queryActiveMerchantUrl", param, QueryActiveMerchantUrlBean.class);
  }

  @Override
  public void uiSuccess(NetMessageInfo result) {
    super.uiSuccess(result);
    if ("queryActiveMerchantUrl".equals(result.threadName)) {
      QueryActiveMerchantUrlBean responsebean = (QueryActiveMerchantUrlBean) result.responsebean;
      // With no detail or an empty URL the page stays blank and nothing else happens.
      if (responsebean.detail == null
          || responsebean.detail.activeMerchantUrl == null
          || TextUtils.isEmpty(responsebean.detail.activeMerchantUrl)) {
        return;
      }

      webView.loadUrl(responsebean.detail.activeMerchantUrl);
    }
  }
}
