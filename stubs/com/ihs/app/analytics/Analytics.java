/** Stand-in for the app framework's analytics: logs each event with its parameters. */
package com.ihs.app.analytics;

import android.util.Log;

import java.util.Map;

public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String eventId, Map<String, String> params) {
        Log.i(TAG, eventId + " " + params);
    }
}
