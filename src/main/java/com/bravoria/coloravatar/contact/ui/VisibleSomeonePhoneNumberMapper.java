/*
 * Shared stateless Function that casts its input to Contact and returns its phone number;
 * onVisibleSomeoneContinue maps the selected contacts with it for the visibility save or upload.
 */
package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.Contact;
import com.annimon.stream.function.Function;

final class VisibleSomeonePhoneNumberMapper implements Function {
    private static final VisibleSomeonePhoneNumberMapper INSTANCE = new VisibleSomeonePhoneNumberMapper();

    private VisibleSomeonePhoneNumberMapper() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        return ((Contact) obj).getPhoneNumber();
    }
}
