package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.Contact;
import com.b.a.a.b;

/**
 * Maps a selected Contact to its phone number for the SMS recipients.
 */
final class VisibleSelectedPhoneNumberMapper implements b {
    private static final VisibleSelectedPhoneNumberMapper INSTANCE = new VisibleSelectedPhoneNumberMapper();

    private VisibleSelectedPhoneNumberMapper() {
    }

    public static b getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object obj) {
        return ((Contact) obj).getPhoneNumber();
    }
}
