package com.bravoria.coloravatar.permission;

/**
 * Wraps a runnable in a separate Runnable whose run() just forwards to it; PermissionObserver
 * posts this wrapper with a delay.
 */
final class DelayedRunnable implements Runnable {

    private final Runnable runnable;

    private DelayedRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public static Runnable wrap(Runnable runnable) {
        return new DelayedRunnable(runnable);
    }

    @Override
    public void run() {
        runnable.run();
    }
}
