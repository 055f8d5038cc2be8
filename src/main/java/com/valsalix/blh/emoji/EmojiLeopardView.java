/*
 * Shows the TYPE_EMOJI_LEOPARD set through the shared EmojiDefaultView pager. Only the set and the
 * column count of six differ.
 */
package com.valsalix.blh.emoji;

import android.content.Context;

/**
 * 豹纹表情
 * <p>The leopard set, 6 to a row like the other picture series. Built and used like
 * EmojiDefaultView. MyApplication loads no leopard set, so the pager has no pages.
 */
public class EmojiLeopardView extends EmojiDefaultView {

    public EmojiLeopardView(Context context) {
        super(context, FaceConversionUtil.TYPE_EMOJI_LEOPARD, 6);
    }
}
