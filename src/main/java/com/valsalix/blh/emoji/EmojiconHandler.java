/*
 * Turns emoji characters inside a Spannable into image spans, using a static table that maps
 * Unicode code points to drawable resource ids. addEmojis first strips every existing EmojiconSpan
 * from the whole text. It then walks the chosen range one code point at a time and covers each
 * mapped code point with a new EmojiconSpan built from its drawable and the given sizes. The
 * Spannable is edited in place, so callers see the result in the same object they passed in.
 */
package com.valsalix.blh.emoji;

import android.content.Context;
import android.text.Spannable;
import android.util.SparseIntArray;

import com.valsalix.blh.R;

import org.zyf.utils.LogUtil;

/**
 * 添加表情，和处理表情
 *
 */
public final class EmojiconHandler {

    /** 对应表情text */
    public final static SparseIntArray sEmojisMap = new SparseIntArray(
            80);

    static {
        // Keys are code points as returned by Character.codePointAt, and values are drawable ids;
        // SparseIntArray returns 0 for a missing key, which addEmojis treats as no emoji.
        sEmojisMap.put(0x1F603, R.drawable.emoji_1f603);
        sEmojisMap.put(0x1F60D, R.drawable.emoji_1f60d);
        sEmojisMap.put(0x1F612, R.drawable.emoji_1f612);
        sEmojisMap.put(0x1F633, R.drawable.emoji_1f633);
        sEmojisMap.put(0x1F601, R.drawable.emoji_1f601);
        sEmojisMap.put(0x1F618, R.drawable.emoji_1f618);
        sEmojisMap.put(0x1F609, R.drawable.emoji_1f609);
        sEmojisMap.put(0x1F620, R.drawable.emoji_1f620);
        sEmojisMap.put(0x1F61E, R.drawable.emoji_1f61e);
        sEmojisMap.put(0x1F625, R.drawable.emoji_1f625);
        sEmojisMap.put(0x1F62D, R.drawable.emoji_1f62d);
        sEmojisMap.put(0x1F61D, R.drawable.emoji_1f61d);
        sEmojisMap.put(0x1F621, R.drawable.emoji_1f621);
        sEmojisMap.put(0x1F623, R.drawable.emoji_1f623);
        sEmojisMap.put(0x1F614, R.drawable.emoji_1f614);
        sEmojisMap.put(0x1F604, R.drawable.emoji_1f604);
        sEmojisMap.put(0x1F637, R.drawable.emoji_1f637);
        sEmojisMap.put(0x1F61A, R.drawable.emoji_1f61a);
        sEmojisMap.put(0x1F613, R.drawable.emoji_1f613);
        sEmojisMap.put(0x1F602, R.drawable.emoji_1f602);
        sEmojisMap.put(0x1F60A, R.drawable.emoji_1f60a);
        sEmojisMap.put(0x1F622, R.drawable.emoji_1f622);
        sEmojisMap.put(0x1F61C, R.drawable.emoji_1f61c);
        sEmojisMap.put(0x1F628, R.drawable.emoji_1f628);
        sEmojisMap.put(0x1F630, R.drawable.emoji_1f630);
        sEmojisMap.put(0x1F632, R.drawable.emoji_1f632);
        sEmojisMap.put(0x1F60F, R.drawable.emoji_1f60f);
        sEmojisMap.put(0x1F631, R.drawable.emoji_1f631);
        sEmojisMap.put(0x1F62A, R.drawable.emoji_1f62a);
        sEmojisMap.put(0x1F616, R.drawable.emoji_1f616);
        sEmojisMap.put(0x1F60C, R.drawable.emoji_1f60c);
        sEmojisMap.put(0x1F47F, R.drawable.emoji_1f47f);
        sEmojisMap.put(0x1F47B, R.drawable.emoji_1f47b);
        sEmojisMap.put(0x1F385, R.drawable.emoji_1f385);
        sEmojisMap.put(0x1F467, R.drawable.emoji_1f467);
        sEmojisMap.put(0x1F466, R.drawable.emoji_1f466);
        sEmojisMap.put(0x1F469, R.drawable.emoji_1f469);
        sEmojisMap.put(0x1F468, R.drawable.emoji_1f468);
        sEmojisMap.put(0x1F436, R.drawable.emoji_1f436);
        sEmojisMap.put(0x1F431, R.drawable.emoji_1f431);
        sEmojisMap.put(0x1F44D, R.drawable.emoji_1f44d);
        sEmojisMap.put(0x1F44E, R.drawable.emoji_1f44e);
        sEmojisMap.put(0x1F44A, R.drawable.emoji_1f44a);
        sEmojisMap.put(0x270A, R.drawable.emoji_270a);
        sEmojisMap.put(0x270C, R.drawable.emoji_270c);
        sEmojisMap.put(0x1F4AA, R.drawable.emoji_1f4aa);
        sEmojisMap.put(0x1F44F, R.drawable.emoji_1f44f);
        sEmojisMap.put(0x1F448, R.drawable.emoji_1f448);
        sEmojisMap.put(0x1F446, R.drawable.emoji_1f446);
        sEmojisMap.put(0x1F449, R.drawable.emoji_1f449);
        sEmojisMap.put(0x1F447, R.drawable.emoji_1f447);
        sEmojisMap.put(0x1F44C, R.drawable.emoji_1f44c);
        sEmojisMap.put(0x2764, R.drawable.emoji_2764);
        sEmojisMap.put(0x1F494, R.drawable.emoji_1f494);
        sEmojisMap.put(0x1F64F, R.drawable.emoji_1f64f);
        sEmojisMap.put(0x2600, R.drawable.emoji_2600);
        sEmojisMap.put(0x1F319, R.drawable.emoji_1f319);
        sEmojisMap.put(0x1F31F, R.drawable.emoji_1f31f);
        sEmojisMap.put(0x26A1, R.drawable.emoji_26a1);
        sEmojisMap.put(0x2601, R.drawable.emoji_2601);
        sEmojisMap.put(0x2614, R.drawable.emoji_2614);
        sEmojisMap.put(0x1F341, R.drawable.emoji_1f341);
        sEmojisMap.put(0x1F33B, R.drawable.emoji_1f33b);
        sEmojisMap.put(0x1F343, R.drawable.emoji_1f343);
        sEmojisMap.put(0x1F457, R.drawable.emoji_1f457);
        sEmojisMap.put(0x1F380, R.drawable.emoji_1f380);
        sEmojisMap.put(0x1F444, R.drawable.emoji_1f444);
        sEmojisMap.put(0x1F339, R.drawable.emoji_1f339);
        sEmojisMap.put(0x2615, R.drawable.emoji_2615);
        sEmojisMap.put(0x1F382, R.drawable.emoji_1f382);
        sEmojisMap.put(0x1F559, R.drawable.emoji_1f559);
        sEmojisMap.put(0x1F37A, R.drawable.emoji_1f37a);
        sEmojisMap.put(0x1F50D, R.drawable.emoji_1f50d);
        sEmojisMap.put(0x1F4F1, R.drawable.emoji_1f4f1);
        sEmojisMap.put(0x1F3E0, R.drawable.emoji_1f3e0);
        sEmojisMap.put(0x1F697, R.drawable.emoji_1f697);
        sEmojisMap.put(0x1F381, R.drawable.emoji_1f381);
        sEmojisMap.put(0x26BD, R.drawable.emoji_26bd);
        sEmojisMap.put(0x1F4A3, R.drawable.emoji_1f4a3);
        sEmojisMap.put(0x1F48E, R.drawable.emoji_1f48e);

    }

