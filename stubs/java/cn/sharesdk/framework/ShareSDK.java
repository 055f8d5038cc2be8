// Stand-in for cn.sharesdk.framework.ShareSDK (a sign-in and sharing service, not rebuilt): hands out the local platforms.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	private static Context context;

	/**
	 * Keeps the application context for getPlatform(String).
	 */
	public static void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext();
	}

	/**
	 * @param name QQ.NAME, Wechat.NAME or SinaWeibo.NAME
	 * @return the platform, or null for another name
	 */
	public static Platform getPlatform(Context context, String name) {
		if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		// ShareSDK knows many more platform names; here any other name, or null, gives null.
		return null;
	}

	/**
	 * Like getPlatform(Context, String), with the context given to initSDK.
	 */
	public static Platform getPlatform(String name) {
		return getPlatform(context, name);
	}
}
