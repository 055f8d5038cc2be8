/*
 * Runs the screen for writing and sending a post made of text, pictures, an anonymity flag and a
 * chosen channel type. On start it fills the form from a rejected post passed in the intent or
 * from a draft in SQLite, but only when that record belongs to the logged-in user. Sending builds
 * a SendBrokeInfo: text posts go straight to GetDateThread, while picture posts go through
 * BatchUploadControl first and are posted from getMessage on SEND_FILE_SUCCESS. The visibility of
 * the rlyt_status overlay doubles as the "send in progress" flag for that second step. Leaving
 * with content offers a dialog that either saves or discards the draft.
 */
package com.valsalix.blh.activity.sendbroke;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.adapter.BorkeUploadPicAdapter;
import com.valsalix.blh.adapter.DialogBrokeTypeAdapter;
import com.valsalix.blh.bean.BitmapInfo;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.bean.ChannelItem;
import com.valsalix.blh.bean.SendBrokeInfo;
import com.valsalix.blh.bean.UserInfo;
import com.valsalix.blh.control.BatchUploadControl;
import com.valsalix.blh.db.SQLiteManager;
import com.valsalix.blh.dialog.Dialog_model;
import com.valsalix.blh.emoji.ChatEmoji;
import com.valsalix.blh.emoji.EmojiMenu;
import com.valsalix.blh.emoji.FaceConversionUtil;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.key.MsgKey;
import com.valsalix.blh.parser.JsonParser;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.DataLoading;
import com.valsalix.blh.view.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.zyf.utils.LogUtil;
import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

public class SendBorkeActivity extends BaseActivity implements TitleView.OnTitleClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, Dialog_model.OnDialogClickListener {

	/**
	 * The minimum is checked only when sending in onRightClick; the maximum is enforced while
	 * typing by trimming in afterTextChanged.
	 */
	private final static int charMinNum = 5;// 最少输入的字数
	private final static int charMaxNum = 200;// 最多输入的字数

	private TitleView titleView;
	private EditText et_content;
	private CheckBox cb_anonymous_borke;
	private TextView tv_hodgepodge;
	private RelativeLayout rlyt_view, rlyt_status;
	private boolean emojiOpen = false;
	/**
	 * Kept in step with the checkbox by onCheckedChanged and written into SendBrokeInfo as a
	 * decimal string when sending or saving.
	 */
	private int identity = MsgKey.IDENTITY_NOT_ANONYMOUS;// 1：真实；2：匿名
	private EmojiMenu emojiView;
	private CharSequence temp;
	private GridView gridView;
	private BorkeUploadPicAdapter adapter;
	private RelativeLayout rlyt_senkbroke_type;
	private GridView gridView_type;
	private DialogBrokeTypeAdapter adapter_type;
	/**
	 * Height in pixels of the window area below the visible frame, which is the keyboard height
	 * while it is shown; only a change of this value resizes the bottom panel.
	 */
	private int heightDifference;

