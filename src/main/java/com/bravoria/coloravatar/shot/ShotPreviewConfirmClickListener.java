/*
 * Handles the preview screen's confirm button. Each click opens the contact picker with the upload
 * flag set and the chosen theme id attached, then logs the continue event with that id.
 */
package com.bravoria.coloravatar.shot;

import android.content.Intent;
import android.view.View;

import com.bravoria.coloravatar.contact.ui.SelectContactActivity;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.superapps.util.ActivityLauncher;

final class ShotPreviewConfirmClickListener implements View.OnClickListener {
    private final ShotPreviewActivity activity;
    private final String themeId;

    private ShotPreviewConfirmClickListener(ShotPreviewActivity activity, String themeId) {
        this.activity = activity;
        this.themeId = themeId;
    }

    public static View.OnClickListener create(ShotPreviewActivity activity, String themeId) {
        return new ShotPreviewConfirmClickListener(activity, themeId);
    }

    @Override public void onClick(View v) {
        Intent intent = new Intent(activity, SelectContactActivity.class);
        intent.putExtra("need_upload_avatar", true);
        // Uses the same extra key the preview screen read its theme id from, so the id reaches the
        // picker unchanged, including null when it was missing.
        intent.putExtra("event_key_theme_id", themeId);
        ActivityLauncher.start(activity, intent);
        EventLogger.logEvent("Avatar_Preview_Page_Continue_Clicked", "ThemeName", themeId);
    }
}
