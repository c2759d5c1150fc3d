/*
 * Lets the user choose which contacts can see their avatar: either every contact or a chosen few.
 * onCreate reads whether the screen came from the record page, builds the list and header, and
 * wires the buttons. It then loads the contacts and the saved visibility, from Firebase when a
 * user is signed in and from local preferences otherwise. The header callbacks change
 * selectAllMode through enableSelectAll and disableSelectAll. SelectFinishClickListener then calls
 * onVisibleAllContinue or onVisibleSomeoneContinue, which save or upload the chosen numbers and
 * open InnerActivity, and it reads keepOpen to decide whether to close.
 */
package com.bravoria.coloravatar.contact.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.bravoria.coloravatar.AvatarFiles;
import com.bravoria.coloravatar.contact.Contact;
import com.bravoria.coloravatar.contact.ContactUtils;
import com.bravoria.coloravatar.firebase.FirebaseRefs;
import com.bravoria.coloravatar.contact.ui.adapter.ContactAdapter;
import com.bravoria.coloravatar.contact.ui.adapter.ContactHeaderAdapter;
import com.bravoria.coloravatar.inner.InnerActivity;
import com.bravoria.coloravatar.messaging.ActivityHelper;
import com.bravoria.coloravatar.messaging.AutopilotConfig;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.bravoria.coloravatar.messaging.MessageUtils;
import com.bravoria.coloravatar.tip.NotificationTipManager;
import com.bravoria.coloravatar.upload.AvatarSync;
import com.annimon.stream.Stream;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.ihs.app.framework.FrameworkApplication;
import com.ihs.app.framework.activity.BaseActivity;
import com.ihs.commons.config.Config;
import com.ihs.commons.utils.Logger;
import com.phone.call.color.avatar.R;
import com.superapps.util.ActivityStarter;
import com.superapps.util.BackgroundDrawables;
import com.superapps.util.Dimensions;
import com.superapps.util.Preferences;
import com.superapps.util.Toasts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

public class SelectContactActivity extends BaseActivity {
    static final String tag = SelectContactActivity.class.getSimpleName();

    private ContactAdapter adapter;
    private ContactHeaderAdapter headerSection;
    private IndexableLayout indexableLayout;

