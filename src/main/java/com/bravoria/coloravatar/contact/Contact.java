package com.bravoria.coloravatar.contact;

import android.os.Parcel;
import android.os.Parcelable;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * One contact, as the pages pass it ("extra_contact") and as the database keeps it under
 * contacts/&lt;uid&gt;. The fields are public so the database can fill them. Two contacts are equal
 * when their numbers are.
 */
public class Contact implements Parcelable, IndexableEntity {

    public String name;
    /** E.164, for example "+14155550100". */
    public String phoneNumber;
    public boolean invited;
    public boolean registered;
    public boolean avatar;
    public boolean selectedVisible;
    public String avatarThemeId;

    public Contact() {
    }

    public Contact(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    protected Contact(Parcel in) {
        name = in.readString();
        phoneNumber = in.readString();
        invited = in.readByte() != 0;
        registered = in.readByte() != 0;
        avatar = in.readByte() != 0;
        selectedVisible = in.readByte() != 0;
        avatarThemeId = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public boolean hasRegistered() {
        return registered;
    }

    public boolean hasAvatar() {
        return avatar;
    }

    public boolean isSelectedVisible() {
        return selectedVisible;
    }

    public void setSelectedVisible(boolean selectedVisible) {
        this.selectedVisible = selectedVisible;
    }

    public String getAvatarThemeId() {
        return avatarThemeId;
    }

    /**
     * The indexed list sorts and titles the rows by the name.
     */
    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Contact)) {
            return false;
        }
        Contact other = (Contact) o;
        return phoneNumber != null ? phoneNumber.equals(other.phoneNumber) : other.phoneNumber == null;
    }

    @Override
    public int hashCode() {
        return phoneNumber != null ? phoneNumber.hashCode() : 0;
    }

    @Override
    public String toString() {
        return name + " " + phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeByte((byte) (invited ? 1 : 0));
        dest.writeByte((byte) (registered ? 1 : 0));
        dest.writeByte((byte) (avatar ? 1 : 0));
        dest.writeByte((byte) (selectedVisible ? 1 : 0));
        dest.writeString(avatarThemeId);
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
