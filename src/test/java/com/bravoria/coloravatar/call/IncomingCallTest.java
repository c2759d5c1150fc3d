/*
 * Sends phone-state broadcasts to the app and checks the log lines it writes, to see how an
 * incoming number is matched to a contact and to a saved avatar video. Each call is a ringing
 * broadcast followed by an idle broadcast. The idle one makes the app log a finished-call event
 * whose type depends on that match.
 */
package com.bravoria.coloravatar.call;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bravoria.coloravatar.contact.DeviceContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    /**
     * Broadcasts ACTION_PHONE_STATE_CHANGED with the state and incoming number. It then idles the
     * main looper so the receiver runs before the next assertion.
     */
    private static void phoneState(String state, String number) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String msg) {
        // Requires an exact match against any message logged under the tag since the last
        // ShadowLog.clear().
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    @Test
    public void contactWithAvatarIsShownAndItsCallLogged() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The "us" SIM country lets the national form "(650) 253-0000" resolve to the stored +1
        // number.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        DeviceContacts.put("Ann", "+16502530000");
        // Avatar videos live in files/avatars, named by the full number plus ".mp4".
        File avatars = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatars");
        avatars.mkdirs();
        assertTrue(new File(avatars, "+16502530000.mp4").createNewFile());

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+16502530000");
        // For a contact with an avatar the logged value is non-zero. Unmatched numbers log 0, as
        // below.
        assertTrue(logged("IncomingCallReceiver", "ringing +16502530000: -1995"));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(logged("Analytics", "Avatar_Call_Finished {Type=FriendWithAvatar}"));

        // The same friend calling in national form.
        ShadowLog.clear();
        // The national form finds the same contact and the same video file as the full number.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "(650) 253-0000");
        assertTrue(logged("IncomingCallReceiver", "ringing (650) 253-0000: -1995"));
        assertTrue(logged("IncomingCallReceiver", "avatar: " + new File(avatars, "+16502530000.mp4")));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(logged("Analytics", "Avatar_Call_Finished {Type=FriendWithAvatar}"));

        // A number that is no contact gets no avatar.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+16502530001");
        // A number with no contact logs 0 and is reported as NotFriend.
        assertTrue(logged("IncomingCallReceiver", "ringing +16502530001: 0"));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(logged("Analytics", "Avatar_Call_Finished {Type=NotFriend}"));

        // A withheld number gets none either.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "");
        // An empty number is logged as an empty string with 0, and no avatar line with null is
        // written.
        assertTrue(logged("IncomingCallReceiver", "ringing : 0"));
        assertFalse(logged("IncomingCallReceiver", "avatar: null"));
    }
}
