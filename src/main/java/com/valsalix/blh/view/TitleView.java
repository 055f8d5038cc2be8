/*
 * Builds a title bar from view_title with a clickable left area, a centre title, an optional title
 * icon and a right button. Both constructors inflate the layout and register this view as the
 * click listener for the left area and the button. onClick then forwards each tap to the
 * OnTitleClickListener, if one is set. The setTitle overloads, setTitleNoRight and the text colour
 * and size setters change the children after construction.
 */
package com.valsalix.blh.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.blh.R;

public class TitleView extends LinearLayout implements android.view.View.OnClickListener {

    public interface OnTitleClickListener {
        public void onLeftClick();

        public void onRightClick();
    }

    private ImageView img_left;
    private ImageView img_title_icon;
    private Button btn_right;
    private TextView tv_center;
    private RelativeLayout rlyt_left;
    private OnTitleClickListener titleListener;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View vView = LayoutInflater.from(context).inflate(R.layout.view_title, null);
        this.img_title_icon = (ImageView) vView.findViewById(R.id.img_title_icon);
        this.rlyt_left = (RelativeLayout) vView.findViewById(R.id.rlyt_left);
        this.img_left = (ImageView) vView.findViewById(R.id.img_left);
        this.btn_right = (Button) vView.findViewById(R.id.btn_right);
        this.tv_center = (TextView) vView.findViewById(R.id.tv_center);
        // The layout is inflated without a parent, so MATCH_PARENT parameters are given here to
        // make it fill the bar.
        this.addView(vView, new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.rlyt_left.setOnClickListener(this);
        this.btn_right.setOnClickListener(this);
    }

    /**
     * 设置标题栏左侧图片、中间文字、右侧按钮背景和文字，以及是否显示标题图标
     *
     * @param Rid_left
     * @param str_left
     * @param isShowIcon
     * @param str_center
     * @param Rid_right
     * @param str_right
     */
    public void setTitle(int Rid_left, String str_left, Boolean isShowIcon, String str_center, int Rid_right, String str_right) {

        // A negative resource id leaves the current image or background unchanged, and a null or
        // empty string leaves the current text unchanged.
        if (Rid_left >= 0) {
            this.img_left.setImageResource(Rid_left);
        }

        // Zero passes this check, and setBackgroundResource(0) removes the button's background.
        if (Rid_right >= 0) {
            this.btn_right.setBackgroundResource(Rid_right);
        }
        if ((str_right != null) && (!str_right.equals(""))) {
            this.btn_right.setText(str_right);
        }
        if ((str_center != null) && (!(str_center.equals("")))) {
            this.tv_center.setText(str_center);
        }

        // When false, the icon is hidden with GONE, so it takes no space beside the title.
        if (isShowIcon) {
            this.img_title_icon.setVisibility(View.VISIBLE);
        } else {
            this.img_title_icon.setVisibility(View.GONE);
        }
    }

    public void setTitle(int Rid_left, String str_left, String str_center, int Rid_right, String str_right) {

        this.setTitle(Rid_left, str_left, false, str_center, Rid_right, str_right);
    }

    public void setTitleNoRight(int Rid_left, String str_left, String str_center) {
        // INVISIBLE keeps the button's space in the layout; the 0 and null passed below clear its
        // background and leave its text as it is.
        this.btn_right.setVisibility(View.INVISIBLE);
        this.setTitle(Rid_left, str_left, false, str_center, 0, null);
    }

    public void setTitelTextColor(ColorStateList left_color, ColorStateList center_color, ColorStateList ritghr_color) {

        if (center_color != null) {
            this.tv_center.setTextColor(center_color);
        }

    }

    public void setTitelTextSize(int left_size, int center_size, int ritghr_size) {
        if (center_size > 0) {
            // Sizes are raw pixels rather than sp, so 36 gives 36px whatever the font scale; zero
            // or a negative value keeps the current size.
            this.tv_center.setTextSize(TypedValue.COMPLEX_UNIT_PX, center_size);
        }
        if (ritghr_size > 0) {
            this.btn_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, ritghr_size);
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.titleListener = onTitleClickListener;
    }

    @Override
    public void onClick(View v) {

        // Without a listener, taps are ignored; only the left area and the button register this
        // handler, so no other ids arrive here.
        if (this.titleListener != null) {

            switch (v.getId()) {

                case R.id.rlyt_left:
                    this.titleListener.onLeftClick();
                    break;

                case R.id.btn_right:
                    this.titleListener.onRightClick();
                    break;
            }
        }
    }
}
