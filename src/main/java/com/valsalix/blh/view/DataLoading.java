/*
 * Builds a full-size progress view whose message and optional icon depend on a type code given at
 * construction. The constructor stores the code, then initView inflates view_dataloading and keeps
 * its progress bar, icon and text, and initData fills them in. initView must run first because
 * initData writes to the fields it sets. Every branch installs the same data_loading animation as
 * the bar's indeterminate drawable.
 */
package com.valsalix.blh.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.blh.R;

/**
 * It has only a (Context, int) constructor, so it is created in code and added to a parent rather
 * than declared in a layout file.
 */
public class DataLoading extends RelativeLayout {

    private Context context;

    /**
     * 正在加载数据
     */
    public static final int TYPE_DATA_LOADING = 1001;
    /**
     * 正在发送
     */
    public static final int TYPE_BORKE_SENDING = 1002;

    /**
     * 正在绑定手机号
     */
    public static final int TYPE_BING_PHONE_NUM = 1003;

    /**
     * 正在修改密码
     */
    public static final int TYPE_CHANGE_PASSWORD = 1004;

    /**
     * 正在登陆
     */
    public static final int TYPE_LOGINING = 1005;

    /**
     * 正在注册
     */
    public static final int TYPE_REGISTERING = 1006;

    /**
     * 正在重置密码
     */
    public static final int TYPE_RESET_PASSWORD = 1007;

    /**
     * One of the TYPE_ codes above, fixed in the constructor and read once by initData; values
     * outside 1001 to 1007 fall to the default branch.
     */
    private int type;

    private ProgressBar pb_loading;
    private ImageView img_icon;
    private TextView textView1;


    public DataLoading(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        initView();
        initData();
    }

    private void initView() {

        // The layout is inflated without a parent, so its root layout parameters are dropped; the
        // addView below supplies MATCH_PARENT for both sizes so the content fills this view.
        View v = LayoutInflater.from(this.context).inflate(R.layout.view_dataloading, null);
        this.pb_loading = (ProgressBar) v.findViewById(R.id.pb_loading);
        this.img_icon = (ImageView) v.findViewById(R.id.img_icon);
        this.textView1 = (TextView) v.findViewById(R.id.textView1);
        this.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 初始化数据和 样式
     */
    private void initData() {
        Drawable drawable;
        // Every branch assigns drawable, so it is definitely set before the final call. The
        // sending and phone-binding types show img_broke_sending, and the other five named types
        // hide the icon with GONE so it takes no space.
        switch (this.type) {
            case TYPE_DATA_LOADING: //正在加载数据

                drawable = getResources().getDrawable(R.anim.data_loading);

                img_icon.setVisibility(GONE);
                textView1.setText(this.context.getResources().getText(R.string.data_loading));
                break;

            case TYPE_BORKE_SENDING://正在发送

                drawable = getResources().getDrawable(R.anim.data_loading);

                img_icon.setVisibility(VISIBLE);
                img_icon.setImageResource(R.drawable.img_broke_sending);
                textView1.setText(this.context.getResources().getText(R.string.broke_sending));
                break;

            case TYPE_BING_PHONE_NUM://正在绑定手机号

                drawable = getResources().getDrawable(R.anim.data_loading);

                img_icon.setVisibility(VISIBLE);
                img_icon.setImageResource(R.drawable.img_broke_sending);
                textView1.setText(this.context.getResources().getText(R.string.binding_please_later));
                break;

            case TYPE_CHANGE_PASSWORD://正在修改密码

                drawable = getResources().getDrawable(R.anim.data_loading);

                img_icon.setVisibility(GONE);
                textView1.setText(this.context.getResources().getText(R.string.update_pwd_please_later));
                break;

            case TYPE_LOGINING://正在登陆

                drawable = getResources().getDrawable(R.anim.data_loading);

                img_icon.setVisibility(GONE);
                textView1.setText(this.context.getResources().getText(R.string.logining_please_later));
                break;

            case TYPE_REGISTERING://正在注册

                drawable = getResources().getDrawable(R.anim.data_loading);

                img_icon.setVisibility(GONE);
                textView1.setText(this.context.getResources().getText(R.string.registering_please_later));
                break;

            case TYPE_RESET_PASSWORD://正在重置密码

                drawable = getResources().getDrawable(R.anim.data_loading);

                img_icon.setVisibility(GONE);
                textView1.setText(this.context.getResources().getText(R.string.reset_pwd_please_later));
                break;

            // Any other code, such as 0, changes only the drawable; the icon's visibility and the
            // text keep whatever the layout defines.
            default://默认正在加载数据

                drawable = getResources().getDrawable(R.anim.data_loading);
                break;
        }

        // This runs after the switch, so the progress bar gets its animation whatever the type.
        pb_loading.setIndeterminateDrawable(drawable);
    }

}
