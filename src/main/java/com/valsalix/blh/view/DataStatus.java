/*
 * Builds a full-size status panel for error or empty-list states, chosen by a type code passed to
 * the constructor. The constructor dispatches on the code to one init method. Each init method
 * inflates view_data_status, adds it as the only child, sets a white background and fills the
 * image and text. Error types show the small icon and hide the large image, and empty-data types
 * do the reverse. Only the no-network and data-fail panels make their text clickable, and they
 * route taps through onClick to the OnDataStatusClick listener so the caller can load again.
 */
package com.valsalix.blh.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.blh.R;

/**
 * 根据不同的状态显示相应的页面
 */
public class DataStatus extends RelativeLayout implements View.OnClickListener {

    private Context context;

    /**
     * 没有网络
     */
    public static final int TYPE_NOT_NET = 1001;
    /**
     * 数据获取失败
     */
    public static final int TYPE_DATA_FAIL = 1002;

    /**
     * 我的百老虎 全部 没有数据
     */
    public static final int TYPE_ALL_NOT_DATA = 1003;

    /**
     * 我的百老虎 审核中 没有数据
     */
    public static final int TYPE_AUDIT_NOT_DATA = 1004;

    /**
     * 我的百老虎 已发布 没有数据
     */
    public static final int TYPE_PULISH_NOT_DATA = 1005;

    /**
     * 我的百老虎 被拒绝 没有数据
     */
    public static final int TYPE_REJIECT_NOT_DATA = 1006;
    /**
     * 关注的百老虎 无数据
     */
    public static final int TYPE_ATTENTION_NOT_DATA = 1007;

    /**
     * 我的消息全部 无数据
     */
    public static final int TYPE_MY_NEW_ALL_NOT_DATA = 1008;

    /**
     * 我的消息未读 无数据
     */
    public static final int TYPE_UNREAD_NEW_NOT_DATA = 1009;


    /**
     * Called when the text of a no-network or data-fail panel is tapped.
     */
    public interface OnDataStatusClick {
        public void onAgainLoadingClick();
    }

    /**
     * Set by setOnDataStatusClick and read by onClick; it is expected to be set before a clickable
     * panel is shown.
     */
    private OnDataStatusClick onDataStatusClick;

    /**
     * @param context
     * @param type    状态类型
     */
    public DataStatus(Context context, int type) {
        super(context);
        this.context = context;

        // A code outside 1001 to 1009 matches no case, so no child is added and the panel stays
        // empty. The four codes for the my-list tabs share one method that picks the message by
        // type.
        switch (type) {
            case TYPE_NOT_NET:

                initNotNet();
                break;

            case TYPE_DATA_FAIL:

                initDataFail();
                break;

            case TYPE_ALL_NOT_DATA:
            case TYPE_AUDIT_NOT_DATA:
            case TYPE_PULISH_NOT_DATA:
            case TYPE_REJIECT_NOT_DATA:

                initMyBrokeNoData(type);
                break;

            case TYPE_ATTENTION_NOT_DATA:

                initAttentionBrokeNoData();
                break;
            case TYPE_MY_NEW_ALL_NOT_DATA:

                initMyNewsAllNoData();
                break;

            case TYPE_UNREAD_NEW_NOT_DATA:

                initMyNewsUnreadNoData();
                break;
        }
    }

    /**
     * 没有网络
     */
    private void initNotNet() {
        // Inflated without a parent, so addView below is given explicit MATCH_PARENT parameters to
        // make the panel fill this layout; the other init methods repeat these same steps.
        View v = LayoutInflater.from(this.context).inflate(R.layout.view_data_status, null);

        ImageView imgview = (ImageView) v.findViewById(R.id.imgview1);
        ImageView img_icon = (ImageView) v.findViewById(R.id.img_icon);
        TextView textView = (TextView) v.findViewById(R.id.textView1);
        this.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        v.setBackgroundColor(this.context.getResources().getColor(R.color.white));

        // The large image is hidden with GONE, so only the small no-network icon and the text take
        // space.
        imgview.setVisibility(GONE);
        img_icon.setImageResource(R.drawable.img_icon_no_net);
        textView.setText(context.getResources().getString(R.string.not_net));
        textView.setTextColor(context.getResources().getColor(R.color.hot_item_people_text_color));
        // The single-argument setTextSize uses scaled pixels, so this is 15sp and follows the
        // user's font-size setting.
        textView.setTextSize(15);
        // onClick forwards the tap only when the clicked view's id is textView1, which matches
        // this text view.
        textView.setOnClickListener(this);
    }

    /**
     * 数据获取失败
     */
    private void initDataFail() {
        View v = LayoutInflater.from(this.context).inflate(R.layout.view_data_status, null);

        ImageView imgview = (ImageView) v.findViewById(R.id.imgview1);
        ImageView img_icon = (ImageView) v.findViewById(R.id.img_icon);
        TextView textView = (TextView) v.findViewById(R.id.textView1);
        this.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        v.setBackgroundColor(this.context.getResources().getColor(R.color.white));

        // This has the same layout as the no-network panel and differs only in icon and message;
        // it is also clickable for loading again.
        imgview.setVisibility(GONE);
        img_icon.setImageResource(R.drawable.img_icon_data_fail);
        textView.setText(context.getResources().getString(R.string.data_fail));
        textView.setTextColor(context.getResources().getColor(R.color.hot_item_people_text_color));
        textView.setTextSize(15);
        textView.setOnClickListener(this);
    }

