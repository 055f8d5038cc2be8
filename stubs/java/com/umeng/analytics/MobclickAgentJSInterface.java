// Stand-in for com.umeng.analytics.MobclickAgentJSInterface (Umeng analytics bridge for a WebView): does nothing.
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

	public MobclickAgentJSInterface(Context context, WebView webView) {
	}
}
