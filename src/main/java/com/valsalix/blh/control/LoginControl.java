/*
 * Restores a saved login from SQLiteManager when the stored time is recent enough, then refreshes
 * the user record from the server. The reply reaches handler, which copies only the avatar url
 * into the current user info, stores it, and posts an EventBus notification.
 */
package com.valsalix.blh.control;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.bean.UserInfo;
import com.valsalix.blh.db.SQLiteManager;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.thread.GetDateThread;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.TimeUtils;

public class LoginControl {
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GetDateThread.CMD_USER_INFO:
				HttpResult httpResult = (HttpResult) msg.obj;
				if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
					UserInfo uInfo = (UserInfo) httpResult.getResultObject();
					if (uInfo != null) {
						MyApplication.getInstance().getUserInfo().setAvatar_url(uInfo.getAvatar_url());
						MyApplication.getInstance().getUserConfig().saveUserInfo();
						EventInfo info = new EventInfo();
						info.mEvt = EventInfo.EVENT_TYPE_NOTIFICATION_USER_HAVE_NEW_MSG;
						EventBus.getDefault().post(info);
					}
				}
				break;
			default:
				break;
			}

		}
	};

	public void autoLogin() {
		
		String tokenStr = SQLiteManager.getInstance().getUserInfo().getToken();
		if (tokenStr != null && !tokenStr.equals("")) {
			// Long.valueOf throws NumberFormatException when the stored value is not a number.
			long  first_login_time  = Long.valueOf(SQLiteManager.getInstance().getUserInfo().getExpired_time());// 登录成功时间
			// elapsed time in units of ten days
			int day = (int) ((TimeUtils.getCurrentTimeInLong() - first_login_time) / (1000 * 60 * 60 * 24 * 10L));

			//登录时间未超过 300 天，自动登录
			if (day <= 30) {
				// Integer division truncates, so 309 elapsed days gives 30 and logs in, while 310
				// days gives 31 and does not.
				MyApplication.getInstance().getUserConfig().setIsLogin(true);
				MyApplication.getInstance().getUserConfig().setUserInfo(SQLiteManager.getInstance().getUserInfo());
				getUserInfo();
			}
		}
	}
	
	public void getUserInfo(){
		// Reads the user id from MyApplication's current user info, so that info must already be
		// set. autoLogin calls this only after setUserInfo.
		GetDateThread userInfoThread = new GetDateThread(handler,GetDateThread.CMD_USER_INFO,MyApplication.getInstance().getUserInfo().getUser_id());
		userInfoThread.start();
	}
}
