/*
 * Shared stateless Function that casts its input to Contact and returns its phone number;
 * onVisibleSomeoneContinue uses it to build SMS recipients when the MMS path is not taken.
 */
package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.Contact;
import com.annimon.stream.function.Function;

final class VisibleSelectedPhoneNumberMapper implements Function {
    private static final VisibleSelectedPhoneNumberMapper INSTANCE = new VisibleSelectedPhoneNumberMapper();

    private VisibleSelectedPhoneNumberMapper() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        return ((Contact) obj).getPhoneNumber();
    }
}
