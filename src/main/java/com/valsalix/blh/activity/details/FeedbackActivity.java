/*
 * Collects feedback text and an optional contact, checks the text's length, and sends both on a
 * background thread with CMD_FEEDBACK. The submit listener trims both fields and needs non-empty
 * content of 10 to 800 characters. When the network is up it shows a loading view and starts the
 * request, with the user id if logged in or an empty id if not. getMessage removes the loading
 * view, then either shows a thank-you toast and closes or shows the server's error text.
 */
package com.valsalix.blh.activity.details;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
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

import org.zyf.utils.ToastUtil;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity implements
		TitleView.OnTitleClickListener
{
	private TitleView titleView;
	private EditText contentEditText;
	private EditText contactEditText;
	private Button submitButton;
	/**
	 * Bounds on the trimmed content length, both inclusive: 9 characters is rejected, 10 and 800
	 * are accepted, 801 is rejected.
	 */
	private int MAX_LENGTH = 800;
	private int MIN_LENGTH = 10;
	private RelativeLayout rlyt_status;
	/**
	 * 提交
	 */
	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			String contentString = contentEditText.getText().toString().trim();
			String contactString = contactEditText.getText().toString().trim();
			// Empty is checked before the minimum so blank input gets its own message instead of
			// the too-short one.
			if (contentString.equals(""))
			{
				ToastUtil.showMessage(FeedbackActivity.this,
						getString(R.string.feed_back_content_not_null));
			} else if (contentString.length() < MIN_LENGTH)
			{
				ToastUtil.showMessage(FeedbackActivity.this,
						getString(R.string.feedback_content_min_word_hint));
			} else if (contentString.length() > MAX_LENGTH)
			{
				ToastUtil.showMessage(FeedbackActivity.this,
						getString(R.string.feedback_content_max_word_hint));
			} else
			{
					// With no network nothing is shown or sent here.
					if (isNetWork())
					{
						// The loading view stays until the response for CMD_FEEDBACK arrives in
						// getMessage.
						rlyt_status.setVisibility(View.VISIBLE);
						rlyt_status.addView(new DataLoading(
								FeedbackActivity.this,
								DataLoading.TYPE_BORKE_SENDING));
						if (MyApplication.getInstance().isLogin())
						{
							GetDateThread feedbackThread = new GetDateThread(
									handler, GetDateThread.CMD_FEEDBACK, MyApplication
											.getInstance().getUserInfo()
											.getUser_id(), contentString,
									contactString);
							feedbackThread.start();
						} else
						{
							// A user who is not logged in sends feedback with an empty user id.
							GetDateThread feedbackThread = new GetDateThread(
									handler, GetDateThread.CMD_FEEDBACK, "",
									contentString, contactString);
							feedbackThread.start();
						}
					}
				}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		getHttpHandler();
		initView();
		initData();
	}
	
	public void initData()
	{
		titleView.setTitleNoRight(R.drawable.btn_title_left_back, null,
				getString(R.string.feed_back));
		titleView.setTitelTextColor(null,
				getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(
				R.dimen.title_conter_text_size), 0);
	}
	
	private void initView()
	{
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		titleView = (TitleView) findViewById(R.id.titleView1);
		contentEditText = (EditText) findViewById(R.id.feedback_edittext);
		contactEditText = (EditText) findViewById(R.id.feedback_contact_edittext);
		submitButton = (Button) findViewById(R.id.feedback_submit_btn);
		submitButton.setOnClickListener(onClickListener);
		titleView.setOnTitleClickListener(this);
	}
	
	@Override
	public void onLeftClick()
	{
		finish();
	}
	
	@Override
	public void onRightClick()
	{
		
	}
	@Override
	public void getMessage(Message msg)
	{
		super.getMessage(msg);
		switch (msg.what)
		{
			case GetDateThread.CMD_FEEDBACK:
				// Runs on success and failure alike; removing the child keeps a later submit from
				// stacking a second loading view.
				rlyt_status.setVisibility(View.GONE);
				rlyt_status.removeAllViews();
				HttpResult httpResult = (HttpResult) msg.obj;
				int state = httpResult.getStatus();
				if (state == HttpError.HTTP_SUCCESS)
				{
					ToastUtil.showMessage(this,
							getString(R.string.feedback_content_hint));
					finish();
				} else
				{
					// The failure toast shows the result's own error message, not a fixed string.
					ToastUtil.showMessage(this, httpResult.getErrorMsg());
				}
				break;
		}
	}
}
