/*
 * Runs phone-number registration: the user enters a mobile number, requests an SMS code, types the
 * code, ticks the agreement box and submits. onClick checks input on the UI thread and starts a
 * GetDateThread for each request. The thread's result comes back through the handler from
 * getHttpHandler into getMessage, which switches on the command id. The register request sends the
 * verification_user_id stored from a successful code reply. A successful registration opens
 * PerfectDataActivity with the new user id and closes this screen.
 */
package com.valsalix.blh.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.bean.RegisterInfo;
import com.valsalix.blh.bean.YanZhengEntity;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.DataLoading;
import com.valsalix.blh.view.TitleView;
import com.valsalix.blh.view.TitleView.OnTitleClickListener;

import org.zyf.utils.CountTimer;
import org.zyf.utils.ToastUtil;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity implements
		OnClickListener, OnTitleClickListener {
	private EditText phoneEditText, yanzhengEditText; // 注册手机号、验证码文本框
	private TextView userSegmentTextView, haveNumberTextView; // 用户协议、已有账号
	private CheckBox cBox; // 用户协议选择框
	private Button getButton, registerButton; // 获取验证码、注册按钮
	private TitleView titleView; // 标题栏
	/**
	 * Countdown for the resend button. It is null until the first valid code request, which is why
	 * onDestroy checks it.
	 */
	private CountTimer timeCount;
	private RelativeLayout rlyt_status;
	/**
	 * verification_user_id is set in getMessage from the code reply and sent with the register
	 * request. register_user_id comes from the register reply and is passed on to
	 * PerfectDataActivity.
	 */
	private String verification_user_id, register_user_id; // 验证码的用户id、注册后的用户id
	private String phoneString, yanzhengString; // 注册手机号、验证码数据

	private HttpResult httpResult;

	private ImageView verificationCancel;
	/**
	 * Used with String.matches, so the whole trimmed input must match: 11 digits, the first a 1
	 * and the second a 3, 5, 7 or 8. For example "13000000000" passes, while "12000000000" or any
	 * 10-digit number fails.
	 */
	private String telRegex = "[1][3578]\\d{9}"; // 验证手机号码

	// 字体颜色
	public static int HIGH_LIGHT_COLOR = 0xFF02AFF8;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// The handler must exist before onClick builds any GetDateThread with it.
		getHttpHandler();
		initView();
		initData();

		// These run after initView because they read and replace the text of views that it looks
		// up.
		setagreement();
		haveNumAgreement();
	}

	public void initData() {
		titleView.setTitleNoRight(R.drawable.btn_title_left_back, null,
				getString(R.string.register));
		titleView.setTitelTextColor(null, getResources().getColorStateList(
				R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(
				R.dimen.title_conter_text_size), 0);
	}

	private void initView() {

		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);

		titleView = (TitleView) findViewById(R.id.titleView1);

		phoneEditText = (EditText) findViewById(R.id.register_phone_edittext);// 注册手机号
		yanzhengEditText = (EditText) findViewById(R.id.register_yanzhengma_edittext);// 验证码

		userSegmentTextView = (TextView) findViewById(R.id.register_user_agreement);// 用户协议
		haveNumberTextView = (TextView) findViewById(R.id.register_have_number);// 已有账号

		cBox = (CheckBox) findViewById(R.id.register_checkbox);//选择框

		getButton = (Button) findViewById(R.id.register_get_btn);// 获取验证码
		registerButton = (Button) findViewById(R.id.register_register_btn);// 注册

		verificationCancel = (ImageView) findViewById(R.id.register_cancel_img);// 清空验证码

		getButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		titleView.setOnTitleClickListener(this);

		userSegmentTextView.setOnClickListener(this);
		haveNumberTextView.setOnClickListener(this);

		verificationCancel.setOnClickListener(this);
	}

	/** 
	 * 已有账号显示格式 
	 */
	private void haveNumAgreement() {
		// 已有账号的可点击部分跳转登录
		String content = haveNumberTextView.getText().toString().trim();
		// The clickable part is given the view's own text size in pixels, so only its color and
		// click behaviour differ from the rest.
		int size = (int) haveNumberTextView.getTextSize();
		SpannableString spanableInfo = new SpannableString(content);

		// Everything from index 7 to the end of the trimmed text opens the login screen. The text
		// must have at least 7 characters, or setSpan throws IndexOutOfBoundsException.
		spanableInfo.setSpan(new ClickableSpan() {
			public void onClick(View view) {
				Intent merchantAgreeIntent = new Intent(RegisterActivity.this,
						LoginActivity.class);
				startActivity(merchantAgreeIntent);
			}
		}, 7, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanableInfo.setSpan(new AbsoluteSizeSpan(size), 7, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanableInfo.setSpan(new ForegroundColorSpan(HIGH_LIGHT_COLOR), 7,
				content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// A transparent highlight means tapping the link paints no background.
		haveNumberTextView.setHighlightColor(0x00000000);
		// Without LinkMovementMethod the ClickableSpan never receives taps.
		haveNumberTextView.setMovementMethod(LinkMovementMethod.getInstance());
		haveNumberTextView.setText(spanableInfo);
	}

	/***
	 *  用户协议显示格式
	 */
	private void setagreement() {
		// 用户协议填写协议
		String content = userSegmentTextView.getText().toString().trim();
		int size = (int) userSegmentTextView.getTextSize();
		SpannableString spanableInfo = new SpannableString(content);

		// Same scheme as haveNumAgreement, but the span starts at index 11 and opens
		// UserAgreeActivity, so the text needs at least 11 characters.
		spanableInfo.setSpan(new ClickableSpan() {
			public void onClick(View view) {
				Intent merchantAgreeIntent = new Intent(RegisterActivity.this,
						UserAgreeActivity.class);
				startActivity(merchantAgreeIntent);
			}
		}, 11, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 用户协议
		spanableInfo.setSpan(new AbsoluteSizeSpan(size), 11, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanableInfo.setSpan(new ForegroundColorSpan(HIGH_LIGHT_COLOR), 11,
				content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		userSegmentTextView.setHighlightColor(0x00000000);
		userSegmentTextView.setMovementMethod(LinkMovementMethod.getInstance());
		userSegmentTextView.setText(spanableInfo);
	}

	@Override
	public void onClick(View v) {
		// Read on every click, including the clear image, because both request branches validate
		// it.
		phoneString = phoneEditText.getText().toString().trim();
		switch (v.getId()) {
		case R.id.register_get_btn:// 获取验证码
			if (phoneString.equals("")) {
				ToastUtil.showMessage(this,getString(R.string.input_phone_not_null));
			} else if (!phoneString.matches(telRegex)) {
				ToastUtil.showMessage(this, getString(R.string.input_phone_error));
			} else {
				// 60000 ms in steps of 1000 ms. The button is locked in onTick and unlocked in
				// onFinish.
				timeCount = new CountTimer(60000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						getButton.setClickable(false);
						// Shows whole remaining seconds: with 42000 ms left it reads 42 followed
						// by the seconds string.
						getButton.setText((millisUntilFinished / 1000)
								+ getString(R.string.seconds));
					}

					@Override
					public void onFinish() {
						// Shows the resend label, while the failure path in getMessage restores
						// the original label instead.
						getButton.setText(getString(R.string.again_send));
						getButton.setClickable(true);
					}
				}.start();

				if (isNetWork()) {
					// The CMD_GET_YAN_ZHENG_MA reply is handled in getMessage, which stores the user id
					// that registration sends.
					GetDateThread yanZhengThread = new GetDateThread(handler,
							GetDateThread.CMD_GET_YAN_ZHENG_MA, "mobile", phoneString);
					yanZhengThread.start();
				} else {
					// No request went out, so the button is not locked.
					timeCount.cancel();
				}
			}
			break;
		case R.id.register_register_btn:// 注册
			yanzhengString = yanzhengEditText.getText().toString().trim();

			// Only the first failed check is shown, in this order: empty phone, bad format, empty
			// code, unticked agreement.
			if (phoneString.equals("")) {
				ToastUtil.showMessage(this,getString(R.string.input_phone_not_null));
			} else if (!phoneString.matches(telRegex)) {
				ToastUtil.showMessage(this, getString(R.string.input_phone_error));
			} else if (yanzhengString.equals("")) {
				ToastUtil.showMessage(this,getString(R.string.input_verification_code_not_null));
			} else if (!cBox.isChecked()) {
				ToastUtil.showMessage(this, getString(R.string.agree_blh_user_segment));
			} else {
				// With no network nothing more happens here.
				if (isNetWork()) {
					rlyt_status.setVisibility(View.VISIBLE);
					// Loading overlay; it is removed when the CMD_REGISTER reply arrives.
					rlyt_status.addView(new DataLoading(this, DataLoading.TYPE_REGISTERING));
					// verification_user_id is only set by a successful CMD_GET_YAN_ZHENG_MA reply, so it stays
					// null if no code was sent successfully on this screen.
					GetDateThread registerThread = new GetDateThread(handler,
							GetDateThread.CMD_REGISTER, verification_user_id,
							yanzhengString, 0);
					registerThread.start();
				}
			}
			break;
		case R.id.register_cancel_img:// 清除验证码
			// Clears only the code field; the timer and the stored user id stay as they are.
			yanzhengEditText.setText("");
			break;
		}
	}

	@Override
	public void getMessage(Message msg) {
		// super handles the message first; this method then acts only on the two commands below.
		super.getMessage(msg);
		switch (msg.what) {
		case GetDateThread.CMD_GET_YAN_ZHENG_MA:
			httpResult = (HttpResult) msg.obj;

			// On failure the countdown is stopped and the button restored, so the user can ask
			// again without waiting 60 seconds.
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
				ToastUtil.showMessage(this, getString(R.string.verification_code_send_to_mobile));
				
				YanZhengEntity yanZhengEntity = (YanZhengEntity) httpResult.getResultObject();
				// Each successful code request overwrites this, so registration uses the latest
				// one.
				verification_user_id = yanZhengEntity.getData().getUser_id();
			} else {
				ToastUtil.showMessage(this, httpResult.getErrorMsg());

				// timeCount is non-null here, because a code request is only sent after the timer
				// has been created.
				timeCount.cancel();
				getButton.setText(getString(R.string.get_verification_code));
				getButton.setClickable(true);
			}
			break;

		case GetDateThread.CMD_REGISTER:
	

			// The overlay is cleared before the status check, so it goes away on both success and
			// failure.
			rlyt_status.setVisibility(View.GONE);
			rlyt_status.removeAllViews();

			httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
				RegisterInfo registerInfo = (RegisterInfo) httpResult
						.getResultObject();
				// On success the reply must carry user info, since it is dereferenced without a
				// check.
				register_user_id = registerInfo.getUserInfo().getUser_id();
				if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
					Intent it = new Intent(RegisterActivity.this,
							PerfectDataActivity.class);
					it.putExtra("register_user_id", register_user_id);
					startActivity(it);
					// finish removes registration from the back stack, so Back from the next
					// screen does not return here.
					finish();
				}
			} else {
				// The entered values stay in place so the user can retry.
				ToastUtil.showMessage(this, httpResult.getErrorMsg());
			}
			break;
		}
	}

	@Override
	public void onLeftClick() {
		this.finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timeCount != null) {
			// Stops pending ticks from updating the button after the screen is destroyed.
			timeCount.cancel();
		}
	}
}
