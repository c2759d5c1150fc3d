package com.bravoria.coloravatar.inner;

import android.view.View;

/**
 * Keeps only the dialog; each click passes it and the clicked view to dismissGravityDialog.
 */
final class SettingsDialogOkClickListener implements View.OnClickListener {

    private final android.support.v7.app.b dialog;

    private SettingsDialogOkClickListener(android.support.v7.app.b dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(android.support.v7.app.b dialog) {
        return new SettingsDialogOkClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        SettingsActivity.dismissGravityDialog(dialog, view);
    }
}
