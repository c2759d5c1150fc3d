/** Stand-in for the helper library's main thread: delayed posts to the main thread. */
package com.superapps.util;

public class MainThread {
    public static void postDelayed(Runnable runnable, long delayMillis) {
        Threads.postOnMainThreadDelayed(runnable, delayMillis);
    }
}
