/*
 * Cancel handler that finishes SelectContactActivity without running a continue path; the button
 * is visible only when the screen was opened from the record page.
 */
package com.bravoria.coloravatar.contact.ui;

import android.view.View;

final class SelectCancelClickListener implements View.OnClickListener {

    private final SelectContactActivity activity;

    private SelectCancelClickListener(SelectContactActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SelectContactActivity activity) {
        return new SelectCancelClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
