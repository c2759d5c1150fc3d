package com.bravoria.coloravatar.auth.ui;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure callback that hands the task's exception to SubmitCodeActivity.access$1400.
 */
final class SubmitCodeSignInFailureListener implements OnFailureListener {
  private final SubmitCodeActivity activity;

  private SubmitCodeSignInFailureListener(SubmitCodeActivity activity) {
    this.activity = activity;
  }

  public static OnFailureListener create(SubmitCodeActivity activity) {
    return new SubmitCodeSignInFailureListener(activity);
  }

  @Override
  public void onFailure(Exception e) {
    SubmitCodeActivity.access$1400(activity, e);
  }
}
