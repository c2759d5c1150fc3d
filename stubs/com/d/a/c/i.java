/** Stand-in for the crash reporter: logs each exception it is handed. */
package com.d.a.c;

import android.util.Log;

public class i {
    private static final i INSTANCE = new i();

    public static i e() {
        return INSTANCE;
    }

    public void a(Throwable throwable) {
        Log.e("CrashReport", "reported", throwable);
    }
}
