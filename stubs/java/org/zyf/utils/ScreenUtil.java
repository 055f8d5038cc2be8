// Stand-in for org.zyf.utils.ScreenUtil (a small utility library that can't be had): screen size and dp to px.
package org.zyf.utils;

import android.content.Context;

public class ScreenUtil {

	/**
	 * Screen width in px.
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Screen height in px.
	 */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * @param value a size in dp
	 * @return the size in px for this screen's density
	 */
	public static int getScreenRadius(Context context, int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
