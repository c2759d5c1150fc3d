/*
 * Toggles one contact row on tap. The check mark's current visibility decides the direction: GONE
 * turns it VISIBLE and sets the flag, and any other state hides it and clears the flag.
 * adapter.mode is read at click time, so mode 1 toggles the selected flag and other modes toggle
 * the invited flag.
 */
package com.bravoria.coloravatar.contact.ui.adapter;

import android.view.View;

import com.bravoria.coloravatar.contact.Contact;

final class ContactClickListener implements View.OnClickListener {

    private final ContactAdapter adapter;
    private final ContactAdapter.ContactViewHolder holder;
    private final Contact contact;

    private ContactClickListener(ContactAdapter adapter, ContactAdapter.ContactViewHolder holder, Contact contact) {
        this.adapter = adapter;
        this.holder = holder;
        this.contact = contact;
    }

    public static View.OnClickListener create(ContactAdapter adapter, ContactAdapter.ContactViewHolder holder, Contact contact) {
        return new ContactClickListener(adapter, holder, contact);
    }

    @Override
    public void onClick(View v) {
        if (holder.checkBox.getVisibility() == View.GONE) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (adapter.mode == 1) {
                contact.setSelectedVisible(true);
            } else {
                contact.setInvited(true);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            if (adapter.mode == 1) {
                contact.setSelectedVisible(false);
            } else {
                contact.setInvited(false);
            }
        }

    }
}
