package com.bravoria.coloravatar.shot;

import android.view.View;

/**
 * Forwards clicks, with the clicked view, to CameraActivity. One instance can serve several views.
 */
final class CameraClickListener implements View.OnClickListener {
    private final CameraActivity activity;

    private CameraClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(CameraActivity activity) {
        return new CameraClickListener(activity);
    }

    @Override public void onClick(View v) {
        CameraActivity.access$3000(activity, v);
    }
}
