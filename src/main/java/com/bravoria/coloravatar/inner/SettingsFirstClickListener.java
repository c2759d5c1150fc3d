package com.bravoria.coloravatar.inner;

import android.view.View;

/**
 * Passes its SettingsActivity and the clicked view to showBatteryInfoDialog, keeping the activity
 * referenced while the view holds the listener.
 */
final class SettingsFirstClickListener implements View.OnClickListener {

    private final SettingsActivity activity;

    private SettingsFirstClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SettingsActivity activity) {
        return new SettingsFirstClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        SettingsActivity.showBatteryInfoDialog(activity, view);
    }
}
