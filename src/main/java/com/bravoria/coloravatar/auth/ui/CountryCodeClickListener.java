/*
 * Forwards clicks on the country code view to PhoneNumberFragment.onCountryCodeClick, passing
 * along the fragment it was created with.
 */
package com.bravoria.coloravatar.auth.ui;

import android.view.View;

final class CountryCodeClickListener implements View.OnClickListener {
  private final PhoneNumberFragment fragment;

  private CountryCodeClickListener(PhoneNumberFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The constructor is private, so instances come only from this factory.
   */
  public static View.OnClickListener create(PhoneNumberFragment fragment) {
    return new CountryCodeClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    PhoneNumberFragment.onCountryCodeClick(fragment, v);
  }
}
