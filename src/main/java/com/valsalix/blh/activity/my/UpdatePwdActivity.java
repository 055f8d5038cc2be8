/*
 * Changes the password of the logged-in user. onClick checks the old, new and confirmed passwords,
 * shows a loading overlay and runs a CMD_UPDATE_PASSWORD request on a GetDateThread, adding the
 * current user id from MyApplication. getMessage receives the result through the handler and
 * removes the overlay. It then either finishes the screen or shows the server's error text.
 */
package com.valsalix.blh.activity.my;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valsalix.blh.MyApplication;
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
 * 修改密码
 * 
 */
public class UpdatePwdActivity extends BaseActivity implements
		OnClickListener, OnTitleClickListener {
	private EditText oldPwdEditText, newPwdEditText, confirmNewPwdEditText; // 原密码、新密码、确认密码
	private Button updateButton; // 更新密码按钮
	private TitleView titleView; // 标题栏
	private RelativeLayout rlyt_status;
	/**
	 * Kept as fields but read only within the click that fills them.
	 */
	private String oldPwd, newPwd, confirmNewPwd;// 原密码、新密码、确认密码值

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);

		// The handler comes first, because onClick passes it to GetDateThread.
		getHttpHandler();
		initView();
		initData();
	}

	public void initData() {
		titleView.setTitleNoRight(R.drawable.btn_title_left_back, null,
				getString(R.string.update_password));
		titleView.setTitelTextColor(null, getResources().getColorStateList(
				R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(
				R.dimen.title_conter_text_size), 0);
	}

	private void initView() {

		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);

		titleView = (TitleView) findViewById(R.id.titleView1);

		oldPwdEditText = (EditText) findViewById(R.id.update_pwd_old_password_edittext);// 原密码
		newPwdEditText = (EditText) findViewById(R.id.update_pwd_new_password_edittext);// 新密码
		confirmNewPwdEditText = (EditText) findViewById(R.id.update_pwd_confirm_new_password_edittext);// 确认密码

		updateButton = (Button) findViewById(R.id.update_pwd_update_btn);// 更新密码

		updateButton.setOnClickListener(this);
		titleView.setOnTitleClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_pwd_update_btn://更新密码
			// All three values are trimmed before they are checked and sent.
			oldPwd = oldPwdEditText.getText().toString().trim();
			newPwd = newPwdEditText.getText().toString().trim();
			confirmNewPwd = confirmNewPwdEditText.getText().toString().trim();

			// Only the first failure is shown: old empty, new empty, new length, confirm empty,
			// confirm length, mismatch. A new password "abc" is stopped by the length check before
			// the confirm field is looked at. The old password has no length check.
			if (oldPwd.equals("")) {
				ToastUtil.showMessage(this,getString(R.string.original_pwd_not_null));
			} else if (newPwd.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.new_pwd_not_null));
			} else if (newPwd.length() < 6 || newPwd.length() > 12) {
				// Accepts 6 to 12 characters inclusive, so "abc123" passes and "abc12" does not.
				ToastUtil.showMessage(this,getString(R.string.not_less_six_or_more_twelve_bit));
			} else if (confirmNewPwd.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.confirm_pwd_not_null));
			} else if (confirmNewPwd.length() < 6
					|| confirmNewPwd.length() > 12) {
				ToastUtil.showMessage(this,getString(R.string.not_less_six_or_more_twelve_bit));
			} else if (!newPwd.equals(confirmNewPwd)) {
				ToastUtil.showMessage(this, getString(R.string.new_pwd_and_confirm_new_pwd_not_consistent));
			} else {
				// With no network, no overlay is shown and no request is sent.
				if (isNetWork()) {
					rlyt_status.setVisibility(View.VISIBLE);
					// The overlay is removed in getMessage case CMD_UPDATE_PASSWORD.
					rlyt_status.addView(new DataLoading(this, DataLoading.TYPE_CHANGE_PASSWORD));

					// The CMD_UPDATE_PASSWORD reply is handled in getMessage. Arguments go old, new,
					// confirm, then the logged-in user's id, so MyApplication must hold a user
					// info object.
					GetDateThread updateThread = new GetDateThread(handler,
							GetDateThread.CMD_UPDATE_PASSWORD, oldPwd, newPwd,
							confirmNewPwd, MyApplication.getInstance()
									.getUserInfo().getUser_id());
					updateThread.start();
				}
			}
			break;
		}
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case GetDateThread.CMD_UPDATE_PASSWORD:
			// The overlay is cleared before the status is read, so it goes away on both outcomes.
			rlyt_status.setVisibility(View.GONE);
			rlyt_status.removeAllViews();
			
			HttpResult httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
				ToastUtil.showMessage(this,getString(R.string.update_password_success));

				// On success this screen closes and the user returns to the previous one.
				finish();
			} else {
				// The server message may contain HTML; fromHtml turns it into plain text, e.g.
				// "&amp;" shows as "&".
				String msgTitle = Html.fromHtml(httpResult.getErrorMsg()).toString();
				ToastUtil.showMessage(this, msgTitle);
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
