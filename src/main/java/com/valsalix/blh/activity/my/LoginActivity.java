/*
 * Runs the sign-in screen, which logs in either by phone number and password or through QQ, WeChat
 * or Sina Weibo authorization via ShareSDK. Each path starts a GetDateThread that posts its
 * HttpResult back through the inherited handler, and getMessage then dispatches on msg.what. If a
 * third-party login fails, getMessage sends a create-user request built from the profile fields
 * that the authorization callback saved in this activity. Any successful result marks the user as
 * logged in on MyApplication, records a numeric login type and closes the screen. The activity is
 * registered with EventBus between onCreate and onDestroy, so other screens can close it with a
 * notification event.
 */
package com.valsalix.blh.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.bean.UserInfo;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.DataLoading;
import com.valsalix.blh.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;

import org.zyf.utils.ToastUtil;

/**
 * 
 * 功能描述: 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TitleView.OnTitleClickListener {
	// 高亮色
	public static int HIGH_LIGHT_COLOR = 0xff02aff8;

	/**
	 * 本界面 的视图
	 */
	// 加载状态
	private RelativeLayout rlyt_status;
	// 手机号编辑框
	private EditText phoneNumberEditText;
	// 密码编辑框
	private EditText pwdEditText;
	// 忘记密码
	private TextView forgetPwdTextView;
	// 快速注册
	private TextView fastRegisterTextView;
	// 登录
	private Button loginButton;
	// 取消手机号
	private ImageView phoneCancelImageView;
	// 取消密码
	private ImageView pwdCancelImageView;
	// 标题栏
	private TitleView titleView;
	
	/** 手机号 */
	private String phoneNum;
	/**
	 * Trimmed password from the latest login attempt; it is sent as the second argument of the
	 * CMD_LOGIN request.
	 */
	private String pwd;
	/***开放授权登录 第三方用户信息**/
	// 微信
	/** 被授权的用户 昵称 */
	private String weixin_username;
	/** 用户头像 */
	private String weixin_usericon;
	/** 用户的uid */
	private String weixin_openid;
	/** 授权令牌 */
	private String weixin_access_token;
	/**
	 * String form of the platform's getExpiresIn(). Like the other fields of its group, it is only
	 * read when a create-user request is built after a failed WeChat login.
	 */
	private String weixin_expires_in;
	// 新浪
	/** @see #weixin_username */
	private String weibo_username;
	/** @see #weixin_usericon */
	private String weibo_usericon;
	/** @see #weixin_openid */
	private String weibo_openid;
	/** @see #weixin_access_token */
	private String weibo_access_token;
	private String weibo_expires_in;
	// qq
	/** @see #weixin_username */
	private String qq_username;
	/** @see #weixin_usericon */
	private String qq_usericon;
	/** @see #weixin_openid */
	private String qq_openid;
	/** @see #weixin_access_token */
	private String qq_access_token;
	private String qq_expires_in;


	/**
	 * Matches an 11-digit number whose first digit is 1 and second is 3, 5, 7 or 8. String.matches
	 * needs the whole input to match, so "13812345678" passes, while "12812345678" (second digit
	 * 2) and "1381234567" (10 digits) fail.
	 */
	private String telRegex = "[1][3578]\\d{9}";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// This must run before any GetDateThread is created, because every thread in this class is
		// given the inherited handler field to post its result to.
		getHttpHandler();// 初始化handler
		initView();
		initData();
		// Reads the text that initView's fastRegisterTextView already holds, so it has to come
		// after initView.
		setagreement();
		// ShareSDK is initialized here, before any platform's authorize() can run from
		// onClickButtonLogin.
		ShareSDK.initSDK(this);
		// Registers onEventMainThread as a subscriber; the matching unregister happens in
		// onDestroy.
		EventBus.getDefault().register(this);
	}
	/**
	 * 初始化数据
	 */
	public void initData() {
		// The left button shows the back icon, there is no right button, and the centre shows the
		// login string.
		titleView.setTitleNoRight(R.drawable.btn_title_left_back, null, getString(R.string.login));
		titleView	.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(R.dimen.title_conter_text_size), 0);
	}

	/**
	 * Binds views and installs listeners. fastRegisterTextView gets no click listener here,
	 * because its tappable part is a ClickableSpan set up in setagreement.
	 */
	private void initView() {
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		titleView = (TitleView) findViewById(R.id.titleView1);
		phoneNumberEditText = (EditText) findViewById(R.id.login_phone_edittext);
		pwdEditText = (EditText) findViewById(R.id.login_password_edittext);
		forgetPwdTextView = (TextView) findViewById(R.id.login_forget_pwd_textview);
		fastRegisterTextView = (TextView) findViewById(R.id.login_fast_registration_textview);
		loginButton = (Button) findViewById(R.id.login_login_btn);
		phoneCancelImageView = (ImageView) findViewById(R.id.login_cancel_phone_img);
		pwdCancelImageView = (ImageView) findViewById(R.id.login_cancel_pwd_img);
		// 监听
		loginButton.setOnClickListener(this);
		forgetPwdTextView.setOnClickListener(this);
		phoneCancelImageView.setOnClickListener(this);
		pwdCancelImageView.setOnClickListener(this);
		// A tap on the title bar's left button reaches onLeftClick, which closes the screen.
		titleView.setOnTitleClickListener( this);
	}
	/**
	 * 登录方式按钮点击事件
	 * 
	 * @param v
	 */
	public void onClickButtonLogin(View v) {
			// Nothing happens when isNetWork() is false. Each branch creates the platform,
			// attaches a listener and then calls authorize(). onComplete copies the authorized
			// profile into this activity's fields so that getMessage can reuse them later if a
			// create-user request is needed.
			if (isNetWork()) {
					switch (v.getId()) {

						// QQ uses login type code "2". The same code goes into the create-user
						// request and into setLoginType(2) in getMessage.
						case R.id.login_qq_radiobtn:
							QQ qq = new QQ(this);
							qq.setPlatformActionListener(new PlatformActionListener() {

								// onError and onCancel are empty for every platform, so a failed
								// or cancelled authorization leaves the screen with no message and
								// sends no request.
								@Override
								public void onError(Platform arg0, int arg1,
										Throwable arg2) {
								}
								/**
								 * 调取接口中，拿到的数据
								 */
								@Override
								public void onComplete(Platform platform, int arg1,
										HashMap<String, Object> arg2) {

									qq_username = platform.getDb().getUserName();// 用户名
									qq_usericon = platform.getDb().getUserIcon();// 获取用户注册的头像的网络地址
									qq_openid = platform.getDb().getUserId();// 返回用户注册用户QQ的openId（获取登录token）
									qq_access_token = platform.getDb().getToken();// 获取用户注册的token值。
									qq_expires_in = String.valueOf(platform.getDb().getExpiresIn());// 获取用户注册的token的过期信息
									// A server login starts only when the openid is non-null and
									// non-empty. In any other case the callback just stores the
									// fields.
									if (qq_openid != null && !qq_openid.equals("")) {
										// 已经完成授权，去做自己应用服务器的登录和注册
										GetDateThread qqLoginThread = new GetDateThread(handler, GetDateThread.CMD_OAUTH_USER_QQ_LOGIN, qq_openid,
												"2");
										qqLoginThread.start();
									}
								}

								@Override
								public void onCancel(Platform arg0, int arg1) {
								}
							});
							qq.authorize();

							break;
						case R.id.login_weixin_radiobtn:

							// WeChat is obtained through ShareSDK.getPlatform by name instead of a
							// constructor, and it uses login type code "3".
							Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
							weixin.setPlatformActionListener(new PlatformActionListener() {

								@Override
								public void onError(Platform arg0, int arg1,
										Throwable arg2) {


								}

								@Override
								public void onComplete(Platform platform, int arg1,
										HashMap<String, Object> arg2) {


									weixin_username = platform.getDb().getUserName();// 用户名
									weixin_usericon = platform.getDb().getUserIcon();// 获取用户注册的头像的网络地址
									weixin_openid = platform.getDb().getUserId();// 返回用户的openId
									weixin_access_token = platform.getDb().getToken();// 获取用户注册的token值。
									weixin_expires_in = String.valueOf(platform.getDb().getExpiresIn());// 获取用户注册的token的过期信息
									if (weixin_openid != null && !weixin_openid.equals("")) {
										GetDateThread weixinLoginThread = new GetDateThread(handler, GetDateThread.CMD_OAUTH_USER_WEIXIN_LOGIN,
												weixin_openid, "3");
										weixinLoginThread.start();
									}
								}


								@Override
								public void onCancel(Platform arg0, int arg1) {


								}
							});
							weixin.authorize();// 调此授权接口，完成授权登录
							break;
						case R.id.login_weibo_radiobtn:
							SinaWeibo weibo = new SinaWeibo(this);
							weibo.SSOSetting(true);
							weibo.setPlatformActionListener(new PlatformActionListener() {

								@Override
								public void onError(Platform arg0, int arg1,
										Throwable arg2) {


								}

								@Override
								public void onComplete(Platform platform, int arg1,
										HashMap<String, Object> arg2) {
									weibo_username = platform.getDb().getUserName();
									weibo_usericon = platform.getDb().getUserIcon();
									weibo_openid = platform.getDb().getUserId();
									weibo_access_token = platform.getDb().getToken();
									weibo_expires_in = String.valueOf(platform.getDb().getExpiresIn());// 获取用户注册的token的过期信息

									// Weibo follows the same openid check and uses login type code
									// "1".
									if (weibo_openid != null && !weibo_openid.equals("")) {
										GetDateThread weiboLoginThread = new GetDateThread(handler, GetDateThread.CMD_OAUTH_USER_WEIBO_LOGIN,
												weibo_openid, "1");
										weiboLoginThread.start();
									}
								}

								@Override
								public void onCancel(Platform arg0, int arg1) {


								}
							});
							weibo.authorize();
							break;
					}
			}

	}
	/**
	 * 设置 协议的内容，使可以点击
	 */
	private void setagreement() {
		SpannableString spanableInfo;// 显示的是 ,.......协议 的String
		String content;
		int size;
		// 注册文本的内容
		content = fastRegisterTextView.getText().toString().trim();
		// 快速注册文本的字体大小
		size = (int) fastRegisterTextView.getTextSize();
		// 设置高亮
		spanableInfo = new SpannableString(content);
		// All three spans cover the range from index 16 to the end of the text, and the first 16
		// characters stay plain. The trimmed text must therefore be at least 16 characters long,
		// or setSpan rejects the range. Tapping the span opens RegisterActivity.
		spanableInfo.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// 去往注册界面
				Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(registerIntent);
			}
		}, 16, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// getTextSize() returns pixels and AbsoluteSizeSpan(int) also takes pixels, so the linked
		// part keeps the view's current size.
		spanableInfo.setSpan(new AbsoluteSizeSpan(size), 16, content.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// SPAN_EXCLUSIVE_INCLUSIVE makes the colour also cover any text inserted at the end of the
		// range.
		spanableInfo
				.setSpan(
						new ForegroundColorSpan(HIGH_LIGHT_COLOR),
						16,
						content.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		// A highlight colour of 0 is fully transparent, so tapping the link does not flash a
		// background.
		fastRegisterTextView.setHighlightColor(0);

		// Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
		fastRegisterTextView.setMovementMethod(LinkMovementMethod.getInstance());
		fastRegisterTextView.setText(spanableInfo);

	}
	/**
	 * 监听点击事件
	 * 
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_login_btn:{// 登录
				// 获取手机号和密码
				phoneNum = phoneNumberEditText.getText().toString().trim();
				pwd = pwdEditText.getText().toString().trim();
				// 将手机号和密码提交到服务器去验证
				if (phoneNum.equals("")) {
					ToastUtil.showMessage(this, getString(R.string.input_phone_not_null));
					return;
				}
				if (!phoneNum.matches(telRegex)) {
					ToastUtil.showMessage(this, getString(R.string.input_phone_error));
					return;
				}
				if (pwd.equals("")) {
					ToastUtil.showMessage(this, getString(R.string.input_password_not_null));
					return;
				}
				if (isNetWork()) {
					// The loading overlay is shown only when a request is actually sent, and it is
					// hidden again only in the CMD_LOGIN branch of getMessage.
					rlyt_status.setVisibility(View.VISIBLE);
					rlyt_status.addView(new DataLoading(this, DataLoading.TYPE_LOGINING));
					// 请求服务器验证登录
					GetDateThread loginThread = new GetDateThread(handler, GetDateThread.CMD_LOGIN, phoneNum, pwd);
					loginThread.start();
				}
				break;
			}
			case R.id.login_forget_pwd_textview: // 忘记密码
				Intent findPwdIntent = new Intent(this, FindPasswordActivity.class);
				startActivity(findPwdIntent);
				break;
			case R.id.login_cancel_phone_img: // 删除输入的电话
				phoneNumberEditText.setText("");
				break;
			case R.id.login_cancel_pwd_img: // 删除输入的密码
				pwdEditText.setText("");
				break;
			default:
				break;
		}
	}

	@Override
	public void getMessage(Message msg) {
		// The base class handles the message first, and then this switch routes it by the command
		// code that the thread was given.
		super.getMessage(msg);
		switch (msg.what) {
			case GetDateThread.CMD_LOGIN: // 手机号登录
				// The overlay is hidden before the status is checked, so it goes away on both
				// success and failure. removeAllViews drops the DataLoading added for this
				// attempt, so repeated attempts do not stack views.
				rlyt_status.setVisibility(View.GONE);
				rlyt_status.removeAllViews();
				HttpResult httpResult = (HttpResult) msg.obj;
				if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
					UserInfo info = (UserInfo) httpResult.getResultObject();
					// 登录成功
					if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
						ToastUtil.showMessage(this, getString(R.string.login_success));
						MyApplication.getInstance().getUserConfig().setIsLogin(true);
						MyApplication.getInstance().getUserConfig().setUserInfo(info);
						// Login type codes used across getMessage: 0 for phone, 1 for Weibo, 2 for
						// QQ, 3 for WeChat. They match the strings passed to the OAuth threads.
						MyApplication.getInstance().getUserInfo().setLoginType(0);
						MyApplication.getInstance().getLoginConfig().getUserInfo();
						finish();
					}
				} else {
					ToastUtil.showMessage(this, httpResult.getErrorMsg());
				}
				break;
			// Any non-success status here leads, when the network is available, to a create-user
			// request instead of an error toast. Its result comes back as CMD_CREAT_QQ_USER.
			case GetDateThread.CMD_OAUTH_USER_QQ_LOGIN:
				HttpResult qqLoginResult = (HttpResult) msg.obj;
				if (qqLoginResult.getStatus() == HttpError.HTTP_SUCCESS) {
					ToastUtil.showMessage(this, getString(R.string.qq_login_success));
					UserInfo info = (UserInfo) qqLoginResult.getResultObject();
					MyApplication.getInstance().getUserConfig().setIsLogin(true);
					MyApplication.getInstance().getUserConfig().setUserInfo(info);
					MyApplication.getInstance().getUserInfo().setLoginType(2);
					MyApplication.getInstance().getLoginConfig().getUserInfo();
				finish();

				} else {
					if (isNetWork()){
						// Built from the fields saved in the QQ onComplete callback, with the
						// openid passed both as the first argument and again after the access
						// token.
						GetDateThread createQQUserThread = new GetDateThread(handler, GetDateThread.CMD_CREAT_QQ_USER,
								qq_openid, "2", qq_access_token,qq_openid,qq_username,qq_usericon,qq_expires_in,"");
						createQQUserThread.start();

					}

				}
				break;
			// Login state is recorded and the screen closes only when the result object is
			// non-null. On failure the server's error message is shown and the screen stays open.
			case GetDateThread.CMD_CREAT_QQ_USER:
				HttpResult createQQUserResult = (HttpResult) msg.obj;
				if (createQQUserResult.getStatus() == HttpError.HTTP_SUCCESS) {
					ToastUtil.showMessage(this, getString(R.string.qq_login_success));
					UserInfo info = (UserInfo) createQQUserResult.getResultObject();
					if (info != null) {
						MyApplication.getInstance().getUserConfig()
								.setIsLogin(true);
						MyApplication.getInstance().getUserConfig()
								.setUserInfo(info);
						MyApplication.getInstance().getUserInfo()
								.setLoginType(2);
						MyApplication.getInstance().getLoginConfig()
								.getUserInfo();
					finish();
					}
				}else{
					ToastUtil.showMessage(this, createQQUserResult.getErrorMsg());

				}
				break;
			// Weibo follows the same fallback as QQ, using code 1 and answering as
			// CMD_CREAT_WEIBO_USER.
			case GetDateThread.CMD_OAUTH_USER_WEIBO_LOGIN:
				HttpResult weiboLoginResult = (HttpResult) msg.obj;
				if (weiboLoginResult.getStatus() == HttpError.HTTP_SUCCESS) {
					ToastUtil.showMessage(this, getString(R.string.weibo_login_success));
					UserInfo info = (UserInfo) weiboLoginResult.getResultObject();
					MyApplication.getInstance().getUserConfig().setIsLogin(true);
					MyApplication.getInstance().getUserConfig().setUserInfo(info);
					MyApplication.getInstance().getUserInfo().setLoginType(1);
					MyApplication.getInstance().getLoginConfig().getUserInfo();
					finish();
				
				} else {
					if (isNetWork()){
						GetDateThread createWeiBoUserThread = new GetDateThread(handler, GetDateThread.CMD_CREAT_WEIBO_USER,
								weibo_openid, "1", weibo_access_token,weibo_openid,weibo_username,weibo_usericon,weibo_expires_in,"" );
						createWeiBoUserThread.start();

					}

				}
				break;
			// Same handling as the QQ create-user result, but with login type 1.
			case GetDateThread.CMD_CREAT_WEIBO_USER:
				HttpResult createWeiBoUserResult = (HttpResult) msg.obj;
				if (createWeiBoUserResult.getStatus() == HttpError.HTTP_SUCCESS) {
					ToastUtil.showMessage(this, getString(R.string.weibo_login_success));
					UserInfo info = (UserInfo) createWeiBoUserResult.getResultObject();
					if (info != null) {
						MyApplication.getInstance().getUserConfig()
								.setIsLogin(true);
						MyApplication.getInstance().getUserConfig()
								.setUserInfo(info);
						MyApplication.getInstance().getUserInfo()
								.setLoginType(1);
						MyApplication.getInstance().getLoginConfig()
								.getUserInfo();
						finish();
					}
				}else{
					ToastUtil.showMessage(this, createWeiBoUserResult.getErrorMsg());

				}
				break;
			// WeChat follows the same fallback, using code 3 and the weixin_* fields, and answers
			// as CMD_CREAT_WEIXIN_USER.
			case GetDateThread.CMD_OAUTH_USER_WEIXIN_LOGIN:
				HttpResult weixinLoginResult = (HttpResult) msg.obj;
				if (weixinLoginResult.getStatus() == HttpError.HTTP_SUCCESS) {
					ToastUtil.showMessage(this, getString(R.string.weixin_login_success));
					UserInfo info = (UserInfo) weixinLoginResult.getResultObject();
					MyApplication.getInstance().getUserConfig().setIsLogin(true);
					MyApplication.getInstance().getUserConfig().setUserInfo(info);
					MyApplication.getInstance().getUserInfo().setLoginType(3);
					MyApplication.getInstance().getLoginConfig().getUserInfo();
					finish();
				} else {
					if (isNetWork()){

					GetDateThread createWeiXinUserThread = new GetDateThread(handler, GetDateThread.CMD_CREAT_WEIXIN_USER,
							weixin_openid, "3", weixin_access_token, weixin_openid, weixin_username, weixin_usericon, weixin_expires_in, "");
					createWeiXinUserThread.start();

				}

				}
				break;
			// Same handling as the other create-user results, but with login type 3.
			case GetDateThread.CMD_CREAT_WEIXIN_USER:
				HttpResult createWeiXinUserResult = (HttpResult) msg.obj;
				if (createWeiXinUserResult.getStatus() == HttpError.HTTP_SUCCESS) {
					ToastUtil.showMessage(this, getString(R.string.weixin_login_success));
					UserInfo info = (UserInfo) createWeiXinUserResult.getResultObject();
					if (info != null) {
						MyApplication.getInstance().getUserConfig()
								.setIsLogin(true);
						MyApplication.getInstance().getUserConfig()
								.setUserInfo(info);
						MyApplication.getInstance().getUserInfo()
								.setLoginType(3);
						MyApplication.getInstance().getLoginConfig()
								.getUserInfo();
						finish();
					}

				}else{	ToastUtil.showMessage(this, createWeiXinUserResult.getErrorMsg());

				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onLeftClick() {
		// Leaving through the back button closes the screen without changing the login state.
		finish();
	}

	@Override
	public void onRightClick() {

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here balances the register in onCreate, so a destroyed activity no longer
		// receives events.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * 接收新消息监听方法
	 *
	 * @param eventInfo
	 */
	public void onEventMainThread(EventInfo eventInfo) {
		// The close-login notification lets other components dismiss this screen. Every other
		// event type is ignored.
		switch (eventInfo.mEvt) {
			case EventInfo.EVENT_TYPE_NOTIFICATION_LOGIN_CLOSE:
				finish();
				break;
			default:
				break;
		}
	}
}
