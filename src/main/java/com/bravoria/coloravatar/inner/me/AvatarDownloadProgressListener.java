/*
 * Logs the running byte count of an avatar download each time Firebase reports progress. A single
 * shared instance is handed to every download, which works because it keeps no state and reads
 * everything from the snapshot it is given.
 */
package com.bravoria.coloravatar.inner.me;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.OnProgressListener;
import com.ihs.commons.utils.AppLog;

final class AvatarDownloadProgressListener implements OnProgressListener<FileDownloadTask.TaskSnapshot> {

    private static final AvatarDownloadProgressListener instance = new AvatarDownloadProgressListener();

    private AvatarDownloadProgressListener() {
    }

    public static OnProgressListener<FileDownloadTask.TaskSnapshot> getInstance() {
        return instance;
    }

    @Override
    public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
        AppLog.d(MeFrameView.TAG, "downloadMyAvatar, file download bytes "
                + taskSnapshot.getBytesTransferred());
    }
}
