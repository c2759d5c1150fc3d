/*
 * Passes a failed avatar download to MeFrameView.onAvatarDownloadFailed. It carries the URL and
 * key captured when the download started, so the failure screen's retry button can start that same
 * download again.
 */
package com.bravoria.coloravatar.inner.me;

import com.google.android.gms.tasks.OnFailureListener;

final class AvatarDownloadFailureListener implements OnFailureListener {

    private final MeFrameView meFrame;
    private final String avatarUrl;
    private final String avatarKey;

    private AvatarDownloadFailureListener(MeFrameView meFrame, String avatarUrl, String avatarKey) {
        this.meFrame = meFrame;
        this.avatarUrl = avatarUrl;
        this.avatarKey = avatarKey;
    }

    public static OnFailureListener create(MeFrameView meFrame, String avatarUrl, String avatarKey) {
        return new AvatarDownloadFailureListener(meFrame, avatarUrl, avatarKey);
    }

    @Override
    public void onFailure(Exception exception) {
        MeFrameView.onAvatarDownloadFailed(meFrame, avatarUrl, avatarKey, exception);
    }
}
