package com.bravoria.coloravatar.inner;

/**
 * Runnable that calls checkInitUserStatus on the given InnerActivity each time it runs.
 */
final class InnerActivityRunnable implements Runnable {

    private final InnerActivity activity;

    private InnerActivityRunnable(InnerActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(InnerActivity activity) {
        return new InnerActivityRunnable(activity);
    }

    @Override
    public void run() {
        activity.checkInitUserStatus();
    }
}
