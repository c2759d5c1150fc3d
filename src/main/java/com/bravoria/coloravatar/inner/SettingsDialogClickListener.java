package com.bravoria.coloravatar.inner;

import android.view.View;

/**
 * Binds one SettingsActivity and one dialog at creation, so every click hands both, plus the
 * clicked view, to setGravityDialogProperties.
 */
final class SettingsDialogClickListener implements View.OnClickListener {

    private final SettingsActivity activity;
    private final android.support.v7.app.b dialog;

    private SettingsDialogClickListener(SettingsActivity activity, android.support.v7.app.b dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(SettingsActivity activity, android.support.v7.app.b dialog) {
        return new SettingsDialogClickListener(activity, dialog);
    }

    @Override
    public void onClick(View view) {
        SettingsActivity.setGravityDialogProperties(activity, dialog, view);
    }
}
