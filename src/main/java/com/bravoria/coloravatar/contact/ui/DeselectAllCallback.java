/*
 * Header click listener that calls disableSelectAll on the SelectContactActivity it was created
 * for, which leaves select-all mode and toggles the list between all and selected contacts.
 */
package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.ui.adapter.ContactHeaderAdapter;

final class DeselectAllCallback implements ContactHeaderAdapter.HeaderClickListener {
    private final SelectContactActivity activity;

    private DeselectAllCallback(SelectContactActivity activity) {
        this.activity = activity;
    }

    public static ContactHeaderAdapter.HeaderClickListener create(SelectContactActivity activity) {
        return new DeselectAllCallback(activity);
    }

    @Override
    public void onClick() {
        activity.disableSelectAll();
    }
}
