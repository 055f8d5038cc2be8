package com.valsalix.blh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valsalix.blh.R;
import com.valsalix.blh.config.SysConfig;

import java.util.ArrayList;

import org.zyf.utils.PictureUtils;

/**
 * @TODO:GridView适配器，图片列表
 */
public class BorkeUploadPicAdapter extends BaseGCAdapter {
	/**
	 * Paths in display order, usually ending with the "endAdd" marker; getList hands out this same
	 * list, marker included.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private DisplayImageOptions options;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Side length in pixels given to each picture view when a row is first inflated; it stays 0
	 * until setItemW_H is called, so set it before the grid draws.
	 */
	private int item_WH;

	/**
	 * rowsNum is not stored or used here.
	 */
	public BorkeUploadPicAdapter(Context context, int rowsNum) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_bitmap_loading).showImageForEmptyUri(R.drawable.img_bitmap_loading).showImageOnFail(R.drawable.img_bitmap_loading).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * Example: with ["a", "endAdd"], adding "b" gives ["a", "b", "endAdd"]. Null or empty paths
	 * are ignored.
	 */
	public void addBitmapPath(String path) {
		// The marker is removed so the new path takes its place, and it is then re-appended
		// after it. A full grid (nine pictures, no marker) takes no more.
		if (!(path == null || path.equals("")) && (list.size() < 9 || list.get(8).equals("endAdd"))) {
			if (list.size() > 0) {
				list.remove(list.size() - 1);
			}
			list.add(path);
			addEndAdd();
			notifyDataSetChanged();
		}
	}

	public void addListPath(ArrayList<String> listPath) {
		if (listPath != null && listPath.size() > 0) {
			// Only the marker is dropped, and no more paths are taken than fit in nine.
			if (list.size() > 0 && list.get(list.size() - 1).equals("endAdd")) {
				list.remove(list.size() - 1);
			}
			// Example: with four pictures held, 9 - 4 = 5, so at most five incoming paths are
			// taken and the rest are dropped.
			list.addAll(listPath.subList(0, Math.min(listPath.size(), 9 - list.size())));
			addEndAdd();
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces everything with the given paths; unlike addListPath there is no cap at nine, and
	 * with nine or more paths no marker is appended. Null or empty input leaves the list as it
	 * was.
	 */
	public void setListPath(ArrayList<String> listPath) {
		if (listPath != null && listPath.size() > 0) {
			list.clear();
			list.addAll(listPath);
			addEndAdd();
			notifyDataSetChanged();
		}
	}

	/**
	 * With nine entries or more no marker is added, so a full grid shows no add button.
	 */
	public void addEndAdd() {
		if (list.size() < 9) {
			list.add("endAdd");
		}
	}

	public void setItemW_H(int item_WH) {
		this.item_WH = item_WH;
	}

	public ArrayList<String> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_borke_upload_pic, null);
			holder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
			ViewGroup.LayoutParams lp = holder.img_pic.getLayoutParams();
			lp.width = item_WH;
			lp.height = item_WH;
			holder.img_pic.setLayoutParams(lp);
			holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The marker shows the add icon with delete hidden; a path starting with "http" is loaded
		// as given, anything else as a local file. Null or empty entries leave whatever the
		// recycled view last showed.
		String url = list.get(position);
		if (!(url == null || url.equals(""))) {
			if (url.equals("endAdd")) {
				holder.img_pic.setImageResource(R.drawable.upload_pic_add);
				holder.btn_delete.setVisibility(View.GONE);
			} else {
				ImageLoader.getInstance().displayImage((url.substring(0, 4).equals("http") ? url : "file://" + url), holder.img_pic, options, imageLoadingListener);
				holder.btn_delete.setVisibility(View.VISIBLE);
			}
			holder.img_pic.setTag(R.string.key_tag_info, url);
		}
		// The position is set again on every bind because row views are recycled; onClick reads it
		// to know which entry to remove.
		holder.btn_delete.setTag(position);
		holder.btn_delete.setOnClickListener(holder);
		convertView.setTag(R.string.key_tag_info, url);
		return convertView;
	}

	ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (imageUri.substring(0, 4).equals("http")) {
				PictureUtils.savePictrueToSDCard(SysConfig.PAHT_DOWNLOAD_PIC + imageUri.substring(imageUri.lastIndexOf("/"), imageUri.length()), loadedImage);
			}
			((ImageView) view).setImageBitmap(loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

	};

	class ViewHolder implements View.OnClickListener {
		public ImageView img_pic;
		public Button btn_delete;

		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			list.remove(tag);
			// The marker is put back if it is not last, e.g. deleting one of nine pictures leaves
			// eight plus the marker; if only the marker is left the list is emptied, so the grid
			// shows nothing.
			if (!list.get(list.size() - 1).equals("endAdd")) {
				addEndAdd();
			}
			if (list.size() == 1) {
				list.clear();
			}
			notifyDataSetChanged();
		}
	}
}
