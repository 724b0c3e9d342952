package com.aldelia.plugin;

import android.os.Handler;
import android.os.Looper;

public class AldeLia {
    /**
     * Runs inline when already on the main thread, else posts to the main looper.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Each call makes a new Handler, but every post goes into the main looper's single
            // queue, so posts from one thread run in order.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Always queued, never run inline, and run in order. The GL thread belongs to the game
     * engine, which is not part of the plug-ins, so the queue is the main looper's.
     */
    public static void runOnGLThread(Runnable runnable) {
        // Unlike runOnMainThread, this never runs inline, not even on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
