/*
 * Shared stateless Consumer that casts each element it receives to Contact and records it as
 * invited through ContactSync. InviteFinishClickListener feeds it the invited contacts when a user
 * is signed in.
 */
package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.Contact;
import com.bravoria.coloravatar.contact.ContactSync;
import com.annimon.stream.function.Consumer;

final class ContactUploadCallback implements Consumer {
    private static final ContactUploadCallback INSTANCE = new ContactUploadCallback();

    private ContactUploadCallback() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object obj) {
        ContactSync.markInvited((Contact) obj);
    }
}
