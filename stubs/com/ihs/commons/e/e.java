/** Stand-in for the framework's logger, called under its short name: writes to android.util.Log. */
package com.ihs.commons.e;

import android.util.Log;

public class e {
    private static final String TAG = "Log";

    public static void a(String msg) {
        Log.d(TAG, msg);
    }

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }
}
