/*
 * Feeds contacts into an indexable RecyclerView list, with alphabetic section titles and one row
 * per contact. setContacts copies the given contacts into displayedContacts and clears their
 * invited flags. showSelectedOnly and showAllContacts switch the list handed to setDatas between
 * that copy and a shared empty list. Selection and invitation are flags on the Contact objects
 * themselves: the select methods here and ContactClickListener set them, and
 * onBindContentViewHolder reads them back. The mode field picks which flag and which section
 * layout are used.
 */
package com.bravoria.coloravatar.contact.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.coloravatar.contact.Contact;
import com.phone.call.color.avatar.R;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;

public class ContactAdapter extends IndexableAdapter<Contact> {

    private final LayoutInflater inflater;
    private List<Contact> contactList;
    /**
     * Holds the same Contact objects as the list passed to setContacts, so flags set through it
     * also show up in the caller's list.
     */
    private List<Contact> displayedContacts;
    /**
     * Zero-capacity list that is never filled here; showAllContacts passes it to setDatas.
     */
    private List<Contact> emptyContacts;
    private boolean showAllContacts;
    private int itemLayoutRes;
    // 1 selects contacts, any other value marks contacts to invite
    int mode;

    public ContactAdapter(Context context, int itemLayout, int mode) {
        emptyContacts = new ArrayList<>(0);
        showAllContacts = true;
        inflater = LayoutInflater.from(context);
        contactList = new ArrayList<>();
        displayedContacts = new ArrayList<>();

        this.itemLayoutRes = itemLayout;
        this.mode = mode;
    }

    public void setContacts(List<Contact> contacts) {
        contactList = contacts;
        // Cleared and refilled rather than replaced, so a reference returned earlier by
        // getDisplayedContacts sees the new contents.
        displayedContacts.clear();
        displayedContacts.addAll(contacts);
        for (Contact contact : displayedContacts) {
            contact.setInvited(false);
        }
        setDatas(displayedContacts);
    }

    public boolean isShowAllContacts() {
        return showAllContacts;
    }

    public void showAllContacts() {
        showAllContacts = true;
        setDatas(emptyContacts);
        notifyDataSetChanged();
    }

    public void showSelectedOnly() {
        showAllContacts = false;
        setDatas(displayedContacts);
        notifyDataSetChanged();
    }

    public List<Contact> getDisplayedContacts() {
        return displayedContacts;
    }

    /**
     * Marks as selected each displayed contact whose number equals one in phoneNumbers exactly; a
     * number listed twice just sets the flag again. Nothing here notifies the adapter, so rows
     * show the flag when they are next bound.
     */
    public void selectPhoneNumbers(List<String> phoneNumbers) {
        for (String phoneNumber : phoneNumbers) {
            for (Contact contact : displayedContacts) {
                if (contact.getPhoneNumber().equals(phoneNumber)) {
                    contact.setSelectedVisible(true);
                }
            }
        }
    }

    /**
     * Substring match: with contactString "555-1234;555-9999", a contact numbered "555-1234" is
     * selected, and so is one numbered "1234", since that also occurs inside the string.
     */
    public void selectMatching(String contactString) {
        for (Contact contact : displayedContacts) {
            if (contactString.contains(contact.getPhoneNumber())) {
                contact.setSelectedVisible(true);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Mode 1 uses the select-contact section layout and any other mode uses the friends
        // section layout; both are read through the same section_text id.
        return new SectionViewHolder(inflater.inflate(mode == 1 ? R.layout.layout_select_contact_section : R.layout.layout_freinds_item_section, parent, false), R.id.section_text);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String title) {
        SectionViewHolder h = (SectionViewHolder) holder;
        h.titleView.setText(title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new ContactViewHolder(inflater.inflate(itemLayoutRes, parent, false));
    }

    /**
     * The check mark shows the bound contact's own flag: selected in mode 1, invited otherwise.
     * The listener is rebuilt on every bind so it refers to the contact now bound to this holder.
     */
    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, Contact contact) {
        ContactViewHolder h = (ContactViewHolder) holder;
        h.nameView.setText(contact.getFieldIndexBy());
        h.checkBox.setVisibility((mode == 1 ? contact.isSelectedVisible() : contact.isInvited()) ? View.VISIBLE : View.GONE);

        h.container.setOnClickListener(ContactClickListener.create(this, h, contact));
    }

    /**
     * Looks up the name, check mark and clickable container once, when the row is created, so each
     * bind only sets values.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView checkBox;
        View container;

        ContactViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.contact_item);
            container = itemView.findViewById(R.id.item_container);
            checkBox = (ImageView) itemView.findViewById(R.id.checkbox);
        }
    }
}
