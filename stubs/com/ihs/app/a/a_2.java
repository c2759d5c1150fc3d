/** Stand-in for the app framework's analytics: logs each event with its parameters. */
package com.ihs.app.a;

import android.util.Log;

import java.util.Map;

public class a_2 {
    private static final String TAG = "Analytics";

    public static void a(String eventId, Map<String, String> params) {
        Log.i(TAG, eventId + " " + params);
    }
}
