// Stand-in for org.zyf.utils.TimeUtils (a small utility library that can't be had): time formatting.
package org.zyf.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * @param timeInMillis milliseconds since 1970
	 */
	public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
		return dateFormat.format(new Date(timeInMillis));
	}

	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	/**
	 * The current time in DEFAULT_DATE_FORMAT.
	 */
	public static String getCurrentTime() {
		return getTime(getCurrentTimeInLong(), DEFAULT_DATE_FORMAT);
	}
}
