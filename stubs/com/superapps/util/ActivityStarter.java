/** Stand-in for the helper library's activity starter: starts activities, logging an intent no activity handles. */
package com.superapps.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ActivityStarter {
    public static void startActivity(Context context, Intent intent) {
        Navigations.startActivitySafely(context, intent);
    }

    public static void startActivities(Context context, Intent[] intents) {
        try {
            context.startActivities(intents);
        } catch (ActivityNotFoundException e) {
            Log.w("ActivityStarter", "No activity for the intents", e);
        }
    }
}
