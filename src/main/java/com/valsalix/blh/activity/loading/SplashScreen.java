/*
 * Guide pager of three full-screen pages. The last page carries a button sized from the screen.
 * The button opens ChooseTypeActivity while the first-run flag is still set, or HomeMainActivity
 * otherwise, and then finishes this activity. MyPager serves the views built once in initView from
 * list.
 */
package com.valsalix.blh.activity.loading;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.activity.home.HomeMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 * 
 */
public class SplashScreen extends BaseActivity {
	private List<View> list;
	private ViewPager splash_ViewPager;
	private LayoutInflater inflater;
	private View first_view;
	private View second_view;
	private View third_view;
	private Button experienerBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		splash_ViewPager = (ViewPager) findViewById(R.id.splash_viewPager);

		list = new ArrayList<View>();
		inflater = LayoutInflater.from(this);

		initView(inflater);

	}

	private void initView(LayoutInflater inflater) {
		first_view = inflater.inflate(R.layout.splash_screen, null);
		first_view.setBackgroundResource(R.drawable.guide_page_first);

		second_view = inflater.inflate(R.layout.splash_screen, null);
		second_view.setBackgroundResource(R.drawable.guide_page_second);

		third_view = inflater.inflate(R.layout.splash_screen_last, null);
		experienerBtn = (Button) third_view
				.findViewById(R.id.immediate_experience_btn);
		// The cast expects the button's parent to be a RelativeLayout. On a 1080x1920 screen the
		// button gets 540 wide, 480 high and a 64 bottom margin (1920 / 30).
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) experienerBtn
				.getLayoutParams();
		layoutParams.width = MyApplication.getInstance().getScreenUtil()
				.getWidth(SplashScreen.this) / 2;
		layoutParams.height = MyApplication.getInstance().getScreenUtil()
				.getHeight(SplashScreen.this) / 4;
		layoutParams.bottomMargin = MyApplication.getInstance()
				.getScreenUtil().getHeight(SplashScreen.this) / 30;
		experienerBtn.setLayoutParams(layoutParams);
		experienerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read at click time; ChooseTypeActivity clears it when it opens.
				if(MyApplication.getInstance().getSysConfig().isFirst()){
					startActivity(new Intent(SplashScreen.this, ChooseTypeActivity.class));
				}else{
					startActivity(new Intent(SplashScreen.this,
							HomeMainActivity.class));
				}
				
				SplashScreen.this.finish();
			}
		});

		list.add(first_view);
		list.add(second_view);
		list.add(third_view);

		splash_ViewPager.setAdapter(new MyPager());
	}

	/**
	 * Does a measure pass on the given child view
	 * 
	 * @param child
	 *            Child view
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Each page object is its View itself, so isViewFromObject compares identity. Views are added
	 * and removed as pages come and go, but they are never inflated again.
	 */
	private class MyPager extends PagerAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes list.get(position), which is the same view as object because instantiateItem
			// returns that view.
			container.removeView(list.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}
	}

}
