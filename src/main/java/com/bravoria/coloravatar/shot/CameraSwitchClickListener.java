package com.bravoria.coloravatar.shot;

import android.view.View;

/**
 * Forwards the switch control's click, with its view, to CameraActivity. Holds the activity
 * strongly.
 */
final class CameraSwitchClickListener implements View.OnClickListener {
    private final CameraActivity activity;

    private CameraSwitchClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(CameraActivity activity) {
        return new CameraSwitchClickListener(activity);
    }

    @Override public void onClick(View v) {
        CameraActivity.access$3100(activity, v);
    }
}
