package com.bravoria.coloravatar.inner;

import android.view.View;

/**
 * Passes its SettingsActivity and the clicked view to showDangerousPermissionDialog, keeping the
 * activity referenced while the view holds the listener.
 */
final class SettingsSecondClickListener implements View.OnClickListener {

    private final SettingsActivity activity;

    private SettingsSecondClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SettingsActivity activity) {
        return new SettingsSecondClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        SettingsActivity.showDangerousPermissionDialog(activity, view);
    }
}
