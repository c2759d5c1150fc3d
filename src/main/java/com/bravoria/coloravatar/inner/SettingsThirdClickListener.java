package com.bravoria.coloravatar.inner;

import android.view.View;

/**
 * Passes its SettingsActivity and the clicked view to showSelectCountryDialog, keeping the
 * activity referenced while the view holds the listener.
 */
final class SettingsThirdClickListener implements View.OnClickListener {

    private final SettingsActivity activity;

    private SettingsThirdClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SettingsActivity activity) {
        return new SettingsThirdClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        SettingsActivity.showSelectCountryDialog(activity, view);
    }
}
