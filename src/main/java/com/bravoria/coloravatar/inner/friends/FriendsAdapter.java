/*
 * Shows contacts in a RecyclerView using one of three cell layouts and handles taps on them.
 * setContacts sorts the list in place, so view types, binding and clicks all index the sorted
 * order. Each bound cell carries its Contact as the view tag and uses the adapter as its click
 * listener, and onClick reads the contact back from the tapped view. Unregistered contacts get an
 * invite message; registered ones open either a preview screen or a no-avatar screen.
 */
package com.bravoria.coloravatar.inner.friends;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravoria.coloravatar.AvatarFiles;
import com.bravoria.coloravatar.contact.Contact;
import com.bravoria.coloravatar.inner.FriendsNoAvatarActivity;
import com.bravoria.coloravatar.inner.FriendsPreviewActivity;
import com.bravoria.coloravatar.inner.friends.viewholder.AvatarViewHolder;
import com.bravoria.coloravatar.inner.friends.viewholder.ContactViewHolder;
import com.bravoria.coloravatar.inner.friends.viewholder.InviteViewHolder;
import com.bravoria.coloravatar.messaging.AutopilotConfig;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.bravoria.coloravatar.messaging.MessageUtils;
import com.bravoria.coloravatar.tip.NotificationTipManager;
import com.bumptech.glide.Glide;
import com.ihs.app.framework.AppContextProvider;
import com.ihs.commons.utils.Logger;
import com.phone.call.color.avatar.R;
import com.superapps.util.Navigations;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Set by setContacts and read by every override; it is sorted in place, so callers should pass
     * a list they don't mind being reordered.
     */
    private List<Contact> contacts;

    public void setContacts(List<Contact> contactList) {
        this.contacts = contactList;
        // Sorting here keeps the avatar, registered and remaining contacts in contiguous groups,
        // in the same order as view types 0, 1 and 2 below.
        Collections.sort(contacts, ContactSortComparator.getInstance());
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        Contact contact = contacts.get(position);
        // An avatar takes precedence over registration: a contact with an avatar gets type 0
        // whether or not it is registered, a registered contact without an avatar gets 1, and
        // anyone else gets 2.
        return contact.hasAvatar() ? 0 : (contact.hasRegistered() ? 1 : 2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            final View view = inflater.inflate(R.layout.layout_friends_holder_avatar, parent, false);
            return new AvatarViewHolder(view);
        } else if (viewType == 1) {
            final View view = inflater.inflate(R.layout.layout_friends_holder_registered, parent, false);
            return new ContactViewHolder(view);
        } else {
            final View view = inflater.inflate(R.layout.layout_friends_holder_invite, parent, false);
            return new InviteViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        final Contact contact = contacts.get(position);
        if (getItemViewType(position) == 0) {
            ((AvatarViewHolder)h).nameView.setText(contact.getName());
            final File file = new File(AvatarFiles.getAvatarPath(contact));
            // The avatar file may not be on disk yet; in that case the cell shows its loading
            // state instead of an image.
            if (file.exists()) {
                ((AvatarViewHolder)h).avatarView.setVisibility(View.VISIBLE);
                Glide.with(h.itemView.getContext()).load(Uri.fromFile(file))
                        .into(((AvatarViewHolder)h).avatarView);
            } else {
                ((AvatarViewHolder)h).showLoading();
            }
        } else if (getItemViewType(position) == 1) {
            ((ContactViewHolder)h).nameView.setText(contact.getName());
        } else {
            ((InviteViewHolder)h).nameView.setText(contact.getName());
        }
        // The tag together with the shared listener lets onClick recover the contact without
        // tracking the adapter position.
        h.itemView.setTag(contact);
        h.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            Contact c = (Contact)v.getTag();
            // This branch checks registration first, so an unregistered contact that has an
            // avatar, and is shown as an avatar cell, still takes the invite path on tap.
            if (!c.hasRegistered()) {
                // The message body is the configured text with "/rb02" appended. It goes out as
                // MMS with a thumbnail when the config enables pictures, and as plain SMS
                // otherwise.
                if (AutopilotConfig.isTextPicShow()) {
                    MessageUtils.sendMms(c.getPhoneNumber(), AutopilotConfig.getTextContent() + "/rb02", MessageUtils.createThumbnailUri());
                } else {
                    MessageUtils.sendSms(c.getPhoneNumber(), AutopilotConfig.getTextContent() + "/rb02");
                }
                // The tip API takes a list, so the single tapped contact is wrapped in a
                // one-element list.
                List<Contact> contacts = new ArrayList<>();
                contacts.add(c);
                Logger.info("TextPage", "onClick c == " + contacts);
                EventLogger.logEvent("Avatar_Friends_Page_Normal_Invite_Clicked");
                NotificationTipManager.getInstance().showContactsTip(AppContextProvider.getContext(), contacts, AutopilotConfig.getTextPageAlertContent());
            } else {
                if (c.hasAvatar()) {
                    // The contact is passed to either screen under the "extra_contact" key;
                    // hasAvatar alone decides which screen opens.
                    final Intent intent = new Intent(v.getContext(), FriendsPreviewActivity.class);
                    intent.putExtra("extra_contact", c);
                    Navigations.startActivitySafely(v.getContext(), intent);
                } else {
                    final Intent intent = new Intent(v.getContext(), FriendsNoAvatarActivity.class);
                    intent.putExtra("extra_contact", c);
                    Navigations.startActivitySafely(v.getContext(), intent);
                }
            }
        }
    }
}
