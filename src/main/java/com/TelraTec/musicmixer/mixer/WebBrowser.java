/*
 * Opens the URL passed in the intent's "URL" extra in a WebView with JavaScript, zoom controls,
 * wide viewport and overview mode. Because a WebViewClient is set, and PageClient only hands each
 * callback to the base class, links load inside this WebView.
 */
package com.TelraTec.musicmixer.mixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.TelraTec.musicmixer.R;

public class WebBrowser extends Activity {

	WebView mWebView;
	String url;
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		
		// The intent must carry extras; without them getExtras() returns null and this line
		// throws.
		url =  getIntent().getExtras().getString("URL");
		 mWebView  =findViewById(R.id.webView);
		 WebSettings webSettings =  mWebView.getSettings();
		 webSettings.setLoadWithOverviewMode(true);
		 webSettings.setUseWideViewPort(true);
		 webSettings.setBuiltInZoomControls(true);
		 webSettings.setJavaScriptEnabled(true);
		 webSettings.setAppCacheEnabled(true);
	     webSettings.setPluginState(WebSettings.PluginState.ON);
	     mWebView.setWebChromeClient(new WebChromeClient());
	     mWebView.setWebViewClient(new PageClient());
	     mWebView.loadUrl(url);
	}
	class PageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			 super.onPageFinished(view, url);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}
}
