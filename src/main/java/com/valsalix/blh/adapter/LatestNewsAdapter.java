/*
 * Lists messages, each with its text and time, coloured by whether it is read or unread, with
 * optional checkboxes for choosing several rows. Each row's checked state lives in its MessageInfo
 * isAll flag; a checkbox click updates that flag and then rescans the list to set notOneSelect.
 * setMsgRead turns an unread message into a read one and redraws; the other setters change state
 * without redrawing, so callers must call notifyDataSetChanged.
 */
package com.valsalix.blh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valsalix.blh.R;
import com.valsalix.blh.bean.MessageInfo;
import com.valsalix.blh.key.MsgKey;

import java.util.ArrayList;
import java.util.List;

import org.zyf.utils.LogUtil;
import org.zyf.utils.TimeUtils;

public class LatestNewsAdapter extends BaseGCAdapter {

	public Context context;
	public LayoutInflater mInflater;
	private List<MessageInfo> mList = new ArrayList<MessageInfo>();
	private boolean showCheckBox = false;
	/**
	 * Only stored for callers; getView does not read it, since each row's check comes from its own
	 * isAll flag.
	 */
	private boolean isAllSelect = false;
	/**
	 * False while at least one row is checked (set by the checkbox clicks).
	 */
	public boolean notOneSelect = true;

	public LatestNewsAdapter(Context context) {
		super(context);
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setShowCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
	}
	public void setCheckBoxSelectStatus(boolean notOneSelect) {
		this.notOneSelect = notOneSelect;
	}

	public boolean getCheckBoxSelectStatus() {
		return notOneSelect;
	}
	/**
	 * A null list is ignored, while an empty list with isAdd false clears the rows; isAdd true
	 * appends.
	 */
	public void setLatestNewsList(List<MessageInfo> list, boolean isAdd) {
		if (list != null) {
			if (!isAdd) {
				mList.clear();
			}
			mList.addAll(list);
		}
	}

	public List<MessageInfo> getLatestNewsList() {
		return mList;
	}

	public boolean isAllSelect() {
		return isAllSelect;
	}

	public void setAllSelect(boolean isAllSelect) {
		this.isAllSelect = isAllSelect;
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

	public void setMsgRead(int position) {
		MessageInfo info = mList.get(position);
		// Only an unread message changes; read messages and any other type leave the list and view
		// as they are.
		if (info != null && MsgKey.TYPE_MY_NEWS_UNREAD.equals(info.getNewType())) {
			info.setNewType(MsgKey.TYPE_MY_NEWS_READ);
			mList.set(position, info);
			notifyDataSetChanged();
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_latest_news, null);
			holder = new ViewHolder();
			holder.tv_user = (TextView) convertView
					.findViewById(R.id.item_latest_news_header);
			holder.tv_news_info = (TextView) convertView
					.findViewById(R.id.item_latest_news_info);
			holder.tv_news_time = (TextView) convertView
					.findViewById(R.id.item_latest_news_time);

			holder.cBox = (CheckBox) convertView
					.findViewById(R.id.item_latest_news__checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is applied on each bind, so changing showCheckBox takes effect only after the
		// list is redrawn.
		if (showCheckBox) {
			holder.cBox.setVisibility(View.VISIBLE);
		} else {
			holder.cBox.setVisibility(View.GONE);
		}

		MessageInfo info = mList.get(position);
		String newType = info.getNewType();
		LogUtil.e("newType", "newType="+newType);
		// Read rows get the btn_radio_not_selected colour and unread rows get
		// rlyt_selected_hot_text_color on all three texts.
		if (newType != null && !newType.equals("")) {
			if (newType.equals(MsgKey.TYPE_MY_NEWS_READ)) {
				holder.tv_user.setTextColor(context.getResources().getColor(
						R.color.btn_radio_not_selected));
				holder.tv_news_info.setTextColor(context.getResources()
						.getColor(R.color.btn_radio_not_selected));
				holder.tv_news_time.setTextColor(context.getResources()
						.getColor(R.color.btn_radio_not_selected));
			} else if (newType.equals(MsgKey.TYPE_MY_NEWS_UNREAD)) {
				holder.tv_user.setTextColor(context.getResources().getColor(
						R.color.rlyt_selected_hot_text_color));
				holder.tv_news_info.setTextColor(context.getResources()
						.getColor(R.color.rlyt_selected_hot_text_color));
				holder.tv_news_time.setTextColor(context.getResources()
						.getColor(R.color.rlyt_selected_hot_text_color));
			}
		}

		if (info != null) {
			holder.tv_news_info.setText(info.getMessage());
			// The stored time is in seconds and is multiplied by 1000 for milliseconds; a
			// non-numeric value makes Long.valueOf throw.
			holder.tv_news_time.setText(TimeUtils.getTime(Long.valueOf(info
					.getDatetime()) * 1000, TimeUtils.DEFAULT_DATE_FORMAT));
		}

		holder.cBox.setChecked(mList.get(position).isAll()); // 设置cBox的选中状态
		// onClick reads this position back to find the row's MessageInfo.
		holder.cBox.setTag(position);
		holder.cBox.setOnClickListener(holder);

		convertView.setTag(R.string.key_tag_info, info);
		return convertView;
	}

	public class ViewHolder implements View.OnClickListener {
		TextView tv_user;
		TextView tv_news_info;
		TextView tv_news_time;
		public CheckBox cBox;
		public void onClick(View view) {
			// The holder listens only to its own cBox, whose checked state the click has already
			// toggled; that state is copied into the row's message.
			int position = (Integer) view.getTag();
			mList.get(position).setAll(cBox.isChecked());
			// True only while no row at all is checked.
			notOneSelect = true;
			// With checks of false, true, false on three rows, the scan leaves notOneSelect false;
			// with all false it stays true.
			for (MessageInfo m : mList) {
				if (m.isAll()) {
					notOneSelect = false;
				}
			}
		}
	}
}
