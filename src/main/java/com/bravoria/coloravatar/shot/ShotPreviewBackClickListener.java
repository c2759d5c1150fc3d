/*
 * Handles the preview screen's back button by logging the back event and finishing the activity;
 * the factory keeps the constructor private, so callers only see a plain click listener.
 */
package com.bravoria.coloravatar.shot;

import android.view.View;

import com.bravoria.coloravatar.messaging.EventLogger;

final class ShotPreviewBackClickListener implements View.OnClickListener {
    private final ShotPreviewActivity activity;

    private ShotPreviewBackClickListener(ShotPreviewActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ShotPreviewActivity activity) {
        return new ShotPreviewBackClickListener(activity);
    }

    @Override public void onClick(View v) {
        EventLogger.logEvent("Avatar_Preview_Page_Back_Clicked");
        activity.finish();
    }
}
