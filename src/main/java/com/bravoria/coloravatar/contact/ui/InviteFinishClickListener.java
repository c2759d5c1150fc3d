/*
 * Handles the invite page's continue button. It reads the adapter's displayed contacts, copies
 * each true invited flag onto equal entries in the ContactUtils list, and stops with a toast if
 * none is invited. Otherwise it messages the invited contacts who have not registered, by MMS or
 * SMS, with the activity's pathSuffix appended to the text. It then shows a contacts tip, marks
 * those contacts invited through ContactSync when signed in, logs the event and finishes the
 * activity.
 */
package com.bravoria.coloravatar.contact.ui;

import android.view.View;

import com.bravoria.coloravatar.contact.Contact;
import com.bravoria.coloravatar.contact.ContactUtils;
import com.bravoria.coloravatar.messaging.AutopilotConfig;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.bravoria.coloravatar.messaging.MessageUtils;
import com.bravoria.coloravatar.tip.NotificationTipManager;
import com.annimon.stream.Stream;
import com.google.firebase.auth.FirebaseAuth;
import com.ihs.app.framework.FrameworkApplication;
import com.ihs.commons.utils.Logger;
import com.phone.call.color.avatar.R;
import com.superapps.util.Toasts;

import java.util.ArrayList;
import java.util.List;

final class InviteFinishClickListener implements View.OnClickListener {

    private final InviteFriendsActivity activity;

    private InviteFinishClickListener(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(InviteFriendsActivity activity) {
        return new InviteFinishClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        List<Contact> contacts = activity.adapter.getDisplayedContacts();
        int invitedCount = 0;
        // Each displayed contact is compared with every stored contact, so the cost grows with the
        // product of the two list sizes; only a true flag is copied, and a false one never clears
        // a stored flag.
        for (Contact contact : contacts) {
            for (Contact storedContact : ContactUtils.getContacts()) {
                if (contact.isInvited() && contact.equals(storedContact)) {
                    storedContact.setInvited(true);
                }
            }
            // Registered contacts count here too, so the toast appears only when no displayed
            // contact at all is invited.
            invitedCount += contact.isInvited() ? 1 : 0;
        }
        if (invitedCount == 0) {
            Toasts.show(R.string.select_contact_at_least_one);
        } else {
            List<Contact> invitedContacts = new ArrayList<>(invitedCount);
            for (Contact contact : contacts) {
                // Registered contacts are left out, so the recipients and the logged SelectPeople
                // value can be fewer than invitedCount; for example, 3 invited with 1 registered
                // gives 2 recipients and SelectPeople "2".
                if (contact.isInvited() && !contact.hasRegistered()) {
                    invitedContacts.add(contact);
                    Logger.debug(InviteFriendsActivity.tag, "name" + contact.getName());
                } else if (contact.hasRegistered()) {
                    Logger.debug(InviteFriendsActivity.tag, "Reg name" + contact.getName());
                }
            }
            // MMS needs the picture flag and a non-null thumbnail URI; otherwise plain SMS goes to
            // the same recipients.
            if (AutopilotConfig.isTextPicShow() && MessageUtils.createThumbnailUri() != null) {
                MessageUtils.sendMmsToList(
                        Stream.of(invitedContacts).map(InvitePhoneNumberMapper.getInstance()).toList(),
                        AutopilotConfig.getTextContent() + activity.pathSuffix,
                        MessageUtils.createThumbnailUri());
            } else {
                MessageUtils.sendSmsToList(
                        Stream.of(invitedContacts).map(InviteFallbackPhoneNumberMapper.getInstance()).toList(),
                        AutopilotConfig.getTextContent() + activity.pathSuffix);
            }

            NotificationTipManager.getInstance().showContactsTip(FrameworkApplication.getContext(),
                    invitedContacts, AutopilotConfig.getTextPageAlertContent());

            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                Stream.of(invitedContacts).forEach(ContactUploadCallback.getInstance());
            }

            EventLogger.logEvent("Avatar_Invite_Friends_Page_Continue_Clicked", "From", activity.fromSource, "SelectPeople", String.valueOf(invitedContacts.size()));
            AutopilotConfig.logInvitePageButtonClicked();
            activity.finish();
        }
    }
}
