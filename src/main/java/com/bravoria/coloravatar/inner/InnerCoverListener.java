/*
 * Handles taps on the share sheet's cover view, so a tap there closes the sheet through the
 * activity's hide method.
 */
package com.bravoria.coloravatar.inner;

import android.view.View;

final class InnerCoverListener implements View.OnClickListener {

  private final InnerActivity activity;

  private InnerCoverListener(InnerActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(InnerActivity activity) {
    return new InnerCoverListener(activity);
  }

  @Override
  public void onClick(View v) {
    activity.hideShareBottomView();
  }
}
