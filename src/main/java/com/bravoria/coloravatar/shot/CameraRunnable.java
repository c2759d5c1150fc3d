package com.bravoria.coloravatar.shot;

/**
 * Deferred callback into CameraActivity. It keeps the activity reachable until it runs or is
 * dropped.
 */
final class CameraRunnable implements Runnable {
    private final CameraActivity activity;

    private CameraRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(CameraActivity activity) {
        return new CameraRunnable(activity);
    }

    @Override
    public void run() {
        CameraActivity.access$2900(activity);
    }
}
