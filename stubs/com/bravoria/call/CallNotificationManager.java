package com.bravoria.call;

import android.service.notification.StatusBarNotification;
import android.util.Log;

/** Stand-in for the incoming-call screen library's notification manager: it logs each notification handed to it. */
public class CallNotificationManager {
    private static final CallNotificationManager INSTANCE = new CallNotificationManager();

    public static CallNotificationManager getInstance() {
        return INSTANCE;
    }

    public void handleNotification(StatusBarNotification sbn) {
        Log.d("CallNotificationManager", "notification from " + sbn.getPackageName());
    }
}
