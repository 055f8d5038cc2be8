/*
 * Shows the TYPE_EMOJI_DEFAULT3 set through the shared EmojiDefaultView pager, with six cells in
 * each grid row.
 */
package com.valsalix.blh.emoji;

import android.content.Context;

/**
 * 默认表情3
 * <p>The 系列猛猴 set, 18 larger faces a page, 3 rows of 6. Built and used like EmojiDefaultView.
 */
public class EmojiDefault3View extends EmojiDefaultView {

    public EmojiDefault3View(Context context) {
        super(context, FaceConversionUtil.TYPE_EMOJI_DEFAULT3, 6);
    }
}
