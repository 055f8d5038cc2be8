/*
 * Shows the "me" page, switching between a logged-out layout and a logged-in layout that carries
 * the user's avatar, nickname and unread-notice hint. The login state is read from MyApplication
 * once during creation, and EventBus events handled on the main thread keep the page current after
 * that. Taps go through onItemClick. Most rows open their screen only when the user is logged in
 * and open LoginActivity otherwise. The activity registers with the bus after its views are found
 * and unregisters in onDestroy. Avatars load through Universal Image Loader and are redrawn with
 * rounded corners once loaded.
 */
package com.valsalix.blh.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.activity.details.AccountManagementActivity;
import com.valsalix.blh.activity.details.MoreSetActivity;
import com.valsalix.blh.activity.my.InviteFriendsActivity;
import com.valsalix.blh.activity.my.LoginActivity;
import com.valsalix.blh.activity.my.MyAttentionBrokeActivity;
import com.valsalix.blh.activity.my.MyNewsActivity;
import com.valsalix.blh.activity.my.MySendBrokeActivity;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.view.PersonalCenterView;
import com.valsalix.blh.view.TitleView;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.PictureUtils;

/**
 * 个人中心Activity
 * 
 */
public class PersonalCenterActivity extends BaseActivity {

	private TitleView titleView;

