/*
 * Binds a list of BrokeInfo posts to recycled item_my_send_broke rows showing a shortened user
 * name, time, emoji-rendered text, avatar and an image grid, with no action buttons. getView
 * builds or reuses a ViewHolder, resets every view for the current post, and tags the row with its
 * post under key_tag_info. The ViewHolder listens for grid cell taps and opens BigBitmapActivity
 * over the post's images. setList and removeBrokeInfo edit the single list that getView reads.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valsalix.blh.R;
import com.valsalix.blh.bean.BitmapInfo;
import com.valsalix.blh.bean.BrokeInfo;
import com.valsalix.blh.bigbitmap.BigBitmapActivity;
import com.valsalix.blh.emoji.FaceConversionUtil;
import com.valsalix.blh.parser.JsonParser;

import java.util.ArrayList;

import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;

public class MySendBrokeAdapter extends BaseGCAdapter{
	
	/**
	 * Single backing list; getList returns this same instance, so outside edits change what is
	 * shown.
	 */
	private ArrayList<BrokeInfo> mList  = new ArrayList<BrokeInfo>();
	public LayoutInflater mInflater;
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	/**
	 * Avatar settings: default_header shows while loading, for an empty URI and on failure, with
	 * memory and disk caching on.
	 */
	private DisplayImageOptions options;
	private int screenWidth;
	
	public Context context;
	public MySendBrokeAdapter(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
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
	 * isAdd false replaces the contents and true appends. A null or empty list leaves the contents
	 * untouched in both modes, and the caller must call notifyDataSetChanged afterwards.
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
	 * Ignores positions outside the list. Later rows' ids, which are their positions, shift down
	 * by one.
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
        // Fresh rows inflate item_my_send_broke and keep their ViewHolder in the plain tag;
        // recycled rows take it back from there.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_send_broke, null);
            viewHolder = new ViewHolder();
            viewHolder.img_user_header = (ImageView) convertView.findViewById(R.id.img_user_header);
            viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.gridView = (GridView) convertView.findViewById(R.id.gridView);
            convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
		BrokeInfo info = mList.get(position);
        if(info!=null){
        	// Names over five characters are cut to five plus an ellipsis: "abcdefgh" shows as
        	// "abcde...". Both the name and the identity must be non-null here.
        	String u_name = info.getUserName();
        	if(u_name.length()>5){
        		u_name = u_name.substring(0, 5)+"...";
        	}
        	// Identity "2" appends the anonymous label and switches to the not-selected colour.
        	// Both branches set a colour, so a recycled row never keeps the other branch's colour.
        	if(info.getIdentity().equals("2")){
        		u_name+="("+context.getResources().getString(R.string.anonymous)+")";
    	       viewHolder.tv_user_name.setText(u_name);
    	       viewHolder.tv_user_name.setTextColor(context.getResources().getColor(R.color.btn_radio_not_selected));
    	       	 
        	}else{
        	  viewHolder.tv_user_name.setText(u_name);
      	      viewHolder.tv_user_name.setTextColor(context.getResources().getColor(R.color.title_bg_color));
        	}
       
       // Epoch seconds as a string, times 1000 for milliseconds; a null or non-numeric value
       // throws NumberFormatException.
       viewHolder.tv_time.setText(TimeUtils.getTime((Long.valueOf(info.getDatetime()))*1000, TimeUtils.DEFAULT_DATE_FORMAT));
       
       String content = info.getContent();
		if (!StringUtils.isEmpty(content)) {
			viewHolder.tv_content.setText(info.getContent());
			// The emoji span, sized to the text's pixel size, replaces the plain text set just
			// above.
			SpannableString ss = FaceConversionUtil.getInstace()
					.getExpressionString(context, info.getContent(),
							(int) viewHolder.tv_content.getTextSize());
			viewHolder.tv_content.setText(ss);
		} else {
			viewHolder.tv_content.setText("");
		}
      
       ImageLoader.getInstance().displayImage(info.getAvatar(),  viewHolder.img_user_header, options, null);
       
     
       // With no parsed images the grid is hidden. Otherwise the grid is reconfigured and given a
       // new adapter and scroll listener on each bind.
       ArrayList<BitmapInfo> list = JsonParser.parserBitmapInfo(info.getAttachment());
   	   if(list!=null&&list.size()>0){
   		 viewHolder.gridView.setVisibility(View.VISIBLE);
   		   viewHolder.gridView.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.gridView.setHorizontalSpacing(10);
			viewHolder.gridView.setVerticalSpacing(10);
			viewHolder.gridView.setCacheColorHint(0);
			viewHolder.gridView.setPadding(20, 0, 20, 0);
			viewHolder.gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
			viewHolder.gridView.setOnItemClickListener(viewHolder);
			viewHolder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

			// Cells are a third of the screen width less 40 px: (1080 - 40) / 3 = 346 on a 1080 px
			// screen, in up to three columns.
			int itemW_H = (screenWidth - 40)/3;
			int numColumns =  list.size() <= 3?list.size():3;//列数
			viewHolder.gridView.setAdapter(new GirdViewPicAdapter(context, list,itemW_H,numColumns));
   		   
   	   }else{
   		  viewHolder.gridView.setVisibility(View.GONE);
   	   }
   	   
       }
       // Runs even when info is null, so the keyed tag always matches the current position; the
       // ViewHolder stays in the plain tag.
       convertView.setTag(R.string.key_tag_info, info);
       
		return convertView;
	}
	
	
	/**
	 * Measures a view outside any parent: exact height when the layout params give a positive one,
	 * otherwise unspecified so it reports its natural height.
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
	 * Handles only grid cell taps; as an inner class it uses the adapter's context to start the
	 * viewer.
	 */
	class ViewHolder implements AdapterView.OnItemClickListener{

		private ImageView img_user_header;
        private TextView tv_user_name;
        private TextView tv_time;
        private TextView tv_content;
        private GridView gridView;
       
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			// The image list comes from the tapped cell's keyed tag; a cell without one makes the
			// tap do nothing.
			ArrayList<BitmapInfo> listInfo = (ArrayList<BitmapInfo>) v.getTag(R.string.key_tag_info);
			if (listInfo != null && listInfo.size() > 0) {
			
				ArrayList<String> mList = new ArrayList<String>();
				for (int i = 0; i < listInfo.size(); i++) {
					mList.add(listInfo.get(i).getUrl());
				}
				
				// Passes all URLs plus the tapped index, so the viewer opens on the tapped image
				// and can page through the rest.
				Intent intent = new Intent(context, BigBitmapActivity.class);
				intent.putStringArrayListExtra("list", mList);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
			
		}

		
	}



}
