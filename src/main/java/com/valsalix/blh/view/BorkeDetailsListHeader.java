/*
 * Header for a post's detail list. initData binds one BrokeInfo to the time, author, avatar, text,
 * picture grid, channel name, and the like, favorite and report/lock/delete controls. The info is
 * kept in a field and also set as a tag on each action control. setStatus derives the checked
 * states, the formatted like count and the icon from it and from the login state. onClick changes
 * the info and the control locally, then forwards the click to the OnRadioButtonChangeListener;
 * tapping a grid picture opens BigBitmapActivity over all picture URLs.
 */
package com.valsalix.blh.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.adapter.GirdViewPicAdapter;
import com.valsalix.blh.bean.BitmapInfo;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.bean.ChannelItem;
import com.valsalix.blh.bigbitmap.BigBitmapActivity;
import com.valsalix.blh.blhinterface.BLHInterface;
import com.valsalix.blh.emoji.FaceConversionUtil;
import com.valsalix.blh.key.MsgKey;
import com.valsalix.blh.parser.JsonParser;
import com.valsalix.blh.utils.StringDataUtils;

import java.util.ArrayList;

import org.zyf.utils.LogUtil;
import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;

public class BorkeDetailsListHeader extends RelativeLayout implements View.OnClickListener,AdapterView.OnItemClickListener {
	private Context context;
	private CheckBox cb_good,cb_attention;
	private ImageView btn_share;
	private GridView gridView;

	private TextView tv_time, tv_name, tv_content, tv_type_name,tv_report;

	private RelativeLayout rlyt_user;
	private ImageView imgHeader,img_other;
	private DisplayImageOptions options;

	/**
	 * Receives every click handled in onClick, share included, and is called without a null check.
	 */
	private BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener;

	/**
	 * Set only by initData. setStatus and onClick read it, so clicks need a BrokeInfo already
	 * bound.
	 */
	private BrokeInfo info;

	public BorkeDetailsListHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public BorkeDetailsListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public BorkeDetailsListHeader(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_borkedetails_listheader, null);
		tv_time = (TextView) v.findViewById(R.id.tv_time);
		rlyt_user = (RelativeLayout) v.findViewById(R.id.rlyt_user);
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_content = (TextView) v.findViewById(R.id.tv_content);
		tv_type_name = (TextView) v.findViewById(R.id.tv_type_name);
		imgHeader = (ImageView) v.findViewById(R.id.img_header);
		gridView = (GridView) v.findViewById(R.id.gridView);
		cb_good = (CheckBox) v.findViewById(R.id.cb_good);
		cb_attention = (CheckBox) v.findViewById(R.id.cb_attention);
		btn_share = (ImageView) v.findViewById(R.id.btn_share);
		img_other = (ImageView) v.findViewById(R.id.img_other);
		tv_report = (TextView) v.findViewById(R.id.tv_report);