	/**
	 * The no-login and already-login containers are shown one at a time: every path that makes one
	 * visible hides the other.
	 */
	private RelativeLayout rlyt_login, rlyt_no_login, rlyt_already_login;
	private TextView tv_user_name;
	private ImageView img_user_header, img_bg; // 用户头像
	/**
	 * The messages row, whose right-hand hint icon marks an unread notice.
	 */
	private PersonalCenterView latestNewCenterView;
	/**
	 * Built in initView and shared by every setHeader call, so initView must run before initData
	 * loads an avatar.
	 */
	private DisplayImageOptions options; // 设置图片显示相关参数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		getHttpHandler();
		initView();
		initData();
		// Registration comes after initView and initData, so no event handler can touch a view
		// field before it is found.
		EventBus.getDefault().register(this);
	}

	public void initView() {
		this.titleView = (TitleView) findViewById(R.id.titleView1);
		rlyt_login = (RelativeLayout) findViewById(R.id.rlyt_login);

		rlyt_no_login = (RelativeLayout) findViewById(R.id.rlyt_no_login);

		rlyt_already_login = (RelativeLayout) findViewById(R.id.rlyt_already_login);
		img_bg = (ImageView) findViewById(R.id.img_bg);

		img_user_header = (ImageView) findViewById(R.id.img_user_header);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);

		latestNewCenterView = (PersonalCenterView) findViewById(R.id.pcv_latest_news);

		// The default header image is shown while loading, for an empty URI and on failure;
		// results are cached in memory and on disk, and EXIF orientation is taken into account.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	public void initData() {
		titleView.setTitleNoRight(0, null, getString(R.string.me));
		titleView.setTitelTextColor(null,
				getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(
				R.dimen.title_conter_text_size), 0);
		// Login state is read only here; later changes arrive through onEventMainThread.
		if (MyApplication.getInstance().isLogin()) {
			rlyt_no_login.setVisibility(View.GONE);
			rlyt_already_login.setVisibility(View.VISIBLE);
			img_bg.setImageResource(R.drawable.bg_already_login);
			setHeader(MyApplication.getInstance().getUserInfo().getAvatar_url());
			tv_user_name.setText(MyApplication.getInstance().getUserInfo()
					.getNickName());
			String notice = MyApplication.getInstance().getUserInfo()
					.getNotice();
			// The hint is turned on for any notice other than null, "" or "0", such as "3". It is
			// only ever switched on here; tapping the row or logging out clears it.
			if (notice != null && !notice.equals("") && !notice.equals("0")) {
				latestNewCenterView.setShowRightHintMsgIcon(true);
			}

		} else {
			img_bg.setImageResource(R.drawable.img_login_bg);
			rlyt_no_login.setVisibility(View.VISIBLE);
			rlyt_already_login.setVisibility(View.GONE);
		}
	}

	/**
	 * Routes taps by view id. The login button and more-settings open directly, and the other five
	 * rows open their screen only when logged in, sending the user to LoginActivity otherwise.
	 * Unknown ids do nothing.
	 */
	public void onItemClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_login:
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			break;

		case R.id.pcv_my_send_broke:
			if (MyApplication.getInstance().isLogin()) {
				intent = new Intent(this, MySendBrokeActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.pcv_my_collect_broke: // 我的收藏
			if (MyApplication.getInstance().isLogin()) {
				intent = new Intent(this, MyAttentionBrokeActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.pcv_latest_news: // 我的消息
			if (MyApplication.getInstance().isLogin()) {
				// The hint is cleared locally and a read event is posted on the bus for other
				// subscribers. This class's own handler ignores that event type.
				latestNewCenterView.setShowRightHintMsgIcon(false);

				EventInfo info = new EventInfo();
				info.mEvt = EventInfo.EVENT_TYPE_NOTIFICATION_USER_NEW_MSG_READED;
				EventBus.getDefault().post(info);

				intent = new Intent(this, MyNewsActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.pcv_account_management: // 账户管理
			if (MyApplication.getInstance().isLogin()) {
				intent = new Intent(this, AccountManagementActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.pcv_invite_friends: // 邀请好友
			if (MyApplication.getInstance().isLogin()) {
				intent = new Intent(this, InviteFriendsActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.pcv_more_set: // 更多设置
			intent = new Intent(this, MoreSetActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * EventBus calls this on the main thread because of its method name, so it may touch views
	 * directly.
	 */
	public void onEventMainThread(EventInfo eventInfo) {
		switch (eventInfo.mEvt) {
		case EventInfo.EVENT_TYPE_EXIT_LOGIN_STATUS:
			// The logout event resets the page only if the application really reports logged out.
			// It also clears the unread hint and broadcasts the read event, the same as opening
			// the messages screen.
			if (!MyApplication.getInstance().isLogin()) {
				rlyt_no_login.setVisibility(View.VISIBLE);
				rlyt_already_login.setVisibility(View.GONE);
				img_bg.setImageResource(R.drawable.img_login_bg);
				latestNewCenterView.setShowRightHintMsgIcon(false);

				EventInfo info = new EventInfo();
				info.mEvt = EventInfo.EVENT_TYPE_NOTIFICATION_USER_NEW_MSG_READED;
				EventBus.getDefault().post(info);
			}

			break;

		case EventInfo.EVENT_TYPE_CHANGE_NICKNAME:
			// The cast expects mObject to be a String; any other type throws ClassCastException. A
			// null or empty name is ignored and the old name stays.
			String name = (String) eventInfo.mObject;
			if (name != null && !name.equals("")) {
				tv_user_name.setText(name);
			}
			break;
		case EventInfo.EVENT_TYPE_CHANGE_IMAGE_HEADER:
			String avatar_url = (String) eventInfo.mObject;
			// Only null is skipped; an empty URL still reaches setHeader, where the loader shows
			// the default header.
			if (avatar_url != null) {
				setHeader(avatar_url);
			}
			break;
		// 登录成功
		case EventInfo.EVENT_TYPE_NOTIFICATION_USER_HAVE_NEW_MSG:
			rlyt_no_login.setVisibility(View.GONE);
			rlyt_already_login.setVisibility(View.VISIBLE);
			img_bg.setImageResource(R.drawable.bg_already_login);
			setHeader(MyApplication.getInstance().getUserInfo().getAvatar_url());
			tv_user_name.setText(MyApplication.getInstance().getUserInfo()
					.getNickName());
			String notice = MyApplication.getInstance().getUserInfo()
					.getNotice();
			if (notice != null && !notice.equals("") && !notice.equals("0")) {
				latestNewCenterView.setShowRightHintMsgIcon(true);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Placeholders come from options. Only the completion callback does work: it swaps the loaded
	 * bitmap for PictureUtils' rounded-corner version.
	 */
	private void setHeader(String avatar_url) {
		ImageLoader.getInstance().displayImage(avatar_url, img_user_header,
				options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						((ImageView) view).setImageBitmap(PictureUtils
								.getRoundedCornerBitmap(loadedImage));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops the bus from holding and calling into a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so back does nothing on this screen; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
