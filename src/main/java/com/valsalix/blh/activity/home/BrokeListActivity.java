/*
 * Builds the channel home screen: a horizontal strip of radio-button tabs, one per channel, above
 * a ViewPager. Each page is the window of a child activity run by a LocalActivityManager. A tab
 * click moves the pager to the index stored in the tab's tag, and a page change calls selectTab,
 * so the strip and the pager stay in step whichever one the user moves. The channel list is read
 * once in onCreate and fixes both the tab count and the page count. The manager must get
 * dispatchCreate before any page starts and dispatchDestroy when the activity ends.
 */
package com.valsalix.blh.activity.home;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.bean.ChannelItem;

import java.util.ArrayList;

import org.zyf.utils.ScreenUtil;

/**
 * @ClassName: BrokeListActivity
 * @Description: 爆料首页，顶部为用户的频道栏，每个频道一页BrokeListChildActivity
 * 
 */
public class BrokeListActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Hosts the page activities. It is created with true, so at most one of them is resumed at a
	 * time.
	 */
	LocalActivityManager manager = null;
	private HorizontalScrollView mColumnHorizontalScrollView;
	private RadioGroup mRadioGroup_content;
	private ViewPager mViewPager;
	/** 推荐、最新和用户选择的频道 */
	private ArrayList<ChannelItem> userChannelList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// As in HomeMainActivity, the manager gets the create call before any channel page is
		// started.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		setContentView(R.layout.activity_brokelist);
		userChannelList = MyApplication.getInstance().getSysConfig().getUserChannelList();
		initView();
	}

	private void initView() {
		mColumnHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (RadioGroup) findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);

		// 15 dp in pixels, for example 30 px at density 2.0.
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < userChannelList.size(); i++) {
			// 频道按钮，选中状态由radio_buttong_bg显示
			RadioButton column = new RadioButton(this);
			column.setButtonDrawable(null);
			column.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			column.setBackgroundResource(R.drawable.radio_buttong_bg);
			column.setGravity(Gravity.CENTER);
			column.setPadding(padding, 0, padding, 0);
			column.setText(userChannelList.get(i).getName());
			// The tag is the page index the column opens.
			column.setTag(i);
			column.setOnClickListener(this);
			mRadioGroup_content.addView(column, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

		mViewPager.setAdapter(new ChannelPagerAdapter());
		mViewPager.setOnPageChangeListener(this);
		// Checks the first tab by hand; the pager already starts at page 0, so no onPageSelected
		// call comes for it.
		selectTab(0);
	}

	/**
	 * 选中频道栏中的第position个频道，并把它滚动到频道栏中间
	 */
	private void selectTab(int position) {
		RadioButton column = (RadioButton) mRadioGroup_content.getChildAt(position);
		// The RadioGroup unchecks the channel checked before.
		column.setChecked(true);
		// Puts the tab's centre at the middle of the screen. For example, a tab at left 300 with
		// width 100 on a 720 px screen gives 300 + 50 - 360 = -10, which the scroll view keeps
		// within its range.
		int scrollX = column.getLeft() + column.getWidth() / 2 - ScreenUtil.getWidth(this) / 2;
		mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
	}

	@Override
	public void onClick(View v) {
		// The resulting onPageSelected scrolls the strip so this tab comes into view.
		mViewPager.setCurrentItem((Integer) v.getTag());
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isFinishing tells the manager whether its activities end for good.
		manager.dispatchDestroy(isFinishing());
	}

	/**
	 * Each page is the window of a BrokeListChildActivity, started the first time the page is
	 * needed. The manager keeps the activity, so a page built again shows the same list.
	 */
	private class ChannelPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return userChannelList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets its own ChannelItem in the intent, under the key named by
			// key_tag_info.
			Intent intent = new Intent(BrokeListActivity.this, BrokeListChildActivity.class);
			intent.putExtra(getString(R.string.key_tag_info), userChannelList.get(position));
			// Page 2, for example, always uses the id channel_2, so rebuilding the page asks the
			// manager for the same activity.
			View view = manager.startActivity("channel_" + position, intent).getDecorView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the window is taken off the pager; its activity stays in the manager until
			// dispatchDestroy.
			container.removeView((View) object);
		}
	}
}