		addView(v);
		// Sets a transparent background, cache hint and selector, 10 px gaps and 20 px side
		// padding. The cell size in initData subtracts exactly this padding and two gaps.
		gridView.setBackgroundColor(0);
		gridView.setHorizontalSpacing(10);
		gridView.setVerticalSpacing(10);
		gridView.setCacheColorHint(0);
		gridView.setPadding(20, 0, 20, 0);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(this);
		cb_good.setOnClickListener(this);
		cb_attention.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		img_other.setOnClickListener(this);
		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * A null argument changes nothing and keeps the previously bound info.
	 */
	public void initData(BrokeInfo bInfo) {
		if (bInfo != null) {
			info = bInfo;
			// The datetime string holds seconds; times 1000 gives milliseconds. A non-numeric
			// value throws NumberFormatException.
			tv_time.setText(TimeUtils.getTime(
					Long.valueOf(info.getDatetime()) * 1000,
					TimeUtils.DEFAULT_DATE_FORMAT));

			String name = info.getUserName();
			LogUtil.e("----", "info.getIdentity()==="+info.getIdentity());
			// Identity "2" appends the anonymous string in parentheses and uses the not-selected
			// color; any other value shows the bare name in the title color.
			if (info.getIdentity().equals("2")) {
				tv_name.setText(name + "("
						+ context.getResources().getString(R.string.anonymous)
						+ ")");
				tv_name.setTextColor(getResources().getColor(
						R.color.btn_radio_not_selected));
			} else {
				tv_name.setText(name);
				tv_name.setTextColor(getResources().getColor(
						R.color.title_bg_color));
			}

			ImageLoader.getInstance().displayImage(
					info.getAvatar(), imgHeader, options, null);
			
			
			String content=info.getContent();
	        if(!StringUtils.isBlank(content)){
	        	tv_content.setVisibility(View.VISIBLE);
	        	tv_content.setText(info.getContent());
	    		// Replaces the plain text just set with the expression-converted string, with each
	    		// expression image sized to the text size plus 10 px.
	    		tv_content.setText(FaceConversionUtil.getInstace().getExpressionString(context, content,(int)tv_content.getTextSize()+10));
	        }else{
	        	tv_content.setVisibility(View.GONE);
	        }

			// 图片list解析
			ArrayList<BitmapInfo> bitmapList = JsonParser.parserBitmapInfo(info
					.getAttachment());
			// The parser gives null for an empty attachment; that is a post without pictures.
			if (bitmapList == null) {
				bitmapList = new ArrayList<BitmapInfo>();
			}
			// Cell side for three columns is the screen width minus 40 px padding and 20 px gaps,
			// divided by 3. A 1080 px screen gives (1080 - 60) / 3 = 340.
			int itemW_H = (ScreenUtil.getWidth(context) - 40 - 20) / 3;
			 
			LayoutParams params = (LayoutParams) gridView
					.getLayoutParams();
			gridView.setVisibility(View.VISIBLE);
			// 1 to 3 pictures take one row, 4 to 6 take two and 7 to 9 take three, so 5 pictures
			// give 680 px on the example screen. 0 or more than 9 hides the grid.
			if(bitmapList!=null && bitmapList.size()>0 && bitmapList.size()<=3){
				params.height = itemW_H;
			}else if(bitmapList.size()>=4 && bitmapList.size()<=6){
				params.height = itemW_H*2;
			}else if(bitmapList.size()>=7 && bitmapList.size()<=9){
				params.height = itemW_H*3;
			}else{
				gridView.setVisibility(View.GONE);
			}
			gridView.setLayoutParams(params);

			gridView.setAdapter(new GirdViewPicAdapter(context,
					bitmapList, itemW_H, bitmapList.size()));

			String nodeId = info.getNodeId();
			ArrayList<ChannelItem> nodelist = MyApplication.getInstance()
					.getSysConfig().getAllChannelList();
			// The last channel whose id matches wins; with no match, the label keeps its old text.
			if (nodeId != null && nodelist != null && nodelist.size() > 0) {
				for (int i = 0; i < nodelist.size(); i++) {
					if (nodeId.equals(nodelist.get(i).getId())) {
						tv_type_name.setText(nodelist.get(i).getName());
					}
				}
			}
			setStatus();
			// Each action control carries the bound info under key_tag_info, so the click handler
			// can read the post from the view.
			cb_good.setTag(R.string.key_tag_info, info);
			cb_attention.setTag(R.string.key_tag_info, info);
			btn_share.setTag(R.string.key_tag_info, info);
			img_other.setTag(R.string.key_tag_info, info);
		}

	}
	/**
	 * A non-blank support id means already liked, and a non-empty favorites id means already
	 * favorited. The count goes through NumOverWan, so 12345 shows as 1.2 plus wan.
	 */
	private void setStatus(){
		if(StringUtils.isBlank(info.getSupportID())){
			cb_good.setChecked(false);
		}else{
			cb_good.setChecked(true);
		}
		
		if(StringUtils.isEmpty(info.getFavoritesID())){
			cb_attention.setChecked(false);
		}else{
			cb_attention.setChecked(true);
		}
		cb_good.setText(StringDataUtils.NumOverWan(context, info.getSupport()));
		
		// Logged-out users and other people's posts get the report label and icon. On the user's
		// own post the label is cleared, and the icon is lock when the status equals
		// TYPE_MY_SEND_BROKE_LOCK, otherwise delete.
		if(!MyApplication.getInstance().getUserConfig().isLogin()){
			tv_report.setText(context.getResources().getString(R.string.report));
			img_other.setImageResource(R.drawable.btn_report);
		}else{
			if(info.getUserId().equals(MyApplication.getInstance().getUserInfo().getUser_id())){
				tv_report.setText("");
				if(info.getStatus().equals(MsgKey.TYPE_MY_SEND_BROKE_LOCK)){
					img_other.setImageResource(R.drawable.btn_lock);
				}else{
					img_other.setImageResource(R.drawable.btn_delete);
				}
			}else{
				tv_report.setText(context.getResources().getString(R.string.report));
				img_other.setImageResource(R.drawable.btn_report);
			}
		}
	}

