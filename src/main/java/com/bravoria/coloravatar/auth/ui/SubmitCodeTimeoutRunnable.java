package com.bravoria.coloravatar.auth.ui;

/**
 * Runnable that calls SubmitCodeActivity$6.access$100 on its owner when run.
 */
final class SubmitCodeTimeoutRunnable implements Runnable {
  private final SubmitCodeActivity$6 owner;

  private SubmitCodeTimeoutRunnable(SubmitCodeActivity$6 owner) {
    this.owner = owner;
  }

  public static Runnable create(SubmitCodeActivity$6 owner) {
    return new SubmitCodeTimeoutRunnable(owner);
  }

  @Override
  public void run() {
    SubmitCodeActivity$6.access$100(owner);
  }
}
