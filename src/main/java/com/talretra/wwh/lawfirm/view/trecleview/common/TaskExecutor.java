/*
 * Two static helpers: one shared thread pool for background work, and posting to the main looper
 * for UI work.
 */
package com.talretra.wwh.lawfirm.view.trecleview.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a background thread and posts results back to the main thread.
 */
public class TaskExecutor {
    /**
     * A cached pool creates threads on demand and reuses idle ones, so tasks never wait in a queue
     * behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runInUiThread(Runnable runnable) {
        // The Handler is bound to the main looper, so the runnable runs on the UI thread even when
        // posted from a pool thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
