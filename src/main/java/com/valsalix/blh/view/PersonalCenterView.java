/*
 * Builds a settings-style row with an optional left image and label and a right-hand text and
 * image, meant to be declared in XML. Only the two-argument constructor inflates
 * view_personal_center and applies the perconalCenterView attributes. init must run before
 * applyAttrs because it sets the child fields that applyAttrs writes to. After that, callers
 * update the right side at run time through the setters.
 */
package com.valsalix.blh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.blh.R;

import org.zyf.utils.StringUtils;

/**
 * 个人中心控件
 */
public class PersonalCenterView extends RelativeLayout {

    private Context context;

    private ImageView img_left;
    private ImageView img_right;
    private TextView tv_left;

    private TextView tv_right;

    /**
     * This constructor does not call init, so the child fields stay null; the same holds for the
     * one-argument constructor below.
     */
    public PersonalCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public PersonalCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        applyAttrs(attrs);
    }

    public PersonalCenterView(Context context) {
        super(context);
        this.context = context;
    }

    private void init() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_personal_center, null);
        this.img_left = (ImageView) view.findViewById(R.id.img_left);
        this.tv_left = (TextView) view.findViewById(R.id.tv_left);
        this.tv_right = (TextView) view.findViewById(R.id.tv_right);
        this.img_right = (ImageView) view.findViewById(R.id.img_right);
        this.addView(view);
    }

    public void setRightText(String str) {
        // Both branches leave the text visible. An empty value blanks the text instead of hiding
        // it, and the colour changes only when text is set.
        if (!StringUtils.isEmpty(str)) {
            this.tv_right.setVisibility(View.VISIBLE);
            this.tv_right.setText(str);
            this.tv_right.setTextColor(context.getResources().getColor(R.color.btn_radio_not_selected));
        } else {
            this.tv_right.setVisibility(View.VISIBLE);
            this.tv_right.setText("");
        }
    }

    /**
     * 获取右边的文本信息
     *
     * @return
     */
    public String getRightText() {

        // Returns null when init never ran; otherwise it returns the shown text with surrounding
        // whitespace removed, so " 3 " gives "3".
        return tv_right == null ? null : tv_right.getText().toString().trim();
    }

    /**
     * 个人消息中心 点击第一个选项显示未读信息数量
     *
     * @param str
     */
    public void setShowRightText(CharSequence str, String content) {
        // The shown text is str followed by content, so "5" and " new" show "5 new". When str is
        // empty, content is not shown and the text is cleared.
        if (!StringUtils.isEmpty(str.toString())) {
            this.tv_right.setVisibility(View.VISIBLE);
            this.tv_right.setText(str);
            this.tv_right.append(content);
            this.tv_right.setTextColor(context.getResources().getColor(R.color.btn_radio_not_selected));
        } else {
            this.tv_right.setVisibility(View.VISIBLE);
            this.tv_right.setText("");
        }
    }

    /**
     * 是否显示未读信息标志
     *
     * @param isShowMsgIcon
     */
    public void setShowRightHintMsgIcon(boolean isShowMsgIcon) {
        // Swaps the right image between the message hint and the arrow without touching
        // visibility, so an image that applyAttrs made INVISIBLE stays hidden.
        if (isShowMsgIcon) {
            img_right.setImageResource(R.drawable.message_hint_icon);
        } else {
            img_right.setImageResource(R.drawable.img_arrow);
        }
    }

    /**
     * 自定义属性名
     *
     * @param attrs
     */
    private void applyAttrs(AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by index: 0 is the left drawable, 1 the left text, 2 the right
            // text and 3 the right drawable.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.perconalCenterView, 0, 0);

            Drawable imgLeft = a.getDrawable(0);

            if (imgLeft == null) {
                img_left.setVisibility(GONE);
            } else {
                img_left.setVisibility(VISIBLE);
                img_left.setImageDrawable(imgLeft);
            }

            Drawable imgRight = a.getDrawable(3);

            if (imgRight == null) {
                // INVISIBLE keeps the right image's space in the layout, unlike the GONE used for
                // a missing left image or missing texts.
                img_right.setVisibility(INVISIBLE);
            } else {
                img_right.setVisibility(VISIBLE);
                img_right.setImageDrawable(imgRight);
            }


            String tvLeft = a.getString(1);

            if (StringUtils.isEmpty(tvLeft)) {
                tv_left.setVisibility(GONE);
            } else {
                tv_left.setVisibility(VISIBLE);
                tv_left.setText(tvLeft);
            }


            String tvRight = a.getString(2);

            if (StringUtils.isEmpty(tvRight)) {
                tv_right.setVisibility(GONE);
            } else {
                tv_right.setVisibility(VISIBLE);
                tv_right.setText(tvRight);
            }


            // Returns the TypedArray for reuse once its values have been copied into the views.
            a.recycle();
        }
    }


}
