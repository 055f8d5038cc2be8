/*
 * Settings screen with entries for about, feedback and clearing the cache. initData styles the
 * title and shows the cache size measured under SysConfig.PAHT_ROOT. onItemClick opens the about
 * or feedback screen, or a confirmation dialog for clearing. The dialog's left button deletes the
 * upload and download picture folders, blanks the size label and dismisses the dialog.
 */
package com.valsalix.blh.activity.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.config.SysConfig;
import com.valsalix.blh.dialog.Dialog_model;
import com.valsalix.blh.utils.CleanDataCacheUtil;
import com.valsalix.blh.view.PersonalCenterView;
import com.valsalix.blh.view.TitleView;

/**
 * 更多设置
 * 
 */
public class MoreSetActivity extends BaseActivity implements
		TitleView.OnTitleClickListener, Dialog_model.OnDialogClickListener
{
	private TitleView titleView;
	private PersonalCenterView pcv_clear_cache;
	private Dialog_model dialog_model;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_set);
		initView();
		initData();
	}
	
	public void initView()
	{
		titleView = (TitleView) findViewById(R.id.titleView1);
		pcv_clear_cache = (PersonalCenterView) findViewById(R.id.pcv_clear_cache);
		titleView.setOnTitleClickListener(this);
	}
	
	public void initData()
	{
		titleView.setTitleNoRight(R.drawable.btn_title_left_back, null, getString(R.string.more_set));
		titleView.setTitelTextColor(null,getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0,getResources().getDimensionPixelSize(R.dimen.title_conter_text_size), 0);
		// If measuring fails the trace is printed and the label keeps its layout text, so the
		// screen still opens.
		try
		{
			String cacheSize = CleanDataCacheUtil
					.getTotalCacheSize(SysConfig.PAHT_ROOT);
			pcv_clear_cache.setRightText(cacheSize);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 条目点击
	 * 
	 * @param v
	 */
	public void onItemClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.pcv_about: //关于我们
				 intent = new Intent(this, AboutBrokeActivity.class);
				 startActivity(intent);
				break;
			case R.id.pcv_feed_back: // 意见反馈
				intent = new Intent(this, FeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.pcv_clear_cache:
				showDialogClearCache(this);
				break;
		}
	}
	
	public void showDialogClearCache(Context context)
	{
		// A new dialog is built on each tap; the field keeps the latest one so the button callback
		// can dismiss it.
		dialog_model = new Dialog_model(context,Dialog_model.TYPE_DIALOG_CLEAR_CACHE);
		dialog_model.setOnDialogClickListener(this);
		dialog_model.show();
	}
	
	@Override
	public void getMessage(Message msg)
	{
		// Adds no handling of its own.
		super.getMessage(msg);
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
	public void onDialogClickLeftButton(View v)
	{
		// The left button confirms clearing here.
		CleanDataCacheUtil.cleanApplicationData(this, SysConfig.PAHT_UPLOAD_PIC, SysConfig.PAHT_DOWNLOAD_PIC);
		// The label is blanked instead of being measured again.
		pcv_clear_cache.setRightText("");
		dialog_model.dismiss();
	}
	
	@Override
	public void onDialogClickRightButton(View v)
	{
		
	}
}
