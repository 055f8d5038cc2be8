/*
 * Keeps the in-memory login state, the social-account binding flags, a cookie store and the
 * current user record. getUserInfo exposes the record only while isLogin is true, and saveUserInfo
 * hands it to SQLiteManager for storage.
 */
package com.valsalix.blh.config;

import android.content.Context;

import com.valsalix.blh.bean.UserInfo;
import com.valsalix.blh.db.SQLiteManager;

import org.apache.http.client.CookieStore;

public class UserConfig {

	private static final String TAG = "UserConfig";

	private Context context;

	private boolean isLogin;
	private boolean isQQBind;
	private boolean isWeiBoBind;
	private boolean isWeiXinBind;

	private boolean isQQBindPhone;
	private boolean isWeiBoBindPhone;
	private boolean isWeiXinBindPhone;

	private UserInfo userInfo;

	private CookieStore cookieStore;

	public UserConfig(Context context) {
		this.context = context;
	}

	public void setUserInfo(UserInfo userInfo) {
		// A null argument is ignored, so this cannot clear the record. setIsLogin(false) only
		// hides it from getUserInfo.
		if (null != userInfo) {
			this.userInfo = userInfo;
		}
	}

	public UserInfo getUserInfo() {
		if (isLogin && userInfo != null) {
			return userInfo;
		} else {
			return null;
		}
	}
	
	public void saveUserInfo(){
		// Passes the field as it is, whatever the login state, so it is null if setUserInfo was
		// never given a value.
		SQLiteManager.getInstance().saveUserInfo(userInfo);
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public boolean isQQBind() {
		return isQQBind;
	}

	public void setQQBind(boolean isQQBind) {
		this.isQQBind = isQQBind;
	}

	public boolean isWeiBoBind() {
		return isWeiBoBind;
	}

	public void setWeiBoBind(boolean isWeiBoBind) {
		this.isWeiBoBind = isWeiBoBind;
	}

	public boolean isWeiXinBind() {
		return isWeiXinBind;
	}

	public void setWeiXinBind(boolean isWeiXinBind) {
		this.isWeiXinBind = isWeiXinBind;
	}

	public boolean isQQBindPhone() {
		return isQQBindPhone;
	}

	public void setQQBindPhone(boolean isQQBindPhone) {
		this.isQQBindPhone = isQQBindPhone;
	}

	public boolean isWeiBoBindPhone() {
		return isWeiBoBindPhone;
	}

	public void setWeiBoBindPhone(boolean isWeiBoBindPhone) {
		this.isWeiBoBindPhone = isWeiBoBindPhone;
	}

	public boolean isWeiXinBindPhone() {
		return isWeiXinBindPhone;
	}

	public void setWeiXinBindPhone(boolean isWeiXinBindPhone) {
		this.isWeiXinBindPhone = isWeiXinBindPhone;
	}
	

}
