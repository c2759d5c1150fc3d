/*
 * Shared helpers for the contact tests. A ContentProvider registered under the contacts authority
 * returns the pairs given to put. signIn runs phone sign-in with the code read back from the log.
 * dbSet, dbGet and idle wrap database access whose callbacks run only when the main looper is
 * idled. row and tap drive IndexableLayout contact lists by scrolling them. The rows sit in a
 * static field, so each put replaces the contacts for every later query.
 */
package com.bravoria.coloravatar.contact;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.phone.call.color.avatar.R;

import me.yokeyword.indexablerv.IndexableLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests put on the device: contacts in a contacts provider (name, number pairs), a
 * signed-in user, and values in the database stand-in.
 */
public class DeviceContacts extends ContentProvider {

    /**
     * A flat array alternating name and number. It stays empty until put is called.
     */
    private static String[] rows = new String[0];

    /**
     * Registers this class under the "com.android.contacts" authority, so contact queries through
     * the ContentResolver reach query below. Expects an even count of arguments.
     */
    public static void put(String... nameNumberPairs) {
        rows = nameNumberPairs;
        Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
    }

    /** Signs in through the phone sign-in stand-in with the code it "sent". */
    public static FirebaseUser signIn(String phoneNumber) {
        // A one-element array carries the verification id out of the callback.
        final String[] id = new String[1];
        // Asks for a 60-second timeout, with no activity and no resend token.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60L, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    public void onVerificationFailed(FirebaseException e) {
                    }

                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        id[0] = verificationId;
                    }
                }, null);
        // Idling lets onCodeSent run and the code be logged before the log is read.
        idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAuthStandIn");
        // Takes the second piece when the newest log message is split on ": ", and keeps its first
        // six characters as the code. The method throws if nothing was logged under the tag.
        String code = logs.get(logs.size() - 1).msg.split(": ")[1].substring(0, 6);
        // The returned task is not kept. The idle below lets sign-in finish, and getCurrentUser is
        // null if it did not.
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(id[0], code));
        idle();
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    public static void dbSet(String path, Object value) {
        // The write is not awaited here. Callers idle before relying on it.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    /**
     * Same single-read pattern as the write helper. It returns null when nothing is stored or the
     * callback does not run.
     */
    public static Object dbGet(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    public static RecyclerView contactList(Activity page) {
        // The page's contact list is the RecyclerView inside its IndexableLayout.
        return ((IndexableLayout) page.findViewById(R.id.contact_recycler_view)).getRecyclerView();
    }

    /** Scrolls the list to row i and returns that row's view. */
    public static View row(RecyclerView list, int i) {
        // Scrolling then idling lays the row out. findViewHolderForAdapterPosition only finds rows
        // that are currently laid out.
        list.scrollToPosition(i);
        idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps the row of the named contact in a contact list page. */
    public static void tap(Activity page, String name) {
        RecyclerView list = contactList(page);
        // Each row is scrolled into view in turn, so lists longer than a screen are searched. Rows
        // without a contact_item view, such as section headers, are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView nameView = row.findViewById(R.id.contact_item);
            if (nameView != null && name.equals(nameView.getText().toString())) {
                // The click goes to item_container, not to the row view itself.
                row.findViewById(R.id.item_container).performClick();
                return;
            }
        }
        // Fails the test when no row shows that name.
        throw new AssertionError(name + " is not listed");
    }

    /**
     * Pairs keys with values in order, so it expects an even count. A LinkedHashMap keeps
     * insertion order, and Map equality compares contents only.
     */
    public static Map<?, ?> map(Object... keyValues) {
        Map<Object, Object> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The columns are whatever projection the caller asks for. Each row puts the name in the
        // first column and the number in the second, so the caller must request exactly those two,
        // in that order. The uri, selection, arguments and sort order are ignored.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < rows.length; i += 2) {
            cursor.addRow(new Object[]{rows[i], rows[i + 1]});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true lets the provider be created. The write methods below change nothing.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
