/*
 * Binds a phone number to the signed-in account in two steps: a code request, then a confirm
 * request. onClick checks the typed number against telRegex and starts a GetDateThread with the
 * handler, and replies come back through getMessage keyed by the command constant. A successful
 * code reply stores user_id, which the confirm request then sends with the typed code and the
 * loginType from the launching Intent. A successful confirm sets the account's bound flag, posts
 * the mobile on EventBus and moves on to SetPwdActivity. An EventBus close event also finishes the
 * screen, so the registration in onCreate is paired with unregistering in onDestroy.
 */
package com.valsalix.blh.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.bean.RegisterInfo;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.DataLoading;
import com.valsalix.blh.view.TitleView;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.CountTimer;
import org.zyf.utils.ToastUtil;

public class BindPhoneNumActivity extends BaseActivity implements
		TitleView.OnTitleClickListener, View.OnClickListener {

	private TitleView titleView;
	private CountTimer timeCount;
	private EditText phoneEditText, yanzhengEditText;
	private Button getButton, registerButton;
	/**
	 * user_id stays null until a successful code reply fills it in getMessage; the confirm request
	 * and the SetPwdActivity extras both use it.
	 */
	private String phoneString, yanzhengString, user_id;
	private RelativeLayout rlyt_status;
	private HttpResult httpResult;
	private int loginType;
	/**
	 * Accepts exactly 11 digits: a leading 1, then 3, 5, 7 or 8, then nine more; matches() needs
	 * the whole string to match, so "15000000000" passes while "12000000000" or a 10-digit entry
	 * fails.
	 */
	private String telRegex = "[1][3578]\\d{9}";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone_number);
		// The launching Intent must carry extras, since getExtras() returns null when it has none;
		// the int is passed unchanged to the confirm request.
		loginType = getIntent().getExtras().getInt("loginType");
		this.getHttpHandler();
		this.initView();
		this.initData();
		// Registered last; onEventMainThread then receives close events until onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
	}

	public void initData() {
		titleView.setTitleNoRight(R.drawable.btn_title_left_back, null,
				getString(R.string.bind_phone_number));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(R.dimen.title_conter_text_size), 0);
	}

	private void initView() {
		rlyt_status = (RelativeLayout) this.findViewById(R.id.rlyt_status);
		titleView = (TitleView) findViewById(R.id.titleView1);
		phoneEditText = (EditText) findViewById(R.id.bind_phone_num_phone_edittext);
		yanzhengEditText = (EditText) findViewById(R.id.bind_phone_num_yanzhengma_edittext);
		getButton = (Button) findViewById(R.id.bind_phone_num_get_btn);
		registerButton = (Button) findViewById(R.id.bind_phone_num_register_btn);

		getButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		titleView.setOnTitleClickListener(this);
	}

	@Override
	public void onLeftClick() {
		this.finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_phone_num_get_btn:
			// Trimming first makes a blank entry count as empty and stops surrounding spaces from
			// failing the pattern.
			phoneString = phoneEditText.getText().toString().trim();
			if (phoneString.equals("")) {
				ToastUtil.showMessage(this,
						this.getString(R.string.input_phone_not_null));
				return;
			} else if (!phoneString.matches(telRegex)) {
				ToastUtil.showMessage(this,
						this.getString(R.string.input_phone_error));
				return;
			}
			// Locks the button for 60 s and relabels it each second with the whole seconds left
			// (59999 ms / 1000 = 59). It starts before the network check and is cancelled when no
			// request goes out.
			timeCount = new CountTimer(60 * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					getButton.setClickable(false);
					getButton.setText(millisUntilFinished / 1000 + BindPhoneNumActivity.this
							.getString(R.string.seconds));
				}

				@Override
				public void onFinish() {
					getButton.setText(BindPhoneNumActivity.this
							.getString(R.string.again_send));
					getButton.setClickable(true);
				}
			}.start();

			if (this.isNetWork()) {
				// 传入获取验证码接口日表中的方法
				GetDateThread yanZhengThread = new GetDateThread(handler,
						GetDateThread.CMD_NUMBER_VERIFICATIONN, MyApplication
								.getInstance().getUserInfo().getUser_id(), phoneString);
				yanZhengThread.start();
			} else {
				timeCount.cancel();
			}
			break;
		case R.id.bind_phone_num_register_btn:
			phoneString = phoneEditText.getText().toString().trim();
			yanzhengString = yanzhengEditText.getText().toString().trim();
			if (phoneString.equals("")) {
				ToastUtil.showMessage(this,
						this.getString(R.string.input_phone_not_null));
				return;
			} else if (!phoneString.matches(telRegex)) {
				ToastUtil.showMessage(this,
						this.getString(R.string.input_phone_error));
				return;
			} else if (yanzhengString.equals("")) {
				ToastUtil.showMessage(this, this
						.getString(R.string.input_verification_code_not_null));
				return;
			}
			if (this.isNetWork()) {
				// The loading view added here is hidden and removed in getMessage when the confirm
				// reply arrives.
				rlyt_status.setVisibility(View.VISIBLE);
				rlyt_status.addView(new DataLoading(this,
						DataLoading.TYPE_BING_PHONE_NUM));
				// 传入注册接口日表中的方法
				GetDateThread registerThread = new GetDateThread(handler,
						GetDateThread.CMD_REGISTER, user_id, yanzhengString, loginType);
				registerThread.start();
			}
			break;
		}
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case GetDateThread.CMD_REGISTER:
			// The loading view is cleared before the status is checked, so it goes away on success
			// and failure alike.
			rlyt_status.setVisibility(View.GONE);
			rlyt_status.removeAllViews();
			httpResult = (HttpResult) msg.obj;
			// arg1 carries the account type: 1, 2 and 3 each set their own bound flag plus the
			// stored mobile, and any other value sets neither but still posts the event and moves
			// on.
			int type = msg.arg1;
			// Stays empty when the reply holds no RegisterInfo, so an empty mobile is then stored
			// and posted.
			String mobile = "";
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
				RegisterInfo info = (RegisterInfo) httpResult.getResultObject();
				if(info!=null){
					mobile = info.getUserInfo().getMobile();
				}
				switch (type) {
				case 1:
					MyApplication.getInstance().getUserConfig().setWeiBoBindPhone(true);
					MyApplication.getInstance().getUserInfo().setMobile(mobile);
					break;
				case 2:
					MyApplication.getInstance().getUserConfig().setQQBindPhone(true);
					MyApplication.getInstance().getUserInfo().setMobile(mobile);;
					break;
				case 3:
					MyApplication.getInstance().getUserConfig().setWeiXinBindPhone(true);
					MyApplication.getInstance().getUserInfo().setMobile(mobile);
					break;
				}
				// Other screens receive the new mobile through this post before this one closes.
				EventInfo event = new EventInfo();
				event.mEvt = EventInfo.EVENT_TYPE_PASS_MOBILE;
				event.mObject = mobile;
				EventBus.getDefault().post(event);
				// SetPwdActivity gets the same user_id and code that were just confirmed; finish()
				// takes this screen off the back stack.
				Intent it = new Intent(this, SetPwdActivity.class);
				it.putExtra("user_id", user_id);
				it.putExtra("code", yanzhengString);
				startActivity(it);
				this.finish();
			} else {
				ToastUtil.showMessage(this, httpResult.getErrorMsg());
			}
			break;
		case GetDateThread.CMD_NUMBER_VERIFICATIONN:
			httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
				ToastUtil.showMessage(this,
						this.getString(R.string.verification_code_send_to_mobile));
				// Keeps the user id from the reply for the later confirm request; the countdown
				// keeps running.
				user_id = (String)httpResult.getResultObject();

			} else {
				// 获取验证码失败
				ToastUtil.showMessage(this, httpResult.getErrorMsg());
				// On failure the countdown is cancelled and the button reset at once instead of
				// waiting out the 60 s.
				timeCount.cancel();
				getButton.setText(this
						.getString(R.string.get_verification_code));
				getButton.setClickable(true);
			}
			break;
		}
	}
	
	/**
	 * EventBus calls this on the main thread for each posted EventInfo; only the close-bind-phone
	 * type finishes the screen, and every other type is ignored.
	 */
	public void onEventMainThread(EventInfo eventInfo) {
		switch (eventInfo.mEvt) {
		case EventInfo.EVENT_TYPE_NOTIFICATION_BIND_PHONE_CLOSE:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering and cancelling the timer stop both the bus and a running tick from
		// touching this finished activity.
		EventBus.getDefault().unregister(this);
		if (timeCount != null) {
			timeCount.cancel();
		}
	}
}
