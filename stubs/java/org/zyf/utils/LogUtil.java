// Stand-in for org.zyf.utils.LogUtil (a small utility library that can't be had): logging through android.util.Log.
package org.zyf.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "LogUtil";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	/**
	 * Logs the throwable with its stack trace.
	 */
	public static void e(Throwable tr) {
		Log.e(TAG, tr.toString(), tr);
	}

	/**
	 * @param priority one of the android.util.Log levels, e.g. Log.WARN (5)
	 */
	public static void print(int priority, String tag, String msg) {
		Log.println(priority, tag, msg);
	}
}
