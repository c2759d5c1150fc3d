package com.bravoria.coloravatar.auth.ui;

import com.google.firebase.database.b;

/**
 * Holds an owner and one b value and passes both to SubmitCodeActivity$6.access$000 when run.
 */
final class SubmitCodeDataRunnable implements Runnable {
  private final SubmitCodeActivity$6 owner;
  private final b data;

  private SubmitCodeDataRunnable(SubmitCodeActivity$6 owner, b data) {
    this.owner = owner;
    this.data = data;
  }

  public static Runnable create(SubmitCodeActivity$6 owner, b data) {
    return new SubmitCodeDataRunnable(owner, data);
  }

  @Override
  public void run() {
    SubmitCodeActivity$6.access$000(owner, data);
  }
}
