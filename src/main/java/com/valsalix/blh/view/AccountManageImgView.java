/*
 * Row view that inflates a layout with a left icon, a label, a second image beside them and a
 * right icon, then shows or hides each child from XML attributes. The inflating constructors call
 * init before applyAttrs, because applyAttrs writes to the child views that init looks up. After
 * that, callers can load a remote image or a bitmap into the second image with setRightImage or
 * setRightBitmap. setRightImage uses the placeholder options built in init.
 */
package com.valsalix.blh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsalix.blh.R;

import org.zyf.utils.PictureUtils;
import org.zyf.utils.StringUtils;

public class AccountManageImgView extends RelativeLayout {
	private ImageView img_left,img_right,left_img_right;
	private TextView tv_left;
	/**
	 * Universal Image Loader options for every setRightImage call. default_header shows while
	 * loading, for an empty URI and on failure, and results are cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	
	private Context context;
	
	public AccountManageImgView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	/**
	 * This constructor and the one-argument one inflate the children. With the three-argument one,
	 * the image fields stay null, so the setters below would fail.
	 */
	public AccountManageImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
		applyAttrs(attrs);
	}
	public AccountManageImgView(Context context) {
		super(context);
		this.context=context;
		init();
	}

	
	private void init() {
		// Inflated without a parent and then added as the only child, so the layout's root sits
		// inside this RelativeLayout.
		View view=LayoutInflater.from(context).inflate(R.layout.view_account_img, null);
		img_left = (ImageView) view.findViewById(R.id.img_left);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		left_img_right = (ImageView) view.findViewById(R.id.left_right_img);
		img_right = (ImageView) view.findViewById(R.id.img_right);
		addView(view);
		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header)
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		
	}
	public void setRightImage(String url){
		// A null URL is ignored and leaves the image's visibility as applyAttrs set it; any
		// non-null URL makes the image visible.
		if(url!=null){
			left_img_right.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(url, left_img_right, options,null);
		}
	}
	public void setRightBitmap(Bitmap bmp){
		if(bmp!=null){
			left_img_right.setVisibility(View.VISIBLE);
			// The rounded-corner result from PictureUtils is shown in place of the bitmap passed
			// in.
			bmp=PictureUtils.getRoundedCornerBitmap(bmp);
			left_img_right.setImageBitmap(bmp);
		}
		
	}
	private void applyAttrs(AttributeSet attrs) {
		if (attrs != null) {

			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.accountManageImgView, 0, 0);
			
			// Styleable indexes are 0 left icon, 1 label, 2 second image and 3 right icon. A
			// missing left icon or label is set GONE and gives up its space, while missing images
			// at indexes 2 and 3 are set INVISIBLE and keep theirs.
			Drawable leftImg=typedArray.getDrawable(0);
			if(leftImg==null){
				img_left.setVisibility(View.GONE);
			}else{
				img_left.setVisibility(View.VISIBLE);
				img_left.setImageDrawable(leftImg);
			}
			
			Drawable rightImg=typedArray.getDrawable(3);
			if(rightImg==null){
				img_right.setVisibility(View.INVISIBLE);
			}else{
				img_right.setVisibility(View.VISIBLE);
				img_right.setImageDrawable(rightImg);
			}
			
			Drawable left_rightImg=typedArray.getDrawable(2);
			if(left_rightImg==null){
				left_img_right.setVisibility(View.INVISIBLE);
			}else{
				left_img_right.setVisibility(View.VISIBLE);
				left_img_right.setImageDrawable(left_rightImg);
			}
			
			
			String leftText=typedArray.getString(1);
			if(StringUtils.isEmpty(leftText)){
				tv_left.setVisibility(View.GONE);
			}else{
				tv_left.setVisibility(View.VISIBLE);
				tv_left.setText(leftText);
			}

			// Releases the TypedArray once all four attributes have been read.
			typedArray.recycle();
			}
		}
}
