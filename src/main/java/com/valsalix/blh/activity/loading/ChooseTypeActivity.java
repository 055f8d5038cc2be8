/*
 * First-run channel picker. It clears the first-run flag as soon as it opens, fills a grid with
 * every channel from SysConfig and toggles each item's selected flag in place when its cell is
 * tapped. The confirm button saves the selected items as the user's channel list and opens
 * HomeMainActivity. The adapter reads the activity's allChannelList directly, so selections change
 * the shared ChannelItem objects themselves.
 */
package com.valsalix.blh.activity.loading;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.activity.home.HomeMainActivity;
import com.valsalix.blh.adapter.BaseGCAdapter;
import com.valsalix.blh.bean.ChannelItem;

import java.util.ArrayList;

/**
 * 选择分类
 *
 */
public class ChooseTypeActivity extends BaseActivity {
	private ChooseTypeAdapter adapter;
	private ArrayList<ChannelItem> allChannelList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosetype);
		// The flag is cleared before the user confirms, so LoadingActivity goes straight home on
		// the next launch even if this screen is left early.
		MyApplication.getInstance().getSysConfig().setIsFirst(false);
		initView();
		initData();
	}

	private void initView() {
		GridView gridView = (GridView) findViewById(R.id.gridView1);
		adapter = new ChooseTypeAdapter(this);
		gridView.setAdapter(adapter);
	}

	private void initData() {
		allChannelList = MyApplication.getInstance().getSysConfig()
				.getAllChannelList();
		// The adapter already exists with a count of 0, so this refresh makes the grid show the
		// loaded list.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing while the list is null. Otherwise it keeps, in list order, only the items whose
	 * selected value is 1. Choosing none saves an empty list.
	 */
	public void onBtnClick(View v) {
		if(allChannelList != null){
			ArrayList<ChannelItem> channelList = new ArrayList<ChannelItem>();
			for (int i = 0; i < allChannelList.size(); i++) {
				ChannelItem item = allChannelList.get(i);
				if (item.getSelected() == 1) {
					channelList.add(item);
				}
			}

			MyApplication.getInstance().getSysConfig()
					.setUserChannelList(channelList, true);
			
			Intent intent = new Intent(this, HomeMainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	class ChooseTypeAdapter extends BaseGCAdapter {
		private Context context;

		public ChooseTypeAdapter(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list yields an empty grid instead of a failure.
			return allChannelList != null ? allChannelList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return allChannelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_choosetype_grid, null);
				viewHolder.rlyt_item_choose_type = (RelativeLayout) convertView
						.findViewById(R.id.rlyt_item_choose_type);
				viewHolder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				viewHolder.img_selected = (ImageView) convertView
						.findViewById(R.id.img_selected);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Every visual state is set again from the item, because a recycled cell still shows
			// its previous item.
			ChannelItem item = allChannelList.get(position);
			if (item != null) {
				viewHolder.tv_type.setText(item.getName());
				viewHolder.rlyt_item_choose_type.setBackgroundResource(item.getSelected() == 1
						? R.drawable.bg_item_choose_type_p : R.drawable.bg_item_choose_type_n);
				viewHolder.img_selected.setVisibility(item.getSelected() == 1 ? View.VISIBLE : View.GONE);

			}

			// The holder is the click listener, and the cell's tag holds the current position.
			// Both are reset on each bind because a recycled cell may now stand for another
			// position.
			viewHolder.rlyt_item_choose_type.setOnClickListener(viewHolder);
			viewHolder.rlyt_item_choose_type.setTag(position);

			return convertView;
		}

		class ViewHolder implements View.OnClickListener {
			RelativeLayout rlyt_item_choose_type;
			TextView tv_type;
			ImageView img_selected;

			@Override
			public void onClick(View v) {
				// Flips 0 to 1 and any other value to 0, updating this cell's views directly
				// without a grid refresh.
				int position =(Integer) v.getTag();
				ChannelItem item = allChannelList.get(position);
				if (item.getSelected() == 0) {
					rlyt_item_choose_type
							.setBackgroundResource(R.drawable.bg_item_choose_type_p);
					img_selected.setVisibility(View.VISIBLE);
					item.setSelected(1);
				} else {
					rlyt_item_choose_type
							.setBackgroundResource(R.drawable.bg_item_choose_type_n);
					img_selected.setVisibility(View.GONE);
					item.setSelected(0);
				}

			}

		}
	}

}
