/*
 * Sorts contacts by a weight of 2 for an avatar plus 1 for registration, highest weight first, and
 * breaks ties with case-sensitive String.compareTo on the name.
 */
package com.bravoria.coloravatar.inner.friends;

import com.bravoria.coloravatar.contact.Contact;

import java.util.Comparator;

/**
 * Orders contacts with an avatar first, then registered ones, then the rest; ties by name.
 */
final class ContactSortComparator implements Comparator {

    private static final ContactSortComparator INSTANCE = new ContactSortComparator();

    private ContactSortComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    public int compare(Object l, Object r) {
        Contact lc = (Contact) l;
        Contact rc = (Contact) r;
        // The weights are 3, 2, 1 or 0; with a left weight of 3 and a right weight of 1, right
        // minus left gives -2, so the left contact sorts first.
        int wr = (rc.hasAvatar() ? 2 : 0) + (rc.hasRegistered() ? 1 : 0);
        int wl = (lc.hasAvatar() ? 2 : 0) + (lc.hasRegistered() ? 1 : 0);
        if (wr - wl == 0) {
            return lc.getName().compareTo(rc.getName());
        }
        return wr - wl;
    }
}
