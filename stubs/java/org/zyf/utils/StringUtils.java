// Stand-in for org.zyf.utils.StringUtils (a small utility library that can't be had): string checks.
package org.zyf.utils;

public class StringUtils {

	/**
	 * @return true if str is null or has length 0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * @return true if str is null or empty after trim
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
