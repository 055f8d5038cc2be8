// Stand-in for cn.sharesdk.wechat.friends.Wechat (a sign-in and sharing service, not rebuilt): the WeChat platform.
package cn.sharesdk.wechat.friends;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}

	/**
	 * Adds a picture given as a bitmap and the kind of share (4: a web page) to what a share
	 * publishes.
	 */
	public static class ShareParams extends Platform.ShareParams {

		/**
		 * Platform.share here ignores imageData and shareType; ShareSDK's Wechat shares with them.
		 */
		public Bitmap imageData;
		public int shareType;
	}
}
