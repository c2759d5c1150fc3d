/*
 * Watches the secure setting that records notification access and reacts once the user grants it.
 * openPermissionSettings opens the settings screen, shows a tip and starts observing.
 * startObserving registers a ContentObserver on the main looper and keeps it in a static field.
 * stopObserving, or the observer itself after the grant, unregisters it and clears that field.
 * Permission codes 1 and 2 select the accessibility or notification setting names, and this class
 * registers only with 2.
 */
package com.bravoria.coloravatar.permission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.bravoria.coloravatar.tip.NotificationTipManager;
import com.ihs.app.framework.AppContextProvider;
import com.ihs.commons.utils.Logger;
import com.superapps.util.Permissions;

import java.util.Timer;

public class PermissionObserver {

    private static Timer timer;
    /**
     * The single stored observer; startObserving replaces it and unregisterObserver sets it back
     * to null.
     */
    private static ContentObserver observer;

    /**
     * Watches the notification-access setting, first stopping any previously stored observer. Once
     * access is granted, the runnable runs 400 ms later and observing stops. A null runnable
     * leaves the observer registered.
     */
    public static ContentObserver startObserving(final Runnable runnable) {
        Logger.d("startObservingNotificationPermission =========");
        // Unregisters any earlier stored observer before the new one is registered, so repeated
        // calls don't leave old observers running.
        stopObserving(null);
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {

            @SuppressLint("InflateParams")
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // onChange also fires when access is revoked, so access is read again here rather
                // than assumed.
                boolean granted = Permissions.isNotificationAccessGranted();
                Logger.d("startObservingNotificationPermission ========= permission changed enable = " + granted);
                if (granted) {
                    if (runnable != null) {
                        // onChange runs through the main-looper handler, so this new Handler also
                        // posts to the main thread. stopObserving(this) unregisters at once, so
                        // later setting changes don't schedule the runnable again.
                        new Handler().postDelayed(DelayedRunnable.wrap(runnable), 400);
                        stopObserving(this);
                    }
                }
            }
        };
        registerObserver(observer, 2);
        return observer;
    }

    public static void stopObserving(final ContentObserver contentObserver) {
        ContentObserver observerToRemove = contentObserver;
        // Fall back to the observer that is currently registered
        if (observerToRemove == null && observer != null) {
            observerToRemove = observer;
        }
        if (observerToRemove != null) {
            unregisterObserver(observerToRemove, 2);
        }
    }

    public static void openPermissionSettings(Context context, Runnable runnable) {
        SettingLauncherPadActivity.start(context, 1);
        NotificationTipManager.getInstance().showNotificationTip(context);
        // With a null runnable no observer is started, so the settings screen and tip are shown
        // with nothing waiting for the grant.
        if(runnable != null) {
            PermissionObserver.startObserving(runnable);
        }
    }

    public static void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    private static void registerObserver(final ContentObserver contentObserver, int permission) {
        final String[] names = getSettingNames(permission);
        for (String name : names) {
            Logger.d("PermissionUtils", "Start observing permission with setting name: " + name);
            if (null != contentObserver) {
                // notifyForDescendants is false, so only changes to that exact setting URI are
                // reported; the same observer is registered once per name.
                AppContextProvider.getContext().getContentResolver()
                        .registerContentObserver(Settings.Secure.getUriFor(name),
                                false, contentObserver);
            }
        }
    }

    private static void unregisterObserver(ContentObserver observer, int permission) {
        Logger.d("PermissionUtils", "Stop observing permission: " + permission);
        if (null != observer) {
            AppContextProvider.getContext().getContentResolver().unregisterContentObserver(observer);
        }
        // The stored field is cleared whichever observer was passed in and removed.
        PermissionObserver.observer = null;
    }

    private static String[] getSettingNames(int permission) {
        switch (permission) {
            case 1:
                return getAccessibilitySettingNames();
            case 2:
                return getNotificationSettingNames();
        }
        // Any code other than 1 or 2 ends here with IllegalArgumentException.
        throw new IllegalArgumentException("Permission not define");
    }

    private static String[] getAccessibilitySettingNames() {
        return new String[]{Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES};
    }

    private static String[] getNotificationSettingNames() {
        String[] settingNames;
        // From Android 4.3, where NotificationListenerService exists, access is recorded in
        // enabled_notification_listeners; older versions watch the accessibility services list
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settingNames = new String[]{"enabled_notification_listeners"};
        } else {
            settingNames = getAccessibilitySettingNames();
        }
        return settingNames;
    }

}
