package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.Contact;
import com.bravoria.coloravatar.contact.ContactSync;
import com.b.a.a.a_2;

/**
 * One shared instance, holding no state; each call marks a single contact through
 * ContactSync.markInvited.
 */
final class ContactUploadCallback implements a_2 {
    private static final ContactUploadCallback INSTANCE = new ContactUploadCallback();

    private ContactUploadCallback() {
    }

    public static a_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object obj) {
        ContactSync.markInvited((Contact) obj);
    }
}
