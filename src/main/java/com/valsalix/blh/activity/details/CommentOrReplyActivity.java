/*
 * Lets the user write a comment on a post, or a reply to a comment, with optional anonymity and
 * emoji, then sends it on a background thread. onCreate reads post_id and comment_id from the
 * intent and closes at once when post_id is empty; otherwise it binds the views. onBtnClick
 * handles taps. The emoji button hides the keyboard and fills rlyt_view with an EmojiMenu, and
 * tapping the text field collapses that panel to zero height. The checkbox sets identity, which
 * goes into the request with the text, and getMessage closes the screen with a success toast or
 * shows a failure toast.
 */
package com.valsalix.blh.activity.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.emoji.ChatEmoji;
import com.valsalix.blh.emoji.EmojiMenu;
import com.valsalix.blh.emoji.FaceConversionUtil;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.thread.GetDateThread;

import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

/**
 * 评论或者回复
 * 
 */
public class CommentOrReplyActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener
{
	private EmojiMenu emojiView;
	private EditText et_reply_content;
	private CheckBox cb_anonymous_borke;
	private RelativeLayout rlyt_send, rlyt_view;
	/**
	 * True while rlyt_view holds the emoji panel; set by the emoji button and cleared when the
	 * text field is tapped.
	 */
	private boolean emojiOpen = false; //表情栏是否打开
	private View view;
	private InputMethodManager inputmanger;
	/**
	 * Sent with the request; only onCheckedChanged changes it.
	 */
	private int identity = 1; // 1、实名、2、匿名
	private String post_id = "";  //贴ID
	private String comment_id = ""; //回贴ID
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commen_or_reply);
		post_id = getIntent().getStringExtra("post_id");
		comment_id = getIntent().getStringExtra("comment_id");
		// Only post_id is required; comment_id may be absent and is passed on to the request as
		// is.
		if (StringUtils.isEmpty(post_id))
		{
			finish();
		} else
		{
			super.getHttpHandler();
			initView();
		}
	}
	
	public void initView()
	{
		rlyt_send = (RelativeLayout) findViewById(R.id.rlyt_send);
		et_reply_content = (EditText) findViewById(R.id.et_reply_content);
		cb_anonymous_borke = (CheckBox) findViewById(R.id.cb_anonymous_borke);
		rlyt_view = (RelativeLayout) findViewById(R.id.rlyt_view);
		cb_anonymous_borke.setOnCheckedChangeListener(this);
		// Only checked for null before the keyboard is hidden.
		view = getWindow().peekDecorView();
		inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void onBtnClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_cancel_send:
				cancelCommmentOrReply();
				break;
			case R.id.et_reply_content:
				// Empties the panel and sets its height to 0 so the field and keyboard get the
				// space back; clearing the flag lets the next emoji tap reopen it.
				if (emojiOpen)
				{
					rlyt_view.removeAllViews();
					ViewGroup.LayoutParams params = rlyt_view.getLayoutParams();
					params.height = 0;
					rlyt_view.setLayoutParams(params);
					emojiOpen = false;
				}
				break;
			case R.id.btn_send:
				sendCommentOrReply();// 发布评论
				break;
			case R.id.btn_emji:
				if (view != null)
				{
					inputmanger.hideSoftInputFromWindow(
							et_reply_content.getWindowToken(), 0);
				}
				if (!emojiOpen)
				{
					emojiOpen = true;
				}
				// Called on every tap, even when the panel is already open; addEmojiView removes
				// the old child first, so repeated taps never stack panels.
				addEmojiView(); // 打开表情页面
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Checked means anonymous (2), unchecked means real name (1).
		if (isChecked)
		{
			identity = 2;
		} else
		{
			identity = 1;
		}
	}
	
	//表情选择
	public void onImgItemClick(View v)
	{
		// 获取点击表情的tag以此获取要插入的表情
		ChatEmoji emoji = (ChatEmoji) v.getTag();
		String s = emoji.getCharacter();
		Editable et = et_reply_content.getText();
		// The emoji code is inserted at the cursor, and the caret moves by the code's character
		// count, e.g. cursor 3 and a 6-character code give 9.
		int start = et_reply_content.getSelectionStart();
		et.insert(start, getEditString(s, (int) et_reply_content.getTextSize()));
		et_reply_content.setSelection(s.length() + start);
	}
	
	// 发布评论
	private void sendCommentOrReply()
	{
		String content = et_reply_content.getText().toString();
		// Empty content sends nothing. The request uses CMD_COMMENT_CREATE, which getMessage
		// matches.
		if (!StringUtils.isEmpty(content))
		{
			GetDateThread addSendCommentOrReplyThread = new GetDateThread(
					handler, GetDateThread.CMD_COMMENT_CREATE, MyApplication
							.getInstance().getUserInfo().getUser_id(),
					post_id, comment_id, identity, content);
			addSendCommentOrReplyThread.start();
		}
	}
	
	@Override
	public void getMessage(Message msg)
	{
		super.getMessage(msg);
		switch (msg.what)
		{
			case GetDateThread.CMD_COMMENT_CREATE:
				HttpResult httpResult = (HttpResult) msg.obj;
				int state = httpResult.getStatus();
				switch (state)
				{
					case HttpError.HTTP_SUCCESS:
						// Success closes the screen through the same path as cancel, so the
						// keyboard is hidden first.
						cancelCommmentOrReply(); //关闭输入框
						ToastUtil.showMessage(this,
								getString(R.string.publish_comment_success));
						break;
					default:
						ToastUtil.showMessage(this,
								getString(R.string.publish_comment_failure));
						break;
				}
				break;
		}
	}
	/**
	 * 加载表情页面
	 */
	private void addEmojiView()
	{
		// The panel is built in a Runnable posted with a 100 ms delay rather than at once.
		MyApplication.post2UIDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Created once on first use and reused on later openings.
				if (emojiView == null)
				{
					emojiView = new EmojiMenu(CommentOrReplyActivity.this);
				}
				rlyt_view.removeAllViews();
				rlyt_view.addView(emojiView);
				ViewGroup.LayoutParams params = rlyt_view.getLayoutParams();
				int width = ScreenUtil.getWidth(CommentOrReplyActivity.this);
				// Four rows each one sixth of the screen width, plus an extra amount from
				// ScreenUtil for 120, e.g. width 720 gives 480 plus that amount.
				params.height = (width / 6) * 4
						+ ScreenUtil.getScreenRadius(
								CommentOrReplyActivity.this, 120);
				rlyt_view.setLayoutParams(params);
			}
		}, 100);
	}
	
	private SpannableString getEditString(String str, int textSize)
	{
		// Emoji images are drawn 10 larger than the field's text size, e.g. 40 becomes 50.
		return FaceConversionUtil.getInstace().getExpressionString(this, str,
				textSize + 10);
	}
	
	// 关闭评论
	private void cancelCommmentOrReply()
	{
		if (view != null)
		{
			inputmanger.hideSoftInputFromWindow(et_reply_content.getWindowToken(), 0);
		}
		finish();
	}
}
