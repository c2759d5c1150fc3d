/*
 * Follows the Me tab through an avatar upload. The local avatar file plays when the tab opens, the
 * progress layout shows while AvatarSync uploads it, and the tab then shows its top container and
 * plays the file again. Before the activity starts, the test grants storage read permission and
 * writes a file at the path AvatarFiles gives for the user's own avatar. It ends by checking the
 * upload's record in the fake database, keyed by the avatar id the upload stored in preferences.
 */
package com.bravoria.coloravatar.inner.me;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.bravoria.coloravatar.AvatarFiles;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.bravoria.coloravatar.contact.DeviceContacts.dbGet;
import static com.bravoria.coloravatar.contact.DeviceContacts.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeFrameViewTest {

    /** The Me tab plays my avatar, shows the upload while it runs, then plays again. */
    @Test
    public void playsMyAvatarThroughUpload() throws Exception {
        // Each source a player receives is appended here, which lets the test check playback by
        // path.
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FirebaseUser me = DeviceContacts.signIn("+16502530000");
        File avatar = new File(AvatarFiles.getMyAvatarPath());
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            out.write(new byte[]{1, 2, 3});
        }
        DataSource myAvatar = DataSource.toDataSource(avatar.getPath());

        Activity inner = Robolectric.buildActivity(InnerActivity.class).setup().get();
        inner.findViewById(R.id.me_container).performClick();
        idle();
        assertTrue(played.contains(myAvatar));
        View progress = inner.findViewById(R.id.progress_layout);
        assertEquals(View.GONE, progress.getVisibility());

        // Cleared so the next contains check proves the avatar was played again after the upload,
        // not only when the tab first opened.
        played.clear();
        AvatarSync.uploadAvatarFile(avatar, Collections.singletonList("+16502530003"), false);
        // Checked before idle: the progress appears as soon as the upload starts, and the upload
        // completes only when idle drains the pending work.
        assertEquals(View.VISIBLE, progress.getVisibility());
        idle();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, inner.findViewById(R.id.top_container).getVisibility());
        assertTrue(played.contains(myAvatar));
        // The avatar id the upload saved in preferences builds the database path, which must now
        // list the chosen number as available.
        String id = Preferences.get("com.bravoria.coloravatar.common.prefs").getString("pref_key_local_avatar_id", "");
        assertEquals(true, dbGet("avatars/" + me.getUid() + "/" + id + "/availableNumbers/+16502530003"));
    }
}
