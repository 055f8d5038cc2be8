package com.valsalix.blh.activity.details;

import android.os.Bundle;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgentJSInterface;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;

import org.zyf.utils.LogUtil;

/**
 * 加载网页的公共Activity
 * 
 */
public class LoadingWebViewActivity extends BaseActivity
{
	private WebView webView;
	private String url;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_webview);
		url = getIntent().getExtras().getString("url");
		String loadUrl = "http://" + url;
		LogUtil.e(TAG, "loadUrl=" + loadUrl);
		webView = (WebView) findViewById(R.id.webview);
		// The JavaScript bridge is attached before JavaScript is enabled and the page is loaded.
		new MobclickAgentJSInterface(this, webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(loadUrl);
	}
}
