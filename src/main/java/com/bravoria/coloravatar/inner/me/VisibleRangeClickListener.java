/*
 * Opens the contact selection activity when the permission icon is clicked and logs the click as
 * an analytics event. The frame is used only for its context, which serves both as the launch
 * context and as the package context of the explicit intent.
 */
package com.bravoria.coloravatar.inner.me;

import android.content.Intent;
import android.view.View;

import com.bravoria.coloravatar.contact.ui.SelectContactActivity;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.superapps.util.ActivityLauncher;

final class VisibleRangeClickListener implements View.OnClickListener {

    private final MeFrameView meFrame;

    private VisibleRangeClickListener(MeFrameView meFrame) {
        this.meFrame = meFrame;
    }

    public static View.OnClickListener create(MeFrameView meFrame) {
        return new VisibleRangeClickListener(meFrame);
    }

    @Override
    public void onClick(View view) {
        ActivityLauncher.startActivity(meFrame.getContext(), new Intent(meFrame.getContext(), SelectContactActivity.class));
        EventLogger.logEvent("Avatar_Me_Edit_Visible_Range_Btn_Clicked");
    }
}
