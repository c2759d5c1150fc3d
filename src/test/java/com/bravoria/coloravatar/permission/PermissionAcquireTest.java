/*
 * Exercises the notification-access bar in the Friends tab. It needs a signed-in user and a device
 * contact who has a user record. The bar must be visible, each tap must open the notification
 * listener settings, and the tip's display is logged. Writing the app's listener into the
 * enabled_notification_listeners secure setting then marks access as granted. After half a second
 * of looper time, exactly one intent brings the app back through SettingLauncherPadActivity.
 */
package com.bravoria.coloravatar.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.bravoria.coloravatar.contact.DeviceContacts;
import com.bravoria.coloravatar.inner.InnerActivity;
import com.phone.call.color.avatar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionAcquireTest {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * A signed-in user with a registered friend sees the access bar in the Friends tab; tapping it
     * opens the access settings and the tip, and once access is granted the app comes back, once.
     */
    @Test
    public void barOpensAccessSettingsAndTip() {
        DeviceContacts.put("Bob", "+16502530000");
        DeviceContacts.dbSet("users/bob", DeviceContacts.map("phoneNumber", "+16502530000"));
        DeviceContacts.signIn("+16502530009");
        InnerActivity activity = Robolectric.setupActivity(InnerActivity.class);
        // Drains what setup posted to the main looper before the bar is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        View bar = activity.findViewById(R.id.permission_acquire_container);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Tapped twice before access is granted: the app still comes back once.
        for (int tap = 0; tap < 2; tap++) {
            bar.performClick();
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());
        }
        // The tip's display is visible to the test only through this tag's log with the message
        // "shown".
        assertTrue(ShadowLog.getLogsForTag("NotificationPermission").stream().anyMatch(item -> item.msg.equals("shown")));

        Context app = RuntimeEnvironment.getApplication();
        // The value joins the package name and the listener service's class name with a slash, the
        // component form this setting lists.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationServiceV18.class.getName());
        // The return intent is looked for only after this 500 ms of looper time has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingLauncherPadActivity.class.getName(), back.getComponent().getClassName());
        // Null proves the two taps did not queue two returns.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
