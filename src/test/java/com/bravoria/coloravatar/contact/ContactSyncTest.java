/*
 * Checks which contacts, and which marks, ContactSync.uploadContacts writes under contacts/<uid>
 * for the signed-in user. The database holds four other users, u1 to u4, each with avatar "1".
 * Each avatar's URL points to a file missing from the files directory. Their sharing settings
 * differ so that each contact ends up with a different pair of registered and avatar marks.
 */
package com.bravoria.coloravatar.contact;

import android.net.Uri;

import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import static com.bravoria.coloravatar.contact.DeviceContacts.dbGet;
import static com.bravoria.coloravatar.contact.DeviceContacts.dbSet;
import static com.bravoria.coloravatar.contact.DeviceContacts.idle;
import static com.bravoria.coloravatar.contact.DeviceContacts.map;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {

    /**
     * Registered when the number is a user; avatar when that user's avatar is for all and I am in
     * the user's contacts, or picked my number. Invalid and repeated numbers are left out, and an
     * invited mark stays.
     */
    @Test
    public void marksRegisteredAndVisibleAvatars() {
        // Each pair is a name then a number. "Again" repeats 0005 in international form, and
        // "Junk" has a number too short to be valid.
        DeviceContacts.put("All", "650-253-0001", "AllNotMine", "650-253-0002", "Picked", "650-253-0003",
                "PickedOther", "650-253-0004", "Invited", "650-253-0005", "Again", "+1 650 253 0005", "Junk", "12");
        // Signs in as +16502530000, the number that u1 keeps in its contacts and that u3 lists.
        FirebaseUser me = DeviceContacts.signIn("+16502530000");
        // Not in storage: the downloads fail, and the marks stay.
        String url = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage/none.mp4")).toString();
        // For i from 1 to 4, user ui has phone number +1650253000i.
        for (int i = 1; i <= 4; i++) {
            dbSet("users/u" + i, map("phoneNumber", "+1650253000" + i));
            dbSet("avatars/u" + i + "/1/avatarUrl", url);
        }
        // u1 shares with all and has me in its contacts (avatar true). u2 shares with all without
        // me (false). u3 picked my number (true). u4 picked another number (false).
        dbSet("avatars/u1/1/allAvailable", true);
        dbSet("contacts/u1/+16502530000", map("name", "Me"));
        dbSet("avatars/u2/1/allAvailable", true);
        dbSet("avatars/u3/1/availableNumbers", map("+16502530000", true));
        dbSet("avatars/u4/1/availableNumbers", map("+16502530009", true));
        // An invited mark written before the sync, which must survive it.
        dbSet("contacts/" + me.getUid() + "/+16502530005/invited", true);

        ContactSync.uploadContacts(null, me);
        idle();
        Map<?, ?> stored = (Map<?, ?>) dbGet("contacts/" + me.getUid());
        // Five keys: 0005 appears once despite "Again", and "12" is left out.
        assertEquals(new HashSet<>(Arrays.asList("+16502530001", "+16502530002", "+16502530003",
                "+16502530004", "+16502530005")), stored.keySet());
        // Builds "name:registered+avatar+invited" for each contact. The expected string depends on
        // the order in which the stored map returns its values.
        String marks = "";
        for (Object contact : stored.values()) {
            Map<?, ?> c = (Map<?, ?>) contact;
            marks += c.get("name") + ":" + c.get("registered") + c.get("avatar") + c.get("invited") + " ";
        }
        // The 0005 entry keeps the name "Invited", not "Again". It is unregistered, has no avatar,
        // and is still invited.
        assertEquals("All:truetruefalse AllNotMine:truefalsefalse Picked:truetruefalse "
                + "PickedOther:truefalsefalse Invited:falsefalsetrue ", marks);
    }
}
