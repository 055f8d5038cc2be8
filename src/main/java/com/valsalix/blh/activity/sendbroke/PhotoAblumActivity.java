/*
 * Lets the user pick photos from the device's JPEG and PNG images, or take one with the camera,
 * and returns the chosen file paths to the caller. onCreate works out how many more photos may be
 * chosen. getPic then runs on a worker thread, fills mGruopMap with one map per image plus a
 * camera entry, and signals mHandler, which builds PicAdapter on the main thread. The grid shows
 * the list in reverse, so position 0 is the camera tile. Taps toggle each map's Selected flag and
 * pathList. The right title button or a camera result puts pathList in a bundle under "pathList"
 * and finishes.
 */
package com.valsalix.blh.activity.sendbroke;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.photoablum.MyImageView;
import com.photoablum.NativeImageLoader;
import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.activity.BaseActivity;
import com.valsalix.blh.config.SysConfig;
import com.valsalix.blh.key.MsgKey;
import com.valsalix.blh.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zyf.utils.LogUtil;
import org.zyf.utils.ScreenUtil;
import org.zyf.utils.ToastUtil;

/**
 * 照片选择类
 */
public class PhotoAblumActivity extends BaseActivity implements TitleView.OnTitleClickListener, AdapterView.OnItemClickListener {

    /**
     * Each entry holds "Path" (a String) and "Selected" (a Boolean). getPic fills it on a worker
     * thread and onItemClick updates the flags later.
     */
    private List<Map<String, Object>> mGruopMap = new ArrayList<Map<String, Object>>();
    private GridView mGridView;
    private PicAdapter pAdapter;
    private TitleView titleView;
    private final static int PIC_MAXNUM = 9; // 最大可上传图片数量
    /**
     * Example: with the extra num set to 3, num is 9 - 3 = 6, so at most 6 more photos can be
     * ticked; with no extra it is 9.
     */
    private int num;// 剩余可上传图片数量
    
    /**
     * Paths are kept in tap order and removed when untapped; a camera result clears the list and
     * replaces it with the captured path.
     */
    private ArrayList<String> pathList = new ArrayList<String>();// 多选时图片集合
    /**
     * Read from the "oneSelect" intent extra in initView.
     */
    private boolean isOnlyOneSelect = false;// 是否只准选择一张

