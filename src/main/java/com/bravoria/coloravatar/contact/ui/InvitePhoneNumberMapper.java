/*
 * Shared stateless Function that casts its input to Contact and returns its phone number;
 * InviteFinishClickListener builds MMS recipients with it.
 */
package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.Contact;
import com.annimon.stream.function.Function;

final class InvitePhoneNumberMapper implements Function {
    private static final InvitePhoneNumberMapper INSTANCE = new InvitePhoneNumberMapper();

    private InvitePhoneNumberMapper() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        return ((Contact) obj).getPhoneNumber();
    }
}
