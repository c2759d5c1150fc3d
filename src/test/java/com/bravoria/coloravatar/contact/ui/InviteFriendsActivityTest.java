/*
 * Drives InviteFriendsActivity over contacts from DeviceContacts. One test checks the SMS intent
 * and the invited marks written after picking contacts. The other checks that the picked marks do
 * not show on recycled rows in a long list. Both open the page the way the app does, through
 * InviteFriendsActivity.start, and build it from the captured intent.
 */
package com.bravoria.coloravatar.contact.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravoria.coloravatar.contact.ContactSync;
import com.bravoria.coloravatar.contact.DeviceContacts;
import com.google.firebase.auth.FirebaseUser;
import com.phone.call.color.avatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bravoria.coloravatar.contact.DeviceContacts.contactList;
import static com.bravoria.coloravatar.contact.DeviceContacts.dbGet;
import static com.bravoria.coloravatar.contact.DeviceContacts.dbSet;
import static com.bravoria.coloravatar.contact.DeviceContacts.idle;
import static com.bravoria.coloravatar.contact.DeviceContacts.map;
import static com.bravoria.coloravatar.contact.DeviceContacts.row;
import static com.bravoria.coloravatar.contact.DeviceContacts.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

    /** Opens the invite page as the Friends tab's invite button does. */
    private static Activity openInvitePage() {
        Application app = RuntimeEnvironment.getApplication();
        // start is given the application context, so the started intent is read from the
        // application's shadow. "float" is the source value.
        InviteFriendsActivity.start(app, "float");
        Activity page = Robolectric.buildActivity(InviteFriendsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Idling lets the page load its contacts before they are tapped.
        idle();
        return page;
    }

    /** Opened from the Friends tab's invite button: the picked unregistered contacts get the SMS and are marked invited. */
    @Test
    public void invitesPickedContacts() {
        DeviceContacts.put("Alice", "650-253-0001", "Carol", "650-253-0003", "Dave", "650-253-0004");
        FirebaseUser me = DeviceContacts.signIn("+16502530000");
        // Alice's number belongs to user ua, so after the sync she is registered. Only Carol and
        // Dave are tapped.
        dbSet("users/ua", map("phoneNumber", "+16502530001"));
        // The sync writes the contact records that the page and the invited marks build on.
        ContactSync.uploadContacts(null, me);
        idle();

        Application app = RuntimeEnvironment.getApplication();
        Activity page = openInvitePage();
        tap(page, "Carol");
        tap(page, "Dave");
        page.findViewById(R.id.finish_button).performClick();

        // No picture was recorded, so the SMS composer opens.
        Intent sms = shadowOf(app).getNextStartedActivity();
        // The picked numbers, as full numbers, are joined with "; " in the order they were tapped.
        assertEquals(Uri.parse("sms:+16502530003; +16502530004"), sms.getData());
        assertTrue(sms.getStringExtra("sms_body").endsWith("/rb01"));
        assertTrue(page.isFinishing());
        // Idling lets the invited writes finish before they are read back.
        idle();
        String contacts = "contacts/" + me.getUid() + "/";
        assertEquals(true, dbGet(contacts + "+16502530003/invited"));
        assertEquals(true, dbGet(contacts + "+16502530004/invited"));
        // Alice's record exists but is not marked invited.
        assertEquals(false, dbGet(contacts + "+16502530001/invited"));
    }

    /** Signed out, with more contacts than fit on screen: reused rows show only their own contact's mark. */
    @Test
    public void reusedRowsShowOnlyTheirOwnMark() {
        // Forty contacts, "Ami 10" to "Ami 49" with numbers 650-253-0010 to 650-253-0049. That is
        // enough rows that scrolling must reuse row views.
        String[] pairs = new String[80];
        for (int i = 0; i < 40; i++) {
            pairs[2 * i] = "Ami " + (10 + i);
            pairs[2 * i + 1] = "650-253-00" + (10 + i);
        }
        DeviceContacts.put(pairs);
        Activity page = openInvitePage();
        tap(page, "Ami 10");
        tap(page, "Ami 11");

        RecyclerView list = contactList(page);
        // Each row is scrolled into view and checked: its checkbox is visible exactly when the
        // name is "Ami 10" or "Ami 11". Header rows with no contact_item are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView name = row.findViewById(R.id.contact_item);
            if (name != null) {
                boolean picked = name.getText().toString().matches("Ami 1[01]");
                assertEquals(name.getText().toString(), picked, row.findViewById(R.id.checkbox).getVisibility() == View.VISIBLE);
            }
        }
    }
}
