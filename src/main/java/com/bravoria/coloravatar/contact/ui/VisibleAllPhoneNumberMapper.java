package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.Contact;
import com.b.a.a.b;

/**
 * Maps a Contact to its phone number for the list saved as all-available.
 */
final class VisibleAllPhoneNumberMapper implements b {
    private static final VisibleAllPhoneNumberMapper INSTANCE = new VisibleAllPhoneNumberMapper();

    private VisibleAllPhoneNumberMapper() {
    }

    public static b getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object obj) {
        return ((Contact) obj).getPhoneNumber();
    }
}
