/*
 * Static helpers over one shared cached thread pool, which starts threads for bursts of work and
 * reuses idle ones.
 */
package com.ad.config;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** execute: work on a background thread; post / postDelayed: back on the main thread. */
public final class BackgroundTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private BackgroundTask() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void post(Runnable task) {
        // A new main-looper Handler is made on every call; it is not kept, so posted work cannot
        // be removed through it.
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void postDelayed(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
