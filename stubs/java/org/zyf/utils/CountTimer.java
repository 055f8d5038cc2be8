// Stand-in for org.zyf.utils.CountTimer (a small utility library that can't be had): a countdown with ticks on the main thread.
package org.zyf.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Like android.os.CountDownTimer, but start() returns this CountTimer. onTick and onFinish run on
 * the main thread.
 */
public abstract class CountTimer {

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mTick = new Runnable() {

		@Override
		public void run() {
			long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
			if (millisLeft <= 0) {
				onFinish();
			} else {
				onTick(millisLeft);
				mHandler.postDelayed(this, Math.min(millisLeft, mCountdownInterval));
			}
		}
	};

	/**
	 * @param millisInFuture time until onFinish, in ms
	 * @param countDownInterval time between onTick calls, in ms
	 */
	public CountTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	/**
	 * Starts the countdown (again, if it runs); the first onTick follows at once.
	 */
	public CountTimer start() {
		mHandler.removeCallbacks(mTick);
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.post(mTick);
		return this;
	}

	/**
	 * Stops the countdown; onFinish is not called.
	 */
	public void cancel() {
		mHandler.removeCallbacks(mTick);
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();
}