    /**
     * Private constructor.
     */
    private EmojiconHandler() {
    }

    /**
     * The context is not used; a code point absent from the table gives 0.
     */
    private static int getEmojiResource(Context context, int codePoint) {
        return sEmojisMap.get(codePoint);
    }

    /**
     * Replaces emojis in the input with the internal representation.
     *
     * @param context
     *            the context to be used
     * @param text
     *            the text to be replaced
     * @param emojiSize
     *            emoji size
     * @param textSize
     *            text size
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int textSize) {
        // Index 0 with length -1 means the whole text is scanned, and images are always used.
        addEmojis(context, text, emojiSize, textSize, 0, -1, false);
    }

    /**
     * Replaces emojis in the input with the internal representation.
     *
     * @param context
     *            the context to be used
     * @param text
     *            the text to be replaced
     * @param emojiSize
     *            emoji size
     * @param textSize
     *            text size
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int textSize,
                                 int index, int length, boolean useSystemDefault) {
        // Returns before the span removal below, so with the system default any existing image
        // spans stay as they are.
        if (useSystemDefault) {
            return;
        }
        LogUtil.e("emoji---", "useSystemDefault" + useSystemDefault);
        int textLengthToProcessMax = 0;
        int textLengthToProcess = text.length();
        // The scan ends at index plus length, capped at the text length: for a 10-char text, index
        // 2 and length 3 give a max of 8 and an end of 5, so chars 2 to 4 are scanned; a negative
        // length, or one of 8 or more, keeps the end at 10.
        textLengthToProcessMax = textLengthToProcess - index;
        if (length >= 0 && length < textLengthToProcessMax) {
            textLengthToProcess = length + index;
        }

        // remove spans throughout all text
        EmojiconSpan[] oldSpans = text.getSpans(0, text.length(), EmojiconSpan.class);
        // Spans are removed from the whole text, not just the range, so after a partial call the
        // image spans outside the range are gone and are not rebuilt.
        for (int i = 0; i < oldSpans.length; i++) {
            text.removeSpan(oldSpans[i]);
        }

        int skip;
        // skip is set to 1 or 2 in each pass before the increment, so the loop always advances.
        for (int i = index; i < textLengthToProcess; i += skip) {
            int icon = 0;
            char unicodeCharOne = text.charAt(i);
            skip = 0;
            if (icon == 0) {
                // codePointAt reads from the whole text, so a surrogate pair whose high half is
                // the last index in range still yields its full code point with skip 2, and its
                // span may end one char past the range.
                int unicode = Character.codePointAt(text, i);
                skip = Character.charCount(unicode);

                // Code points up to 0xff skip the table lookup entirely.
                if (unicode > 0xff) {
                    icon = getEmojiResource(context, unicode);
                }

                if (icon == 0) {
                    // The look-ahead only runs for unmapped code points that have a following one
                    // in range; it reads that code point and logs, but adds nothing to skip in
                    // either branch.
                    if (i + skip < textLengthToProcess) {
                        int followUnicode = Character.codePointAt(text, i + skip);
                        // Special case when emoji starts with any standalone
                        // keycap characters
                        if (followUnicode == 0x20e3) {
                            if (Character.charCount(followUnicode) > 0) {
                                skip += 0;
                            }
                        } else {
                            LogUtil.e("SDSD --", "00002");
                            if (Character.charCount(followUnicode) > 0) {
                                skip += 0;
                            }
                        }
                    }
                }
            }

            // For example, 0x1F603 takes two chars, so at i = 4 the span covers 4 to 6 and the
            // loop moves on to 6; SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of
            // the span.
            if (icon > 0) {
                text.setSpan(new EmojiconSpan(context, icon, emojiSize, textSize), i, i + skip,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
