/*
 * Draws one face drawable inside text as a square of a fixed pixel size. The drawable is fetched
 * and sized only once, then reused for every draw. Its height is placed from the baseline and
 * textSize alone, not from the paint's font metrics.
 */
package com.valsalix.blh.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * 文字中的emoji图片
 * <p>The drawable is loaded on first use and drawn size × size, centred on the middle of text of
 * textSize.
 */
public class EmojiconSpan extends DynamicDrawableSpan {
    private final Context context;
    private final int resourceId;
    private final int size;
    private final int textSize;
    private Drawable drawable;

    public EmojiconSpan(Context context, int resourceId, int size, int textSize) {
        super();
        this.context = context;
        this.resourceId = resourceId;
        this.size = size;
        this.textSize = textSize;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            drawable = context.getResources().getDrawable(resourceId);
            // The bounds start at the origin, so only the translation in draw decides where the
            // face lands. DynamicDrawableSpan.getSize also reads these bounds for the width kept
            // in the line.
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        // Example: baseline y 100, textSize 40, size 48 gives a top of 100 - 20 - 24 = 56. The
        // face covers 56..104, with its middle 20 above the baseline. Both halves use integer
        // division.
        Drawable b = getDrawable();
        // save and restore keep the translation away from anything the canvas draws after the
        // span.
        canvas.save();
        // y is the baseline; the middle of the text is textSize / 2 above it.
        canvas.translate(x, y - textSize / 2 - size / 2);
        b.draw(canvas);
        canvas.restore();
    }
}
