/*
 * Shows comments in two sections, hot comments first and then the regular comments, on one run of
 * list positions where the hot rows come first. Each row shows the comment's avatar, name, reply
 * level, praise count, content with emoji, level and time. A delete or lock button appears only on
 * the logged-in user's own comments. When isNoData is set the list shows a single placeholder row
 * instead, and getView records this in isShowFirst, which isEnabled then reads to turn off taps.
 * Tapping the praise checkbox raises the count on the device once and reports the tap to the
 * listener.
 */
package com.valsalix.blh.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsalix.blh.MyApplication;
import com.valsalix.blh.R;
import com.valsalix.blh.bean.CommentInfo;
import com.valsalix.blh.blhinterface.BLHInterface;
import com.valsalix.blh.emoji.FaceConversionUtil;

import java.util.ArrayList;

import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;

public class BrokeCommentAdapter extends BaseGCAdapter{
	private Context context;
	/**
	 * Hot comments fill positions 0 to hotList.size()-1, and the comments in mList follow them.
	 */
	private ArrayList<CommentInfo> hotList = new ArrayList<CommentInfo>();
	private ArrayList<CommentInfo> mList = new ArrayList<CommentInfo>();
	private LayoutInflater inflater;
	private BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener;
	private DisplayImageOptions options;
	/**
	 * While true the adapter reports exactly one row and shows the placeholder, whatever the two
	 * lists hold.
	 */
	private boolean isNoData = false;
	/**
	 * getView writes this on every bind, so isEnabled reflects the mode of the latest bind, not of
	 * the position asked about.
	 */
	private boolean isShowFirst = false;

	public BrokeCommentAdapter(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Avatars show default_header while loading, for an empty URL and on failure, and are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}
	
	public void setIsNoData(boolean isNoData) {
		this.isNoData = isNoData;
	}

	public boolean getIsNoData() {
		return isNoData;
	}

	public boolean isEnabled(int position) {
		if (isShowFirst) {
			return false;
		} else {
			return true;
		}
	};

	/**
	 * A null list keeps the current hot comments, while an empty list clears them; nothing is
	 * redrawn until the caller calls notifyDataSetChanged.
	 */
	public void setHotList(ArrayList<CommentInfo> list) {
		if (list != null) {
			hotList.clear();
			hotList.addAll(list);
		}
	}

	public ArrayList<CommentInfo> getHotList() {
		return hotList;
	}

	/**
	 * A null or empty list is ignored, even with isAdd false, so an empty reload leaves the old
	 * comments in place; isAdd true appends a further page; no redraw is triggered.
	 */
	public void setList(ArrayList<CommentInfo> list, boolean isAdd) {
		if (list != null && list.size() > 0) {
			if (!isAdd) {
				mList.clear();
			}
			mList.addAll(list);
		}
	}

	public ArrayList<CommentInfo> getList() {
		return mList;
	}
	
