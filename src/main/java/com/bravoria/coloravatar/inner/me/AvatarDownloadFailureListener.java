package com.bravoria.coloravatar.inner.me;

/**
 * Carries the URL and key, so the failure screen's Load button can retry exactly the same
 * download.
 */
final class AvatarDownloadFailureListener implements com.google.android.gms.tasks.OnFailureListener {

    private final MeFrameView meFrame;
    private final String avatarUrl;
    private final String avatarKey;

    private AvatarDownloadFailureListener(MeFrameView meFrame, String avatarUrl, String avatarKey) {
        this.meFrame = meFrame;
        this.avatarUrl = avatarUrl;
        this.avatarKey = avatarKey;
    }

    public static com.google.android.gms.tasks.OnFailureListener create(MeFrameView meFrame, String avatarUrl, String avatarKey) {
        return new AvatarDownloadFailureListener(meFrame, avatarUrl, avatarKey);
    }

    @Override
    public void onFailure(Exception exception) {
        MeFrameView.onAvatarDownloadFailed(meFrame, avatarUrl, avatarKey, exception);
    }
}
