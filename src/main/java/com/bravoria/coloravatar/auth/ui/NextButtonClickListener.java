/*
 * Forwards clicks on the next button to PhoneNumberFragment.onNextClick, passing along the
 * fragment it was created with.
 */
package com.bravoria.coloravatar.auth.ui;

import android.view.View;

final class NextButtonClickListener implements View.OnClickListener {
  private final PhoneNumberFragment fragment;

  private NextButtonClickListener(PhoneNumberFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The constructor is private, so instances come only from this factory.
   */
  public static View.OnClickListener create(PhoneNumberFragment fragment) {
    return new NextButtonClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    PhoneNumberFragment.onNextClick(fragment, v);
  }
}
