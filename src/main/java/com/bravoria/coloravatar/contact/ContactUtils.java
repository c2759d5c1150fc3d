package com.bravoria.coloravatar.contact;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.bravoria.coloravatar.auth.country.CountryResolver;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ihs.app.framework.AppContextProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts, with their numbers in E.164 for the local country.
 */
public class ContactUtils {

    /**
     * Reads the phone numbers of the device's contacts. A number that is not a valid number for
     * the local country is left out, and a number met twice is kept once.
     */
    public static List<Contact> getContacts() {
        List<Contact> contacts = new ArrayList<>();
        Cursor cursor = AppContextProvider.getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String phoneNumber = toE164(cursor.getString(1));
                if (phoneNumber == null) {
                    continue;
                }
                Contact contact = new Contact(cursor.getString(0), phoneNumber);
                if (!contacts.contains(contact)) {
                    contacts.add(contact);
                }
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /**
     * E.164 form of number, read as a number of the local country unless it starts with "+".
     * Null when it is not a valid number.
     */
    public static String toE164(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phoneNumber = util.parse(number,
                    CountryResolver.resolve(AppContextProvider.getContext()).getLocale().getCountry());
            if (util.isValidNumber(phoneNumber)) {
                return util.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            }
        } catch (NumberParseException e) {
            // not a phone number
        }
        return null;
    }
}
