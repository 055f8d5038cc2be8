/*
 * Base activity that registers each screen with the shared activity manager for its lifetime and
 * reports pause and resume to analytics and push. A static flag tracks whether any of these
 * screens is in front. Subclasses opt into a message handler with getHttpHandler and override
 * getMessage to process results. They also get a network check that shows a toast when there is no
 * connection.
 */
package com.valsalix.blh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;

import org.zyf.utils.NetWorkTool;
import org.zyf.utils.ToastUtil;

/**
 * 所有界面父类
 * 
 * 
 */
public class BaseActivity extends Activity {

	protected Handler handler;
	/** Stores state of {@link PauseOnScrollListener} */
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	/** Stores state of {@link PauseOnScrollListener} */
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	protected boolean pauseOnScroll = true;
	protected boolean pauseOnFling = true;

	public static boolean isForeground = false;

	/** Log的时候用 */
	public String TAG = this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".") + 1);

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// When a key is missing, pauseOnScroll falls back to false and pauseOnFling to true.
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so the manager holds exactly the screens that
		// are alive.
		MyApplication.getInstance().getMyActivityManager().addActivity(this);
		// 友盟统计
		MobclickAgent.updateOnlineConfig(this);
	};

	/**
	 * 请求消息队列 将消息进行集中处理
	 */
	@SuppressLint("HandlerLeak")
	public void getHttpHandler() {
		// The no-argument Handler binds to the calling thread's looper, so call this on the UI
		// thread before starting any thread that posts to handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				getMessage(msg);
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 接收消息
	 * 
	 * @param msg
	 */
	public void getMessage(Message msg) {

	}

	/**
	 * 判断网络是否可用，不可用时提示
	 * 
	 * @return
	 */
	public boolean isNetWork() {
		if (!NetWorkTool.isNetworkAvailable(this)) {
			showTips(getString(R.string.no_network));
			return false;
		}
		return true;
	}

	/**
	 * 显示Toast提示文字
	 * 
	 * @param msg
	 */
	public void showTips(String msg) {
		ToastUtil.showMessage(this, msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getMyActivityManager().removeActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// Static and shared by every subclass; because the leaving screen pauses before the next
		// one resumes, the flag ends true across a switch between screens.
		isForeground = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		isForeground = false;
	}

}
