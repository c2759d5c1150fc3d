/*
 * A notification listener that passes each posted status bar notification to the
 * CallNotificationManager singleton and ignores removals. The system binds it only once
 * notification access is granted.
 */
package com.bravoria.coloravatar.permission;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.bravoria.call.CallNotificationManager;

public class NotificationServiceV18 extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        CallNotificationManager.getInstance().handleNotification(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
