package com.bravoria.coloravatar.shot;

import com.bravoria.coloravatar.shot.themeselect.ThemeItemSelectedListener;

/**
 * Forwards the selected theme position to CameraActivity. Holds the activity strongly for as long
 * as the listener is kept.
 */
final class CameraThemeListener implements ThemeItemSelectedListener {
    private final CameraActivity activity;

    private CameraThemeListener(CameraActivity activity) {
        this.activity = activity;
    }

    public static ThemeItemSelectedListener create(CameraActivity activity) {
        return new CameraThemeListener(activity);
    }

    @Override
    public void onItemSelected(int position) {
        CameraActivity.access$2700(activity, position);
    }
}
