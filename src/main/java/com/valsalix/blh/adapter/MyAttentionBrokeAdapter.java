/*
 * Binds a list of BrokeInfo posts to recycled rows of item_broke_child. getView fills in name,
 * time, emoji-rendered text, avatar and an image grid, and setStatus sets the like and favourite
 * check states and counts. Each row's ViewHolder is also the click listener and finds its post
 * through the key_tag_info view tag. Like and favourite taps update that BrokeInfo in place before
 * forwarding to the OnRadioButtonChangeListener, which must be set before the first click. setList
 * and removeBrokeInfo edit the single backing list that getView reads.
 */
package com.valsalix.blh.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.bean.BitmapInfo;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.bigbitmap.BigBitmapActivity;
import com.valsalix.blh.blhinterface.BLHInterface;
import com.valsalix.blh.emoji.FaceConversionUtil;
import com.valsalix.blh.parser.JsonParser;
import com.valsalix.blh.utils.StringDataUtils;

import java.util.ArrayList;

import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;

public class MyAttentionBrokeAdapter extends BaseGCAdapter{
	
	/**
	 * Backing list for every count and lookup; getList hands out this same instance, so outside
	 * edits change what the adapter shows.
	 */
	private ArrayList<BrokeInfo> mList  = new ArrayList<BrokeInfo>();

	public LayoutInflater mInflater;

	/**
	 * Passed to each image grid's PauseOnScrollListener: image loading keeps running during a slow
	 * scroll and pauses only during a fling.
	 */
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	/**
	 * Shared avatar settings: default_header stands in while loading, for an empty URI and on
	 * failure, with memory and disk caching on.
	 */
	private DisplayImageOptions options;
	private int screenWidth;
	
