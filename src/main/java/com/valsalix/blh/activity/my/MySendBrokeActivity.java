/*
 * Shows the user's posts in four tabs, each an embedded MySendBrokeChildActivity run by a
 * LocalActivityManager, whose window view is placed in rlyt_content. Tapping a tab box calls
 * showView with its id, which recolors the four boxes, starts or reuses that tab's child with a
 * "type" extra, and swaps its view in. The manager is created and given dispatchCreate before the
 * layout is set, and the lifecycle overrides pass resume, pause and destroy on to it. The back key
 * is consumed, so the title's left button is the way out.
 */
package com.valsalix.blh.activity.my;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.key.MsgKey;
import com.valsalix.blh.view.TitleView;

/**
 * 我发布的帖子
 */
public class MySendBrokeActivity extends BaseActivity implements
		TitleView.OnTitleClickListener {
	private TitleView titleView;
	private CheckBox allCheckBox, publishCheckBox, auditCheckBox,
			be_rejectedCheckBox;

	private RelativeLayout rlyt_content;
	/**
	 * Embeds the tab screens; built in onCreate with single mode on, so one child is resumed at a
	 * time.
	 */
	private LocalActivityManager manager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		setContentView(R.layout.activity_my_send_child_broke);
		initView();
		initData();
		int activityId = R.id.my_send_all_btn;
		// The all tab is shown first.
		showView(activityId);
	}

	private void initView() {

		titleView = (TitleView) findViewById(R.id.titleView1);
		titleView.setOnTitleClickListener(this);
		rlyt_content = (RelativeLayout) findViewById(R.id.rlyt_content);
		allCheckBox = (CheckBox) findViewById(R.id.my_send_all_btn);
		allCheckBox.setTextColor(getResources().getColor(R.color.msg_text_color));
		publishCheckBox = (CheckBox) findViewById(R.id.my_send_publish_btn);
		auditCheckBox = (CheckBox) findViewById(R.id.my_send_audit_btn);
		be_rejectedCheckBox = (CheckBox) findViewById(R.id.my_send_be_rejected_btn);
	}

	public void initData() {
		titleView.setTitleNoRight(R.drawable.btn_title_left_back, null,
				getString(R.string.my_send_broke));
		titleView.setTitelTextColor(null, getResources().getColorStateList(
				R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(
				R.dimen.title_conter_text_size), 0);
	}

	/**
	 * v must be one of the four tab boxes, because showView produces a view only for those ids.
	 */
	public void onMySendClick(View v) {
		showView(v.getId());

	}

	@SuppressWarnings("rawtypes")
	private void showView(int activityId) {
		View view = null;
		// The previous tab's view is taken out before the new one is added, so one child view
		// fills the area.
		rlyt_content.removeAllViews();
		switch (activityId) {
		case R.id.my_send_all_btn:
			allCheckBox.setTextColor(getResources().getColor(R.color.msg_text_color));
			publishCheckBox.setTextColor(getResources().getColor(R.color.btn_radio_not_selected));
			auditCheckBox.setTextColor(getResources().getColor(R.color.btn_radio_not_selected));
			be_rejectedCheckBox.setTextColor(getResources().getColor(R.color.btn_radio_not_selected));
			Class activity = MySendBrokeChildActivity.class;
			Intent intent = new Intent(this, activity);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// An empty type asks the child for all posts; the other tabs pass their MsgKey
			// constant.
			intent.putExtra("type", "");
			// Each tab uses a fixed id in the manager, so returning to a tab reaches the child
			// kept under that id.
			view = manager.startActivity("my_send_all_btn", intent)
					.getDecorView();
			break;
		case R.id.my_send_publish_btn:
			allCheckBox.setTextColor(getResources().getColor(R.color.btn_radio_not_selected));
			publishCheckBox.setTextColor(getResources().getColor(R.color.msg_text_color));
			auditCheckBox.setTextColor(getResources().getColor(R.color.btn_radio_not_selected));
			be_rejectedCheckBox.setTextColor(getResources().getColor(R.color.btn_radio_not_selected));
			activity = MySendBrokeChildActivity.class;
			intent = new Intent(this,activity);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("type", MsgKey.TYPE_MY_SEND_BROKE_PUBLISH);
			view = manager.startActivity("my_send_publish_btn", intent)
					.getDecorView();
			break;
		case R.id.my_send_audit_btn:
			allCheckBox.setTextColor(getResources().getColor(R.color.btn_radio_not_selected));
			publishCheckBox.setTextColor(getResources().getColor(R.color.btn_radio_not_selected));
			auditCheckBox.setTextColor(getResources().getColor(R.color.msg_text_color));
			be_rejectedCheckBox.setTextColor(getResources().getColor(R.color.btn_radio_not_selected));
			activity = MySendBrokeChildActivity.class;
			intent = new Intent(this,activity);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("type", MsgKey.TYPE_MY_SEND_BROKE_AUDIT);
			view = manager.startActivity("my_send_audit_btn", intent)
					.getDecorView();
			break;
		case R.id.my_send_be_rejected_btn:
			allCheckBox.setTextColor(getResources().getColor(R.color.btn_radio_not_selected));
			publishCheckBox.setTextColor(getResources().getColor(R.color.btn_radio_not_selected));
			auditCheckBox.setTextColor(getResources().getColor(R.color.btn_radio_not_selected));
			be_rejectedCheckBox.setTextColor(getResources().getColor(R.color.msg_text_color));
			activity = MySendBrokeChildActivity.class;
			intent = new Intent(this,activity);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("type", MsgKey.TYPE_MY_SEND_BROKE_BE_REJECTED);
			view = manager.startActivity("my_send_be_rejected_btn", intent)
					.getDecorView();
			break;
		}

		// Makes the child's view fill the content area.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		rlyt_content.addView(view);
		view.bringToFront();
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is swallowed here and never reaches the base class; leaving goes through
		// onLeftClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// The manager's tab screens follow this screen's resume, pause and destroy.
	@Override
	public void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// isFinishing tells the manager whether its children are finishing along with this screen.
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}
}
