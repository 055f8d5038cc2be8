/*
 * Hosts two embedded child screens, one for all messages and one for unread messages, inside
 * rlyt_content through a LocalActivityManager, and two buttons switch between them. The title's
 * right button puts the current tab into selection mode and the left button leaves it; each posts
 * an EventInfo on EventBus whose event type names the tab and the action. Public static flags
 * record whether each tab is in normal mode (isNews, isUnNews) or has no data (isNewsNotData,
 * isUnNewsNotData). This class resets the mode flags on create and reads all four flags to choose
 * the title text and what the buttons do.
 */
package com.valsalix.blh.activity.my;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.key.MsgKey;
import com.valsalix.blh.view.TitleView;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.LogUtil;

/**
 * 消息中心
 */
public class MyNewsActivity extends BaseActivity implements TitleView.OnTitleClickListener {

	/**
	 * When true, onRightClick ignores taps while the all tab is shown; being static, the value
	 * carries over between instances.
	 */
	public static boolean isNewsNotData = false;

	/**
	 * When true, onRightClick ignores taps while the unread tab is shown.
	 */
	public static boolean isUnNewsNotData = false;

	/**
	 * True means the unread tab is in normal mode: its title shows the operation text and the left
	 * button closes the screen.
	 */
	public static boolean isUnNews = true;

	/**
	 * True means the all tab is in normal mode; false makes showView show the select text and
	 * makes onLeftClick post a cancel event.
	 */
	public static boolean isNews = true;

	private TitleView titleView;

	private RelativeLayout rlyt_content;

	/**
	 * Created in onCreate with the saved state and driven by the lifecycle callbacks below; it
	 * owns the embedded child screens.
	 */
	private LocalActivityManager manager = null;

	// 全部按钮，未读按钮
	private Button allButton, unreadButton;

	/**
	 * Current tab, held as its select event type; onRightClick posts it unchanged and onLeftClick
	 * maps it to the matching cancel event.
	 */
	private int type = EventInfo.EVENT_TYPE_MESSAGE_NEWS_SELECT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new screen starts in normal mode, whatever mode the last one was left in.
		isNews = isUnNews = true;
		// The manager must receive dispatchCreate before showView starts any child screen.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		setContentView(R.layout.activity_child_latest_news);
		initView();
		initData();
		showView(R.id.btn_all);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		titleView.setOnTitleClickListener(this);

		rlyt_content = (RelativeLayout) findViewById(R.id.rlyt_content);

		allButton = (Button) findViewById(R.id.btn_all);
		allButton.setTextColor(getResources().getColor(R.color.msg_text_color));
		unreadButton = (Button) findViewById(R.id.btn_unread);
	}

	public void initData() {
		titleView.setTitle(R.drawable.btn_title_left_back, null,
				getString(R.string.latest_news), 0,
				getString(R.string.operation));
		titleView.setTitelTextColor(null, getResources()
				.getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(
				R.dimen.title_conter_text_size), 0);
	}

	/**
	 * 点击按钮切换内容
	 */
	public void onNewsClick(View v) {
		// Takes a view so it can serve as a click handler; the view's id picks the tab.
		showView(v.getId());
	}

	/**
	 * 显示界面
	 */
	private void showView(int activityId) {
		// Swaps the content to the chosen tab. The manager starts the child screen under the fixed
		// id btn_all or btn_unread, and its decor view replaces whatever rlyt_content held. The
		// title's right text follows that tab's mode flag.
		Intent intent = null;
		String id = "";
		View view = null;
		rlyt_content.removeAllViews();
		Class activity = null;
		switch (activityId) {
		case R.id.btn_all:
			type = EventInfo.EVENT_TYPE_MESSAGE_NEWS_SELECT;
			allButton.setTextColor(getResources().getColor(
					R.color.msg_text_color));
			unreadButton.setTextColor(getResources().getColor(
					R.color.btn_radio_not_selected));
			id = "btn_all";
			activity = MyNewsChildActivity.class;
			intent = new Intent(this, activity);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The all tab passes an empty type, while the unread tab passes
			// MsgKey.TYPE_MY_NEWS_UNREAD.
			intent.putExtra("type", "");
			view = manager.startActivity(id, intent).getDecorView();
			LogUtil.e(TAG, "btn_all");
			if (isNews) {
				titleView.setTitle(R.drawable.btn_title_left_back, null,
						getString(R.string.latest_news), 0,
						getString(R.string.operation));
			} else {
				titleView.setTitle(R.drawable.btn_title_left_back, null,
						getString(R.string.latest_news), 0,
						getString(R.string.select));
			}
			break;
		case R.id.btn_unread:
			type = EventInfo.EVENT_TYPE_MESSAGE_UNNEWS_SELECT;
			allButton.setTextColor(getResources().getColor(
					R.color.btn_radio_not_selected));
			unreadButton.setTextColor(getResources().getColor(
					R.color.msg_text_color));
			id = "btn_unread";
			activity = MyNewsUnReadActivity.class;
			intent = new Intent(this, activity);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("type", MsgKey.TYPE_MY_NEWS_UNREAD);
			view = manager.startActivity(id, intent).getDecorView();
			if (isUnNews) {
				titleView.setTitle(R.drawable.btn_title_left_back, null,
						getString(R.string.latest_news), 0,
						getString(R.string.operation));
			} else {
				titleView.setTitle(R.drawable.btn_title_left_back, null,
						getString(R.string.latest_news), 0,
						getString(R.string.select));
			}
			break;

		}

		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		rlyt_content.addView(view);
		view.bringToFront();
	}

	/**
	 * In normal mode the left button closes the screen; in selection mode it posts the tab's
	 * cancel event and resets the title to the operation text instead.
	 */
	@Override
	public void onLeftClick() {

		EventInfo info = new EventInfo();
		switch (type) {
		case EventInfo.EVENT_TYPE_MESSAGE_NEWS_SELECT:// 全部
			if (isNews) {
				finish();
				return;
			}

			info.mEvt = EventInfo.EVENT_TYPE_MESSAGE_NEWS_CANCEL_SELECT;
			break;
		case EventInfo.EVENT_TYPE_MESSAGE_UNNEWS_SELECT:// 未读
			if (isUnNews) {
				finish();
				return;
			}

			info.mEvt = EventInfo.EVENT_TYPE_MESSAGE_UNNEWS_CANCEL_SELECT;
			break;

		}

		titleView.setTitle(R.drawable.btn_title_left_back, null,
				getString(R.string.latest_news), 0,
				getString(R.string.operation));
		EventBus.getDefault().post(info);
	}

	/**
	 * Does nothing while the current tab has no data; otherwise it switches the title to the
	 * select text and posts the current select type.
	 */
	@Override
	public void onRightClick() {
		switch (type) {
		case EventInfo.EVENT_TYPE_MESSAGE_NEWS_SELECT:// 全部
			if (isNewsNotData) {
				return;
			}
			break;
		case EventInfo.EVENT_TYPE_MESSAGE_UNNEWS_SELECT:// 未读
			if (isUnNewsNotData) {
				return;
			}
			break;

		}

		titleView.setTitle(R.drawable.btn_title_left_back, null,
				getString(R.string.latest_news), 0,
				getString(R.string.select));

		EventInfo info = new EventInfo();
		info.mEvt = type;

		EventBus.getDefault().post(info);

	}

	// The manager's tab screens follow this screen's resume, pause and destroy.
	@Override
	public void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// isFinishing tells the manager whether its child screens are finishing as well.
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}
}
