package com.bravoria.coloravatar.auth.ui;

/**
 * Runnable that calls runDelayedTask on the given SubmitCodeActivity when run.
 */
final class SubmitCodeRunnable implements Runnable {
  private final SubmitCodeActivity activity;

  private SubmitCodeRunnable(SubmitCodeActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(SubmitCodeActivity activity) {
    return new SubmitCodeRunnable(activity);
  }

  @Override
  public void run() {
    activity.runDelayedTask();
  }
}
