/*
 * Checks the step after recording. The preview screen is started with the intent the record screen
 * sends. When confirm is tapped, it must open the contact selection page, pass the chosen theme id
 * on, and ask that page to upload the avatar.
 */
package com.bravoria.coloravatar.shot;

import android.content.Intent;

import com.bravoria.coloravatar.contact.ui.SelectContactActivity;
import com.phone.call.color.avatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShotPreviewActivityTest {

    @Test
    public void confirmOpensVisibilityPageToUploadTheAvatar() {
        // Registered inside the test before setup, since this class has no setUp method.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The intent the record screen's ready callback sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShotPreviewActivity.class);
        intent.putExtra("event_key_theme_id", "dog");
        ShotPreviewActivity preview = Robolectric.buildActivity(ShotPreviewActivity.class, intent).setup().get();

        preview.findViewById(R.id.btn_confirm).performClick();

        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(SelectContactActivity.class.getName(), next.getComponent().getClassName());
        // The false default makes the check fail unless the flag was put in the intent as true.
        assertTrue(next.getBooleanExtra("need_upload_avatar", false));
        assertEquals("dog", next.getStringExtra("event_key_theme_id"));
    }
}