	private int editStart;
	private int editEnd;
	private boolean isNormalDisplay = true;// 判断布局显示正常显示还是爆料失败显示
	private Dialog_model dialog_Save; // 退出时保存
	/**
	 * Set only when a draft of the current user was loaded, so a successful send clears the stored
	 * draft.
	 */
	private boolean isDraft = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendborke);
		getHttpHandler();
		initView();
		initData();
		// Read after initView and initData because both fill-in paths below need the adapters and
		// views created there.
		isNormalDisplay = getIntent().getBooleanExtra("isNormalDisplay", true);
		if (!isNormalDisplay) {
			BrokeInfo refuseBroke = (BrokeInfo) getIntent().getSerializableExtra("info");
			setRefuseBrokeData(refuseBroke);

		} else {
			SendBrokeInfo brokeInfo = getDraftBrokeData();
			setDraftBrokeData(brokeInfo);
		}
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		et_content = (EditText) findViewById(R.id.et_content);

		cb_anonymous_borke = (CheckBox) findViewById(R.id.cb_anonymous_borke);
		cb_anonymous_borke.setOnCheckedChangeListener(this);

		tv_hodgepodge = (TextView) findViewById(R.id.tv_hodgepodge);
		rlyt_view = (RelativeLayout) findViewById(R.id.rlyt_view);
		gridView = (GridView) findViewById(R.id.gridView1);
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);

		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Deleting inside afterTextChanged fires the watcher again, but the second pass
				// sees exactly 200 characters and stops. Example: pasting up to 205 characters
				// removes indexes 200 to 204 and puts the caret at 200.
				temp = s;
				if (temp.length() > charMaxNum) {
					ToastUtil.showMessage(SendBorkeActivity.this, "最多只能输入200个字");
					s.delete(charMaxNum, s.length());
					LogUtil.e(TAG, s.length() + "  ----ls");
					et_content.setSelection(charMaxNum);
				}
			}
		});

		adapter = new BorkeUploadPicAdapter(this, 3);
		gridView.setAdapter(adapter);
		gridView.setBackgroundColor(Color.TRANSPARENT);
		gridView.setHorizontalSpacing(10);
		gridView.setVerticalSpacing(10);
		gridView.setCacheColorHint(0);
		gridView.setPadding(5, 5, 5, 5);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(this);
		// 设置GridView的宽和高
		int gridViewW_H = ScreenUtil.getWidth(this) - 10;
		int itemW_H = (gridViewW_H / 3) - 10;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.width = gridViewW_H;
		params.height = gridViewW_H;
		gridView.setLayoutParams(params);
		adapter.setItemW_H(itemW_H);

		rlyt_senkbroke_type = (RelativeLayout) findViewById(R.id.rlyt_senkbroke_type);
		gridView_type = (GridView) findViewById(R.id.gridView_type);
		gridView_type.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView_type.setCacheColorHint(0);
		gridView_type.setHorizontalSpacing(10);
		gridView_type.setVerticalSpacing(10);
		gridView_type.setOnItemClickListener(this);
		// The type picker stays hidden until rlyt_hodgepodge is clicked; a pick or the back key
		// hides it again.
		rlyt_senkbroke_type.setVisibility(View.GONE);

		// 提示
		rlyt_status.addView(new DataLoading(this, DataLoading.TYPE_BORKE_SENDING));
		// The loading view is added once and only its visibility changes afterwards;
		// showSendDialog and dismissSendDialog toggle it.
		rlyt_status.setVisibility(View.GONE);

		// While the emoji panel is closed, this measures how far the visible frame ends above the
		// root view bottom and gives the bottom panel that height. Example: root height 1920 and
		// visible bottom 1100 make the panel 820 px tall.
		rlyt_view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Skipped while emojis are open so the height set by addEmojiView is not
						// replaced by the keyboard gap.
						if (!emojiOpen) {
							Rect r = new Rect();
							rlyt_view.getWindowVisibleDisplayFrame(r);
							int screenHeight = rlyt_view.getRootView().getHeight();
							int h = screenHeight - r.bottom;
							if (heightDifference != h) {
								heightDifference = h;
								moveUtils();
							}
						}
					}
				});
	}

	private void initData() {
		titleView.setTitle(R.drawable.btn_title_left_back, null, getString(R.string.borke_title), 0,
				getString(R.string.borke_send));
		titleView.setTitelTextColor(getResources().getColorStateList(R.color.white), getResources()
				.getColorStateList(R.color.white), getResources()
				.getColorStateList(R.color.white));
		titleView.setTitelTextSize(
				getResources().getDimensionPixelSize(R.dimen.title_right_text_size),
				getResources().getDimensionPixelSize(R.dimen.title_conter_text_size),
				getResources().getDimensionPixelSize(R.dimen.title_right_text_size));
		titleView.setOnTitleClickListener(this);
		// The channel list from the system config feeds the type picker; its selected item later
		// supplies the node id of each post or draft.
		ArrayList<ChannelItem> mList = MyApplication.getInstance().getSysConfig().getAllChannelList();
		adapter_type = new DialogBrokeTypeAdapter(this, mList);
		gridView_type.setAdapter(adapter_type);
	}

	/** 获取草稿中的爆料 */
	private SendBrokeInfo getDraftBrokeData() {
		return SQLiteManager.getInstance().getSendBroke();
	}

	private void clearDraftBrokeData() {
		SQLiteManager.getInstance().clearDraftSendBreke();
	}

	private void setDraftBrokeData(SendBrokeInfo data) {
		// A missing draft, a draft without a user id or one from another user is ignored, and the
		// keyboard is only requested.
		if (data != null
				&& data.getUser_Id() != null
				&& data.getUser_Id().equals(
						MyApplication.getInstance().getUserConfig().getUserInfo().getUser_id())) {
			// 1、设置文字信息
			String content = data.getContent();
			if (!StringUtils.isEmpty(content)) {
				et_content.setText(content);
			}
			// 2、是否匿名
			int identity = Integer.valueOf(data.getIdentity());
			cb_anonymous_borke.setChecked(identity == MsgKey.IDENTITY_NOT_ANONYMOUS ? false : true);
			// 3、爆料类型

			adapter_type.setSelected(data.getNode_Id());
			tv_hodgepodge.setText(adapter_type.getSelected().getName());

			// 4、图片
			adapter.setListPath(getFileList(data.getAttachment()));
			isDraft = true;
			// The keyboard is forced up only when no pictures were restored.
			if (adapter.getCount() == 0)
				initJianPan();
		} else {
			initJianPan();
		}
	}

	/**
	 * Rebuilds the form from a rejected post: only the text and the picture URLs parsed from its
	 * attachment are restored, and the anonymity flag and type keep their defaults.
	 */
	private void setRefuseBrokeData(BrokeInfo data) {
		// 1、设置文字信息
		if (data != null
				&& data.getUserId() != null
				&& data.getUserId().equals(
						MyApplication.getInstance().getUserConfig().getUserInfo().getUser_id())) {
			et_content.setText(data.getContent());
			// 3、图片
			ArrayList<String> pathList = new ArrayList<String>();
			ArrayList<BitmapInfo> getPathList = JsonParser.parserBitmapInfo(data.getAttachment());
			for (int i = 0; i < getPathList.size(); i++) {
				LogUtil.e(TAG, "url=" + getPathList.get(i).getUrl());
				pathList.add(getPathList.get(i).getUrl());
			}
			adapter.addListPath(pathList);
			if (adapter.getCount() == 0)
				initJianPan();
		} else {
			initJianPan();
		}
	}

	private void initJianPan() {
		// Keeps the keyboard visible on entry and pans the window instead of resizing it.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	public void onButtonClick(View v) {
		// Dispatches by view id between the emoji panel, the text box, the picture album and the
		// type picker.
		switch (v.getId()) {
		case R.id.btn_emji: // 表情输入
			isOpenJianPan(false);
			if (!emojiOpen) {
				emojiOpen = true;
			}
			addEmojiView();
			break;

		case R.id.et_content: // 文字输入
			if (emojiOpen) {
				rlyt_view.removeAllViews();
				emojiOpen = false;
			}
			isOpenJianPan(true);
			break;

		case R.id.btn_pic:// 添加图片
			isOpenJianPan(false);
			if (emojiOpen) {
				rlyt_view.removeAllViews();
				emojiOpen = false;
			}
			// Nine items with a real path in the last slot mean the grid is full; while there is
			// room the last item is the "endAdd" placeholder.
			if (adapter.getCount() == 9
					&& !adapter.getList().get(8).equals("endAdd")) {
				showTips(getString(R.string.num_tips));
			} else {
				Intent intent = new Intent(this, PhotoAblumActivity.class);
				// The count passed excludes the placeholder. Example: four pictures plus "endAdd"
				// give a count of 5 and pass 4; an empty grid passes 0.
				intent.putExtra("num", adapter.getCount() == 0 ? 0 : adapter.getCount() - 1);
				startActivityForResult(intent, MsgKey.TYPE_BROKE_MEDIA_PIC);
			}

			break;

		case R.id.rlyt_hodgepodge:
			isOpenJianPan(false);
			rlyt_senkbroke_type.setVisibility(View.VISIBLE);
			break;
		}

	}

	/** 是否打开键盘，true:打开，false：关闭 */
	private void isOpenJianPan(Boolean isOpen) {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Both flag values hide the keyboard; the flag only chooses HIDE_IMPLICIT_ONLY for
			// true or 0 for false.
			inputmanger.hideSoftInputFromWindow(et_content.getWindowToken(), isOpen == true ? InputMethodManager.HIDE_IMPLICIT_ONLY : 0);
		}
	}

	/** 当键盘出现时将底部布局顶上键盘的高度 */
	private void moveUtils() {
		// Called from the layout listener whenever heightDifference changes, so the bottom panel
		// fills the space the keyboard covers.
		ViewGroup.LayoutParams params = rlyt_view.getLayoutParams();
		params.height = heightDifference;
		rlyt_view.setLayoutParams(params);
	}

	/** 操作表情 */
	private void addEmojiView() {
		if (emojiView == null) {
			emojiView = new EmojiMenu(this);
		}
		LogUtil.e(TAG, "emojiView");
		rlyt_view.removeAllViews();
		rlyt_view.addView(emojiView);

		ViewGroup.LayoutParams params = rlyt_view.getLayoutParams();
		// Height is four rows of a sixth of the screen width plus 120 converted by ScreenUtil.
		// Example: a 1080 px width gives 1080 / 6 * 4 = 720 px before the extra.
		params.height = ScreenUtil.getWidth(this) / 6 * 4 + ScreenUtil.getScreenRadius(this, 120);
		rlyt_view.setLayoutParams(params);

	}

	/** 选中表情 */
	public void onImgItemClick(View v) {
		// The tag holds the ChatEmoji; its character code is inserted at the caret as a spannable
		// image sized to the text, and the caret moves past the code's length.
		ChatEmoji emoji = (ChatEmoji) v.getTag();
		String s = emoji.getCharacter();
		Editable et = et_content.getText();
		int start = et_content.getSelectionStart();
		et.insert(start, getEditString(s, (int) et_content.getTextSize()));
		et_content.setSelection(s.length() + start);
	}

	private SpannableString getEditString(String content, int textSize) {
		return FaceConversionUtil.getInstace().getExpressionString(this, content, textSize);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked means anonymous; the value is only stored here and used on the next send or
		// draft save.
		if (isChecked) {
			identity = MsgKey.IDENTITY_ANONYMOUS;
		} else {
			identity = MsgKey.IDENTITY_NOT_ANONYMOUS;
		}
	}

	@Override
	public void onLeftClick() {
		// Blank text and no pictures close the screen directly; anything else asks whether to keep
		// a draft.
		String content = et_content.getText().toString();
		ArrayList<String> mList = getFileList();
		if (StringUtils.isBlank(content) && (mList == null || mList.size() <= 0)) {
			finish();
		} else {
			showSaveDialog();
		}
	}

	@Override
	public void onRightClick() {
		// Nothing happens without a logged-in user. The five-character minimum runs before the
		// picture check, so picture posts need it too.
		SendBrokeInfo info = new SendBrokeInfo();
		UserInfo userInfo = MyApplication.getInstance().getUserConfig().getUserInfo();
		if (userInfo != null) {
			info.setUser_Id(userInfo.getUser_id());
			info.setNode_Id(adapter_type.getSelected().getId());
			ArrayList<String> mList = getFileList();
			String content = et_content.getText().toString();
			if (content != null && content.length() < charMinNum) {
				ToastUtil.showMessage(SendBorkeActivity.this, "最少输入5个字");
				return;
			}
			String ttachmentType = "text";
			if (mList != null && mList.size() > 0) {
				info.setSendPath(mList);
				ttachmentType = "picture";
			} else {
				// Only text posts reach this check, so whitespace-only text is refused here.
				if (StringUtils.isBlank(content)) {
					ToastUtil.showMessage(this, getResources().getString(
							R.string.borke_send_no_content));
					return;
				}
			}
			info.setType(ttachmentType);
			info.setIdentity(identity + "");
			// Empty text is sent as null rather than an empty string.
			info.setContent(StringUtils.isEmpty(content) ? null : content);
			if (isNetWork()) {
				// The overlay is shown before dispatch because its visibility lets the
				// SEND_FILE_SUCCESS step go on.
				showSendDialog();
				if (ttachmentType == "text") {
					sendBorkeText(info);
				} else {
					sendBorkeFiled(info);
				}
			}
		}
	}

	/** 发布爆料（没文件） */
	private void sendBorkeText(SendBrokeInfo info) {
		// The reply is handled in getMessage under CMD_CONTENT_CREATE.
		new GetDateThread(handler, GetDateThread.CMD_CONTENT_CREATE, info).start();// 发布频道爆料
	}

	/** 有文件的爆料发送 */
	private void sendBorkeFiled(SendBrokeInfo info) {
		// Picture posts are uploaded first. The post itself is then sent from getMessage on
		// message MsgKey.SEND_FILE_SUCCESS.
		new BatchUploadControl(info, handler);
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		LogUtil.d(TAG, "发布爆料返回----");
		switch (msg.what) {

		case MsgKey.SEND_FILE_SUCCESS:
			// 文件上传完成后发布爆料
			SendBrokeInfo brokeInfo = (SendBrokeInfo) msg.obj;
			// Posts only while the overlay is still visible, that is, while no earlier reply has
			// closed it.
			if (rlyt_status.getVisibility() == View.VISIBLE) {
				sendBorkeText(brokeInfo);
			}
			break;

		case MsgKey.SEND_FILE_FAIL: // picture upload failed: reported like a failed post
		case GetDateThread.CMD_CONTENT_CREATE:
			dismissSendDialog();
			HttpResult result = (HttpResult) msg.obj;
			// On success the screen shows the "awaiting review" message, clears the draft only
			// when one was loaded, and closes; on failure the form stays for another try.
			if (result.getStatus() == HttpError.HTTP_SUCCESS) {
				ToastUtil.showMessage(this, getString(R.string.pulish_broke_success_auditing));
				if (isDraft) {
					clearDraftBrokeData();
				}
				finish();
			} else {
				ToastUtil.showMessage(SendBorkeActivity.this,
						getString(R.string.pulish_broke_failure));
			}
			break;

		default:
			break;
		}
	}

	/** 提示发布状态提示window */
	private void showSendDialog() {
		rlyt_status.setVisibility(View.VISIBLE);
	}

	private void dismissSendDialog() {
		rlyt_status.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		switch (adapterView.getId()) {

		case R.id.gridView1:// 添加图片
			String tag = adapter.getList().get(position);
			// Only the trailing placeholder opens the album; tapping a picture does nothing here.
			if (tag.equals("endAdd")) {
				Intent intent = new Intent(SendBorkeActivity.this, PhotoAblumActivity.class);
				intent.putExtra("num", adapter.getCount() - 1);
				startActivityForResult(intent, MsgKey.TYPE_BROKE_MEDIA_PIC);
			}
			break;

		case R.id.gridView_type:
			// Picking a type closes the picker and shows the chosen channel name in the label.
			adapter_type.setSelected(position);
			rlyt_senkbroke_type.setVisibility(View.GONE);
			tv_hodgepodge.setText(adapter_type.getSelected().getName());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are used; returned paths are added to the grid next to those already
		// there.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			// 相册返回
			case MsgKey.TYPE_BROKE_MEDIA_PIC:
				if (data != null) {
					LogUtil.d(TAG, "相册返回");
					Bundle bundle = data.getBundleExtra("bundle");
					if (bundle != null) {
						ArrayList<String> pathList = bundle.getStringArrayList("pathList");
						adapter.addListPath(pathList);
					}
				}
				break;
			}
		}

	}

	/** 获取要发布的图片路径列表，没有图片时返回null */
	private ArrayList<String> getFileList() {
		// Works on a copy so the adapter keeps its placeholder, strips a trailing "endAdd" and
		// returns null instead of an empty list. Example: [a, b, endAdd] gives [a, b]; [endAdd]
		// gives null.
		ArrayList<String> mList = new ArrayList<String>();
		mList.addAll(adapter.getList());
		if (mList != null && mList.size() > 0) {
			// 去除为了实现+添加图片，而加在图片列表末尾的endAdd项
			if (mList.get(mList.size() - 1).equals("endAdd")) {
				mList.remove(mList.size() - 1);
			}
		}
		if (mList.size() <= 0)
			mList = null;
		return mList;
	}

	/**
	 * Reads a JSON array of strings; empty input or a parse error gives an empty list, so callers
	 * never get null.
	 */
	private ArrayList<String> getFileList(String json) {
		ArrayList<String> mList = new ArrayList<String>();
		if (!StringUtils.isEmpty(json)) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					mList.add(jsonArray.optString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mList;
	}

	private void showSaveDialog() {
		// A new dialog is built on each request; its left button discards and its right button
		// saves.
		dialog_Save = new Dialog_model(this, Dialog_model.TYPE_SVE_SENDING_BORKE);
		dialog_Save.setOnDialogClickListener(this);
		dialog_Save.show();

	}

	/** 草稿箱取消提交草稿 */
	@Override
	public void onDialogClickLeftButton(View v) {
		// Discarding also removes any draft already stored, so it will not be offered next time.
		clearDraftBrokeData();
		finish();
	}

	/** 草稿箱确认提交草稿 */
	@Override
	public void onDialogClickRightButton(View v) {
		saveBrokeDraft();
	}

	/** 保存草稿箱 */
	private void saveBrokeDraft() {
		// Mirrors onRightClick but has no minimum length, keeps pictures as a JSON string and
		// writes the record through saveSendBroke before closing.
		SendBrokeInfo info = new SendBrokeInfo();
		UserInfo userInfo = MyApplication.getInstance().getUserConfig().getUserInfo();
		if (userInfo != null) {
			info.setUser_Id(userInfo.getUser_id());
			info.setNode_Id(adapter_type.getSelected().getId());
			ArrayList<String> mList = getFileList();
			String content = et_content.getText().toString();
			String ttachmentType = "text";
			if (mList != null && mList.size() > 0) {
				info.setAttachment(saveJson(mList));
				ttachmentType = "picture";
			} else {
				if (StringUtils.isEmpty(content)) {
					finish();
				}
			}
			info.setType(ttachmentType);
			info.setIdentity(identity + "");
			info.setContent(StringUtils.isEmpty(content) ? null : content);
			SQLiteManager.getInstance().saveSendBroke(info);
			finish();
		}
	}

	/** 将图片路径列表转换成json字符串 */
	private String saveJson(ArrayList<String> mList) {
		// Produces the format getFileList(String) reads back. Example: paths /a.jpg and /b.jpg
		// become ["\/a.jpg","\/b.jpg"].
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < mList.size(); i++) {
			jsonArray.put(mList.get(i));
		}
		return jsonArray.toString();

	}

	/** 返回键事件处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open type picker; otherwise it follows the same empty-or-ask rule
		// as the title's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (rlyt_senkbroke_type.getVisibility() == View.VISIBLE) {
				rlyt_senkbroke_type.setVisibility(View.GONE);
			} else {
				String content = et_content.getText().toString();
				ArrayList<String> mList = getFileList();
				if (StringUtils.isBlank(content) && (mList == null || mList.size() <= 0)) {
					finish();
				} else {
					showSaveDialog();
				}
			}
			// Back is consumed, so the screen closes only through the finish calls above.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
