// Stand-in for org.zyf.utils.ToastUtil (a small utility library that can't be had): shows a short toast, also when called from a worker thread.
package org.zyf.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Shows msg at once on the main thread; from any other thread the toast is posted to the main
	 * looper.
	 */
	public static void showMessage(final Context context, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
