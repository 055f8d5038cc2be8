/*
 * Shows the signed-in user's account screen and sends each row to its action. The avatar row opens
 * a dialog whose three callbacks view, shoot or pick a picture. The nickname and phone rows start
 * other screens, while the exit button and the unbind toggles start GetDateThread requests.
 * Replies come back through getMessage, which switches on msg.what to update UserConfig, UserInfo
 * and the views. Bind state lives in userConfig, and setBindStatus copies it into the toggles.
 * EventBus brings nickname and phone changes from other screens, between the register in onCreate
 * and the unregister in onDestroy.
 */
package com.valsalix.blh.activity.details;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.activity.my.BindPhoneNumActivity;
import com.valsalix.blh.activity.my.UpdatePwdActivity;
import com.valsalix.blh.activity.sendbroke.PhotoAblumActivity;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.bean.ThirdUserInfo;
import com.valsalix.blh.bean.UserInfo;
import com.valsalix.blh.bigbitmap.BigBitmapActivity;
import com.valsalix.blh.config.SysConfig;
import com.valsalix.blh.config.UserConfig;
import com.valsalix.blh.db.SQLiteManager;
import com.valsalix.blh.dialog.DialogChangeHeader;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpKey;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.utils.StringDataUtils;
import com.valsalix.blh.view.AccountManageImgView;
import com.valsalix.blh.view.BingdingToggleView;
import com.valsalix.blh.view.PersonalCenterView;
import com.valsalix.blh.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.zyf.utils.PictureUtils;
import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;

/**
 * 账户管理：头像、昵称、登录帐号(绑定手机)、修改密码、第三方帐号绑定、退出登录
 * 
 */
