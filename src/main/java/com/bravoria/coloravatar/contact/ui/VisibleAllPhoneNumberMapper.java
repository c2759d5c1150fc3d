/*
 * Shared stateless Function that casts its input to Contact and returns its phone number;
 * onVisibleAllContinue maps every displayed contact with it before saving visibility.
 */
package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.Contact;
import com.annimon.stream.function.Function;

final class VisibleAllPhoneNumberMapper implements Function {
    private static final VisibleAllPhoneNumberMapper INSTANCE = new VisibleAllPhoneNumberMapper();

    private VisibleAllPhoneNumberMapper() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        return ((Contact) obj).getPhoneNumber();
    }
}