    /**
     * 我的百老虎 【全部，审核中，已发布，被拒绝】 无数据
     */
    private void initMyBrokeNoData(int type) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.view_data_status, null);

        ImageView imgview = (ImageView) v.findViewById(R.id.imgview1);
        ImageView img_icon = (ImageView) v.findViewById(R.id.img_icon);
        TextView textView = (TextView) v.findViewById(R.id.textView1);
        this.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Empty-data panels swap roles: the small icon is hidden and the large image shows the
        // shared no-data picture. No click listener is set on the text, so tapping it does
        // nothing.
        img_icon.setVisibility(GONE);
        imgview.setImageResource(R.drawable.img_my_nodata);
        v.setBackgroundColor(this.context.getResources().getColor(R.color.white));
        textView.setTextColor(context.getResources().getColor(R.color.hot_item_people_text_color));
        textView.setTextSize(15);

        // type is always one of the four codes the constructor routes here, and each maps to its
        // own tab message; for example, 1004 gives msb_auditing_not_data.
        switch (type) {
            case TYPE_ALL_NOT_DATA:
                textView.setText(context.getResources().getString(R.string.msb_all_not_data));
                break;

            case TYPE_AUDIT_NOT_DATA:
                textView.setText(context.getResources().getString(R.string.msb_auditing_not_data));
                break;
            case TYPE_PULISH_NOT_DATA:
                textView.setText(context.getResources().getString(R.string.msb_have_publish_not_data));
                break;
            case TYPE_REJIECT_NOT_DATA:
                textView.setText(context.getResources().getString(R.string.msb_be_rejected_not_data));
                break;
        }
    }

    /**
     * 我关注的百老虎 无数据
     */
    private void initAttentionBrokeNoData() {
        View v = LayoutInflater.from(this.context).inflate(R.layout.view_data_status, null);

        ImageView imgview = (ImageView) v.findViewById(R.id.imgview1);
        ImageView img_icon = (ImageView) v.findViewById(R.id.img_icon);
        TextView textView = (TextView) v.findViewById(R.id.textView1);
        this.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // This has the same look as the my-list panels, with one fixed message for the followed
        // list.
        img_icon.setVisibility(GONE);
        imgview.setImageResource(R.drawable.img_my_nodata);
        v.setBackgroundColor(this.context.getResources().getColor(R.color.white));

        textView.setText(context.getResources().getString(R.string.my_attention_broke_not_data));
        textView.setTextColor(context.getResources().getColor(R.color.hot_item_people_text_color));
        textView.setTextSize(15);

    }

    /**
     * 全部消息 无数据
     */
    private void initMyNewsAllNoData() {
        View v = LayoutInflater.from(this.context).inflate(R.layout.view_data_status, null);

        ImageView imgview = (ImageView) v.findViewById(R.id.imgview1);
        ImageView img_icon = (ImageView) v.findViewById(R.id.img_icon);
        TextView textView = (TextView) v.findViewById(R.id.textView1);
        this.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // This matches the other empty panels and differs from the unread variant below only in
        // its message.
        img_icon.setVisibility(GONE);
        imgview.setImageResource(R.drawable.img_my_nodata);
        v.setBackgroundColor(this.context.getResources().getColor(R.color.white));

        textView.setText(context.getResources().getString(R.string.all_news_not_data));
        textView.setTextColor(context.getResources().getColor(R.color.hot_item_people_text_color));
        textView.setTextSize(15);
    }

    /**
     * 未读消息 无数据
     */
    private void initMyNewsUnreadNoData() {

        View v = LayoutInflater.from(this.context).inflate(R.layout.view_data_status, null);

        ImageView imgview = (ImageView) v.findViewById(R.id.imgview1);
        ImageView img_icon = (ImageView) v.findViewById(R.id.img_icon);
        TextView textView = (TextView) v.findViewById(R.id.textView1);
        this.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        img_icon.setVisibility(GONE);
        imgview.setImageResource(R.drawable.img_my_nodata);
        v.setBackgroundColor(this.context.getResources().getColor(R.color.white));

        textView.setText(context.getResources().getString(R.string.unread_news_not_data));
        textView.setTextColor(context.getResources().getColor(R.color.hot_item_people_text_color));
        textView.setTextSize(15);
    }

    @Override
    public void onClick(View view) {

        // Filtering by id means only the status text triggers the callback; no other view
        // registers this listener.
        switch (view.getId()) {

            case R.id.textView1:
                onDataStatusClick.onAgainLoadingClick();
                break;
        }
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setOnDataStatusClick(OnDataStatusClick onDataStatusClick) {
        this.onDataStatusClick = onDataStatusClick;
    }
}
