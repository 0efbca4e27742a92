/*
 * Base activity that sets up a WebView inside a given container and pins the server's TLS
 * certificate. initWebView finds the progress bar and WebView within the view whose id it is
 * passed. It enables JavaScript, storage, caching and zoom, and installs handlers for certificate
 * errors, app and phone URL schemes, downloads, load progress and back navigation. When a
 * certificate error occurs, chkYesMySSLCNCert computes the SHA-256 fingerprint of the server
 * certificate and compares it with an embedded digest; only a match lets the page load.
 */
package com.tordalia.app.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.tordalia.vfleet.R;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

public class BaseWebActivity extends BaseActivity {
	/**
	 * Saves the certificate to a Bundle, reads its encoded bytes under the "x509-certificate" key
	 * and rebuilds an X.509 certificate from them. It then hashes the certificate's encoding with
	 * SHA-256 and compares the result byte by byte with the embedded fingerprint. Any exception
	 * while parsing or hashing returns false.
	 */
	private boolean chkYesMySSLCNCert(SslCertificate sslCert) {
		// 服务器证书的SHA256指纹
		byte[] myRecognizedSSLCertSHA256Digest = new byte[] { 22, -85, -45, 48,
				66, 10, 91, 60, -91, 43, 123, -28, -5, -105, -55, 40, 94, -45,
				-52, 31, 98, -22, -30, -112, 47, -30, 61, 44, -21, -117, -55,
				45 };
		byte[] webSSLCertSHA256Digest = null;
		Certificate x509Certificate;

		webSSLCertSHA256Digest = null;
		Bundle bundle = SslCertificate.saveState(sslCert);
		byte[] bytes = bundle.getByteArray("x509-certificate");
		if (bytes == null) {
			x509Certificate = null;
		} else {
			try {
				CertificateFactory certFactory = CertificateFactory
						.getInstance("X.509");
				x509Certificate = certFactory
						.generateCertificate(new ByteArrayInputStream(bytes));
				MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
				webSSLCertSHA256Digest = sha256.digest(x509Certificate
						.getEncoded());
			} catch (Exception e) {
				return false;
			}
		}

		// The digest stays null when the bundle held no bytes, so that case also returns false.
		if (webSSLCertSHA256Digest != null
				&& Arrays.equals(webSSLCertSHA256Digest,
						myRecognizedSSLCertSHA256Digest)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * resId names a container, not the WebView itself; the progress bar and WebView are looked up
	 * inside it, and the configured WebView is returned for the caller to load.
	 */
	protected WebView initWebView(int resId) {
		View view = findViewById(resId);
		WebView mWebView;
		final ProgressBar mProgressBar = (ProgressBar) view
				.findViewById(R.id.progressBar);
		mProgressBar.setMax(100);
		mWebView = (WebView) view.findViewById(com.tordalia.ushare.R.id.webView);
		mWebView.canGoBack();
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		ws.setDomStorageEnabled(true);
		ws.setAppCacheEnabled(true); // 默认是false
		ws.setAppCacheMaxSize(1024 * 1024 * 8); // 缓存文件大小8M
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setDatabaseEnabled(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// setMixedContentMode only exists from Lollipop (API 21), so older versions keep their own
		// default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		mWebView.setWebViewClient(new WebViewClient() {
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Only these four certificate-trust errors can be overridden by a matching
				// fingerprint. For example, an untrusted but pinned server proceeds, while an
				// unpinned server or any other kind of error is cancelled.
				if (error.getPrimaryError() == SslError.SSL_UNTRUSTED
						|| error.getPrimaryError() == SslError.SSL_EXPIRED
						|| error.getPrimaryError() == SslError.SSL_INVALID
						|| error.getPrimaryError() == SslError.SSL_DATE_INVALID) {

					// 只接受已识别的服务器证书
					if (null != error.getCertificate()
							&& chkYesMySSLCNCert(error.getCertificate())) {
						handler.proceed();
					} else {
						handler.cancel();
					}

				} else {
					// 其它错误
					handler.cancel();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView itself handle taobao URLs.
				if (url.startsWith("taobao:")) {
					// 不对taobao scheme作处理
					return false;
				}
				// Payment and messaging app URLs are handed to the system. If no app can take
				// them, the exception is swallowed and returning true still stops the WebView from
				// loading the scheme.
				try {
					if (url.startsWith("alipays:") || url.startsWith("weixin:")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					return true;
				}

				// Opens the dialer with the number filled in, without placing the call, and the
				// URL is always consumed.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No dialer on this device, e.g. a tablet.
					}
					return true;
				}

				view.loadUrl(url);
				return false;
			}

		});

		// Downloads are not fetched here; the URL is handed to whichever app handles ACTION_VIEW
		// for it.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		setProgressBarIndeterminateVisibility(true);
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
				// Hides the bar at 100 percent; any lower value shows it again, so a new page load
				// brings it back.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					if (mProgressBar.getVisibility() != View.VISIBLE) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					mProgressBar.setProgress(newProgress);
				}

			}
		});
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key down, so the matching key up is not handled twice. Returning
				// false when there is no history left lets the activity handle back as usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
						// 表示按返回键 时的操作
						mWebView.goBack(); // 后退

						return true; // 已处理
					}
				}
				return false;
			}
		});
		return mWebView;
	}

}
