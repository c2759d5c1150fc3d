package com.bravoria.coloravatar.shot;

/**
 * Deferred callback into CameraActivity. It keeps the activity reachable until the runnable is
 * dropped.
 */
final class CameraFlashRunnable implements Runnable {
    private final CameraActivity activity;

    private CameraFlashRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(CameraActivity activity) {
        return new CameraFlashRunnable(activity);
    }

    @Override
    public void run() {
        CameraActivity.access$3200(activity);
    }
}
