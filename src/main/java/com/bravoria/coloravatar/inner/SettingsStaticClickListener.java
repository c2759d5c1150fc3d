package com.bravoria.coloravatar.inner;

import android.view.View;

/**
 * One shared stateless instance serves every view, because verifyPhoneNumber needs only the
 * clicked view.
 */
final class SettingsStaticClickListener implements View.OnClickListener {

    private static final SettingsStaticClickListener instance = new SettingsStaticClickListener();

    private SettingsStaticClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        SettingsActivity.verifyPhoneNumber(view);
    }
}
