package com.bravoria.coloravatar.auth.ui;

import android.view.View;

/**
 * Click listener that forwards each click and its view to SubmitCodeActivity.access$1100.
 */
final class SubmitCodeClickListener implements View.OnClickListener {
  private final SubmitCodeActivity activity;

  private SubmitCodeClickListener(SubmitCodeActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(SubmitCodeActivity activity) {
    return new SubmitCodeClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    SubmitCodeActivity.access$1100(activity, v);
  }
}
