package com.bravoria.coloravatar.auth.ui;

/**
 * Runnable that forwards to AuthActivity.access$400 for the activity given at creation.
 */
final class AuthActivityRunnable implements Runnable {
  private final AuthActivity activity;

  private AuthActivityRunnable(AuthActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(AuthActivity activity) {
    return new AuthActivityRunnable(activity);
  }

  @Override
  public void run() {
    AuthActivity.access$400(activity);
  }
}
