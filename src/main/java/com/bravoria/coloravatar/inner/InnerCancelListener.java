/*
 * Handles taps on the share sheet's cancel button by asking the activity to slide the sheet away.
 */
package com.bravoria.coloravatar.inner;

import android.view.View;

final class InnerCancelListener implements View.OnClickListener {

  private final InnerActivity activity;

  private InnerCancelListener(InnerActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(InnerActivity activity) {
    return new InnerCancelListener(activity);
  }

  @Override
  public void onClick(View v) {
    activity.hideShareBottomView();
  }
}
