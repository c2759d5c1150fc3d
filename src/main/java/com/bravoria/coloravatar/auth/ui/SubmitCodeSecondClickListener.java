package com.bravoria.coloravatar.auth.ui;

import android.view.View;

/**
 * Click listener that forwards each click and its view to SubmitCodeActivity.access$1200.
 */
final class SubmitCodeSecondClickListener implements View.OnClickListener {
  private final SubmitCodeActivity activity;

  private SubmitCodeSecondClickListener(SubmitCodeActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(SubmitCodeActivity activity) {
    return new SubmitCodeSecondClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    SubmitCodeActivity.access$1200(activity, v);
  }
}
