/*
 * Lets a user set a new password with a verification code they already have. The user id and code
 * arrive as Intent extras. onClick checks the two password fields and sends a CMD_FIND_PASSWORD
 * request on a GetDateThread. Its result returns through the handler to getMessage, which clears
 * the loading overlay and, on success, opens the login screen.
 */
package com.valsalix.blh.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.DataLoading;
import com.valsalix.blh.view.TitleView;
import com.valsalix.blh.view.TitleView.OnTitleClickListener;

import org.zyf.utils.ToastUtil;

/**
 * 重置密码
 * 
 */
public class ResetPwdActivity extends BaseActivity implements
		OnClickListener, OnTitleClickListener {
	private EditText newPwdEditText, confirmNewPwdEditText; // 新密码、确认密码
	private Button resetBtn; // 重置密码按钮
	private TitleView titleView; // 标题栏
	private RelativeLayout rlyt_status;
	/**
	 * Both come from the launching Intent extras "user_id" and "key" and are sent unchanged with
	 * the request.
	 */
	private String user_id,verificationCode; // 用户id、验证码
	private String newPwd, confirmNewPwd;// 新密码、确认密码

	private HttpResult httpResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);

		Intent getintent=getIntent();
		// The Intent must carry extras. getExtras returns null when there are none, and this line
		// would then throw NullPointerException.
		user_id = getintent.getExtras().getString("user_id");
		verificationCode=getintent.getExtras().getString("key");
		
		// Created before any click can start a thread that posts to it.
		getHttpHandler();
		initView();
		initData();
	}

	public void initData() {
		titleView.setTitleNoRight(R.drawable.btn_title_left_back, null,
				getString(R.string.reset_pwd));
		titleView.setTitelTextColor(null, getResources().getColorStateList(
				R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(
				R.dimen.title_conter_text_size), 0);
	}

	private void initView() {

		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);

		titleView = (TitleView) findViewById(R.id.titleView1);

		newPwdEditText = (EditText) findViewById(R.id.reset_pwd_new_edittext);// 设置新密码
		confirmNewPwdEditText = (EditText) findViewById(R.id.reset_pwd_confirm_new_edittext);// 确认新密码

		resetBtn = (Button) findViewById(R.id.reset_pwd_reset_btn);// 重置密码按钮

		resetBtn.setOnClickListener(this);
		titleView.setOnTitleClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_pwd_reset_btn:// 重置密码
			// Values are trimmed, so leading and trailing spaces are neither sent nor counted in
			// the length.
			newPwd = newPwdEditText.getText().toString().trim();
			confirmNewPwd = confirmNewPwdEditText.getText().toString().trim();

			// Only the first failed check is shown: empty new, empty confirm, mismatch, then
			// length.
			if (newPwd.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.new_pwd_not_null));
			} else if (confirmNewPwd.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.confirm_pwd_not_null));
			} else if (!newPwd.equals(confirmNewPwd)) {
				ToastUtil.showMessage(this, getString(R.string.twice_pwd_not_consistent));
			} else if (newPwd.length() < 6 || newPwd.length() > 12
					|| confirmNewPwd.length() < 6
					|| confirmNewPwd.length() > 12) {
				// The allowed range is 6 to 12 characters inclusive: "abc12" (5) is rejected and
				// "abc123" (6) is accepted. Both strings are equal by this point, so the confirm
				// checks give the same result as the new-password checks.
				ToastUtil.showMessage(this, getString(R.string.not_less_six_or_more_twelve_bit));
			} else {
				// Without network nothing is sent and no overlay is shown.
				if (isNetWork()) {
					rlyt_status.setVisibility(View.VISIBLE);
					// The overlay is removed in getMessage case CMD_FIND_PASSWORD.
					rlyt_status.addView(new DataLoading(this, DataLoading.TYPE_RESET_PASSWORD));
					// The CMD_FIND_PASSWORD reply is handled in getMessage. Arguments go user id,
					// verification code, new password, confirmation.
					GetDateThread findPwdThread = new GetDateThread(handler,
							GetDateThread.CMD_FIND_PASSWORD, user_id,verificationCode,
							newPwd, confirmNewPwd);
					findPwdThread.start();
				}
			}
			break;
		}
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case GetDateThread.CMD_FIND_PASSWORD:
			// The overlay is cleared first, so it disappears whichever way the request ends.
			rlyt_status.setVisibility(View.GONE);
			rlyt_status.removeAllViews();
			
			httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
				ToastUtil.showMessage(this, getString(R.string.reset_pwd_success));
				
				Intent intent = new Intent(ResetPwdActivity.this,LoginActivity.class);
				// Opens the login screen so the user can sign in with the new password; this
				// screen is not finished here.
				startActivity(intent);
			} else {
				// A fixed failure text is shown, not the server's error message.
				ToastUtil.showMessage(this, getString(R.string.reset_pwd_failure));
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
}
