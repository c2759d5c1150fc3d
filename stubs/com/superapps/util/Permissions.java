/** Stand-in for the helper library's permissions: whether this app holds notification access. */
package com.superapps.util;

import android.content.Context;
import android.provider.Settings;

import com.ihs.app.framework.AppContextProvider;

public class Permissions {
    /** True when the secure setting enabled_notification_listeners names this package. */
    public static boolean isNotificationAccessGranted() {
        Context context = AppContextProvider.getContext();
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName());
    }
}
