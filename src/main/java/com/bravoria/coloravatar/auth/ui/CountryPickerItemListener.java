package com.bravoria.coloravatar.auth.ui;

import android.view.View;

import com.bravoria.coloravatar.auth.country.CountryItem;

import me.yokeyword.indexablerv.d;

/**
 * Item-click callback that forwards the view, both positions and the entity to access$000.
 */
final class CountryPickerItemListener implements d.b {
  private final CountryPickerActivity activity;

  private CountryPickerItemListener(CountryPickerActivity activity) {
    this.activity = activity;
  }

  public static d.b create(CountryPickerActivity activity) {
    return new CountryPickerItemListener(activity);
  }

  @Override
  public void a(View v, int originalPosition, int currentPosition, Object entity) {
    // The entity is cast to CountryItem, so the list must hold only CountryItem entries.
    CountryPickerActivity.access$000(activity, v, originalPosition, currentPosition,
        (CountryItem) entity);
  }
}
