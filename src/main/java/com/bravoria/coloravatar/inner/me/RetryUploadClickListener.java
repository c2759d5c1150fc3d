/*
 * Sends a click on the upload error screen's reupload button to MeFrameView.onRetryUploadClicked,
 * which checks storage permission before restarting the upload.
 */
package com.bravoria.coloravatar.inner.me;

import android.view.View;

final class RetryUploadClickListener implements View.OnClickListener {

    private final MeFrameView meFrame;

    private RetryUploadClickListener(MeFrameView meFrame) {
        this.meFrame = meFrame;
    }

    public static View.OnClickListener create(MeFrameView meFrame) {
        return new RetryUploadClickListener(meFrame);
    }

    @Override
    public void onClick(View view) {
        MeFrameView.onRetryUploadClicked(meFrame, view);
    }
}
