/*
 * Header click listener that calls enableSelectAll on its SelectContactActivity, putting it back
 * in all-contacts mode with the full list shown.
 */
package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.ui.adapter.ContactHeaderAdapter;

final class SelectAllCallback implements ContactHeaderAdapter.HeaderClickListener {

    private final SelectContactActivity activity;

    private SelectAllCallback(SelectContactActivity activity) {
        this.activity = activity;
    }

    public static ContactHeaderAdapter.HeaderClickListener create(SelectContactActivity activity) {
        return new SelectAllCallback(activity);
    }

    @Override
    public void onClick() {
        activity.enableSelectAll();
    }
}
