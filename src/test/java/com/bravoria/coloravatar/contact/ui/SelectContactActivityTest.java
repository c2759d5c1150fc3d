/*
 * Drives SelectContactActivity after signInWithAliceRegistered has synced two contacts. It checks
 * where the pick ends up: AvatarSync's available numbers, the avatar record in the database, and
 * the next screen. With no extras, the pick is saved to the avatar whose id is in preferences, and
 * the page goes to InnerActivity. With need_upload_avatar, the video and thumbnail written
 * beforehand are used, leading to the invite page or, in the second test, to a picture message.
 */
package com.bravoria.coloravatar.contact.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.bravoria.coloravatar.AvatarFiles;
import com.bravoria.coloravatar.contact.ContactSync;
import com.bravoria.coloravatar.contact.DeviceContacts;
import com.bravoria.coloravatar.inner.InnerActivity;
import com.bravoria.coloravatar.upload.AvatarSync;
import com.google.firebase.auth.FirebaseUser;
import com.phone.call.color.avatar.R;
import com.superapps.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import static com.bravoria.coloravatar.contact.DeviceContacts.dbGet;
import static com.bravoria.coloravatar.contact.DeviceContacts.dbSet;
import static com.bravoria.coloravatar.contact.DeviceContacts.idle;
import static com.bravoria.coloravatar.contact.DeviceContacts.map;
import static com.bravoria.coloravatar.contact.DeviceContacts.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectContactActivityTest {

    /** Contacts Alice (registered) and Carol, synced for a signed-in user. */
    private static FirebaseUser signInWithAliceRegistered() {
        // Alice's number belongs to a user, and Carol's does not.
        DeviceContacts.put("Alice", "650-253-0001", "Carol", "650-253-0003");
        FirebaseUser me = DeviceContacts.signIn("+16502530000");
        dbSet("users/ua", map("phoneNumber", "+16502530001"));
        ContactSync.uploadContacts(null, me);
        idle();
        return me;
    }

    /** From the Me page: one picked contact goes on to InnerActivity; from the record page: all, then the invite page. */
    @Test
    public void savesPickedOrAllAndGoesOn() throws Exception {
        FirebaseUser me = signInWithAliceRegistered();
        // Under this preferences name, the local avatar id "7" picks which avatar record the first
        // path updates.
        Preferences prefs = Preferences.get("com.bravoria.coloravatar.common.prefs");
        prefs.putString("pref_key_local_avatar_id", "7");
        // An existing record for avatar 7, which the pick adds to.
        dbSet("avatars/" + me.getUid() + "/7/avatarUrl", "file:///old.mp4");

        // Built with no extras, which takes the path that saves to the existing avatar.
        Activity page = Robolectric.buildActivity(SelectContactActivity.class).setup().get();
        idle();
        // select_someone lists the contacts for picking one by one.
        page.findViewById(R.id.select_someone).performClick();
        tap(page, "Carol");
        page.findViewById(R.id.finish_button).performClick();
        assertEquals(InnerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A single picked number. The all-contacts path below leaves this empty.
        assertEquals("+16502530003", AvatarSync.getAvailableNumbers());
        // Stored as a map from number to true under availableNumbers.
        assertEquals(map("+16502530003", true), dbGet("avatars/" + me.getUid() + "/7/availableNumbers"));

        // Three bytes written to the video path give the record-page path a video to work with.
        try (FileOutputStream out = new FileOutputStream(AvatarFiles.getVideoPath())) {
            out.write(new byte[]{1, 2, 3});
        }
        // need_upload_avatar selects the record-page path. The theme id "cat" is expected back as
        // themeId.
        Intent fromRecord = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class)
                .putExtra("need_upload_avatar", true).putExtra("event_key_theme_id", "cat");
        page = Robolectric.buildActivity(SelectContactActivity.class, fromRecord).setup().get();
        idle();
        // all_contacts picks everyone instead of individual contacts.
        page.findViewById(R.id.all_contacts).performClick();
        page.findViewById(R.id.finish_button).performClick();
        // Idling lets the saves finish before the next screen and the database are checked.
        idle();
        Intent invite = shadowOf(page).getNextStartedActivity();
        assertEquals(InviteFriendsActivity.class.getName(), invite.getComponent().getClassName());
        // On this path the invite page is opened with key_from "visible".
        assertEquals("visible", invite.getStringExtra("key_from"));
        // Picking all contacts clears the list of numbers to an empty string.
        assertEquals("", AvatarSync.getAvailableNumbers());
        // The avatar id is read back from preferences after the save instead of being taken as 7.
        String avatarId = prefs.getString("pref_key_local_avatar_id", "");
        // Compares both fields at once through map equality.
        assertEquals(map("allAvailable", true, "themeId", "cat"),
                map("allAvailable", dbGet("avatars/" + me.getUid() + "/" + avatarId + "/allAvailable"),
                        "themeId", dbGet("avatars/" + me.getUid() + "/" + avatarId + "/themeId")));
    }

    /** From the record page with the picture on: the picture message, with the picture, goes to every picked contact, registered or not. */
    @Test
    public void pictureMessageGoesToEveryPickedContact() throws Exception {
        signInWithAliceRegistered();
        // Both files get the same three bytes. The thumbnail is the picture that gets attached.
        for (String path : new String[]{AvatarFiles.getVideoPath(), AvatarFiles.getThumbnailPath()}) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // Only need_upload_avatar is set, with no theme id.
        Activity page = Robolectric.buildActivity(SelectContactActivity.class,
                new Intent(app, SelectContactActivity.class).putExtra("need_upload_avatar", true)).setup().get();
        idle();
        page.findViewById(R.id.select_someone).performClick();
        tap(page, "Alice");
        tap(page, "Carol");
        page.findViewById(R.id.finish_button).performClick();
        // Idling lets the message intent be built and started.
        idle();

        // The message intent comes wrapped in a chooser, under EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Both picked numbers are listed, registered Alice included, joined with "; ".
        assertEquals("+16502530001; +16502530003", mms.getStringExtra("address"));
        // The messaging app finds the picture through the content uri it is handed.
        Uri picture = mms.getParcelableExtra(Intent.EXTRA_STREAM);
        // Queries the content uri with a null projection. A SIZE of 3 matches the three bytes
        // written.
        try (Cursor file = app.getContentResolver().query(picture, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(3, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
