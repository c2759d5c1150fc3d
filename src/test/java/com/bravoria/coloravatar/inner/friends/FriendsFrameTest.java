/*
 * Runs the contact sync against the DeviceContacts fakes, then the Friends grid that InnerActivity
 * shows. It checks that three kinds of contact each get their own view holder and open the right
 * page. The fixture seeds device contacts, fake database records and a local file that the avatar
 * record points to. uploadContacts matches contacts to users and fetches the avatar, and idle
 * drains that work. The media info provider records every data source a player is given, so the
 * preview page's playback can be checked by path. A second test covers friend pages started
 * without a contact.
 */
package com.bravoria.coloravatar.inner.friends;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bravoria.coloravatar.AvatarFiles;
import com.bravoria.coloravatar.contact.Contact;
import com.bravoria.coloravatar.contact.ContactSync;
import com.bravoria.coloravatar.contact.DeviceContacts;
import com.bravoria.coloravatar.inner.FriendsNoAvatarActivity;
import com.bravoria.coloravatar.inner.FriendsPreviewActivity;
import com.bravoria.coloravatar.inner.InnerActivity;
import com.bravoria.coloravatar.inner.friends.viewholder.AvatarViewHolder;
import com.bravoria.coloravatar.inner.friends.viewholder.ContactViewHolder;
import com.bravoria.coloravatar.inner.friends.viewholder.InviteViewHolder;
import com.google.firebase.auth.FirebaseUser;
import com.phone.call.color.avatar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.bravoria.coloravatar.contact.DeviceContacts.dbSet;
import static com.bravoria.coloravatar.contact.DeviceContacts.idle;
import static com.bravoria.coloravatar.contact.DeviceContacts.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsFrameTest {

    /**
     * Filled by the provider in setUp, in the order players receive their sources; JUnit makes a
     * new instance per test method, so each test starts with an empty list.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    /** Sign-in's sync, then the Friends tab: grid holders, a tap on each kind, and the friend pages. */
    @Test
    public void syncThenFriendsTabOpensFriendOrInvite() throws Exception {
        // Numbers come in several formats (dashes, brackets, spaces, none). Of these five contacts
        // only three reach the grid below: the two with user records and the one marked invited.
        DeviceContacts.put("Alice", "650-253-0001", "Bob", "(650) 253-0002", "Carol", "6502530003",
                "Dave", "650 253 0004", "Nobody", "12");
        FirebaseUser me = DeviceContacts.signIn("+16502530000");
        dbSet("users/ua", map("phoneNumber", "+16502530001"));
        dbSet("users/ub", map("phoneNumber", "+16502530002"));
        // The video sits under the app's files directory, and its file URI becomes the avatar
        // record's avatarUrl, so the sync reads the avatar from a local path.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage/avatars/ua/1/1.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
        // availableNumbers holds the signed-in user's own number alongside the theme id; after the
        // sync, the first friend's cell shows an avatar.
        dbSet("avatars/ua/1", map("avatarUrl", Uri.fromFile(video).toString(), "themeId", "cat",
                "availableNumbers", map("+16502530000", true)));
        // Marks the third contact as invited under the signed-in user's contacts node, which turns
        // it into an invite cell.
        dbSet("contacts/" + me.getUid() + "/+16502530003/invited", true);

        ContactSync.uploadContacts(null, me);
        idle();
        // After the sync and idle, the first friend's avatar exists at the path AvatarFiles
        // derives from the contact, and the preview page later plays that same path.
        assertTrue(new File(AvatarFiles.getAvatarPath(new Contact("Alice", "+16502530001"))).exists());

        Activity inner = Robolectric.buildActivity(InnerActivity.class).setup().get();
        idle();
        RecyclerView grid = inner.findViewById(R.id.friends_recycler_view);
        // Three cells, in order: registered with an avatar, registered without one, and invited
        // only.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(grid.findViewHolderForAdapterPosition(0) instanceof AvatarViewHolder);
        assertTrue(grid.findViewHolderForAdapterPosition(1) instanceof ContactViewHolder);
        assertTrue(grid.findViewHolderForAdapterPosition(2) instanceof InviteViewHolder);
        // A changed middle cell is laid out alone and keeps its width.
        int middleWidth = grid.findViewHolderForAdapterPosition(1).itemView.getWidth();
        grid.getAdapter().notifyItemChanged(1);
        idle();
        assertEquals(middleWidth, grid.findViewHolderForAdapterPosition(1).itemView.getWidth());

        // A registered friend with an avatar: the preview page plays the downloaded avatar.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = shadowOf(inner).getNextStartedActivity();
        assertEquals(FriendsPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Building the page from the captured intent gives it the same extras the grid put in.
        Activity page = Robolectric.buildActivity(FriendsPreviewActivity.class, preview).setup().get();
        assertEquals("Alice", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(played.contains(DataSource.toDataSource(
                AvatarFiles.getAvatarPath(new Contact("Alice", "+16502530001")))));

        // Registered without an avatar: the no-avatar page, whose call button dials the friend.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent noAvatar = shadowOf(inner).getNextStartedActivity();
        assertEquals(FriendsNoAvatarActivity.class.getName(), noAvatar.getComponent().getClassName());
        page = Robolectric.buildActivity(FriendsNoAvatarActivity.class, noAvatar).setup().get();
        page.findViewById(R.id.btn_call).performClick();
        assertEquals(Uri.parse("tel:+16502530002"), shadowOf(page).getNextStartedActivity().getData());

        // Invited but not registered: the MMS composer (config.json shows the picture) with the invite.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The invite is started from the application context as a chooser, so the MMS intent is
        // read out of its EXTRA_INTENT extra.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("+16502530003", mms.getStringExtra("address"));
        assertTrue(mms.getStringExtra("sms_body").startsWith("I have made an amazing avatar"));
    }

    /** A friend page started without its contact closes instead of failing. */
    @Test
    public void friendPagesWithoutContactClose() {
        // create() alone is enough here: both pages are already finishing after onCreate when the
        // intent carries no contact.
        assertTrue(Robolectric.buildActivity(FriendsPreviewActivity.class).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(FriendsNoAvatarActivity.class).create().get().isFinishing());
    }
}
