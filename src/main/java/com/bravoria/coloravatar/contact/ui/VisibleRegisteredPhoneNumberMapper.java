package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.Contact;
import com.b.a.a.b;

/**
 * Maps a registered selected Contact to its phone number for the MMS recipients.
 */
final class VisibleRegisteredPhoneNumberMapper implements b {
    private static final VisibleRegisteredPhoneNumberMapper INSTANCE = new VisibleRegisteredPhoneNumberMapper();

    private VisibleRegisteredPhoneNumberMapper() {
    }

    public static b getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object obj) {
        return ((Contact) obj).getPhoneNumber();
    }
}
