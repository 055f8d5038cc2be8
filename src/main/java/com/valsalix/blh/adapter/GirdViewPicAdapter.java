/*
 * Shows a grid of image thumbnails, each loaded by Universal Image Loader into a square cell
 * item_WH pixels wide and high. The row count comes from the size argument, not from the list, so
 * size must not exceed bitmapList.size().
 */
package com.valsalix.blh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsalix.blh.R;
import com.valsalix.blh.bean.BitmapInfo;

import java.util.ArrayList;

public class GirdViewPicAdapter extends BaseGCAdapter{
	private ArrayList<BitmapInfo> bitmapList;
	private Context context;
	private int item_WH;
	/**
	 * Number of cells reported by getCount; every position below it must have an entry in
	 * bitmapList.
	 */
	private int size;
	private DisplayImageOptions options;
	
	public GirdViewPicAdapter(Context context,ArrayList<BitmapInfo> bitmapList,int item_WH,int size){
		super(context);
		this.context = context;
		this.bitmapList = bitmapList;
		this.item_WH = item_WH;
		this.size = size;
		// Thumbnails show img_bitmap_loading while loading, for an empty URL and on failure, and
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.img_bitmap_loading)
					.showImageForEmptyUri(R.drawable.img_bitmap_loading)
					.showImageOnFail(R.drawable.img_bitmap_loading)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return bitmapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gird_pic, null);
			holder.img = (ImageView)convertView.findViewById(R.id.imageView1);
			
			// The square size is applied only when a cell is inflated; recycled cells keep it.
			ViewGroup.LayoutParams params = holder.img.getLayoutParams();
			params.width = item_WH;
			params.height = item_WH;
			holder.img.setLayoutParams(params);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		BitmapInfo info = bitmapList.get(position);
		ImageLoader.getInstance()
					.displayImage(info.getThumb(), holder.img,options,null);
		// Every cell carries the whole list, so a click handler can reach all the images from any
		// cell.
		convertView.setTag(R.string.key_tag_info, bitmapList);
		
		return convertView;
	}
	class ViewHolder {
		ImageView img;
	}
}
