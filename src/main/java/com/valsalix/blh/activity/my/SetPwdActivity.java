/*
 * Sets a password for the account named by the "user_id" and "code" Intent extras. onClick
 * validates the two entries the same way as the reset screen and sends a CMD_FIND_PASSWORD request
 * on a GetDateThread. getMessage receives the result through the handler. On success it posts an
 * EventInfo on the default EventBus before finishing, so subscribers elsewhere in the app learn
 * that this flow completed.
 */
package com.valsalix.blh.activity.my;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.TitleView;
import com.valsalix.blh.view.TitleView.OnTitleClickListener;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.ToastUtil;

/**
 * 设置密码
 * 
 */
public class SetPwdActivity extends BaseActivity implements
		OnTitleClickListener, OnClickListener {
	private EditText newPwdEditText, confirmNewPwdEditText; // 新密码、确认密码
	private Button confirmBtn; // 设置密码按钮
	private TitleView titleView; // 标题栏
	/**
	 * Read from Intent extras in onCreate and sent as the id and code arguments of the request.
	 */
	private String user_id, code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pwd);

		// getExtras returns null when the Intent has no extras, so the caller must supply them. A
		// missing key just leaves the field null.
		user_id = getIntent().getExtras().getString("user_id");
		code = getIntent().getExtras().getString("code");

		getHttpHandler();
		initView();
		initData();
	}

	public void initData() {
		titleView.setTitleNoRight(R.drawable.btn_title_left_back, null,
				getString(R.string.set_pwd));
		titleView.setTitelTextColor(null, getResources().getColorStateList(
				R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(
				R.dimen.title_conter_text_size), 0);
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);

		newPwdEditText = (EditText) findViewById(R.id.set_pwd_new_edittext);// 设置新密码
		confirmNewPwdEditText = (EditText) findViewById(R.id.set_pwd_confirm_new_edittext);// 确认新密码

		confirmBtn = (Button) findViewById(R.id.set_pwd_set_btn);// 设置密码按钮

		confirmBtn.setOnClickListener(this);
		titleView.setOnTitleClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_pwd_set_btn:// 设置密码
			String newPwd = newPwdEditText.getText().toString().trim();
			String confirmNewPwd = confirmNewPwdEditText.getText().toString()
					.trim();

			// The first failure wins: empty new, empty confirm, mismatch, then a length of 6 to 12
			// after trimming. So "pass1" (5 characters) is rejected.
			if (newPwd.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.new_pwd_not_null));
			} else if (confirmNewPwd.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.confirm_pwd_not_null));
			} else if (!newPwd.equals(confirmNewPwd)) {
				ToastUtil.showMessage(this, getString(R.string.twice_pwd_not_consistent));
			} else if (newPwd.length() < 6 || newPwd.length() > 12
					|| confirmNewPwd.length() < 6
					|| confirmNewPwd.length() > 12) {
				ToastUtil.showMessage(this, getString(R.string.not_less_six_or_more_twelve_bit));
			} else {
				// With no network, no request is sent and this code shows no message.
				if (isNetWork()) {
					// The CMD_FIND_PASSWORD reply is handled in getMessage. No loading overlay is shown
					// while the request runs.
					GetDateThread findPwdThread = new GetDateThread(handler,
							GetDateThread.CMD_FIND_PASSWORD, user_id, code, newPwd,
							confirmNewPwd);
					findPwdThread.start();
				}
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
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case GetDateThread.CMD_FIND_PASSWORD:
			// The reply carries the same command id the reset screen uses, since both send
			// CMD_FIND_PASSWORD.
			HttpResult httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
				ToastUtil.showMessage(this, getString(R.string.set_password_success));
				
				EventInfo eventInfo = new EventInfo();
				// Only the event type is set; anything subscribed to EventInfo on the default bus
				// receives it.
				eventInfo.mEvt = EventInfo.EVENT_TYPE_NOTIFICATION_BIND_PHONE_CLOSE;
				EventBus.getDefault().post(eventInfo);

				// The event is posted before finish, so it goes out while this screen still
				// exists.
				finish();
			} else {
				// A fixed failure text is shown; the server's error message is not used.
				ToastUtil.showMessage(this, getString(R.string.set_password_failure));
			}
			break;
		}
	}
}
