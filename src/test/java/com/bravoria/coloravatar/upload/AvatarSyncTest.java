/*
 * Checks how AvatarSync keeps upload state in the app's shared preferences and what it writes to
 * the database for a user signed in through DeviceContacts. A failed reupload must clear the
 * uploading flag and keep the avatar waiting, and numbers saved before sign-in must reach the
 * signed-in user's avatar. idle() comes before each check that depends on queued work having
 * finished.
 */
package com.bravoria.coloravatar.upload;

import com.bravoria.coloravatar.AvatarFiles;
import com.bravoria.coloravatar.contact.DeviceContacts;
import com.bravoria.coloravatar.firebase.PhoneNumberCallback;
import com.google.firebase.auth.FirebaseUser;
import com.superapps.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import static com.bravoria.coloravatar.contact.DeviceContacts.dbGet;
import static com.bravoria.coloravatar.contact.DeviceContacts.idle;
import static com.bravoria.coloravatar.contact.DeviceContacts.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AvatarSyncTest {

    /**
     * Keys read below come from this file; a mistyped key returns the default passed in, and the
     * defaults are chosen so that such a read fails the assertion.
     */
    private final Preferences prefs = Preferences.get("com.bravoria.coloravatar.common.prefs");

    /** A failed upload reports its error, ends the uploading state and keeps the avatar waiting for upload. */
    @Test
    public void failedUploadEndsUploadingAndKeepsItPending() {
        DeviceContacts.signIn("+16502530000");
        prefs.putBoolean("pref_key_has_local_avatar_to_upload", true);
        // A one-element array lets the anonymous callback store the error, since a captured local
        // must be effectively final.
        final String[] failure = new String[1];
        AvatarSync.reuploadAvatar(new PhoneNumberCallback() {
            public void onSuccess() {
                fail("a missing file went up");
            }

            public void onFailure(String e) {
                failure[0] = e;
            }
        });
        // Checked before idle(), so the flag must already be set when reuploadAvatar returns.
        assertTrue(prefs.getBoolean("pref_key_is_avatar_uploading", false));
        idle();
        assertNotNull(failure[0]);
        // The default here is true, so this passes only if the flag was written back as false, not
        // merely left absent.
        assertEquals(false, prefs.getBoolean("pref_key_is_avatar_uploading", true));
        assertEquals(true, prefs.getBoolean("pref_key_has_local_avatar_to_upload", false));
        assertEquals("", prefs.getString("pref_key_local_avatar_id", ""));
    }

    /** What was chosen while signed out goes up at sign-in: with the waiting avatar, or onto the current one. */
    @Test
    public void keptChoiceGoesUpOnceSignedIn() throws Exception {
        AvatarSync.saveAvailableNumbers(Arrays.asList("+16502530001", "+16502530002"));
        prefs.putBoolean("pref_key_has_local_avatar_to_upload", true);
        try (FileOutputStream out = new FileOutputStream(AvatarFiles.getAvatarFilePath())) {
            out.write(new byte[]{1, 2, 3});
        }
        FirebaseUser me = DeviceContacts.signIn("+16502530000");
        AvatarSync.syncAvailableNumbers();
        idle();
        // Built from the uid and the avatar id the upload stored, so the checks below look at that
        // uploaded avatar.
        String avatar = "avatars/" + me.getUid() + "/" + prefs.getString("pref_key_local_avatar_id", "");
        assertEquals(map("+16502530001", true, "+16502530002", true), dbGet(avatar + "/availableNumbers"));
        assertEquals(false, prefs.getBoolean("pref_key_has_local_avatar_to_upload", true));

        // After sign-in a new choice of one number must replace the earlier two on the same
        // avatar, not add to them.
        AvatarSync.saveAvailableNumbers(Collections.singletonList("+16502530003"));
        AvatarSync.syncAvailableNumbers();
        idle();
        assertEquals(map("+16502530003", true), dbGet(avatar + "/availableNumbers"));
    }
}
