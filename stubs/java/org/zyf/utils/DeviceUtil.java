// Stand-in for org.zyf.utils.DeviceUtil (a small utility library that can't be had): this device's id.
package org.zyf.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtil {

	/**
	 * The IMEI can't be read by apps on current Android, so this is Settings.Secure.ANDROID_ID,
	 * or Build.SERIAL where the device has none. Never null.
	 */
	public static String getIMEI(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			id = Build.SERIAL;
		}
		return id;
	}
}
