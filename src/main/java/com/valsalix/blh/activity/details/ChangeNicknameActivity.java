/*
 * Lets the logged-in user change their nickname: the current one, passed in the "nickname" extra,
 * prefills the field, and the confirm button sends the trimmed text on a GetDateThread whose reply
 * arrives in getMessage. On success the name returned by the server is stored in the app's user
 * info and posted over EventBus before the screen closes; on failure a toast asks for another
 * entry.
 */
package com.valsalix.blh.activity.details;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.TitleView;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.ToastUtil;

/**
 * 修改用户昵称
 * 
 */
public class ChangeNicknameActivity extends BaseActivity implements TitleView.OnTitleClickListener {

	private TitleView titleView;

	private EditText nicknameEditText;

	private String nickname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_nickname);

		// getExtras must not be null here, so the starting intent has to carry extras.
		nickname = getIntent().getExtras().getString("nickname");

		getHttpHandler();
		initView();
		initData();
	}

	public void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		titleView.setOnTitleClickListener(this);
		
		nicknameEditText = (EditText) findViewById(R.id.change_nickname_textview);

		nicknameEditText.setText(nickname);
	}

	public void initData() {
		titleView.setTitleNoRight(R.drawable.btn_title_left_back,null, getString(R.string.modify_nickname));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white),null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(R.dimen.title_conter_text_size), 0);
	}

	public void onChangeNicknameClick(View v) {
		switch (v.getId()) {
		case R.id.change_nickname_confirm_btn:

			String name = nicknameEditText.getText().toString().trim();
			// An empty or all-blank entry sends nothing, and without a network the click does
			// nothing, with no message shown in either case.
			if(name!=null&&!name.equals("")){
				if(isNetWork()){
					GetDateThread nicknameThread = new GetDateThread(handler,GetDateThread.CMD_CHANGE_NICKNAME,MyApplication.getInstance().getUserInfo().getUser_id(),name);
					nicknameThread.start();
				}
			}

			break;
		}
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
			case GetDateThread.CMD_CHANGE_NICKNAME:
				HttpResult httpResult = (HttpResult) msg.obj;
				if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
					// The name stored and posted is the one from the server's reply, not the typed
					// text.
					MyApplication.getInstance().getUserInfo().setNickName((String) httpResult.getResultObject());
					EventInfo info = new EventInfo();
					info.mEvt = EventInfo.EVENT_TYPE_CHANGE_NICKNAME;
					info.mObject = (String) httpResult.getResultObject();
					EventBus.getDefault().post(info);
					finish();
				} else {
					ToastUtil.showMessage(this, getString(R.string.again_input_nickname));
				}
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

}