	/**
	 * position is a whole-list position, so hot rows are subtracted to get the mList index. With 3
	 * hot comments, position 5 removes mList index 2. A hot row's comment is also taken out of
	 * mList by its id. Any hot entry with the same comment id is then dropped too.
	 */
	public void removecomment(int position){
		CommentInfo delcomminte = position < hotList.size() ? hotList.get(position) : mList.remove(position-hotList.size());
		// Walking backwards keeps the indexes of unvisited entries valid after a removal; the
		// position test lets this pass run only when the deleted row was a hot one.
		for(int i=mList.size()-1;i>=0&&position<hotList.size();i--){
			if(delcomminte.getComment_id().equals(mList.get(i).getComment_id())){
				mList.remove(i);
			}
		}
		for(int i=0;i<hotList.size();i++){
			CommentInfo hotComment=hotList.get(i);
			if(delcomminte.getComment_id().equals(hotComment.getComment_id())){
				hotList.remove(i);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count;
		// In placeholder mode the list has one row whatever the lists hold.
		if (isNoData) {
			count = 1;
		} else {
			count = hotList.size() + mList.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		// The bound comment is not served here; getDataView keeps it as the key_tag_info tag on
		// the row view and its controls.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setOnRadioButtonChangeListener(BLHInterface.OnRadioButtonChangeListener listener) {
		onRadioButtonChangeListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isNoData) {
			isShowFirst = true;
			return getNoDataView(position, convertView, parent);
		} else {
			isShowFirst = false;
			return getDataView(position, convertView, parent);
		}
	}
	public View getNoDataView(int position, View convertView,
			ViewGroup parent) {
		// The placeholder is inflated fresh on every call and carries no ViewHolder tag.
		convertView = inflater.inflate(R.layout.item_commmet_notdata, null);
		return convertView;
	}

	public View getDataView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// A recycled placeholder row has no holder, so a comment row is inflated in its place.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_brokecomment, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.img_header = (ImageView) convertView
					.findViewById(R.id.img_header);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.cb_praise = (CheckBox) convertView
					.findViewById(R.id.cb_praise);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_level = (TextView) convertView
					.findViewById(R.id.tv_level);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.btn_delete = (ImageView) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentInfo info = null;
		// With 3 hot comments, position 0 gets the hot title, positions 1 and 2 hide it, and
		// position 3 maps to mList index 0 and gets the more-comments title.
		if (hotList.size() > 0 && position < hotList.size()) {
			info = hotList.get(position);
			if (position == 0) {
				holder.tv_title.setVisibility(View.VISIBLE);
				holder.tv_title
						.setText(context.getResources().getString(R.string.hot_commment));
			} else {
				holder.tv_title.setVisibility(View.GONE);
			}
		} else {
			info = mList.get(position - hotList.size());
			if (position == hotList.size()) {
				holder.tv_title.setVisibility(View.VISIBLE);
				holder.tv_title
						.setText(context.getResources().getString(R.string.more_commment));
			} else {
				holder.tv_title.setVisibility(View.GONE);
			}
		}

		if (info != null) {
			ImageLoader.getInstance().displayImage(info.getAvatar(),
					holder.img_header, options, null);
			// The button shows only when a user is logged in and owns the comment; status "4"
			// swaps in the lock image and stops clicks.
			if(MyApplication.getInstance().isLogin()){
				if(info.getUser_id().equals(MyApplication.getInstance().getUserInfo().getUser_id())){
					if(info.getStatus().equals("4")){
						holder.btn_delete.setImageResource(R.drawable.btn_lock);
						holder.btn_delete.setClickable(false);
					}else{
						holder.btn_delete.setImageResource(R.drawable.btn_delete);
						holder.btn_delete.setClickable(true);
					}
					holder.btn_delete.setVisibility(View.VISIBLE);
				}else{
					holder.btn_delete.setVisibility(View.GONE);
				}
			}else{
				holder.btn_delete.setVisibility(View.GONE);
			}
			String name = info.getUser_name();
			String to_Level = info.getTo_Level();

			// A name of 6 or more characters becomes its first 5 plus "...", for example
			// "abcdefgh" becomes "abcde...", 8 characters long.
			if (name.length() > 5) {
				name = name.substring(0, 5)+"...";
			}
			if (info.getIdentity().equals("2")) {
				name = name + "(" + context.getResources().getString(R.string.anonymous) + ")";
				holder.tv_name.setText(name);
			} else {
				SpannableStringBuilder style = new SpannableStringBuilder(name);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.title_bg_color));
				// After truncation any name longer than 5 characters is exactly 8 long, so the end
				// index 8 colours it with its dots; shorter names are coloured whole.
				style.setSpan(redSpan, 0, name.length() > 5 ? 8 : name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_name.setText(style);
			}
			// The reply level is appended only when it is present and not "0".
			if (!StringUtils.isEmpty(to_Level) && !to_Level.equals("0")) {
				holder.tv_name.append(String.format(context.getResources().getString(R.string.reply_level), to_Level));
			}

			holder.cb_praise.setText(info.getSupport());
			holder.cb_praise.setChecked(info.getIsSupport());

			String content = info.getContent();
			if (!StringUtils.isEmpty(content)) {
				holder.tv_content.setVisibility(View.VISIBLE);
				// Emoji codes in the text are turned into images scaled to the text size.
				holder.tv_content.setText(FaceConversionUtil.getInstace().getExpressionString(context, info.getContent(), (int) holder.tv_content.getTextSize()));
			} else {
				holder.tv_content.setVisibility(View.GONE);
			}

			holder.tv_level
					.setText(info.getLevel() + context.getResources().getString(R.string.level));

			// The stored time is in seconds and is multiplied by 1000 for milliseconds, so "1500"
			// becomes 1500000; a non-numeric value makes Long.valueOf throw.
			holder.tv_time.setText(TimeUtils.getTime(Long.valueOf(info.getDatetime()) * 1000,
					TimeUtils.DEFAULT_DATE_FORMAT));
			
			// The position and the bound comment are tagged on the controls so click handlers can
			// tell which comment a tap belongs to.
			holder.btn_delete.setTag(position);
			holder.btn_delete.setTag(R.string.key_tag_info, info);
			holder.btn_delete.setTag(R.string.key_tag_info, info);
			holder.cb_praise.setTag(R.string.key_tag_info, info);
			// The holder listens to both views, but onClick acts only on the praise checkbox.
			holder.cb_praise.setOnClickListener(holder);
			holder.tv_title.setOnClickListener(holder);
			convertView.setTag(R.string.key_tag_info,info);
		}
		return convertView;
	}

	class ViewHolder implements View.OnClickListener {
		TextView tv_title;
		ImageView img_header;
		TextView tv_name;
		CheckBox cb_praise;
		TextView tv_content;
		TextView tv_level;
		TextView tv_time;
		ImageView btn_delete;

		@Override
		public void onClick(View v) {
			CommentInfo info = (CommentInfo) v.getTag(R.string.key_tag_info);
			switch (v.getId()) {
			case R.id.cb_praise:
				// The first tap parses the count, so "12" becomes "13", marks the comment praised
				// and calls the listener with true, which must already be set; later taps only
				// re-check the box.
				if (!info.getIsSupport()) {
					info.setSupport(new Integer(info.getSupport()) + 1 + "");
					((CompoundButton) v).setChecked(true);
					info.setIsSupport(true);
					((CompoundButton) v).setText(info.getSupport());
					onRadioButtonChangeListener.onButtonClick(v, true);
				}else{
					((CompoundButton) v).setChecked(true);
				}
				break;

			default:
				break;
			}
		}
	}
}
