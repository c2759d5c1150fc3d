/*
 * Handles a finished avatar download by switching the frame to looping playback of the file just
 * written, then recording the downloaded key as the local avatar id.
 */
package com.bravoria.coloravatar.inner.me;

import com.google.android.gms.tasks.OnSuccessListener;
import com.superapps.util.Preferences;

final class AvatarDownloadSuccessListener implements OnSuccessListener {

    private final MeFrameView meFrame;
    private final String avatarKey;

    private AvatarDownloadSuccessListener(MeFrameView meFrame, String avatarKey) {
        this.meFrame = meFrame;
        this.avatarKey = avatarKey;
    }

    public static OnSuccessListener create(MeFrameView meFrame, String avatarKey) {
        return new AvatarDownloadSuccessListener(meFrame, avatarKey);
    }

    @Override
    public void onSuccess(Object taskSnapshot) {
        meFrame.showPlayback(true);
        // With this id stored, the next checkUploadState finds the remote key equal to it and
        // skips downloading the same avatar again.
        Preferences.get("com.bravoria.coloravatar.common.prefs").putString("pref_key_local_avatar_id", avatarKey);
    }
}