    /**
     * Starts in all-contacts mode; it is changed by the header callbacks, by the availability load
     * and by onVisibleAllContinue, and SelectFinishClickListener reads it to pick the continue
     * path.
     */
    boolean selectAllMode = true;
    /**
     * True when the need_upload_avatar extra is set; it decides which close button shows, whether
     * the avatar is uploaded and how the screen closes.
     */
    boolean fromRecordPage;
    /**
     * Set by onVisibleSomeoneContinue: true when nothing was selected, which tells the finish
     * listener not to close the screen.
     */
    boolean keepOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
        ActivityHelper.setup(this);
        // Read before the buttons are set up, their visibility depends on it
        if (getIntent() != null && getIntent().getBooleanExtra("need_upload_avatar", false)) {
            fromRecordPage = true;
        }
        initRecyclerView();
        initActionButtons();
        initFinishButton();
        loadContactsAndAvailability();
        EventLogger.logEvent("Avatar_Visible_Range_Show", "From", fromRecordPage ? "From_Record_Page" : "From_Me");
    }

    private void initActionButtons() {
        findViewById(R.id.cancel).setOnClickListener(SelectCancelClickListener.create(this));
        findViewById(R.id.cancel).setBackground(BackgroundDrawables.create(Color.WHITE, Dimensions.dpToPx(3f), true));
        findViewById(R.id.nav_back).setOnClickListener(SelectNavBackClickListener.create(this));
        // Only one of cancel and nav_back is visible; INVISIBLE keeps the hidden view's space in
        // the layout.
        if (fromRecordPage) {
            findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.nav_back).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.cancel).setVisibility(View.INVISIBLE);
            findViewById(R.id.nav_back).setVisibility(View.VISIBLE);
        }
    }

    private void initFinishButton() {
        TextView finishView = (TextView) findViewById(R.id.finish_button);
        finishView.setText(AutopilotConfig.getVisibleRangeButton());
        finishView.setOnClickListener(SelectFinishClickListener.create(this));
    }

    private void initRecyclerView() {
        indexableLayout = findViewById(R.id.contact_recycler_view);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        indexableLayout.showAllLetter(false);
        indexableLayout.setStickyEnable(false);
        createHeaderSection();
        indexableLayout.addHeaderAdapter(headerSection);

        adapter = new ContactAdapter(this, R.layout.layout_select_contact_item, 1);
        indexableLayout.setAdapter(adapter);
    }

    private void showContacts(List<Contact> contacts) {
        adapter.setContacts(contacts);
        adapter.notifyDataSetChanged();
        // Calling showAllContacts after the reset returns the list to the full view, whatever
        // filter was active before.
        adapter.showAllContacts();
    }

    private void createHeaderSection() {
        ArrayList<String> suspensionList = new ArrayList<>();
        suspensionList.add("header");
        headerSection = new ContactHeaderAdapter(null, null, suspensionList);
        // The all-contacts item enters select-all mode, while the select-someone item toggles the
        // filtered view.
        headerSection.setAllContactsListener(SelectAllCallback.create(this));
        headerSection.setSelectSomeoneListener(DeselectAllCallback.create(this));
    }

    /**
     * Shows every contact with the header collapsed and the arrow down; the availability load also
     * uses it when the saved numbers are empty.
     */
    final void enableSelectAll() {
        selectAllMode = true;
        headerSection.setExpanded(false);
        adapter.showAllContacts();
        headerSection.setArrowDown(true);
    }

    /**
     * Each call flips the view. If all contacts are shown, it narrows to the selected ones with
     * the arrow up; otherwise it returns to all with the arrow down. The header always ends
     * expanded. For example, from the full view one call shows only the selected contacts, and a
     * second call shows all again.
     */
    final void disableSelectAll() {
        selectAllMode = false;
        if (adapter.isShowAllContacts()) {
            adapter.showSelectedOnly();
            headerSection.setArrowDown(false);
        } else {
            adapter.showAllContacts();
            headerSection.setArrowDown(true);
        }
        headerSection.setExpanded(true);
    }

    /**
     * Runs two separate loads: the contact list and the saved visibility. When signed in, both are
     * single-value Firebase reads, and each acts only if its node exists. When signed out,
     * contacts come from ContactUtils and visibility comes from preferences.
     */
    private void loadContactsAndAvailability() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseRefs.getContactsReference().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        List<Contact> list = new ArrayList<>();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            Contact contact = child.getValue(Contact.class);
                            // Unlike the invite screen, registered contacts are kept here.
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
        } else {
            showContacts(ContactUtils.getContacts());
        }
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // Visibility is read from the availableNumbers children under the locally stored
            // avatar id; each child key is taken as a phone number to mark as selected.
            String localAvatarId = Preferences.get("com.bravoria.coloravatar.common.prefs").getString("pref_key_local_avatar_id", "");
            FirebaseRefs.getAvatarsRef().child(localAvatarId)
                    .child("availableNumbers")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                List<String> phoneNumbers = new ArrayList<>();
                                for (DataSnapshot child : dataSnapshot.getChildren()) {
                                    phoneNumbers.add(child.getKey());
                                }
                                adapter.selectPhoneNumbers(phoneNumbers);
                                // Any saved number leads to disableSelectAll and an empty node to
                                // enableSelectAll; a missing node leaves selectAllMode at its
                                // default of true.
                                if (!phoneNumbers.isEmpty()) {
                                    disableSelectAll();
                                } else {
                                    enableSelectAll();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
        } else if (Preferences.get("available_numbers_prefs").getBoolean("pref_key_is_avatar_all_available", false)) {
            enableSelectAll();
        } else {
            // Otherwise the saved numbers string is matched against the contacts, and the screen
            // leaves all mode only when that string contains a '+'.
            String availableNumbers = AvatarSync.getAvailableNumbers();
            adapter.selectMatching(availableNumbers);
            if (availableNumbers.contains("+")) {
                disableSelectAll();
            }

        }
    }

    /**
     * All mode: every displayed contact's number is saved with the all-available flag set to true,
     * and navigation then depends on registration and origin. An empty list counts as all
     * registered and goes straight to InnerActivity.
     */
    void onVisibleAllContinue(boolean uploadAvatarAndAvailability) {
        List<Contact> contacts = adapter.getDisplayedContacts();
        List<String> phoneNumbers = Stream
                .of(contacts)
                .map(VisibleAllPhoneNumberMapper.getInstance())
                .toList();

        uploadAvatarAndAvailability(phoneNumbers, uploadAvatarAndAvailability, true);

        boolean allRegistered = true;
        for (Contact contact : adapter.getDisplayedContacts()) {
            if (!contact.hasRegistered()) {
                allRegistered = false;
                break;
            }
        }
        AutopilotConfig.logVisibleRangeAllContactsSelected();
        EventLogger.logEvent("Avatar_Visible_Range_Continue_Clicked",
                "From", uploadAvatarAndAvailability ? "From_Record_Page" : "From_Me",
                "VisibleType", "All");

        selectAllMode = false;
        if (allRegistered) {
            ActivityStarter.startActivity(SelectContactActivity.this, new Intent(this, InnerActivity.class));
        } else if (fromRecordPage) {
            // The invite page is offered at most the configured InvitePageShowTime number of
            // times. For example, with a limit of 3, stored counts 0, 1 and 2 pass and are
            // incremented, and from count 3 on InnerActivity opens alone.
            if (Preferences.get("com.bravoria.coloravatar.common.prefs").getInt("pref_key_invite_page_shown_count", 0) < Config.getInt(3, new String[]{"Application", "InvitePage", "InvitePageShowTime"})) {
                Preferences.get("com.bravoria.coloravatar.common.prefs").increment("pref_key_invite_page_shown_count");
                // InnerActivity is restarted as the task root with InviteFriendsActivity on top,
                // so backing out of the invite page lands on InnerActivity; "visible" gives the
                // FromVisibleRange label and the "/ra02" suffix.
                Intent[] intents = new Intent[]{
                        Intent.makeRestartActivityTask(new ComponentName(FrameworkApplication.getContext(), InnerActivity.class)),
                        new Intent(this, InviteFriendsActivity.class)
                };
                intents[1].putExtra("key_from", "visible");
                ActivityStarter.startActivities(SelectContactActivity.this, intents);
            } else {
                ActivityStarter.startActivity(SelectContactActivity.this, new Intent(this, InnerActivity.class));
            }
        } else {
            ActivityStarter.startActivity(SelectContactActivity.this, new Intent(this, InnerActivity.class));
        }
    }

    /**
     * Someone mode needs at least one contact with isSelectedVisible; with none, it shows a toast
     * and sets keepOpen so the screen stays. Otherwise it opens InnerActivity, saves only the
     * selected numbers with the all-available flag set to false, and logs the count.
     */
    final void onVisibleSomeoneContinue(boolean uploadAvatarAndAvailability) {
        List<Contact> contacts = adapter.getDisplayedContacts();
        int selectedCount = 0;
        for (Contact contact : contacts) {
            selectedCount += contact.isSelectedVisible() ? 1 : 0;
        }
        if (selectedCount == 0) {
            Toasts.show(R.string.select_contact_at_least_one);
            keepOpen = true;
        } else {
            keepOpen = false;
            // InnerActivity is started before the upload and the messages; the finish listener
            // closes this screen afterwards.
            ActivityStarter.startActivity(SelectContactActivity.this, new Intent(this, InnerActivity.class));

            List<Contact> selectedContacts = new ArrayList<>(selectedCount);
            for (Contact contact : contacts) {
                if (contact.isSelectedVisible()) {
                    selectedContacts.add(contact);
                }
            }
            List<String> phoneNumbers = Stream
                    .of(selectedContacts)
                    .map(VisibleSomeonePhoneNumberMapper.getInstance())
                    .toList();

            uploadAvatarAndAvailability(phoneNumbers, uploadAvatarAndAvailability, false);

            EventLogger.logEvent("Avatar_Visible_Range_Continue_Clicked",
                    "From", uploadAvatarAndAvailability ? "From_Record_Page" : "From_Me",
                    "VisibleType", "Someone", "NumberOfSomeone", String.valueOf(selectedContacts.size()));
            // Messages go out only from the record page. MMS or SMS goes to every selected
            // contact, and both carry the "/ra01" suffix.
            if (uploadAvatarAndAvailability) {
                if (AutopilotConfig.isTextPicShow() && MessageUtils.createThumbnailUri() != null) {
                    MessageUtils.sendMmsToList(
                            Stream.of(selectedContacts).map(VisibleRegisteredPhoneNumberMapper.getInstance()).toList(),
                            AutopilotConfig.getTextContent() + "/ra01",
                            MessageUtils.createThumbnailUri());
                } else {
                    MessageUtils.sendSmsToList(
                            Stream.of(selectedContacts).map(VisibleSelectedPhoneNumberMapper.getInstance()).toList(),
                            AutopilotConfig.getTextContent() + "/ra01");
                }
                NotificationTipManager.getInstance().showContactsTip(FrameworkApplication.getContext(), selectedContacts, AutopilotConfig.getTextPageAlertContent());
            }
            AutopilotConfig.logVisibleRangeSomeoneSelected();
        }
    }

    /**
     * Handles three cases. Signed out: the numbers and the all-available flag are kept in
     * preferences, with an empty list when everything is visible, and a pending-upload flag is set
     * if the avatar should be uploaded. Signed in with upload: the pending flag is set and the
     * avatar file is uploaded with the numbers. Signed in without upload: only the available
     * numbers are updated.
     */
    private void uploadAvatarAndAvailability(List<String> phoneNumbers,
                                             boolean uploadAvatarAndAvailability,
                                             boolean isAvatarAllAvailable) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            if (uploadAvatarAndAvailability) {
                Preferences.get("com.bravoria.coloravatar.common.prefs").putBoolean("pref_key_has_local_avatar_to_upload", true);
            }
            if (!isAvatarAllAvailable) {
                AvatarSync.saveAvailableNumbers(phoneNumbers);
            } else {
                AvatarSync.saveAvailableNumbers(new ArrayList<String>());
            }
            Preferences.get("available_numbers_prefs")
                    .putBoolean("pref_key_is_avatar_all_available", isAvatarAllAvailable);
        } else if (uploadAvatarAndAvailability) {
            Preferences.get("com.bravoria.coloravatar.common.prefs").putBoolean("pref_key_has_local_avatar_to_upload", true);
            File avatarFile = new File(AvatarFiles.getAvatarFilePath());
            AvatarSync.uploadAvatarFile(avatarFile, phoneNumbers, isAvatarAllAvailable);
        } else {
            AvatarSync.updateAvailableNumbers(phoneNumbers, isAvatarAllAvailable);
        }
    }
}
