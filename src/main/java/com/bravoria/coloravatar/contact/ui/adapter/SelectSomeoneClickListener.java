package com.bravoria.coloravatar.contact.ui.adapter;

import android.view.View;

/**
 * Reuses bindSelectSomeoneState, so a tap also sets the cursor rotation from arrowDown. The callback,
 * if set, runs after the marks change.
 */
final class SelectSomeoneClickListener implements View.OnClickListener {

    private final ContactHeaderAdapter header;
    private final ContactHeaderAdapter.HeaderViewHolder holder;

    private SelectSomeoneClickListener(ContactHeaderAdapter header, ContactHeaderAdapter.HeaderViewHolder holder) {
        this.header = header;
        this.holder = holder;
    }

    public static View.OnClickListener create(ContactHeaderAdapter header, ContactHeaderAdapter.HeaderViewHolder holder) {
        return new SelectSomeoneClickListener(header, holder);
    }

    @Override
    public void onClick(View v) {
        header.bindSelectSomeoneState(holder);
        if (header.selectSomeoneListener != null) {
            header.selectSomeoneListener.onClick();
        }
    }
}
