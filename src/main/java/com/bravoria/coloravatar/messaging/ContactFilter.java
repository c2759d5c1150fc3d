package com.bravoria.coloravatar.messaging;

import com.bravoria.coloravatar.contact.Contact;

/**
 * Filter that keeps contacts matching the name given to forName.
 */
final class ContactFilter implements com.b.a.a.c {
    private final String name;

    private ContactFilter(String name) {
        this.name = name;
    }

    /**
     * Returns a new instance on every call and holds the name as given, including null.
     */
    public static com.b.a.a.c forName(String name) {
        return new ContactFilter(name);
    }

    /**
     * The argument must be a Contact, or the cast throws ClassCastException.
     */
    @Override
    public boolean a(Object obj) {
        return ContactMatcher.access$000(name, (Contact) obj);
    }
}
