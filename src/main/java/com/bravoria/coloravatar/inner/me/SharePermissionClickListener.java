/*
 * Calls MeFrameView.shareVideo when the remaining share button is clicked, sending the avatar file
 * to a single app through a send intent.
 */
package com.bravoria.coloravatar.inner.me;

import android.view.View;

final class SharePermissionClickListener implements View.OnClickListener {

    private final MeFrameView meFrame;

    private SharePermissionClickListener(MeFrameView meFrame) {
        this.meFrame = meFrame;
    }

    public static View.OnClickListener create(MeFrameView meFrame) {
        return new SharePermissionClickListener(meFrame);
    }

    @Override
    public void onClick(View view) {

        meFrame.shareVideo();
    }
}
