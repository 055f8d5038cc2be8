/*
 * Home screen: a bottom menu switches between the tip-off list and the personal centre. Each is
 * started as an embedded activity through a LocalActivityManager, and its window view is placed in
 * a frame. The menu's unread-message icon is set from the logged-in user's notice value on start
 * and later from EventBus events. The add button opens the compose screen or the login screen. A
 * second back press within two seconds exits the app.
 */
package com.valsalix.blh.activity.home;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.activity.my.LoginActivity;
import com.valsalix.blh.activity.sendbroke.SendBorkeActivity;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.view.BottomMenu;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.LogUtil;
import org.zyf.utils.ToastUtil;

/**
 * 首页
 * 
 * @ClassName: HomeMainActivity
 * @Description: 首页
 * 
 */
public class HomeMainActivity extends BaseActivity implements
		BottomMenu.OnMenuBottomClickListener {

	/**
	 * Hosts the embedded tab activities; it must exist before showView runs.
	 */
	LocalActivityManager manager = null;
	private BottomMenu mMenu;
	private FrameLayout llyt_View;
	private long firstClick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// true puts the manager in single mode, so only one embedded activity is resumed at a
		// time.
		manager = new LocalActivityManager(this, true);
		// The manager has to receive the create call before any embedded activity is started.
		manager.dispatchCreate(savedInstanceState);
		setContentView(R.layout.activity_homemain);
		// 初始化UI
		initView();
		initData();
		EventBus.getDefault().register(this);
	}

	private void initView() {
		llyt_View = (FrameLayout) findViewById(R.id.llyt_view);
		mMenu = (BottomMenu) findViewById(R.id.bottomMenu1);
		mMenu.setOnMenuBottomClickListener(this);
	}

	private void initData() {
		// The tip-off tab is shown first, before the unread icon is checked.
		showView(R.id.rb_broke);
		/** 是否要显示未读消息图标 */
		if (MyApplication.getInstance().getUserConfig().isLogin()) {
			String notice = MyApplication.getInstance().getUserInfo()
					.getNotice();
			// The icon appears for any non-empty notice other than "0". For example, "3" shows it,
			// while null, "" or "0" leave it hidden.
			if (null != notice && !notice.equals("") && !notice.equals("0")) {
				mMenu.isShowMsgHintIcon(true);
			}
		}
	}

	@Override
	public void OnMenuBottomClick(int rid) {
		showView(rid);
	}

	private void showView(int activityId) {
		View view = null;
		// Only one tab's view is in the frame at a time.
		llyt_View.removeAllViews();
		Intent intent = null;
		String id;
		switch (activityId) {
		case R.id.rb_broke:
			id = "rb_broke";
			// 爆料
			intent = new Intent(this, BrokeListActivity.class);
			// The string id names the tab inside the manager; the decor view of the started
			// activity is what gets displayed.
			view = manager.startActivity(id, intent).getDecorView();
			LogUtil.e(TAG, "rb_hotblast");
			break;
		case R.id.rb_personal:
			id = "rb_personal";
			// 个人中心
			intent = new Intent(this, PersonalCenterActivity.class);
			view = manager.startActivity(id, intent).getDecorView();
			LogUtil.e(TAG, "rb_personal");
			break;
		}
		// The embedded activity fills the frame.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		llyt_View.addView(view);
		view.bringToFront();
	}

	/**
	 * 发布爆料，未登录时先跳转到登录页
	 * 
	 * @param v
	 */
	public void OnAddClick(View v) {
		// Posting a tip-off needs a logged-in user; otherwise the login screen opens instead.
		if (!MyApplication.getInstance().getUserConfig().isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, SendBorkeActivity.class));
		}
	}


	/** 点击两次退出程序 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKey = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondClick = System.currentTimeMillis();
			// firstClick starts at 0, so the first press only shows the quit toast; a second press
			// within 2000 ms exits.
			if (secondClick - firstClick > 2000) {
				ToastUtil.showMessage(this,
						getResources().getString(R.string.quit_tips));
				firstClick = secondClick;
			} else {
				MyApplication.getInstance().exit();
			}
		} else {
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey;
	}
	
	/**
	 * EVentBus事件
	 * @param eventInfo
	 */
	public void onEventMainThread(EventInfo eventInfo){
		switch(eventInfo.mEvt){
			case EventInfo.EVENT_TYPE_NOTIFICATION_USER_HAVE_NEW_MSG:
				// The notice is read again from the stored user info, and the same non-empty,
				// not-"0" rule decides the icon.
				String notice = MyApplication.getInstance().getUserInfo().getNotice();
				if (null != notice && !notice.equals("") && !notice.equals("0")) {
					mMenu.isShowMsgHintIcon(true);
				}
				break;
			case EventInfo.EVENT_TYPE_NOTIFICATION_USER_NEW_MSG_READED:
				// Once messages are read, the icon is hidden whatever the notice value is.
				mMenu.isShowMsgHintIcon(false);
				break;
				
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Embedded activities are torn down with the host, and whether the host is finishing is
		// passed on to them.
		manager.dispatchDestroy(isFinishing());
		EventBus.getDefault().unregister(this);
	}
}
