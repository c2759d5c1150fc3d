package com.bravoria.coloravatar.shot;

import android.view.View;

/**
 * Calls back into CameraActivity with the view and TipKind captured at creation. Both are passed
 * unchanged when run, so later changes in the caller are not seen.
 */
final class CameraViewRunnable implements Runnable {
    private final CameraActivity activity;
    private final View view;
    private final CameraActivity.TipKind listener ;

    private CameraViewRunnable(CameraActivity activity, View view, CameraActivity.TipKind listener) {
        this.activity = activity;
        this.view = view;
        this.listener = listener;
    }

    public static Runnable create(CameraActivity activity, View view, CameraActivity.TipKind listener) {
        return new CameraViewRunnable(activity, view, listener);
    }

    @Override
    public void run() {
        CameraActivity.access$2800(activity, view, listener);
    }
}
