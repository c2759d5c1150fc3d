/*
 * Opens the settings activity from the frame's context when the settings icon is clicked, then
 * logs the click as an analytics event. The frame is held only to reach that context, and the
 * listener is created in MeFrameView.initViews.
 */
package com.bravoria.coloravatar.inner.me;

import android.content.Intent;
import android.view.View;

import com.bravoria.coloravatar.inner.SettingsActivity;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.superapps.util.ActivityLauncher;

final class MeSettingsClickListener implements View.OnClickListener {

    private final MeFrameView meFrame;

    private MeSettingsClickListener(MeFrameView meFrame) {
        this.meFrame = meFrame;
    }

    public static View.OnClickListener create(MeFrameView meFrame) {
        return new MeSettingsClickListener(meFrame);
    }

    @Override
    public void onClick(View view) {
        ActivityLauncher.startActivity(meFrame.getContext(), new Intent(meFrame.getContext(), SettingsActivity.class));
        EventLogger.logEvent("Avatar_Me_Settings_Clicked");
    }
}
