/*
 * Back-arrow handler that finishes SelectContactActivity without running a continue path; the
 * arrow is visible only when the screen was not opened from the record page.
 */
package com.bravoria.coloravatar.contact.ui;

import android.view.View;

final class SelectNavBackClickListener implements View.OnClickListener {
    private final SelectContactActivity activity;

    private SelectNavBackClickListener(SelectContactActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SelectContactActivity activity) {
        return new SelectNavBackClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
