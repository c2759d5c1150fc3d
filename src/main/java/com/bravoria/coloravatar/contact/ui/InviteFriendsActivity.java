/*
 * Invite screen that lists contacts to message. onCreate sets up the list and attaches the cancel
 * and finish listeners. It then loads contacts, either from ContactUtils or from the signed-in
 * user's contacts node, and only afterwards derives fromSource and pathSuffix from the "key_from"
 * extra. The listeners hold the activity and read adapter, fromSource and pathSuffix only when
 * clicked, so these package-private fields just need to be set before any click. start is the
 * entry point that puts the extra.
 */
package com.bravoria.coloravatar.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.bravoria.coloravatar.contact.Contact;
import com.bravoria.coloravatar.contact.ContactUtils;
import com.bravoria.coloravatar.firebase.FirebaseRefs;
import com.bravoria.coloravatar.contact.ui.adapter.ContactAdapter;
import com.bravoria.coloravatar.contact.ui.adapter.InviteHeaderAdapter;
import com.bravoria.coloravatar.messaging.ActivityHelper;
import com.bravoria.coloravatar.messaging.AutopilotConfig;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.ihs.app.framework.activity.BaseActivity;
import com.ihs.commons.utils.Logger;
import com.phone.call.color.avatar.R;
import com.superapps.util.ActivityStarter;
import com.superapps.util.BackgroundDrawables;
import com.superapps.util.Dimensions;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

public class InviteFriendsActivity extends BaseActivity {
    /**
     * Log tag shared with InviteFinishClickListener.
     */
    static final String tag = InviteFriendsActivity.class.getSimpleName();
    ContactAdapter adapter;
    /**
     * Analytics label for the entry point, sent with the page show, cancel and continue events.
     */
    String fromSource;
    /**
     * Appended to the invite text by InviteFinishClickListener.
     */
    String pathSuffix;
    private IndexableLayout indexableLayout;

    /**
     * 启动InviteFriendsActivity
     *
     * @param context Context
     * @param from    启动InviteFriendsActivity的入口来源，empty、visible、float
     */
    public static void start(Context context, String from) {
        Logger.debug(tag, "startInviteFriendsActivity from == " + from);
        final Intent intent = new Intent(context, InviteFriendsActivity.class);
        // Read back by getFromSource and getPathSuffix during onCreate.
        intent.putExtra("key_from", from);
        ActivityStarter.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        ActivityHelper.setup(this);
        initRecyclerView();
        initCancelButton();
        initFinishButton();
        loadContacts();
        fromSource = getFromSource();
        pathSuffix = getPathSuffix();
        EventLogger.logEvent("Avatar_Invite_Friends_Page_Show", "From", fromSource);
        AutopilotConfig.logInvitePageShow();
    }

    private InviteHeaderAdapter createHeaderData() {
        ArrayList<String> suspensionList = new ArrayList<>();
        suspensionList.add("header");
        // The single "header" data entry gives one header item above the contacts.
        InviteHeaderAdapter headerSection = new InviteHeaderAdapter(null, null, suspensionList);
        return headerSection;
    }

    private void initRecyclerView() {
        indexableLayout = findViewById(R.id.contact_recycler_view);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        // Both the letter index bar and the sticky section headers are turned off, so the contacts
        // scroll as a plain list.
        indexableLayout.showAllLetter(false);
        indexableLayout.setStickyEnable(false);
        indexableLayout.addHeaderAdapter(createHeaderData());
        adapter = new ContactAdapter(this, R.layout.layout_invite_friends_item, 2);
        indexableLayout.setAdapter(adapter);
    }

    private void loadContacts() {
        // When the auth check returns null, the local contact list is shown at once. Otherwise the
        // list waits for the user's contacts node to answer.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            showContacts(ContactUtils.getContacts());
        } else {
            FirebaseRefs.getContactsReference().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // If the node does not exist, or the read is cancelled below, showContacts is
                    // never called and the list stays empty.
                    if (dataSnapshot.exists()) {
                        List<Contact> list = new ArrayList<>();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            Contact contact = child.getValue(Contact.class);
                            // Only contacts whose hasRegistered is false are kept for inviting.
                            if (contact.hasRegistered() == false)
                                list.add(contact);
                        }
                        showContacts(list);
                        Logger.debug(tag, "for reg, list size == " + list.size());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    private void initCancelButton() {
        findViewById(R.id.cancel).setOnClickListener(InviteCancelClickListener.create(this));
        findViewById(R.id.cancel).setBackground(BackgroundDrawables.create(Color.WHITE, Dimensions.dpToPx(3f), true));
    }

    private void initFinishButton() {
        TextView finishView = (TextView) findViewById(R.id.finish_button);
        finishView.setText(AutopilotConfig.getInvitePageButton());
        finishView.setOnClickListener(InviteFinishClickListener.create(this));
    }

    private String getFromSource() {
        Intent intent = getIntent();
        if (intent != null) {
            // Maps the entry extra to an event label; for example, "float" gives
            // FromFriendsPageFloatInvite, and any unmatched value falls through to
            // _FromFriendsPage.
            switch (intent.getStringExtra("key_from")) {
                case "empty":
                    return "FromFriendsPageNullStateInvite";

                case "visible":
                    return "FromVisibleRange";

                case "float":
                    return "FromFriendsPageFloatInvite";

                default:
            }
        }
        return "_FromFriendsPage";
    }

    private String getPathSuffix() {
        Intent intent = getIntent();
        if (intent != null) {
            // The same keys choose the link suffix; "empty" and any unmatched value both give
            // "/rb03".
            switch (intent.getStringExtra("key_from")) {
                case "empty":
                    return "/rb03";

                case "visible":
                    return "/ra02";

                case "float":
                    return "/rb01";

                default:
            }
        }
        return "/rb03";
    }

    private void showContacts(List<Contact> contacts) {
        // Replaces the adapter's contacts and redraws the whole list.
        adapter.setContacts(contacts);
        adapter.notifyDataSetChanged();
    }
}
