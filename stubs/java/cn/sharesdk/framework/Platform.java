// Stand-in for cn.sharesdk.framework.Platform (a sign-in and sharing service, not rebuilt): signs in with a local account of the platform and logs what a share would publish.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.zyf.utils.DeviceUtil;

public abstract class Platform {

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	/**
	 * @param name the platform's NAME, which with this device's id makes the local account
	 */
	protected Platform(Context context, String name) {
		this.name = name;
		this.db = new PlatformDb(name, DeviceUtil.getIMEI(context));
	}

	/**
	 * @param listener told of the result of authorize; may be null
	 */
	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The account signed in with.
	 */
	public PlatformDb getDb() {
		return db;
	}

	/**
	 * Signs in with the local account at once and passes it to the listener's onComplete
	 * (action 1, authorizing).
	 */
	public void authorize() {
		if (listener != null) {
			// Reports success at once, on the calling thread, with an empty map; ShareSDK's own
			// authorize first takes the user through the platform's sign-in.
			listener.onComplete(this, 1, new HashMap<String, Object>());
		}
	}

	/**
	 * Logs (tag "ShareSDK") what would be published.
	 */
	public void share(ShareParams sp) {
		// ShareSDK's own share posts to the platform; here nothing is sent.
		Log.i("ShareSDK", name + " share: title=" + sp.title + ", titleUrl=" + sp.titleUrl + ", text=" + sp.text
				+ ", imagePath=" + sp.imagePath + ", url=" + sp.url);
	}

	/**
	 * What a share publishes.
	 */
	public static class ShareParams {

		public String title;
		public String titleUrl;
		public String text;
		public String imagePath;
		public String url;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
