/*
 * Shows a post the user sent: author, time, emoji-converted text, picture grid, channel name and
 * review status, with edit and delete actions. onCreate reads event_type and a serialized
 * BrokeInfo from the intent and binds views only if info is present. Deletion runs in order: the
 * delete button opens a confirm dialog, its right button starts a CMD_DELETE_STATUS thread, and on
 * success getMessage posts an EventInfo on EventBus and closes. Tapping a picture opens
 * BigBitmapActivity with all picture URLs and the tapped index.
 */
package com.valsalix.blh.activity.details;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.activity.sendbroke.SendBorkeActivity;
import com.valsalix.blh.adapter.GirdViewPicAdapter;
import com.valsalix.blh.bean.BitmapInfo;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.bean.ChannelItem;
import com.valsalix.blh.bean.EventInfo;
import com.valsalix.blh.bigbitmap.BigBitmapActivity;
import com.valsalix.blh.dialog.Dialog_model;
import com.valsalix.blh.emoji.FaceConversionUtil;
import com.valsalix.blh.http.HttpError;
import com.valsalix.blh.http.HttpResult;
import com.valsalix.blh.parser.JsonParser;
import com.valsalix.blh.thread.GetDateThread;
import com.valsalix.blh.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;

/**
 * 我发布的爆料详情
 * 
 */
