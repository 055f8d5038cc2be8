/*
 * Binds a list of BrokeInfo posts to rows that show author, time, text with emoji, avatar, an
 * attachment picture grid, and like, favorite, comment and share controls. Posts come in through
 * setList and leave through removeBrokeInfo. Each row's ViewHolder listens to its own buttons and
 * its attachment grid. It toggles the like and favorite state on the BrokeInfo tagged to the
 * clicked button and then passes the click on to the listener given to
 * setOnRadioButtonChangeListener. A tap on a picture opens BigBitmapActivity at that picture.
 * pauseOnScroll and pauseOnFling set how the image loader pauses while an attachment grid moves.
 */
package com.valsalix.blh.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.bean.BitmapInfo;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.bigbitmap.BigBitmapActivity;
import com.valsalix.blh.blhinterface.BLHInterface;
import com.valsalix.blh.emoji.FaceConversionUtil;
import com.valsalix.blh.parser.JsonParser;
import com.valsalix.blh.utils.StringDataUtils;

import java.util.ArrayList;

import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;

public class BrokeChildAdapter extends BaseGCAdapter {
	/**
	 * Posts in display order; getList returns this same list, so changes made through it show
	 * after the next refresh.
	 */
	private ArrayList<BrokeInfo> mList = new ArrayList<BrokeInfo>();
	private DisplayImageOptions options;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Screen width in pixels, read once here and used to size attachment cells.
	 */
	private int screenWidth;
	private BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener;

