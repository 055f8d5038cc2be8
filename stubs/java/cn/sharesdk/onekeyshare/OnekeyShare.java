// Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (a sign-in and sharing service, not rebuilt): logs what the share picker would publish.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;

	/**
	 * Sign-in is local here, with no platform client to use or skip, so this changes nothing.
	 */
	public void disableSSOWhenAuthorize() {
	}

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

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/**
	 * Logs (tag "ShareSDK") what would be published, in place of the share-platform picker.
	 */
	public void show(Context context) {
		// The context is not used and no dialog appears, unlike OnekeyShare's own show.
		Log.i("ShareSDK", "OnekeyShare share: title=" + title + ", titleUrl=" + titleUrl + ", text=" + text
				+ ", imagePath=" + imagePath + ", url=" + url + ", comment=" + comment + ", site=" + site
				+ ", siteUrl=" + siteUrl);
	}
}
