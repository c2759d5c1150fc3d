/** Stand-in for the helper library's navigations: starting activities, from any context. */
package com.superapps.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Navigations {
    private static final String TAG = "Navigations";

    /** A context that is not an activity starts the activity in a new task. */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** As startActivity, but an intent that no activity handles is only logged. */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            startActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No activity for " + intent, e);
        }
    }
}
