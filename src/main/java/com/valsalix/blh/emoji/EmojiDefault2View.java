/*
 * Shows the TYPE_EMOJI_DEFAULT2 set through the shared EmojiDefaultView pager, with nine cells in
 * each grid row.
 */
package com.valsalix.blh.emoji;

import android.content.Context;

/**
 * 默认表情2
 * <p>Unicode emoji from EmojiconHandler, 36 a page, 4 rows of 9. Built and used like EmojiDefaultView.
 */
public class EmojiDefault2View extends EmojiDefaultView {

    public EmojiDefault2View(Context context) {
        super(context, FaceConversionUtil.TYPE_EMOJI_DEFAULT2, 9);
    }
}
