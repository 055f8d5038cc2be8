// Stand-in for org.zyf.utils.PreferencesUtils (a small utility library that can't be had): values kept in SharedPreferences.
package org.zyf.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

	private static final String PREFERENCE_NAME = "zyf_preferences";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return true if the value was written
	 */
	public static boolean putString(Context context, String key, String value) {
		return getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * @return the value, or null if there is none
	 */
	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	/**
	 * @return true if the value was written
	 */
	public static boolean putBoolean(Context context, String key, boolean value) {
		return getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}
}
