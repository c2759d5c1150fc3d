package com.bravoria.coloravatar.inner;

import android.view.View;

/**
 * Passes its SettingsActivity and the clicked view to showSignOutDialog, keeping the activity
 * referenced while the view holds the listener.
 */
final class SettingsFifthClickListener implements View.OnClickListener {

    private final SettingsActivity activity;

    private SettingsFifthClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SettingsActivity activity) {
        return new SettingsFifthClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        SettingsActivity.showSignOutDialog(activity, view);
    }
}
