/*
 * Shared stateless Function that casts its input to Contact and returns its phone number;
 * InviteFinishClickListener uses it to build SMS recipients when the MMS path is not taken.
 */
package com.bravoria.coloravatar.contact.ui;

import com.bravoria.coloravatar.contact.Contact;
import com.annimon.stream.function.Function;

final class InviteFallbackPhoneNumberMapper implements Function {
    private static final InviteFallbackPhoneNumberMapper INSTANCE = new InviteFallbackPhoneNumberMapper();

    private InviteFallbackPhoneNumberMapper() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        return ((Contact) obj).getPhoneNumber();
    }
}