	public Context context;
	public MyAttentionBrokeAdapter(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Read once here; grid cell sizes in getView are derived from it, so a later width change
		// is not picked up.
		screenWidth = ScreenUtil.getWidth(context);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_header) // 设置图片在, 下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_header) // 设置图片Uri为空或是错误的时候, 显示的图片
		.showImageOnFail(R.drawable.default_header) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数
		.build();
	}

	/**
	 * Replaces the contents when isAdd is false and appends when it is true. A null or empty list
	 * is ignored in both modes, so it cannot clear the adapter. No change notification is sent, so
	 * the caller must call notifyDataSetChanged.
	 */
	public void setList(ArrayList<BrokeInfo> mList, boolean isAdd){
		if(mList!=null&&mList.size()>0){
			if(!isAdd){
				this.mList.clear();
			}
			this.mList.addAll(mList);
		}
	}
	
	public ArrayList<BrokeInfo> getList(){
		return this.mList;
	}
	
	/**
	 * Out-of-range positions are ignored. Because getItemId returns the position, the ids of all
	 * later rows shift down by one after a removal.
	 */
	public void removeBrokeInfo(int position){
		if(position>=0&&position<getCount()){
			mList.remove(position);
			notifyDataSetChanged();
		}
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
		ViewHolder viewHolder ;
        // Only a fresh row is inflated and searched for its views; a recycled row brings its
        // ViewHolder back from the plain tag. Inflating with a null parent means the layout root's
        // own layout params are not applied.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_broke_child, null);
            viewHolder = new ViewHolder();
            viewHolder.img_user_header = (ImageView) convertView.findViewById(R.id.img_user_header);
            viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.gridView = (GridView) convertView.findViewById(R.id.gridView);
            viewHolder.cb_good = (CheckBox) convertView.findViewById(R.id.cb_good);
            viewHolder.btn_comment = (ImageView) convertView.findViewById(R.id.btn_comment);
            viewHolder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
            viewHolder.cb_attention = (CheckBox) convertView.findViewById(R.id.cb_attention);
            viewHolder.btn_share = (ImageView) convertView.findViewById(R.id.btn_share);
            convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
       // Every view below is reset on each bind, because a recycled row still holds the previous
       // post's values.
       BrokeInfo info = mList.get(position);
       if(info!=null){
      
       viewHolder.tv_user_name.setText(info.getUserName());
       // Datetime is a string of epoch seconds scaled to milliseconds: "1500" becomes 1500000. A
       // null or non-numeric value throws NumberFormatException.
       viewHolder.tv_time.setText(TimeUtils.getTime((Long.valueOf(info.getDatetime()))*1000, TimeUtils.DEFAULT_DATE_FORMAT));
       
       String content = info.getContent();
		if (!StringUtils.isEmpty(content)) {
			viewHolder.tv_content.setText(info.getContent());
			// The span swaps emoji codes for images sized to the text's pixel size, and replaces
			// the plain text set just above.
			SpannableString ss = FaceConversionUtil.getInstace()
					.getExpressionString(context, info.getContent(),
							(int) viewHolder.tv_content.getTextSize());
			viewHolder.tv_content.setText(ss);
		} else {
			viewHolder.tv_content.setText("");
		}
      
       ImageLoader.getInstance().displayImage(info.getAvatar(),  viewHolder.img_user_header, options, null);
       
     
       // The attachment string is parsed into image entries; with none, the grid is hidden
       // entirely.
       ArrayList<BitmapInfo> list = JsonParser.parserBitmapInfo(info.getAttachment());
   	   if(list!=null&&list.size()>0){
   		 viewHolder.gridView.setVisibility(View.VISIBLE);
   		   // Grid settings are reapplied on every bind, and each bind also gets a new scroll
   		   // listener and a new GirdViewPicAdapter for this post's images.
   		   viewHolder.gridView.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.gridView.setHorizontalSpacing(10);
			viewHolder.gridView.setVerticalSpacing(10);
			viewHolder.gridView.setCacheColorHint(0);
			viewHolder.gridView.setPadding(20, 0, 20, 0);
			viewHolder.gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
			viewHolder.gridView.setOnItemClickListener(viewHolder);
			viewHolder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

			// Cell side is a third of the screen width less 20 px: on a 1080 px screen, (1080 -
			// 20) / 3 = 353.
			int itemW_H = (screenWidth - 20)/3;
			// One cell per image up to three: the row's grid is one row high, so 5 images show
			// the first 3. A tap opens all of them, and the post page shows them all.
			int numColumns =  list.size() <= 3?list.size():3;//列数
			viewHolder.gridView.setAdapter(new GirdViewPicAdapter(context, list,itemW_H,numColumns));
   		   
   	   }else{
   		  viewHolder.gridView.setVisibility(View.GONE);
   	   }
   	   setStatus(viewHolder, info);
   	   
   	   // Two kinds of tag live side by side: the keyed tag carries the post for onClick, and the
   	   // plain tag carries the position.
   	   viewHolder.btn_comment.setTag(R.string.key_tag_info, info);
		viewHolder.cb_good.setTag(R.string.key_tag_info, info);
		viewHolder.cb_attention.setTag(R.string.key_tag_info, info);
		viewHolder.btn_share.setTag(R.string.key_tag_info, info);
		
		viewHolder.cb_good.setTag(position);
		viewHolder.cb_attention.setTag(position);
		viewHolder.btn_comment.setTag(position);
		viewHolder.btn_share.setTag(position);

		viewHolder.cb_good.setOnClickListener(viewHolder);
		viewHolder.cb_attention.setOnClickListener(viewHolder);
		viewHolder.btn_comment.setOnClickListener(viewHolder);
		viewHolder.btn_share.setOnClickListener(viewHolder);
		// Keyed, so it does not overwrite the ViewHolder kept in the row's plain tag.
		convertView.setTag(R.string.key_tag_info, info);
   	   
       }
       
		return convertView;
	}
	
	/**
	 * Like shows checked when the support id is not blank, and favourite when the favourites id is
	 * not empty. Both counts are formatted through NumOverWan.
	 */
	private void setStatus(ViewHolder holder, BrokeInfo info) {
		if (StringUtils.isBlank(info.getSupportID())) {
			holder.cb_good.setChecked(false);
		} else {
			holder.cb_good.setChecked(true);
		}
		if (StringUtils.isEmpty(info.getFavoritesID())) {
			holder.cb_attention.setChecked(false);
		} else {
			holder.cb_attention.setChecked(true);
		}
		holder.cb_good.setText(StringDataUtils.NumOverWan(context, info.getSupport()));
		holder.tv_comment_num.setText(StringDataUtils.NumOverWan(context, info.getComment()));
	}
	
	
	/**
	 * Measures a view outside any parent. Height is exact when the layout params give a positive
	 * height; otherwise it is unspecified, so the view reports its natural height. Missing params
	 * default to match-parent width and wrap-content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	
	/**
	 * As an inner class it reaches the adapter's context and listener. Its checkbox fields belong
	 * to the row it was created for, which is the row the clicked view sits in.
	 */
	class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener{

		private ImageView img_user_header;
        private TextView tv_user_name;
        private TextView tv_time;
        private TextView tv_content;
        private GridView gridView;
        private CheckBox cb_good;
        private ImageView btn_comment;
        private TextView tv_comment_num;
        private CheckBox cb_attention;
        private ImageView btn_share;
        
		@Override
		public void onClick(View v) {
			// The post comes from the clicked view's keyed tag set in getView, so it follows
			// whichever post the recycled row shows now.
			BrokeInfo info = (BrokeInfo)v.getTag(R.string.key_tag_info);
			// Stays false for comment and share taps; only like and favourite can set it.
			boolean brokeStatus = false;
			switch (v.getId()) {
			case R.id.cb_good:
				if (!StringUtils.isEmpty(info.getSupportID())) {
					// Like toggles locally before the listener hears of it. A liked post with
					// support "12" drops to "11" and clears its support id; an unliked one rises
					// to "13" and takes its post id. A non-numeric count throws
					// NumberFormatException.
					info.setSupport((Integer.valueOf(info.getSupport()) - 1) + "");
					info.setSupportID("");
					brokeStatus = false;
					cb_good.setChecked(false);
				} else {
					info.setSupport((Integer.valueOf(info.getSupport()) + 1) + "");
					info.setSupportID(info.getPostId());
					brokeStatus = true;
					cb_good.setChecked(true);
				}
				// Shows the raw count; NumOverWan formatting returns the next time setStatus binds
				// the row.
				cb_good.setText(info.getSupport());
				break;
			case R.id.cb_attention:
				// When logged in, an existing favourites id means unfavourite; otherwise the post
				// id becomes its favourites id.
				if (MyApplication.getInstance().getUserConfig().isLogin()) {
					if (!StringUtils.isEmpty(info.getFavoritesID())) {
						brokeStatus = false;
						cb_attention.setChecked(false);
					} else {
						info.setFavoritesID(info.getPostId());
						brokeStatus = true;
						cb_attention.setChecked(true);
					}
				}else{
					// A CheckBox toggles itself before its click listener runs, so flipping it
					// here restores the state it had before the tap.
					cb_attention.setChecked(cb_attention.isChecked()?false:true);
				}
				break;
			default:
				break;
			}
			// Called for every tapped control, including comment and share, with the view and the
			// new state.
			onRadioButtonChangeListener.onButtonClick(v,brokeStatus);

		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			// Reads the image list from the tapped cell's keyed tag; if the cell carries none, the
			// tap does nothing.
			ArrayList<BitmapInfo> listInfo = (ArrayList<BitmapInfo>) v.getTag(R.string.key_tag_info);
			if (listInfo != null && listInfo.size() > 0) {
			
				ArrayList<String> mList = new ArrayList<String>();
				for (int i = 0; i < listInfo.size(); i++) {
					mList.add(listInfo.get(i).getUrl());
				}
				
				// Opens the viewer with every image URL in the post and the index of the tapped
				// one: position 2 of 5 starts on the third image.
				Intent intent = new Intent(context, BigBitmapActivity.class);
				intent.putStringArrayListExtra("list", mList);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		}
		
	}


	/**
	 * Receives every click forwarded from onClick. It must be set before the first click, since
	 * onClick calls it without a null check.
	 */
	private BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener;
	

	public void setOnRadioButtonChangeListener(
			BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener) {
		this.onRadioButtonChangeListener = onRadioButtonChangeListener;
	}


}
