/*
 * Shows a full-screen, swipeable pager of the images listed in the launching intent's "list"
 * extra, opening at the "position" extra. onCreate checks the list, registers this activity as the
 * pager's page-change and single-tap listener, then loadAlbum fills the pager, and a single tap
 * closes the screen. onSaveClick writes the current page's image under
 * SysConfig.PAHT_DOWNLOAD_IMG, taking it from ImageLoader's memory cache and from a fresh load.
 */
package com.valsalix.blh.bigbitmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valsalix.blh.R;
import com.valsalix.blh.config.SysConfig;

import java.io.File;
import java.util.List;

import org.zyf.utils.LogUtil;
import org.zyf.utils.PictureUtils;
import org.zyf.utils.ToastUtil;

public class BigBitmapActivity extends Activity implements
		MatrixImageView.OnSingleTapListener {

	public static final String TAG = "AlbumDetailAty";

	private List<String> mImageList;
	/**
	 * Index of the page shown first; it stays 0 unless the list has entries, in which case the
	 * intent's "position" extra is used.
	 */
	private int mPosition = 0;

	private AlbumViewPager mViewPager;

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			if (mViewPager.getAdapter() != null) {
				StringBuffer indicateTxt = new StringBuffer();
				indicateTxt.append(position + 1).append("/")
						.append(mViewPager.getAdapter().getCount());
			}
		}
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature and fullscreen flags are set before setContentView, because window
		// features must be requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_big_bitmap);
		
		mImageList = getIntent().getStringArrayListExtra("list");
		if (mImageList != null && mImageList.size() > 0) {
			mPosition = getIntent().getIntExtra("position", 0);
		}
		
		LogUtil.e(TAG, "position --" + mPosition+ "   ***   "+ (mImageList == null ? 0 : mImageList.size()));
		// With no images there is nothing to page through, so the activity closes before any view
		// is looked up.
		if (mImageList == null || mImageList.size() == 0) {
			finish();
			return;
		}

		
		mViewPager = (AlbumViewPager) findViewById(R.id.albumviewpager);

		mViewPager.setOnPageChangeListener(pageChangeListener);
		mViewPager.setOnSingleTapListener(this);
		String name = null;
		File file = null;
		if ((getIntent().getExtras()) != null) {
			name = getIntent().getExtras().getString("path");
		}

		if (name != null) {
			file = new File(name);
			name = file.getName();
			if (name.indexOf(".") > 0) {
				name = name.substring(0, name.lastIndexOf("."));
			}
		}
		
		loadAlbum();

	}

	public void loadAlbum() {
		
		// The adapter has to be in place before setCurrentItem, otherwise the pager has no pages
		// to move to.
		mViewPager.setAdapter(mViewPager.new ViewPagerAdapter(mImageList));
		mViewPager.setCurrentItem(mPosition);
	}

	

	@Override
	public void onSingleTap() {
		finish();
	}
	
	
	
	public void onSaveClick(View v) { 
		
		LogUtil.e(TAG, "保存");
		
		// save the image of the page currently shown
		final String url = mImageList.get(mViewPager.getCurrentItem());
		// Keeps the URL's last segment together with its leading slash: a URL ending in "/a/x.jpg"
		// gives PAHT_DOWNLOAD_IMG + "/x.jpg".
		final String save_path = SysConfig.PAHT_DOWNLOAD_IMG + url.substring(url.lastIndexOf("/"), url.length());
		
		Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(url);
		// A cached bitmap is written at once. loadImage below runs in either case, and its
		// completion callback writes to the same save_path and shows the toast again.
		if (bitmap != null) {
			PictureUtils.savePictrueToSDCard(save_path, bitmap);
			ToastUtil.showMessage(BigBitmapActivity.this, save_path);
		}
		
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
				PictureUtils.savePictrueToSDCard(save_path, loadedImage);
				ToastUtil.showMessage(BigBitmapActivity.this, save_path);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
	}

}