public class AccountManagementActivity extends BaseActivity implements View.OnClickListener,
		TitleView.OnTitleClickListener, BingdingToggleView.OnToggleBtnListener,
		DialogChangeHeader.OnDialogChangeHeaderClickListener {

	private TitleView titleView;
	private AccountManageImgView pcv_login_image;
	private PersonalCenterView pcv_nickname, pcv_login_account, pcv_change_password;
	private BingdingToggleView pcv_sina, pcv_qq;
	private Button ama_exit_login;
	private DialogChangeHeader dialogChangeHeader;

	private UserInfo userInfo;
	private UserConfig userConfig;
	// true while the toggles are set from code, so onToggleBtnChecked sends nothing
	private boolean isSetToggle = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_management);
		userConfig = MyApplication.getInstance().getUserConfig();
		userInfo = MyApplication.getInstance().getUserInfo();
		// Runs before the request at the end of onCreate, which hands handler to its thread.
		getHttpHandler();
		initView();
		initData();
		// Undone in onDestroy; without that the bus would keep calling a finished activity.
		EventBus.getDefault().register(this);
		// 获取第三方帐号绑定状态
		if (isNetWork()) {
			// The reply comes back as CMD_GET_THIRD_NUM and overwrites the bind flags. Until then,
			// and for good when there is no network, the toggles show the flags stored in
			// userConfig.
			new GetDateThread(handler, GetDateThread.CMD_GET_THIRD_NUM, userInfo.getUser_id()).start();
		}
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		pcv_login_image = (AccountManageImgView) findViewById(R.id.pcv_login_image);
		pcv_nickname = (PersonalCenterView) findViewById(R.id.pcv_nickname);
		pcv_login_account = (PersonalCenterView) findViewById(R.id.pcv_login_account);
		pcv_change_password = (PersonalCenterView) findViewById(R.id.pcv_change_password);
		pcv_sina = (BingdingToggleView) findViewById(R.id.pcv_sina);
		pcv_qq = (BingdingToggleView) findViewById(R.id.pcv_qq);
		ama_exit_login = (Button) findViewById(R.id.ama_exit_login);

		titleView.setOnTitleClickListener(this);
		pcv_login_image.setOnClickListener(this);
		pcv_nickname.setOnClickListener(this);
		pcv_login_account.setOnClickListener(this);
		pcv_change_password.setOnClickListener(this);
		ama_exit_login.setOnClickListener(this);
		// The listeners must be set before setBindStatus, because the toggle calls them unchecked.
		pcv_sina.setOnToggleBtnListener(this);
		pcv_qq.setOnToggleBtnListener(this);
	}

	private void initData() {
		titleView.setTitleNoRight(R.drawable.btn_title_left_back, null,
				getString(R.string.account_management));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0,
				getResources().getDimensionPixelSize(R.dimen.title_conter_text_size), 0);
		pcv_login_image.setRightImage(userInfo.getAvatar_url());
		pcv_nickname.setRightText(userInfo.getNickName());
		setMobile(userInfo.getMobile());
		setBindStatus();
	}

	/**
	 * 登录帐号：已绑定手机显示号码，否则提示去绑定
	 */
	private void setMobile(String mobile) {
		// Called from initData and from the EVENT_TYPE_PASS_MOBILE event, so a phone bound on
		// another screen shows here at once. Only the row text changes; the click handler checks
		// userInfo.getMobile(), not this text.
		if (StringUtils.isEmpty(mobile)) {
			pcv_login_account.setRightText(getString(R.string.to_bind_phone_num));
		} else {
			pcv_login_account.setRightText(mobile);
		}
	}

	private void setBindStatus() {
		// Both toggle calls below make onToggleBtnChecked return at once while this is raised. The
		// method is called again after every refused or failed toggle, to put the switch back to
		// the stored state.
		isSetToggle = true;
		pcv_sina.setCheckedChanged(userConfig.isWeiBoBind());
		pcv_qq.setCheckedChanged(userConfig.isQQBind());
		isSetToggle = false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.pcv_login_image:
			// A dismissed DialogChangeHeader is emptied, so a new one is built each time.
			dialogChangeHeader = new DialogChangeHeader(this);
			dialogChangeHeader.setOnDialogChangeHeaderClickListener(this);
			dialogChangeHeader.show();
			break;
		case R.id.pcv_nickname:
			intent = new Intent(this, ChangeNicknameActivity.class);
			intent.putExtra("nickname", userInfo.getNickName());
			startActivity(intent);
			break;
		case R.id.pcv_login_account:
			// Only an account without a phone number opens the binding screen. Its login type is
			// the bound third-party account: 1 Weibo, 2 QQ, otherwise 3 Weixin.
			if (StringUtils.isEmpty(userInfo.getMobile())) {
				intent = new Intent(this, BindPhoneNumActivity.class);
				// Weibo is tested first, so with both accounts bound the type is 1.
				intent.putExtra("loginType", userConfig.isWeiBoBind() ? 1 : userConfig.isQQBind() ? 2 : 3);
				startActivity(intent);
			}
			break;
		case R.id.pcv_change_password:
			startActivity(new Intent(this, UpdatePwdActivity.class));
			break;
		case R.id.ama_exit_login:
			// Offline nothing happens. The local logout only runs in getMessage once the thread
			// has replied.
			if (isNetWork()) {
				new GetDateThread(handler, GetDateThread.CMD_EXIT_LOGIN).start();
			}
			break;
		}
	}

	@Override
	public void onToggleBtnChecked(View view, boolean isOpen) {
		if (isSetToggle) {
			return;
		}
		// 1 Weibo, 2 QQ: the same number is the oauth id and comes back in msg.arg1
		int type = view.getId() == R.id.pcv_sina ? 1 : 2;
		if (isOpen) {
			// A third-party account cannot be bound from here, so the toggle goes back.
			showTips(getString(R.string.to_bind_third_party_num));
			setBindStatus();
		} else if (isNetWork()) {
			new GetDateThread(handler, GetDateThread.CMD_NOT_BIND_STATUS, userInfo.getUser_id(),
					type == 1 ? HttpKey.WEIBO_OAUTH_ID : HttpKey.QQ_OAUTH_ID, type).start();
		} else {
			// Offline, the switch is turned back on from the stored flag.
			setBindStatus();
		}
	}

	@Override
	public void onClickHeaderBig() {
		// The field holds the dialog that onClick built and showed, so it is set whenever this
		// callback runs.
		dialogChangeHeader.dismiss();
		ArrayList<String> list = new ArrayList<String>();
		// The large picture is looked up by a URL built from the user id, not by avatar_url.
		list.add(StringDataUtils.getHeaderUrl(userInfo.getUser_id()));
		Intent intent = new Intent(this, BigBitmapActivity.class);
		intent.putStringArrayListExtra("list", list);
		intent.putExtra("position", 0);
		startActivity(intent);
	}

	@Override
	public void onClickHeaderCamera() {
		dialogChangeHeader.dismiss();
		// Without EXTRA_OUTPUT the camera returns the picture in the "data" extra, read in
		// onActivityResult.
		try {
			// Camera and album share request code 10001. onActivityResult tells them apart by
			// which extra is present.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 10001);
		} catch (ActivityNotFoundException e) {
			// 没有相机应用
			e.printStackTrace();
		}
	}

	@Override
	public void onClickHeaderAblum() {
		dialogChangeHeader.dismiss();
		Intent intent = new Intent(this, PhotoAblumActivity.class);
		// oneSelect asks the album for a single picture; onActivityResult reads only the first
		// path.
		intent.putExtra("oneSelect", true);
		startActivityForResult(intent, 10001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// As in PerfectDataActivity: the camera's "data" bitmap, else the first path picked in the
		// album.
		if (resultCode == RESULT_OK && requestCode == 10001 && data != null) {
			Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
			Bundle bundle = data.getBundleExtra("bundle");
			if (bitmap == null && bundle != null) {
				String picturePath = bundle.getStringArrayList("pathList").get(0);
				if (!TextUtils.isEmpty(picturePath)) {
					bitmap = BitmapFactory.decodeFile(picturePath);
				}
			}
			// The new picture shows at once, before the upload ends. A failed upload only shows a
			// tip and leaves it in place.
			if (bitmap != null) {
				uploadimage(bitmap);
				pcv_login_image.setRightBitmap(bitmap);
			}
		}
	}

	private void uploadimage(Bitmap bitmap) {
		if (isNetWork()) {
			// The current time goes in front of the fixed name, so each upload writes its own file
			// under PAHT_UPLOAD_PIC.
			String imageSavePath = SysConfig.PAHT_UPLOAD_PIC + TimeUtils.getCurrentTimeInLong() + "image_header.jpg";
			// The file is written before the thread starts, since the thread is given only its
			// path.
			PictureUtils.savePictrueToSDCard(imageSavePath, bitmap);
			new GetDateThread(handler, GetDateThread.CMD_UPLOAD_IMAGE, userInfo.getUser_id(), imageSavePath).start();
		}
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		// Cast for every command, although CMD_EXIT_LOGIN never reads it.
		HttpResult httpResult = (HttpResult) msg.obj;
		switch (msg.what) {
		case GetDateThread.CMD_EXIT_LOGIN:
			// 退出登录：服务器的结果不影响本地退出
			userConfig.setIsLogin(false);
			MyApplication.getInstance().saveAccount("", "");
			// The stored user is removed, so the next start does not log in again.
			SQLiteManager.getInstance().clearDraftUserInfo();
			EventInfo exitInfo = new EventInfo();
			// Screens registered with EventBus learn of the logout from this event before this
			// activity finishes.
			exitInfo.mEvt = EventInfo.EVENT_TYPE_EXIT_LOGIN_STATUS;
			EventBus.getDefault().post(exitInfo);
			finish();
			break;
		case GetDateThread.CMD_UPLOAD_IMAGE:
			// 上传头像，结果为新头像的地址
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
				String url = (String) httpResult.getResultObject();
				// Only the user object and the event listeners learn the new URL; pcv_login_image
				// already shows the uploaded bitmap.
				userInfo.setAvatar_url(url);
				showTips(getString(R.string.upload_image_success));
				EventInfo headerInfo = new EventInfo();
				headerInfo.mEvt = EventInfo.EVENT_TYPE_CHANGE_IMAGE_HEADER;
				headerInfo.mObject = url;
				EventBus.getDefault().post(headerInfo);
			} else {
				showTips(getString(R.string.upload_image_failure));
			}
			break;
		case GetDateThread.CMD_NOT_BIND_STATUS:
			// 解除绑定，msg.arg1 为 1 微博、2 QQ
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
				// arg1 is the type given to the thread in onToggleBtnChecked, so any value but 1
				// clears the QQ flag.
				if (msg.arg1 == 1) {
					userConfig.setWeiBoBind(false);
				} else {
					userConfig.setQQBind(false);
				}
				showTips(getString(R.string.unbind_success));
			} else {
				showTips(getString(R.string.unbind_failure));
			}
			// Runs on both outcomes. On success the switch matches the cleared flag, and on
			// failure it goes back on.
			setBindStatus();
			break;
		case GetDateThread.CMD_GET_THIRD_NUM:
			// 第三方帐号绑定状态，有id即已绑定
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS && httpResult.getResultObject() != null) {
				ThirdUserInfo info = (ThirdUserInfo) httpResult.getResultObject();
				// For example, a null sina id and a QQ id of "12345" give Weibo off and QQ on.
				userConfig.setWeiBoBind(!StringUtils.isEmpty(info.getThird_sina_Id()));
				userConfig.setQQBind(!StringUtils.isEmpty(info.getThird_QQ_Id()));
				setBindStatus();
			}
			break;
		}
	}

	/**
	 * EVentBus事件：104 昵称已修改，111 手机已绑定
	 */
	public void onEventMainThread(EventInfo eventInfo) {
		switch (eventInfo.mEvt) {
		case EventInfo.EVENT_TYPE_CHANGE_NICKNAME:
			// Only the row changes here; userInfo keeps its old nickname.
			pcv_nickname.setRightText((String) eventInfo.mObject);
			break;
		case EventInfo.EVENT_TYPE_PASS_MOBILE:
			// Goes through setMobile, so an empty number shows the bind hint again.
			setMobile((String) eventInfo.mObject);
			break;
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
