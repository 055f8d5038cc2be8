/*
 * Lists the post types in a dialog and keeps one chosen position. getView marks it by text colour
 * and getSelected returns it. Both setSelected forms redraw through notifyDataSetChanged; the
 * string form finds a type by id and passes its index to the other.
 */
package com.valsalix.blh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsalix.blh.R;
import com.valsalix.blh.bean.ChannelItem;

import java.util.ArrayList;

/**
 * 发爆料时选择爆料类型的适配器，单选
 * 
 * The choice is kept here as an index, not in ChannelItem.selected, because the same items carry
 * the user's channel choice.
 */
public class DialogBrokeTypeAdapter extends BaseGCAdapter {
	private Context context;
	private ArrayList<ChannelItem> mList;
	// 默认选中最后一项(大杂烩)
	private int selected;

	public DialogBrokeTypeAdapter(Context context, ArrayList<ChannelItem> mList) {
		super(context);
		this.context = context;
		this.mList = mList;
		// With three types, for example, the choice starts at index 2.
		selected = mList.size() - 1;
	}

	public void setSelected(int position) {
		selected = position;
		// Redraws the list so both the old and the new row change colour.
		notifyDataSetChanged();
	}

	/**
	 * Selects the type with this id. An id that matches no type, null included, keeps the choice.
	 */
	public void setSelected(String nodeId) {
		for (int i = 0; i < mList.size(); i++) {
			// When ids repeat, the first match wins.
			if (mList.get(i).getId().equals(nodeId)) {
				setSelected(i);
				return;
			}
		}
	}

	public ChannelItem getSelected() {
		return mList.get(selected);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_type;
		// The TextView is kept as the row's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sendbroke_type, null);
			tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(tv_type);
		} else {
			tv_type = (TextView) convertView.getTag();
		}
		tv_type.setText(mList.get(position).getName());
		// 选中项文字高亮
		tv_type.setTextColor(context.getResources().getColor(
				position == selected ? R.color.btn_type_text_coler_p : R.color.btn_type_text_coler_n));
		return convertView;
	}
}
