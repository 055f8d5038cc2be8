// Stand-in for cn.sharesdk.sina.weibo.SinaWeibo (a sign-in and sharing service, not rebuilt): the Sina Weibo platform.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME);
	}

	/**
	 * Sign-in is local here, with no Weibo client to use or skip, so the setting changes nothing.
	 */
	public void SSOSetting(boolean disable) {
	}
}
