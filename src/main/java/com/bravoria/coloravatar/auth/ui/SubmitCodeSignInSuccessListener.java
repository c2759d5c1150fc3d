package com.bravoria.coloravatar.auth.ui;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;

/**
 * Success callback; the raw result is cast to AuthResult, so attach it only to tasks producing
 * AuthResult.
 */
final class SubmitCodeSignInSuccessListener implements OnSuccessListener {
  private final SubmitCodeActivity activity;

  private SubmitCodeSignInSuccessListener(SubmitCodeActivity activity) {
    this.activity = activity;
  }

  public static OnSuccessListener create(SubmitCodeActivity activity) {
    return new SubmitCodeSignInSuccessListener(activity);
  }

  @Override
  public void onSuccess(Object result) {
    SubmitCodeActivity.access$1300(activity, (AuthResult) result);
  }
}
