/** Stand-in for CrashlyticsCore, the crash reporter: logs each exception it is handed. */
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    private static final CrashlyticsCore INSTANCE = new CrashlyticsCore();

    public static CrashlyticsCore getInstance() {
        return INSTANCE;
    }

    public void logException(Throwable throwable) {
        Log.e("CrashReport", "reported", throwable);
    }
}
