/*
 * Retries a failed avatar download. It keeps the URL and key given by showUploadFailed and passes
 * them back to downloadAvatar on click, which shows the loading screen and starts the download
 * unless one is already running for that reference.
 */
package com.bravoria.coloravatar.inner.me;

import android.view.View;

final class UploadFailRetryClickListener implements View.OnClickListener {

    private final MeFrameView meFrame;
    private final String avatarUrl;
    private final String avatarKey;

    private UploadFailRetryClickListener(MeFrameView meFrame, String avatarUrl, String avatarKey) {
        this.meFrame = meFrame;
        this.avatarUrl = avatarUrl;
        this.avatarKey = avatarKey;
    }

    public static View.OnClickListener create(MeFrameView meFrame, String avatarUrl, String avatarKey) {
        return new UploadFailRetryClickListener(meFrame, avatarUrl, avatarKey);
    }

    @Override
    public void onClick(View view) {
        meFrame.downloadAvatar(avatarUrl, avatarKey);
    }
}
