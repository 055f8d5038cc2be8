/*
 * Runs posted Runnables one at a time, in queue order, on a single background HandlerThread shared
 * by the whole process. Since every task runs on the same thread, a task that blocks delays all
 * tasks queued after it.
 */
package com.valsalix.blh.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 后台工作线程：所有Runnable依次在同一个后台线程中执行
 * <p>The thread starts when the class is first used and runs for the life of the process. The
 * results are those of Handler.post*: true when the Runnable was queued.
 */
public class WorkThread {

    private static final HandlerThread thread = new HandlerThread("WorkThread");
    private static final Handler handler;

    static {
        // The thread must be started before getLooper, which waits until a started thread has made
        // its looper.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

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
        handler.removeCallbacks(r);
    }
}
