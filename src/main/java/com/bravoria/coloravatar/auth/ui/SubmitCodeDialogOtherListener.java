package com.bravoria.coloravatar.auth.ui;

import android.content.DialogInterface;

/**
 * Dialog button listener that forwards the dialog and the pressed button's which value to
 * access$1600.
 */
final class SubmitCodeDialogOtherListener implements DialogInterface.OnClickListener {
  private final SubmitCodeActivity activity;

  private SubmitCodeDialogOtherListener(SubmitCodeActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(SubmitCodeActivity activity) {
    return new SubmitCodeDialogOtherListener(activity);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    SubmitCodeActivity.access$1600(activity, dialog, which);
  }
}
