/*
 * Lays out and draws an image span so that its middle lines up with the middle of the surrounding
 * text. getSize widens the line metrics evenly around that middle, so a tall picture gets room
 * both above and below. draw translates the canvas to the same middle before drawing the drawable
 * from its bounds.
 */
package com.valsalix.blh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 图片与文字垂直居中的ImageSpan
 * <p>The picture's middle sits on the middle of the font's ascent..descent, instead of its bottom
 * on the baseline as in a plain ImageSpan.
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Context context, Bitmap b) {
		super(context, b);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Rect rect = getDrawable().getBounds();
		if (fm != null) {
			Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
			// Example: ascent -30, descent 10 and a 40 px picture give centerY -10. fm then gets
			// ascent and top -30, and descent and bottom 10, so the picture covers -30..10 around
			// the text middle.
			int centerY = (fontFm.ascent + fontFm.descent) / 2;
			int height = rect.bottom - rect.top;
			fm.ascent = centerY - height / 2;
			fm.top = fm.ascent;
			fm.descent = centerY + height / 2;
			fm.bottom = fm.descent;
		}
		// The width kept in the line is the drawable's right edge, which is its width when its
		// bounds start at 0.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		Drawable b = getDrawable();
		Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
		// y is the baseline, so the middle of the text is y + (ascent + descent) / 2.
		int transY = y + (fontFm.ascent + fontFm.descent) / 2 - (b.getBounds().bottom - b.getBounds().top) / 2;
		// save and restore keep the translation away from the text drawn after the span.
		canvas.save();
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
}