	public void setOnRadioButtonChangeListener(
			BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener) {
		this.onRadioButtonChangeListener = onRadioButtonChangeListener;
	}

	@Override
	public void onClick(View v) {
		// Stays false for share, img_other and a logged-out favorite tap.
		boolean isChecked = false;
		switch (v.getId()) {
		case R.id.cb_good: {
			LogUtil.e("----", "点赞111");
				// Flips the like locally, whatever the login state. A set support id means undo:
				// the count drops by one and the id is cleared; otherwise the count rises and the
				// post id becomes the support id. The count must parse as an integer.
				if (!StringUtils.isEmpty(info.getSupportID())) {
					info.setSupport(((Integer.valueOf(info.getSupport()) - 1)
							+ ""));
					info.setSupportID("");
					((CheckBox) v).setChecked(false);
					isChecked = false;
				} else {
					info.setSupport(((Integer.valueOf(info.getSupport()) + 1)
							+ ""));
					info.setSupportID(info.getPostId());
					((CheckBox) v).setChecked(true);
					isChecked = true;
				}
			((CheckBox) v).setText(info.getSupport());
		}
			break;
		case R.id.cb_attention: {
			// When logged out, the tap has already toggled the CheckBox before onClick runs, so
			// setting the inverse puts it back.
			if (MyApplication.getInstance().getUserConfig().isLogin()) {
				if (!StringUtils.isEmpty(info.getFavoritesID())) {
					info.setFavoritesID("");
					((CheckBox) v).setChecked(false);
					isChecked = false;
				} else {
					info.setFavoritesID(info.getPostId());
					((CheckBox) v).setChecked(true);
					isChecked = true;
				}
				
			}else{
				((CheckBox) v).setChecked(!cb_attention.isChecked());
			}
			
		}
			break;
		case R.id.img_other:
			// Only refreshes the icon, by the same rules as setStatus; acting on it is left to the
			// listener.
			if(MyApplication.getInstance().getUserConfig().isLogin()){
				if(info.getUserId().equals(MyApplication.getInstance().getUserInfo().getUser_id())){
					if(info.getStatus().equals(MsgKey.TYPE_MY_SEND_BROKE_LOCK)){
						img_other.setImageResource(R.drawable.btn_lock);
					}else{
						img_other.setImageResource(R.drawable.btn_delete);
					}
				}else{
					img_other.setImageResource(R.drawable.btn_report);
				}
			}else{
				img_other.setImageResource(R.drawable.btn_report);
			}
			
			break;
		}
		
		onRadioButtonChangeListener.onButtonClick(v, isChecked);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Expects the tapped item to carry its picture list under key_tag_info; without it, or
		// with an empty list, nothing opens. Otherwise all URLs go into "list" and the tapped
		// index into "position".
		ArrayList<BitmapInfo> listInfo = (ArrayList<BitmapInfo>) v
				.getTag(R.string.key_tag_info);
		if (listInfo != null && listInfo.size() > 0) {
			ArrayList<String> mList = new ArrayList<String>();
			for (int i = 0; i < listInfo.size(); i++) {
				mList.add(listInfo.get(i).getUrl());
			}

			Intent intent = new Intent(context, BigBitmapActivity.class);
			intent.putStringArrayListExtra("list", mList);
			intent.putExtra("position", position);
			context.startActivity(intent);
		}

	}
}
