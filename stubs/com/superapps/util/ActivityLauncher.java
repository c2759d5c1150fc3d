/** Stand-in for the helper library's activity launcher: starts activities through Navigations. */
package com.superapps.util;

import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {
    public static void start(Context context, Intent intent) {
        Navigations.startActivity(context, intent);
    }

    public static void startActivity(Context context, Intent intent) {
        Navigations.startActivity(context, intent);
    }
}
