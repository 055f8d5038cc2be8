/*
 * Builds a paged face picker when it is constructed. It reads the page lists of one set from
 * FaceConversionUtil, makes one GridView with its own FaceAdapter for each page, and gives the
 * finished grids to a FacePagerAdapter on the inflated pager. Every page is created up front and
 * kept in a list; the pager only attaches and detaches them. Subclasses choose the set and the
 * column count through the protected constructor.
 */
package com.valsalix.blh.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valsalix.blh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认表情页
 * <p>Shows the pages of one emoji set from FaceConversionUtil.getEmojiLists, one GridView per page
 * in the vp_contains pager. Each face cell is an item_face view that carries its ChatEmoji as
 * tag; the layout sends its click to the host activity's onImgItemClick(View), which inserts the
 * face into the activity's EditText. The other emoji page views differ only in set and columns.
 */
public class EmojiDefaultView extends RelativeLayout {
    private Context context;
    private int type;
    private int numColumns;

    public EmojiDefaultView(Context context) {
        // 36 faces a page, 4 rows of 9
        this(context, FaceConversionUtil.TYPE_EMOJI_DEFAULT, 9);
    }

    protected EmojiDefaultView(Context context, int type, int numColumns) {
        super(context);
        this.context = context;
        this.type = type;
        this.numColumns = numColumns;
        // init reads type and numColumns, so both must be assigned before it is called.
        init();
    }

    private void init() {
        // view_emoij_leopard is the one emoji pager layout, shared by all the page views.
        View mView = LayoutInflater.from(context).inflate(R.layout.view_emoij_leopard, null);
        ViewPager vp_contains = (ViewPager) mView.findViewById(R.id.vp_contains);
        // The set is read when the view is built, so it shows what has been loaded by then.
        List<View> pageViews = new ArrayList<View>();
        // One grid for each page list, in the order the lists are returned. An empty result leaves
        // the pager with no pages.
        for (List<ChatEmoji> emojis : FaceConversionUtil.getInstace().getEmojiLists(type)) {
            GridView gridView = new GridView(context);
            gridView.setNumColumns(numColumns);
            gridView.setAdapter(new FaceAdapter(emojis));
            pageViews.add(gridView);
        }
        vp_contains.setAdapter(new FacePagerAdapter(pageViews));
        addView(mView);
    }

    private class FacePagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public FacePagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page objects are the views themselves, so the object returned by instantiateItem
            // is compared with the view directly.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The grid leaves the container but stays in pageViews, so instantiateItem can add the
            // same GridView again when the page comes back.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

    private class FaceAdapter extends BaseAdapter {
        private List<ChatEmoji> emojis;

        public FaceAdapter(List<ChatEmoji> emojis) {
            this.emojis = emojis;
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as it is. The lines below set its tag, image and
            // clickability on every bind, so nothing is left over from the face it showed before.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_face, parent, false);
            }
            ImageView item_iv_face = (ImageView) convertView.findViewById(R.id.item_iv_face);
            ChatEmoji emoji = emojis.get(position);
            // Set on every bind, because a recycled view may still carry another face's tag.
            item_iv_face.setTag(emoji);
            if (emoji.getId() == 0) {
                // A padding cell: empty and not clickable, as it has no character to insert.
                item_iv_face.setImageDrawable(null);
                item_iv_face.setClickable(false);
            } else {
                item_iv_face.setImageResource(emoji.getId());
                item_iv_face.setClickable(true);
            }
            return convertView;
        }
    }
}
