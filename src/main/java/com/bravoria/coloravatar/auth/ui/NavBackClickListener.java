/*
 * Forwards clicks on the back control to PhoneNumberFragment.onNavBackClick, passing along the
 * fragment it was created with.
 */
package com.bravoria.coloravatar.auth.ui;

import android.view.View;

final class NavBackClickListener implements View.OnClickListener {
  private final PhoneNumberFragment fragment;

  private NavBackClickListener(PhoneNumberFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The constructor is private, so instances come only from this factory.
   */
  public static View.OnClickListener create(PhoneNumberFragment fragment) {
    return new NavBackClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    PhoneNumberFragment.onNavBackClick(fragment, v);
  }
}
