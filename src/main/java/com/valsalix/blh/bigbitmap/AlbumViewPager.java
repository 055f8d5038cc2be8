/*
 * Pages through image paths with one zoomable MatrixImageView per page. Each page is loaded
 * through the shared ImageLoader with options built once in the constructor. The inner adapter
 * reads the pager's tap listener as each page is made, so a listener set later reaches only the
 * pages built after it.
 */
package com.valsalix.blh.bigbitmap;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 大图浏览的ViewPager，每页一张可缩放的图片
 */
public class AlbumViewPager extends ViewPager {

	private MatrixImageView.OnSingleTapListener onSingleTapListener;
	private DisplayImageOptions options;

	public AlbumViewPager(Context context, AttributeSet attrs) {
		// cacheOnDisk keeps each picture for later views, and considerExifParams turns photos by
		// their EXIF orientation.
		super(context, attrs);
		// Memory caching lets BigBitmapActivity.onSaveClick read the shown bitmap back by its url.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * 单击图片的回调，须在setAdapter之前设置
	 */
	public void setOnSingleTapListener(MatrixImageView.OnSingleTapListener onSingleTapListener) {
		this.onSingleTapListener = onSingleTapListener;
	}

	public class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Kept as passed in; its size fixes the page count.
		 */
		private List<String> paths;

		public ViewPagerAdapter(List<String> paths) {
			this.paths = paths;
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new view for every page; destroyItem removes it, so page views are never reused.
			MatrixImageView imageView = new MatrixImageView(getContext());
			imageView.setOnSingleTapListener(onSingleTapListener);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Loads in the background, so the page is empty until the picture arrives.
			ImageLoader.getInstance().displayImage(paths.get(position), imageView, options);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
