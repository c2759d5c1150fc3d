package com.bravoria.coloravatar.inner.me;

import com.ihs.commons.utils.AppLog;

/**
 * One shared stateless instance; progress only logs the transferred byte count and never touches
 * the view.
 */
final class AvatarDownloadProgressListener implements com.google.firebase.b.f {

    private static final AvatarDownloadProgressListener instance = new AvatarDownloadProgressListener();

    private AvatarDownloadProgressListener() {
    }

    public static com.google.firebase.b.f getInstance() {
        return instance;
    }

    @Override
    public void a(Object taskSnapshot) {
        AppLog.d(MeFrameView.TAG, "downloadMyAvatar, file download bytes "
                + ((com.google.firebase.b.c.a_2) taskSnapshot).a());
    }
}