	/** 拍照时的uri */
	private Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        // This must be set before any tap, since onItemClick compares the size of pathList with
        // num.
        num = PIC_MAXNUM - getIntent().getIntExtra("num", 0);
        initView();
        initData();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.titleView1);
        mGridView = (GridView) findViewById(R.id.gridView1);
        mGridView.setOnItemClickListener(this);
        isOnlyOneSelect = getIntent().getBooleanExtra("oneSelect", false);
    }

    /**
     * The handler is created with the activity, so it runs on the main thread and the adapter is
     * set there once getPic has finished; the message content itself is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            pAdapter = new PicAdapter(PhotoAblumActivity.this, mGruopMap, mGridView);
            mGridView.setAdapter(pAdapter);
            super.handleMessage(msg);
        }
    };

    private void initData() {
        titleView.setTitle(R.drawable.btn_title_left_back, null, getString(R.string.album), 0,
                getString(R.string.determine));
        titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), getResources()
                .getColorStateList(R.color.white));
        titleView.setTitelTextSize(0, getResources().getDimensionPixelSize(R.dimen.title_conter_text_size),
                getResources().getDimensionPixelSize(R.dimen.title_right_text_size));
        titleView.setOnTitleClickListener(this);
        // The media store query runs off the main thread, and the grid stays empty until mHandler
        // fires.
        MyApplication.post2WorkRunnable(new Runnable() {

            @Override
            public void run() {
                LogUtil.d(TAG, "图片");
                getPic();
            }
        });
    }

    private void getPic() {
    	// finish may set mGruopMap and mHandler to null while this runs, so both are read once.
    	List<Map<String, Object>> groups = mGruopMap;
    	Handler handler = mHandler;
    	Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = getContentResolver();
		// Rows come sorted ascending by date_modified, so after the grid's reversal the newest
		// image comes first after the camera tile.
		Cursor mCursor = mContentResolver.query(mImageUri, null,"mime_type=? or mime_type=?",
				new String[] { "image/jpeg", "image/png" }, "date_modified");
		// A placeholder entry is added last, after the cursor rows, so the reversed grid shows it
		// at position 0, the camera tile.
		Map<String, Object> cameraEntry = new HashMap<String, Object>();
		cameraEntry.put("Path", "frist");
		cameraEntry.put("Selected", false);
		while (mCursor.moveToNext()) {
			String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));		
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Path", path);
			map.put("Selected", false);
			groups.add(map);
		}
		groups.add(cameraEntry);
		mCursor.close();
        if (mHandler != null) {
            handler.sendMessage(new Message());
        }
    }

    public class PicAdapter extends BaseAdapter {
        /**
         * This is the adapter's own list, but setList copies references, so the maps are shared
         * with mGruopMap and a Selected change shows after setList and notifyDataSetChanged.
         */
        private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        private GridView mGridView;

        public PicAdapter(Context context, List<Map<String, Object>> list, GridView mGridView) {
            super();
            setList(list);
            this.mGridView = mGridView;
            mInflater = LayoutInflater.from(context);
            // Each cell is a square a quarter of the screen width. mPoint starts at that size and
            // is passed to loadNativeImage.
            width = ScreenUtil.getWidth(context) / 4;
            mPoint.set(width, width);
        }

        protected LayoutInflater mInflater;
        private Point mPoint = new Point(0, 0);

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

        /**
         * A null or empty list is ignored, which leaves the previous contents in place.
         */
        public void setList(List<Map<String, Object>> list) {
            if (list != null && list.size() > 0) {
                this.list.clear();
                this.list.addAll(list);
            }
        }

        int width = 0;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder = null;
            // Example: with 5 entries, position 0 reads index 4, the camera entry added last, and
            // position 4 reads index 0, the oldest image.
            Map<String, Object> map = list.get(list.size() - 1 - position);
            final String path = (String) map.get("Path");
            boolean Selected = (Boolean) map.get("Selected");
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_album_grid_pic, null);
                viewholder = new ViewHolder();
                viewholder.mImageView = (MyImageView) convertView.findViewById(R.id.child_image);
                ViewGroup.LayoutParams p = viewholder.mImageView.getLayoutParams();
                p.width = width;
                p.height = width;
                viewholder.mImageView.setLayoutParams(p);
                // The measure callback overwrites the shared mPoint with the view's measured size,
                // which is used for later loads.
                viewholder.mImageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {

                    @Override
                    public void onMeasureSize(int width, int height) {
                        mPoint.set(width, height);
                    }
                });
                viewholder.checkbox_aibum = (CheckBox) convertView.findViewById(R.id.checkBox1);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
                // A recycled cell first shows the default picture, so the old image does not stay
                // visible while the new one loads.
                viewholder.mImageView.setImageResource((R.drawable.sends_default_pic));
            }
            // The path tag lets the load callback find the cell by path. If the cell has since
            // been reused for another path, findViewWithTag finds nothing and the bitmap is not
            // shown.
            viewholder.mImageView.setTag(path);
            // The camera tile hides its checkbox and shows a fixed icon instead of loading its
            // placeholder path.
            if (position == 0) {
				viewholder.checkbox_aibum.setVisibility(View.GONE);
				viewholder.mImageView
						.setImageResource(R.drawable.photo_album_camera);

			} else {
                // When loadNativeImage returns a bitmap, it is shown at once. When it returns
                // null, the default picture shows and the callback may set the bitmap later.
                Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint,
                        new NativeImageLoader.NativeImageCallBack() {

                            @Override
                            public void onImageLoader(Bitmap bitmap, String path) {
                                ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
                                if (bitmap != null && mImageView != null) {
                                    mImageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                if (bitmap != null) {
                    viewholder.mImageView.setImageBitmap(bitmap);
                } else {
                    viewholder.mImageView.setImageResource(R.drawable.sends_default_pic);
                }
                viewholder.checkbox_aibum.setVisibility(View.VISIBLE);
                viewholder.checkbox_aibum.setChecked(Selected);
            }
            return convertView;
        }
    }

    public class ViewHolder {
        public MyImageView mImageView;
        public CheckBox checkbox_aibum;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the camera tile, the same as in getView.
        if (position == 0) {

			takeCamera();

		} else {

        	// This uses the same reversal as getView: grid position p maps to index count - 1 - p.
        	Map<String, Object> map = mGruopMap.get(pAdapter.getCount() - 1 - position);
            boolean Selected = (Boolean) map.get("Selected");
            String path = (String) map.get("Path");
            // Unticking always succeeds. Ticking needs room under num, and in one-select mode it
            // also needs nothing to be ticked yet.
            if (Selected) {
                Selected = false;
                pathList.remove(path);
            } else {
                // Example: with num at 6 and 6 paths chosen, a tap shows a toast and changes
                // nothing; in one-select mode with one path chosen, a second tap is ignored
                // silently.
                if (pathList.size() < num) {
                    if(isOnlyOneSelect){
                    	if(pathList.size()!=1){
                            Selected = true;
            				pathList.add(path);
                    	}else{
                    		return;
                    	}
                    }else{
                        Selected = true;
        				pathList.add(path);
                    }
				} else {
					ToastUtil.showMessage(PhotoAblumActivity.this,
							getString(R.string.num_tips));
					return;
				}
            }
            map.put("Selected", Selected);
            mGruopMap.set(pAdapter.getCount() - 1 - position, map);
            // The updated list is copied into the adapter before the grid redraws.
            pAdapter.setList(mGruopMap);
            pAdapter.notifyDataSetChanged();
            LogUtil.e(TAG, pathList.size() + "   pathList.size()");
        }
    }

	/**
	 * 拍照获取头像
	 */
	private void takeCamera() {
		// The photo is written to a fixed file name under the upload folder, so each capture
		// replaces the previous file.
		String imagefilepath = "file://" + SysConfig.PAHT_UPLOAD_PIC
				+ "header.jpg";
		imageUri = Uri.parse(imagefilepath);

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// 指定调用相机拍照后照片的储存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		try {
			// If no camera app exists, the exception is only logged and the screen stays open.
			// The request code must match onActivityResult.
			startActivityForResult(intent, MsgKey.TYPE_BROKE_MEDIA_CAMERA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

    @Override
    public void finish() {
        NativeImageLoader.getInstance().closeNativeImageLoader();
        mGruopMap = null;
        if (mHandler != null) {
            mHandler = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or any other non-OK result leaves the screen open with its current
        // selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

			case MsgKey.TYPE_BROKE_MEDIA_CAMERA:
				if (imageUri != null) {
					// The camera result replaces any ticked photos, so the caller receives only
					// the captured path.
					pathList.clear();
					pathList.add(imageUri.getPath());
					LogUtil.e(TAG, "path=" + imageUri.getPath());
                	Intent intent = new Intent();
                	Bundle bundle = new Bundle();
                	bundle.putStringArrayList("pathList", pathList);
                	intent.putExtra("bundle", bundle);
                	setResult(RESULT_OK, intent);
                	finish();
				}
				break;

			default:
				break;
			}
		}
    }

	@Override
	public void onLeftClick() {
        LogUtil.d(TAG, "onLeftClick");
        finish();
	}

	@Override
	public void onRightClick() {
	      LogUtil.e(TAG, "onRightClick");
	        // Nothing is returned until at least one photo is ticked; with none ticked, a toast
	        // asks the user to choose.
	        if(pathList!=null && pathList.size()>0){
	        	Intent intent = new Intent();
	        	Bundle bundle = new Bundle();
	        	bundle.putStringArrayList("pathList", pathList);
	        	intent.putExtra("bundle", bundle);
	        	setResult(RESULT_OK, intent);
	        	finish();
	        }else{
	        		ToastUtil.showMessage(PhotoAblumActivity.this, getString(R.string.choice_photo));
	        }
		
	}

}
