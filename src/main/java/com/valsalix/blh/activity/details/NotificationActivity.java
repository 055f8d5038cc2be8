/*
 * Shows the notification screen: a layout whose title bar has a back button on the left, the
 * notification title in white at the configured size, and no right button. onCreate inflates the
 * layout, initView binds the title bar and registers this activity as its click listener, and
 * initData then styles it.
 */
package com.valsalix.blh.activity.details;

import android.os.Bundle;

import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.view.TitleView;

/**
 * 通知
 * @ClassName: NotificationActivity 
 * @Description: 通知功能
 *
 */
public class NotificationActivity extends BaseActivity implements TitleView.OnTitleClickListener {
	private TitleView titleView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		initView();
		initData();
	}
	
	public void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		// initView must run before initData, which calls titleView and would throw if it were
		// still null.
		titleView.setOnTitleClickListener(this);
	}

	public void initData() {
		titleView.setTitleNoRight(R.drawable.btn_title_left_back,
				null, getString(R.string.notification));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources()
				.getDimensionPixelSize(R.dimen.title_conter_text_size), 0);
		
	}

	@Override
	public void onLeftClick() {
		// Back in the title bar simply closes this screen.
		finish();
	}

	/**
	 * Left empty because setTitleNoRight sets up the title without a right-hand button.
	 */
	@Override
	public void onRightClick() {
		
	}

	
}
