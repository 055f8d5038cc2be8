/*
 * A RelativeLayout that shows an emoji panel with a row of radio-button tabs; picking a tab swaps
 * the page shown in a container. It also tells the shared FaceConversionUtil instance which emoji
 * set is active. Only the Context-only constructor builds the content; the attribute constructors
 * just store the context. Pages are created lazily and cached in fields, so switching back reuses
 * the same view.
 */
package com.valsalix.blh.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valsalix.blh.R;

/**
 * 表情菜单
 * 
 */
public class EmojiMenu extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {

    private RelativeLayout rlyt_contains;// 容器
    private RadioGroup rg_emoji_menu;
    private RadioButton rb_1;
    private RadioButton rb_3;
    private Context context;
    private int emj_h = 120;
    private EmojiDefaultView emojiDefaultView;
    private EmojiDefault2View emojiDefault2View;
    private EmojiLeopardView emojiLeopardView;
    private EmojiDefault3View emojiDefault3View;


    public EmojiMenu(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EmojiMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public EmojiMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void init() {

        View mView = LayoutInflater.from(context).inflate(R.layout.view_emoij, null);
        rlyt_contains = (RelativeLayout) mView.findViewById(R.id.rlyt_contains);
        rg_emoji_menu = (RadioGroup) mView.findViewById(R.id.rg_emoji_menu);
        rb_1 = (RadioButton) mView.findViewById(R.id.rb_1);
        rb_3 = (RadioButton) mView.findViewById(R.id.rb_3);
        addView(mView);

        rg_emoji_menu.setOnCheckedChangeListener(this);
        // Checking rb_1 after the listener is attached fires onCheckedChanged if its state
        // changes, which already shows a default page; the EmojiDefaultView created below then
        // replaces it when addEmojiDefaultView runs again.
        rb_1.setChecked(true);

        emojiDefaultView = new EmojiDefaultView(context);
        emojiDefault3View = new EmojiDefault3View(context);
        addEmojiDefaultView();
    }

    /**
     * 切换到默认表情
     */
    private void addEmojiDefaultView() {
        // Clearing first keeps exactly one page in the container; the cached page is only
        // detached, so it can be added again later.
        rlyt_contains.removeAllViews();
        if (emojiDefaultView == null) {
            emojiDefaultView = new EmojiDefaultView(context);
        }
        rlyt_contains.addView(emojiDefaultView);
        // Sets the shared singleton's type on every switch so that it follows the visible page.
        FaceConversionUtil.getInstace().setEmojiType(FaceConversionUtil.TYPE_EMOJI_DEFAULT);
    }

    /**
     * 切换到默认表情2
     */
    private void addEmojiDefault2View() {
        rlyt_contains.removeAllViews();
        if (emojiDefault2View == null) {
            emojiDefault2View = new EmojiDefault2View(context);
        }
        rlyt_contains.addView(emojiDefault2View);
        FaceConversionUtil.getInstace().setEmojiType(FaceConversionUtil.TYPE_EMOJI_DEFAULT2);
    }

    /**
     * 切换到默认表情3
     */
    private void addEmojiDefault3View() {
        rlyt_contains.removeAllViews();
        if (emojiDefault3View == null) {
            emojiDefault3View = new EmojiDefault3View(context);
        }
        rlyt_contains.addView(emojiDefault3View);
        FaceConversionUtil.getInstace().setEmojiType(FaceConversionUtil.TYPE_EMOJI_DEFAULT3);
    }

    /**
     * 切换到豹纹表情
     */
    private void addEmojiLeopardView() {
        rlyt_contains.removeAllViews();
        if (emojiLeopardView == null) {
            emojiLeopardView = new EmojiLeopardView(context);
        }
        rlyt_contains.addView(emojiLeopardView);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Only rb_1 and rb_3 switch pages; any other checked id leaves the current page in place.
        switch (checkedId) {
            case R.id.rb_1:
                addEmojiDefaultView();
                break;
            case R.id.rb_3:
                addEmojiDefault3View();
                break;
            default:
                break;
        }
    }
}
