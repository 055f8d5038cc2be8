/*
 * Shows the user agreement in a web view. onCreate binds the title bar and web view, styles the
 * title, and then starts a background GetDateThread request. The reply comes back as a message
 * into getMessage. getMessage loads the returned HTML string into the web view only when the
 * status is HTTP_SUCCESS and the content is non-empty. Any other result leaves the page as it was.
 * The title's left button closes the screen and the right button does nothing.
 */
package com.valsalix.blh.activity.my;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.TitleView;

public class UserAgreeActivity extends BaseActivity implements
		TitleView.OnTitleClickListener {

	private TitleView titleView;
	private WebView user_agree_webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agree);
		// initView must run before initData, because initData styles titleView and initView is
		// what looks titleView up.
		initView();
		initData();
		getData();
	}

	private void getData() {
		getHttpHandler();
		if (isNetWork()) {
			// The request id comes back as msg.what in getMessage, so both use CMD_USER_AGREE.
			// Without a network nothing is requested and the page stays blank.
			GetDateThread userAgreeThread = new GetDateThread(handler,
					GetDateThread.CMD_USER_AGREE, "YOUR_APP_KEY",
					"YOUR_APP_SECRET", 20);
			userAgreeThread.start();
		}
	}

	public void initData() {
		titleView.setTitleNoRight(
				R.drawable.btn_title_left_back,
				null,
				getString(R.string.user_segment));
		titleView.setTitelTextColor(null,
				getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0,
				getResources()
						.getDimensionPixelSize(R.dimen.title_conter_text_size),
				0);
		
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.user_agree_titleView1);
		user_agree_webview = (WebView) findViewById(R.id.user_agree_webview);
		titleView.setOnTitleClickListener(this);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case GetDateThread.CMD_USER_AGREE:
			// The cast relies on msg.obj being an HttpResult whenever msg.what is CMD_USER_AGREE.
			HttpResult httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == HttpError.HTTP_SUCCESS) {
				String content = (String) httpResult.getResultObject();
				if (content != null && !content.equals("")) {
					user_agree_webview.loadData(content, "text/html; charset=UTF-8", null);
				}
			}
			break;

		default:
			break;
		}
	}
	
}
