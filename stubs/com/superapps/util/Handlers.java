/** Stand-in for the helper library's handlers: the main-thread handler. */
package com.superapps.util;

import android.os.Handler;
import android.os.Looper;

public class Handlers {
    private static Handler main;

    public static synchronized Handler getMain() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }
}
