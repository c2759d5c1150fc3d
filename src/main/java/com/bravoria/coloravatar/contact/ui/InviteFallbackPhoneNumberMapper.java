package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.Contact;
import com.b.a.a.b;

/**
 * Maps a Contact to its phone number for the invite SMS recipient list.
 */
final class InviteFallbackPhoneNumberMapper implements b {
    private static final InviteFallbackPhoneNumberMapper INSTANCE = new InviteFallbackPhoneNumberMapper();

    private InviteFallbackPhoneNumberMapper() {
    }

    public static b getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object obj) {
        return ((Contact) obj).getPhoneNumber();
    }
}
