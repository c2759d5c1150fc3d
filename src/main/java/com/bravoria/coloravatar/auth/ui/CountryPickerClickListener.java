package com.bravoria.coloravatar.auth.ui;

import android.view.View;

/**
 * Click listener that forwards each click and its view to CountryPickerActivity.access$100.
 */
final class CountryPickerClickListener implements View.OnClickListener {
  private final CountryPickerActivity activity;

  private CountryPickerClickListener(CountryPickerActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CountryPickerActivity activity) {
    return new CountryPickerClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    CountryPickerActivity.access$100(activity, v);
  }
}
