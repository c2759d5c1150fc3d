package com.bravoria.coloravatar.contact;

import com.bravoria.coloravatar.AvatarFiles;
import com.bravoria.coloravatar.firebase.FirebaseRefs;
import com.bravoria.coloravatar.firebase.PhoneNumberCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.ihs.commons.notification.NotificationCenter;
import com.ihs.commons.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the signed-in user's contacts under contacts/&lt;uid&gt;, keyed by the E.164 number: the
 * device's contacts, each marked registered when its number is a user under users, and avatar
 * when that user has an avatar visible to this user under avatars.
 */
public class ContactSync {

    private static final String TAG = ContactSync.class.getSimpleName();

    /**
     * Reads the stored contacts (to keep their invited marks), the users and the avatars, then
     * writes the device's contacts and posts "event_contact_changed". Each visible avatar is then
     * downloaded to AvatarFiles.getAvatarPath(contact), and each finished download posts
     * "event_avatar_file_download_success". The callback, when given, hears the write.
     */
    public static void uploadContacts(final PhoneNumberCallback callback, final FirebaseUser user) {
        final List<Contact> contacts = ContactUtils.getContacts();
        FirebaseDatabase.getInstance().getReference("contacts").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot allContacts) {
                FirebaseRefs.getUsersRef().addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot users) {
                        FirebaseDatabase.getInstance().getReference("avatars").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot avatars) {
                                writeContacts(contacts, user, allContacts, users, avatars, callback);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                onSyncFailed(callback, databaseError);
                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        onSyncFailed(callback, databaseError);
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                onSyncFailed(callback, databaseError);
            }
        });
    }

    /**
     * Sets invited on the signed-in user's stored entry for this contact.
     */
    public static void markInvited(Contact contact) {
        FirebaseRefs.getContactsReference().child(contact.getPhoneNumber()).child("invited").setValue(true);
    }

    private static void writeContacts(List<Contact> contacts, FirebaseUser user, DataSnapshot allContacts,
                                      DataSnapshot users, DataSnapshot avatars,
                                      final PhoneNumberCallback callback) {
        Map<String, String> uids = new HashMap<>();
        for (DataSnapshot u : users.getChildren()) {
            Object phoneNumber = u.child("phoneNumber").getValue();
            if (phoneNumber != null) {
                uids.put(phoneNumber.toString(), u.getKey());
            }
        }

        final Map<Contact, String> avatarUrls = new LinkedHashMap<>();
        Map<String, Contact> stored = new LinkedHashMap<>();
        for (Contact contact : contacts) {
            String number = contact.getPhoneNumber();
            contact.invited = Boolean.TRUE.equals(
                    allContacts.child(user.getUid()).child(number).child("invited").getValue());
            String uid = uids.get(number);
            contact.registered = uid != null;
            if (uid != null) {
                for (DataSnapshot a : avatars.child(uid).getChildren()) {
                    if (a.child("avatarUrl").exists()
                            && isVisibleTo(a, user.getPhoneNumber(), allContacts.child(uid))) {
                        contact.avatar = true;
                        contact.avatarThemeId = (String) a.child("themeId").getValue();
                        avatarUrls.put(contact, (String) a.child("avatarUrl").getValue());
                    }
                }
            }
            stored.put(number, contact);
        }

        FirebaseRefs.getContactsReference().setValue(stored, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                if (error != null) {
                    onSyncFailed(callback, error);
                    return;
                }
                NotificationCenter.post("event_contact_changed");
                if (callback != null) {
                    callback.onSuccess();
                }
                for (Map.Entry<Contact, String> entry : avatarUrls.entrySet()) {
                    downloadAvatar(entry.getKey(), entry.getValue());
                }
            }
        });
    }

    /**
     * An avatar made visible to all is visible to the owner's contacts; otherwise its
     * availableNumbers must hold the number.
     */
    private static boolean isVisibleTo(DataSnapshot avatar, String phoneNumber, DataSnapshot ownerContacts) {
        if (Boolean.TRUE.equals(avatar.child("allAvailable").getValue())) {
            return ownerContacts.child(phoneNumber).exists();
        }
        return avatar.child("availableNumbers").child(phoneNumber).exists();
    }

    private static void downloadAvatar(Contact contact, String avatarUrl) {
        File file = new File(AvatarFiles.getAvatarPath(contact));
        FirebaseStorage.getInstance().getReferenceFromUrl(avatarUrl).getFile(file).addOnSuccessListener(
                new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
                NotificationCenter.post("event_avatar_file_download_success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.debug(TAG, "avatar download failed: " + e);
            }
        });
    }

    private static void onSyncFailed(PhoneNumberCallback callback, DatabaseError error) {
        Logger.debug(TAG, "contact sync failed: " + error.getMessage());
        if (callback != null) {
            callback.onFailure(error.getMessage());
        }
    }
}
