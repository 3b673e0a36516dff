package com.tm.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description: runs tasks on a background pool or, delayed, on the main thread.
 */
public final class AsyncRunner {
    /**
     * A cached pool creates threads as needed and reuses idle ones, with no upper bound on the
     * number of threads.
     */
    private static final ExecutorService background = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        background.execute(task);
    }

    public static void runOnBackground(Runnable task) {
        execute(task);
    }

    /**
     * Runs the task on the main thread after the delay; removeCallbacks cancels it only when given
     * the same Runnable instance.
     */
    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        mainHandler.removeCallbacks(task);
    }
}
