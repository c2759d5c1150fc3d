package com.bravoria.coloravatar.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.superapps.util.Navigations;

/**
 * Opens the system's settings page for a permission, and brings the app back to the front once
 * the permission is granted: started from outside, this activity joins the app's task, which comes
 * forward, and it finishes at once, leaving the screen the user left.
 */
public class SettingLauncherPadActivity extends Activity {

    /**
     * type 1 is notification access, the only settings page the app sends the user to.
     */
    public static void start(Context context, int type) {
        Navigations.startActivitySafely(context, new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingLauncherPadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
