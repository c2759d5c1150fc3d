/** Stand-in for the helper library's threads: posting to the main thread. */
package com.superapps.util;

import android.os.Looper;

public class Threads {
    public static void postOnMainThread(Runnable runnable) {
        Handlers.getMain().post(runnable);
    }

    public static void postOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        Handlers.getMain().postDelayed(runnable, delayMillis);
    }

    /** Runs at once on the main thread, otherwise posts it there. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postOnMainThread(runnable);
        }
    }
}
