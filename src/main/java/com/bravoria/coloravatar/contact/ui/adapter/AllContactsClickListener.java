/*
 * Handles a tap on the header's all-contacts option: it shows the all-contacts mark, hides the
 * select-someone mark with INVISIBLE so its space stays, then calls the header's callback if one
 * is set. The holder is captured when the header row's holder is created.
 */
package com.bravoria.coloravatar.contact.ui.adapter;

import android.view.View;

final class AllContactsClickListener implements View.OnClickListener {

    private final ContactHeaderAdapter header;
    private final ContactHeaderAdapter.HeaderViewHolder holder;

    private AllContactsClickListener(ContactHeaderAdapter header, ContactHeaderAdapter.HeaderViewHolder holder) {
        this.header = header;
        this.holder = holder;
    }

    public static View.OnClickListener create(ContactHeaderAdapter header, ContactHeaderAdapter.HeaderViewHolder holder) {
        return new AllContactsClickListener(header, holder);
    }

    @Override
    public void onClick(View v) {
        holder.allContactsMark.setVisibility(View.VISIBLE);
        holder.selectSomeoneMark.setVisibility(View.INVISIBLE);
        if (header.allContactsListener != null) {
            header.allContactsListener.onClick();
        }
    }
}
