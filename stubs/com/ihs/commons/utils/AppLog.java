/** Stand-in for the framework's app log: writes to android.util.Log. */
package com.ihs.commons.utils;

import android.util.Log;

public class AppLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