public class MySendBrokeDetailActivity extends BaseActivity implements
		TitleView.OnTitleClickListener, AdapterView.OnItemClickListener, Dialog_model.OnDialogClickListener
{
	private TextView tv_content, tv_name, tv_time, tv_node_type;
	private TitleView titleView;
	private RelativeLayout rlyt_user, rlyt_audit,
			rlyt_be_rejected;
	private BrokeInfo info;
	private ImageView imgHeader;
	private GridView gridView;
	private DisplayImageOptions options;
	private Dialog_model dialog_model;
	
	/**
	 * event_type defaults to -1 when the intent lacks it and is passed on unchanged in the delete
	 * event.
	 */
	private int event_type, position;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_send_broke_detail);
		getHttpHandler();
		event_type = getIntent().getIntExtra("event_type", -1);
		position = getIntent().getIntExtra("position", -1);
		info = (BrokeInfo) getIntent().getSerializableExtra("info");
		if (info != null)
		{
			initView();
			initData();
		}
	}
	
	public void initView()
	{
		titleView = (TitleView) findViewById(R.id.titleView1);
		tv_time = (TextView) findViewById(R.id.tv_time);
		rlyt_user = (RelativeLayout) findViewById(R.id.rlyt_user);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_node_type = (TextView) findViewById(R.id.my_send_tv_type_name);
		imgHeader = (ImageView) findViewById(R.id.img_header);
		gridView = (GridView) findViewById(R.id.gridView);
		rlyt_audit = (RelativeLayout) findViewById(R.id.my_send_header_rlly_audit);
		rlyt_be_rejected = (RelativeLayout) findViewById(R.id.my_send_header_rlly_be_rejected);
		titleView.setOnTitleClickListener(this);
		gridView.setBackgroundColor(Color.TRANSPARENT);
		// The 10 px spacing and 20 px side padding add up to the 60 px subtracted when itemW_H is
		// worked out in initData.
		gridView.setHorizontalSpacing(10);
		gridView.setVerticalSpacing(10);
		gridView.setCacheColorHint(0);
		gridView.setPadding(20, 0, 20, 0);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(this);
		// 加载配置项
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build(); // 初始化配置信息
	}
	
	/**
	 * 布局数据
	 */
	public void initData()
	{
		// 设置标题&样式
		titleView.setTitle(R.drawable.btn_title_left_back, null,
				getString(R.string.borke_details), 0, null);
		titleView.setTitelTextColor(getResources().getColorStateList(
				R.color.white), getResources().getColorStateList(
				R.color.white), null);
		titleView.setTitelTextSize(getResources().getDimensionPixelSize(
				R.dimen.title_right_text_size),
				getResources().getDimensionPixelSize(
						R.dimen.title_conter_text_size), 0);
		
		if (info != null)
		{
			// datetime is a string of seconds; Long.valueOf parses it (a non-numeric value throws
			// NumberFormatException) and the product is milliseconds.
			tv_time.setText(TimeUtils.getTime(
					Long.valueOf(info.getDatetime()) * 1000L,
					TimeUtils.DEFAULT_DATE_FORMAT));
			rlyt_user.setVisibility(View.VISIBLE);
			String name = info.getUserName();
			// 设置用户名
			if (name.length() > 5)
			{
				name = name.substring(0, 5) + "...";
			}
			// Identity "2" marks an anonymous post, as set by the comment screen's checkbox: the
			// label is appended and a different color used.
			if (info.getIdentity().equals("2"))
			{
				name += "(" + getResources().getString(R.string.anonymous)
						+ ")";
				tv_name.setText(name);
				tv_name.setTextColor(getResources().getColor(R.color.btn_radio_not_selected));
			} else
			{
				tv_name.setText(name);
				tv_name.setTextColor(getResources().getColor(
						R.color.title_bg_color));
			}
			
			// 设置用户头像
			ImageLoader.getInstance().displayImage(info.getAvatar(), imgHeader,
					options, null);
			// 加载数据
			String content = info.getContent();
			if (!StringUtils.isBlank(content))
			{
				tv_content.setVisibility(View.VISIBLE);
				tv_content.setText(info.getContent());
				// This replaces the plain text set just above with the emoji-converted span.
				tv_content.setText(FaceConversionUtil.getInstace()
						.getExpressionString(this, content,
								(int) tv_content.getTextSize()));
			} else
			{
				tv_content.setVisibility(View.GONE);
			}
			ArrayList<BitmapInfo> list = JsonParser.parserBitmapInfo(info
					.getAttachment());
			// An empty or "null" attachment parses to null: a post without pictures.
			if (list == null)
			{
				list = new ArrayList<BitmapInfo>();
			}
			// Three columns fill the width less 60 px of padding and spacing, e.g. 1080 gives
			// (1080 - 60) / 3 = 340.
			int itemW_H = (ScreenUtil.getWidth(this) - 60) / 3;
			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) gridView
					.getLayoutParams();
			// One row for 1 to 3 pictures, two for 4 to 6, three for 7 to 9, e.g. 5 pictures give
			// 680 at width 1080; 0 or more than 9 hides the grid.
			if (list != null && list.size() > 0 && list.size() <= 3)
			{
				params.height = itemW_H;
			} else if (list.size() >= 4 && list.size() <= 6)
			{
				params.height = itemW_H * 2;
			} else if (list.size() >= 7 && list.size() <= 9)
			{
				params.height = itemW_H * 3;
			} else
			{
				gridView.setVisibility(View.GONE);
			}
			// The params and the adapter are still applied when the grid is hidden.
			gridView.setLayoutParams(params);
			gridView.setAdapter(new GirdViewPicAdapter(this, list, itemW_H,
					list.size()));
			String nodeId = info.getNodeId();
			ArrayList<ChannelItem> nodelist = MyApplication.getInstance().getSysConfig().getAllChannelList();
			// The loop does not stop at a match, so the last channel with this id sets the name;
			// no match leaves the layout's text.
			if (nodeId != null && nodelist != null && nodelist.size() > 0)
			{
				for (int i = 0; i < nodelist.size(); i++)
				{
					if (nodeId.equals(nodelist.get(i).getId()))
					{
						tv_node_type.setText(nodelist.get(i).getName());
					}
				}
			}
			String status = info.getStatus();
			// Only "2" (rejected) and "0" (pending review) show a banner; any other status leaves
			// both as the layout sets them.
			if (status.equals("2")) // 被拒绝
			{
				rlyt_be_rejected.setVisibility(View.VISIBLE);
			}else if (status.equals("0")) // 发布待审核
			{
				rlyt_audit.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 响应点击事件
	 * 
	 * @param v
	 */
	public void onMySendBrokeDetailClick(View v)
	{
		switch (v.getId())
		{
			case R.id.my_send_detail_btn_delete: // 删除
				deleteBrokeDialog();
				break;
			case R.id.btn_edit: // 编辑数据
				// Edit hands the whole post to SendBorkeActivity with isNormalDisplay false.
				Intent it = new Intent(this,SendBorkeActivity.class);
				it.putExtra("info", info);
				it.putExtra("isNormalDisplay", false);
				startActivity(it);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void getMessage(Message msg)
	{
		super.getMessage(msg);
		switch (msg.what)
		{
			case GetDateThread.CMD_DELETE_STATUS:
				HttpResult httpresult = (HttpResult) msg.obj;
				// A failed delete is ignored: the screen stays open and no message is shown.
				if (httpresult.getStatus() == HttpError.HTTP_SUCCESS)
				{
					// 删除成功，发送事件，通知刷新数据
					EventInfo eventInfo = new EventInfo();
					// The event carries the type received in the intent and the deleted post's id, so
					// each list that shows the post can drop it.
					eventInfo.mEvt  = event_type;
					eventInfo.mObject = info.getPostId();
					EventBus.getDefault().post(eventInfo);
					finish();
				}
				break;
		}
	}
	
	// 删除确认对话框
	private void deleteBrokeDialog()
	{
		dialog_model = null;
		// A fresh dialog is built for each delete tap.
		dialog_model = new Dialog_model(this,Dialog_model.TYPE_DELETE_BORKE);
		dialog_model.setOnDialogClickListener(this);
		dialog_model.show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id)
	{
		@SuppressWarnings("unchecked")
		ArrayList<BitmapInfo> listInfo = (ArrayList<BitmapInfo>) v
				.getTag(R.string.key_tag_info);
		if (listInfo != null && listInfo.size() > 0)
		{
			ArrayList<String> mList = new ArrayList<String>();
			for (int i = 0; i < listInfo.size(); i++)
			{
				mList.add(listInfo.get(i).getUrl());
			}
			Intent intent = new Intent(this, BigBitmapActivity.class);
			intent.putStringArrayListExtra("list", mList);
			// position here is the tapped grid index from the parameter, not the field read from
			// the intent.
			intent.putExtra("position", position);
			startActivity(intent);
		}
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
	
	/**
	 * The left button takes no action here; deletion starts only from the right button.
	 */
	@Override
	public void onDialogClickLeftButton(View v)
	{
		
	}
	
	@Override
	public void onDialogClickRightButton(View v)
	{
		// 请求删除接口
		if(isNetWork())
		{
			GetDateThread deleteStatusThread = new GetDateThread(handler, GetDateThread.CMD_DELETE_STATUS, 
					info.getPostId(),MyApplication.getInstance().getUserInfo().getUser_id());
			deleteStatusThread.start();
		}
	}
}
