package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.Contact;
import com.b.a.a.b;

/**
 * Maps a Contact to its phone number for the invite MMS recipient list.
 */
final class InvitePhoneNumberMapper implements b {
    private static final InvitePhoneNumberMapper INSTANCE = new InvitePhoneNumberMapper();

    private InvitePhoneNumberMapper() {
    }

    public static b getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object obj) {
        return ((Contact) obj).getPhoneNumber();
    }
}
