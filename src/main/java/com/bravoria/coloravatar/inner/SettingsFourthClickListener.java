package com.bravoria.coloravatar.inner;

import android.view.View;

/**
 * Passes its SettingsActivity and the clicked view to showDeleteMyAvatarDialog, keeping the
 * activity referenced while the view holds the listener.
 */
final class SettingsFourthClickListener implements View.OnClickListener {

    private final SettingsActivity activity;

    private SettingsFourthClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SettingsActivity activity) {
        return new SettingsFourthClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        SettingsActivity.showDeleteMyAvatarDialog(activity, view);
    }
}
