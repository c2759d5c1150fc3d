package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.Contact;
import com.annimon.stream.function.Function;

/**
 * Maps a selected Contact to its phone number for the MMS recipients.
 */
final class VisibleRegisteredPhoneNumberMapper implements Function {
    private static final VisibleRegisteredPhoneNumberMapper INSTANCE = new VisibleRegisteredPhoneNumberMapper();

    private VisibleRegisteredPhoneNumberMapper() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        return ((Contact) obj).getPhoneNumber();
    }
}
