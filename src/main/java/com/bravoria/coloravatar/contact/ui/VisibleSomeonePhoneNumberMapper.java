package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.Contact;
import com.b.a.a.b;

/**
 * Maps a selected Contact to its phone number for the partial visibility list.
 */
final class VisibleSomeonePhoneNumberMapper implements b {
    private static final VisibleSomeonePhoneNumberMapper INSTANCE = new VisibleSomeonePhoneNumberMapper();

    private VisibleSomeonePhoneNumberMapper() {
    }

    public static b getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object obj) {
        return ((Contact) obj).getPhoneNumber();
    }
}
