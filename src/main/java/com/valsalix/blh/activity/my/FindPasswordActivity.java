/*
 * Recovers a password in two server steps: request a code for a phone number, then check the typed
 * code. Requests run on GetDateThread and report back through getMessage by command constant. The
 * code reply sets user_id, which the check needs; without it the check is refused on the screen. A
 * passing check opens ResetPwdActivity with that user id and the code as "key".
 */
package com.valsalix.blh.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.bean.VerificationCodeEntity;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.TitleView;

import org.zyf.utils.CountTimer;
import org.zyf.utils.ToastUtil;

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener, TitleView.OnTitleClickListener {
	private TitleView titleView;
	private CountTimer timeCount;
	private EditText phoneNumEditText, verificationCodeEditText;
	private Button sendverificationCodeBtn, findPwdBtn;
	/**
	 * user_id is null until a code reply succeeds and is then replaced by each later successful
	 * reply.
	 */
	private String phoneNumber, verificationCode, user_id;
	private HttpResult httpResult;
	/**
	 * Same 11-digit pattern as the bind screen: 1, then 3, 5, 7 or 8, then nine digits, with the
	 * whole string required to match.
	 */
	private String telRegex = "[1][3578]\\d{9}";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		getHttpHandler();
		this.initView();
		this.initData();
	}

	public void initData() {
		titleView.setTitleNoRight(R.drawable.btn_title_left_back, null,
				getString(R.string.find_pwd));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(R.dimen.title_conter_text_size), 0);
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		phoneNumEditText = (EditText) findViewById(R.id.find_pwd_phone_edittext);
		verificationCodeEditText = (EditText) findViewById(R.id.find_pwd_verification_code_edittext);
		sendverificationCodeBtn = (Button) findViewById(R.id.find_pwd_send_verification_code_btn);
		findPwdBtn = (Button) findViewById(R.id.find_pwd_btn);

		sendverificationCodeBtn.setOnClickListener(this);
		findPwdBtn.setOnClickListener(this);
		titleView.setOnTitleClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发送验证码按钮
		case R.id.find_pwd_send_verification_code_btn:
			phoneNumber = phoneNumEditText.getText().toString().trim();
			if (phoneNumber.equals("")) {
				ToastUtil.showMessage(this,
						this.getString(R.string.input_phone_not_null));
				return;
			} else if (!phoneNumber.matches(telRegex)) {
				ToastUtil.showMessage(this,
						this.getString(R.string.input_phone_error));
				return;
			}
			// The button is disabled for up to 60 s and labelled each tick with the whole seconds
			// left; a failed code reply cancels it early in getMessage.
			timeCount = new CountTimer(60 * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					sendverificationCodeBtn.setClickable(false);
					sendverificationCodeBtn
							.setText(millisUntilFinished
									/ 1000
									+ FindPasswordActivity.this
											.getString(R.string.seconds));
				}

				@Override
				public void onFinish() {
					sendverificationCodeBtn
							.setText(FindPasswordActivity.this
									.getString(R.string.again_send));
					sendverificationCodeBtn.setClickable(true);
				}
			}.start();

			if (this.isNetWork()) {
				// 传入获取验证码接口日表中的方法
				GetDateThread verificationThread = new GetDateThread(handler,
						GetDateThread.CMD_FIND_PASSWORD_VERRIFICATION_CODE, phoneNumber);
				verificationThread.start();
			} else {
				// No request went out, so the button is not locked.
				timeCount.cancel();
			}
			break;
		// 下一步按钮
		case R.id.find_pwd_btn:
			// Both fields are read again on this click, so the number checked here may differ from
			// the one the code was sent to; only user_id ties the check to the earlier request.
			verificationCode = verificationCodeEditText.getText().toString()
					.trim();
			phoneNumber = phoneNumEditText.getText().toString().trim();
			if (phoneNumber.equals("")) {
				ToastUtil.showMessage(this,
						this.getString(R.string.input_phone_not_null));
				return;
			} else if (!phoneNumber.matches(telRegex)) {
				ToastUtil.showMessage(this,
						this.getString(R.string.input_phone_error));
				return;
			} else if (verificationCode.equals("")) {
				ToastUtil.showMessage(this, this
						.getString(R.string.input_verification_code_not_null));
				return;
			} else if (user_id == null) {
				// The code is checked against the user that a code was sent to on this screen.
				ToastUtil.showMessage(this, this.getString(R.string.get_verification_code));
				return;
			}
			if (this.isNetWork()) {
				GetDateThread findPwdThread = new GetDateThread(handler,
						GetDateThread.CMD_FIND_PASSWORD_VERRIFICATION_VERRIFICATION_CODE, user_id, verificationCode);
				findPwdThread.start();
			}
			break;
		}
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case GetDateThread.CMD_FIND_PASSWORD_VERRIFICATION_CODE:
			httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
				ToastUtil.showMessage(this,
						this.getString(R.string.verification_code_send_to_mobile));
				VerificationCodeEntity yanZhengEntity = (VerificationCodeEntity) httpResult.getResultObject();
				// getData() of the entity holds the user id that the check request later sends
				// back.
				user_id = yanZhengEntity.getData().getUser_id();
			} else {
				// 获取验证码失败
				ToastUtil.showMessage(this, httpResult.getErrorMsg());
				// timeCount is set here because the request starts only after onClick has created
				// the timer.
				timeCount.cancel();
				sendverificationCodeBtn.setText(this
						.getString(R.string.get_verification_code));
				sendverificationCodeBtn.setClickable(true);
			}
			break;
		case GetDateThread.CMD_FIND_PASSWORD_VERRIFICATION_VERRIFICATION_CODE:
			httpResult = (HttpResult) msg.obj;
			// Success for this request is the literal status 10010, not HTTP_SUCCESS; any other
			// status shows the wrong-code message instead of the server's text, and on success
			// this screen stays open under ResetPwdActivity.
			if (httpResult.getStatus() == 10010) {
				// 找回密码成功
				Intent intent = new Intent(this, ResetPwdActivity.class);
				intent.putExtra("user_id", user_id);
				intent.putExtra("key", verificationCode);
				startActivity(intent);
			} else {
				ToastUtil.showMessage(this,
						this.getString(R.string.input_verification_code_error));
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
		// Stops a running countdown so it no longer updates the button after the activity is gone.
		if (timeCount != null) {
			timeCount.cancel();
		}
	}
}
