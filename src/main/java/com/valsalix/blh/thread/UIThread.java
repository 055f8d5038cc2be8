/*
 * Posts Runnables to the main thread's message queue through one shared Handler, so code on any
 * thread can hand UI work to the main thread or cancel it.
 */
package com.valsalix.blh.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具：把Runnable放到主线程的消息队列中执行
 * <p>The results are those of Handler.post*: true when the Runnable was queued.
 */
public class UIThread {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean postRunnable(Runnable r) {
        return handler.post(r);
    }

    /**
     * uptimeMillis is in the SystemClock.uptimeMillis() time base.
     */
    public static boolean postAtTime(Runnable r, long uptimeMillis) {
        return handler.postAtTime(r, uptimeMillis);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public static void removeRunnable(Runnable r) {
        // Removes only the pending posts of this same Runnable instance; one that is already
        // running is not stopped.
        handler.removeCallbacks(r);
    }
}