	/**
	 * Handed to each attachment grid's PauseOnScrollListener; by default loading goes on while
	 * scrolling and pauses during a fling.
	 */
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	@SuppressWarnings("deprecation")
	public BrokeChildAdapter(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		screenWidth = ScreenUtil.getWidth(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_header).showImageForEmptyUri(R.drawable.default_header).showImageOnFail(R.drawable.default_header).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * When isAdd is true, items are appended; when false, the list is replaced. Null or empty input
	 * leaves the list untouched. This method does not call notifyDataSetChanged, so the caller
	 * refreshes the view.
	 */
	public void setList(ArrayList<BrokeInfo> listInfo, boolean isAdd) {
		if (listInfo != null && listInfo.size() > 0) {
			if (!isAdd) {
				mList.clear();
			}
			mList.addAll(listInfo);
		}
	}

	public ArrayList<BrokeInfo> getList() {
		return mList;
	}

	/**
	 * @TODO:移除单个数据信息
	 * @param position
	 */
	public void removeBrokeInfo(int position) {
		// Out-of-range positions are ignored without a refresh.
		if (position >= 0 && position < getCount()) {
			mList.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * Only grids bound after this call use the new values, because getView makes a new scroll
	 * listener on each bind.
	 */
	public void setGridListener(boolean pauseOnScroll, boolean pauseOnFling) {
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setOnRadioButtonChangeListener(BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener) {
		this.onRadioButtonChangeListener = onRadioButtonChangeListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_broke_child, null);
			holder = new ViewHolder();
			holder.img_user_header = (ImageView) convertView.findViewById(R.id.img_user_header);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.gridView = (GridView) convertView.findViewById(R.id.gridView);
			holder.cb_good = (CheckBox) convertView.findViewById(R.id.cb_good);
			holder.btn_comment = (ImageView) convertView.findViewById(R.id.btn_comment);
			holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
			holder.cb_attention = (CheckBox) convertView.findViewById(R.id.cb_attention);
			holder.btn_share = (ImageView) convertView.findViewById(R.id.btn_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BrokeInfo brokeInfo = mList.get(position);
		if (brokeInfo != null) {
			String name = brokeInfo.getUserName();
			String broke_name="";
			// Names longer than five characters are cut to five plus "...", e.g. "abcdefg" shows
			// as "abcde...".
			if (name.length() > 5) {
				broke_name=name.substring(0, 5)+"...";
			}else
			{
				broke_name=name;
			}
			// 匿名爆料
			if (brokeInfo.getIdentity().equals("2")) {
				broke_name = broke_name+"("
						+ context.getResources().getString(R.string.anonymous) + ")";
				holder.tv_user_name.setText(broke_name);
				holder.tv_user_name.setTextColor(context.getResources().getColor(R.color.btn_radio_not_selected));
			} else {
				holder.tv_user_name.setText(broke_name);
				holder.tv_user_name.setTextColor(context.getResources().getColor(R.color.title_bg_color));
			}
			// The datetime is in seconds and is multiplied by 1000 to get milliseconds before
			// formatting.
			holder.tv_time.setText(TimeUtils.getTime(Long.valueOf(brokeInfo.getDatetime()) * 1000, TimeUtils.DEFAULT_DATE_FORMAT));
			String texts = brokeInfo.getContent();
			if (!StringUtils.isEmpty(texts)) {
				holder.tv_content.setVisibility(View.VISIBLE);
				// Text is run through FaceConversionUtil at the view's current text size so emoji
				// codes show inline.
				holder.tv_content.setText(
						FaceConversionUtil.getInstace().getExpressionString(context, brokeInfo.getContent(), (int) holder.tv_content.getTextSize()));
			} else {
				holder.tv_content.setText("");
				holder.tv_content.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage((brokeInfo.getAvatar()), holder.img_user_header, options, null);
			// Attachments are parsed again from the post's attachment string on every bind.
			ArrayList<BitmapInfo> listAttachment = JsonParser.parserBitmapInfo(brokeInfo.getAttachment());
			if (listAttachment != null && listAttachment.size() > 0) {
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setBackgroundColor(Color.TRANSPARENT);
				holder.gridView.setHorizontalSpacing(10);
				holder.gridView.setVerticalSpacing(10);
				holder.gridView.setCacheColorHint(0);
				holder.gridView.setPadding(20, 0, 20, 0);

				holder.gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
				holder.gridView.setOnItemClickListener(holder);
				holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				// Example: on a 1080-pixel screen, (1080 - 40) / 3 = 346 pixels per cell, where 40
				// is the 20-pixel padding on each side set above.
				int item_WH = (screenWidth - 20 * 2) / 3;
				int rowsNum = 0;
				// The attachment count capped at three, e.g. five pictures give 3 and two give 2.
				if (listAttachment.size() <= 3) {
					rowsNum = listAttachment.size();
				} else {
					rowsNum = 3;
				}
				holder.gridView.setAdapter(new GirdViewPicAdapter(context, listAttachment, item_WH, rowsNum));
			} else {
				holder.gridView.setVisibility(View.GONE);
			}
			holder.cb_good.setOnClickListener(holder);
			holder.cb_attention.setOnClickListener(holder);
			holder.btn_comment.setOnClickListener(holder);
			holder.btn_share.setOnClickListener(holder);
			setStatus(holder, brokeInfo);
			// Each control carries the post under key_tag_info, which onClick reads, and its row
			// position as the plain tag.
			holder.cb_good.setTag(R.string.key_tag_info, brokeInfo);
			holder.cb_attention.setTag(R.string.key_tag_info, brokeInfo);
			holder.btn_comment.setTag(R.string.key_tag_info, brokeInfo);
			holder.btn_share.setTag(R.string.key_tag_info, brokeInfo);

			holder.cb_good.setTag(position);
			holder.cb_attention.setTag(position);
			holder.btn_comment.setTag(position);
			holder.btn_share.setTag(position);
			convertView.setTag(R.string.key_tag_info, brokeInfo);
		}
		return convertView;
	}

	/**
	 * @TODO:设置点赞和收藏的状态
	 * @param holder
	 * @param brokeInfo
	 */
	private void setStatus(ViewHolder holder, BrokeInfo brokeInfo) {
		if (StringUtils.isEmpty(brokeInfo.getSupportID())) {
			holder.cb_good.setChecked(false);
		} else {
			holder.cb_good.setChecked(true);
		}
		if (StringUtils.isEmpty(brokeInfo.getFavoritesID())) {
			holder.cb_attention.setChecked(false);
		} else {
			holder.cb_attention.setChecked(true);
		}
		holder.cb_good.setText(StringDataUtils.NumOverWan(context, brokeInfo.getSupport()));
		holder.tv_comment_num.setText(StringDataUtils.NumOverWan(context, brokeInfo.getComment()));
	}

	class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
		private ImageView img_user_header;
		private TextView tv_user_name;
		private TextView tv_time;
		private TextView tv_content;
		private GridView gridView;
		private CheckBox cb_good;
		private ImageView btn_comment;
		private TextView tv_comment_num;
		private CheckBox cb_attention;
		private ImageView btn_share;

		@Override
		public void onClick(View v) {
			BrokeInfo brokeInfo = (BrokeInfo) v.getTag(R.string.key_tag_info);
			// Stays false for the comment and share buttons, which change nothing here before the
			// listener is told.
			boolean isChecked = false;
			switch (v.getId()) {
			case R.id.cb_good:// 点赞
				// Example: support "12" with a supportID becomes "11" and the ID is cleared;
				// without an ID it becomes "13" and the postId becomes the ID. The button then
				// shows the raw count, not the NumOverWan form.
				if (!StringUtils.isEmpty(brokeInfo.getSupportID())) {
					brokeInfo.setSupport(String.valueOf(Integer.valueOf(brokeInfo.getSupport()) - 1));
					brokeInfo.setSupportID("");
					((CompoundButton) v).setChecked(false);
					isChecked = false;
				} else {
					brokeInfo.setSupport(String.valueOf(Integer.valueOf(brokeInfo.getSupport()) + 1));
					brokeInfo.setSupportID(brokeInfo.getPostId());
					((CompoundButton) v).setChecked(true);
					isChecked = true;
				}
				((CompoundButton) v).setText(brokeInfo.getSupport());
				break;
			case R.id.cb_attention:// 收藏
				// A CheckBox toggles itself before onClick runs, so when nobody is logged in the
				// check is turned back, the post keeps its favorite state, and isChecked stays
				// false.
				if (!MyApplication.getInstance().getUserConfig().isLogin()) {
					((CompoundButton) v).setChecked(cb_attention.isChecked() ? false : true);
				} else {
					if (!StringUtils.isEmpty(brokeInfo.getFavoritesID())) {
						brokeInfo.setFavoritesID("");
						((CompoundButton) v).setChecked(false);
						isChecked = false;
					} else {
						brokeInfo.setFavoritesID(brokeInfo.getPostId());
						((CompoundButton) v).setChecked(true);
						isChecked = true;
					}
				}
				break;
			default:
				break;
			}
			// Called for every button click, comment and share included.
			onRadioButtonChangeListener.onButtonClick(v, isChecked);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list of pictures comes from the tapped cell's key_tag_info tag; if it is missing
			// or empty, nothing opens. Otherwise its URLs and the tapped position go to
			// BigBitmapActivity.
			ArrayList<BitmapInfo> listInfo = (ArrayList<BitmapInfo>) view.getTag(R.string.key_tag_info);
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
}
