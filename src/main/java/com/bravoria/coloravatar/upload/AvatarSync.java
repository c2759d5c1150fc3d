package com.bravoria.coloravatar.upload;

import android.net.Uri;
import android.text.TextUtils;

import com.bravoria.coloravatar.AvatarFiles;
import com.bravoria.coloravatar.firebase.AvatarStorageRefs;
import com.bravoria.coloravatar.firebase.FirebaseRefs;
import com.bravoria.coloravatar.firebase.PhoneNumberCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.StorageReference;
import com.ihs.commons.notification.NotificationCenter;
import com.ihs.commons.utils.Logger;
import com.superapps.util.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's avatar and the numbers it is visible to. The choice is kept locally in
 * available_numbers_prefs (the numbers joined by commas, and whether it is all contacts) and,
 * once signed in, stored with the avatar under avatars/&lt;uid&gt;/&lt;id&gt;: avatarUrl,
 * themeId, availableNumbers (a key per number) and allAvailable. A choice of all contacts keeps
 * no numbers.
 */
public class AvatarSync {

    private static final String TAG = AvatarSync.class.getSimpleName();

    private static final String PREFS_AVAILABLE_NUMBERS = "available_numbers_prefs";
    private static final String PREF_KEY_AVAILABLE_NUMBERS = "pref_key_available_numbers";
    private static final String PREF_KEY_IS_AVATAR_ALL_AVAILABLE = "pref_key_is_avatar_all_available";
    private static final String PREFS_COMMON = "com.bravoria.coloravatar.common.prefs";

    public static void saveAvailableNumbers(List<String> phoneNumbers) {
        Preferences.get(PREFS_AVAILABLE_NUMBERS).putString(PREF_KEY_AVAILABLE_NUMBERS, TextUtils.join(",", phoneNumbers));
    }

    /**
     * The kept numbers joined by commas, empty when none are kept.
     */
    public static String getAvailableNumbers() {
        return Preferences.get(PREFS_AVAILABLE_NUMBERS).getString(PREF_KEY_AVAILABLE_NUMBERS, "");
    }

    /**
     * Called once signed in: sends what was kept while signed out, the avatar waiting for upload
     * with the kept choice, or else the kept choice alone.
     */
    public static void syncAvailableNumbers() {
        List<String> phoneNumbers = getKeptNumbers();
        boolean all = Preferences.get(PREFS_AVAILABLE_NUMBERS).getBoolean(PREF_KEY_IS_AVATAR_ALL_AVAILABLE, false);
        if (Preferences.get(PREFS_COMMON).getBoolean("pref_key_has_local_avatar_to_upload", false)) {
            uploadAvatarFile(new File(AvatarFiles.getAvatarFilePath()), phoneNumbers, all);
        } else if (all || !phoneNumbers.isEmpty()) {
            updateAvailableNumbers(phoneNumbers, all);
        }
    }

    /**
     * Keeps the choice and stores it with the current avatar (pref_key_local_avatar_id); with no
     * avatar yet it goes up with the next upload.
     */
    public static void updateAvailableNumbers(List<String> phoneNumbers, boolean all) {
        keep(phoneNumbers, all);
        String avatarId = Preferences.get(PREFS_COMMON).getString("pref_key_local_avatar_id", "");
        if (!TextUtils.isEmpty(avatarId)) {
            DatabaseReference avatarRef = FirebaseRefs.getAvatarsRef().child(avatarId);
            avatarRef.child("availableNumbers").setValue(toKeys(phoneNumbers, all));
            avatarRef.child("allAvailable").setValue(all);
        }
    }

    /**
     * Keeps the choice, then uploads the video and stores it as the user's only avatar. Posts
     * "event_start_upload_avatar", then "event_upload_success" or "event_upload_failed".
     */
    public static void uploadAvatarFile(File avatarFile, List<String> phoneNumbers, boolean all) {
        keep(phoneNumbers, all);
        upload(avatarFile, phoneNumbers, all, null);
    }

    /**
     * Uploads the avatar file again with the kept choice, after a failed upload.
     */
    public static void reuploadAvatar(PhoneNumberCallback callback) {
        upload(new File(AvatarFiles.getAvatarFilePath()), getKeptNumbers(),
                Preferences.get(PREFS_AVAILABLE_NUMBERS).getBoolean(PREF_KEY_IS_AVATAR_ALL_AVAILABLE, false),
                callback);
    }

    private static void upload(File avatarFile, final List<String> phoneNumbers, final boolean all,
                               final PhoneNumberCallback callback) {
        final Preferences prefs = Preferences.get(PREFS_COMMON);
        // A new id each time; the record replaces any earlier avatar of this user.
        final String avatarId = String.valueOf(System.currentTimeMillis());
        prefs.putBoolean("pref_key_is_avatar_uploading", true);
        NotificationCenter.post("event_start_upload_avatar");

        final OnFailureListener failureListener = new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                onUploadFailed(e.toString(), callback);
            }
        };
        AvatarStorageRefs.avatarVideoRef(avatarId).putFile(Uri.fromFile(avatarFile))
                .addOnSuccessListener(new OnSuccessListener<StorageReference>() {
                    @Override
                    public void onSuccess(StorageReference storageRef) {
                        storageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                Map<String, Object> avatar = new HashMap<>();
                                avatar.put("avatarUrl", uri.toString());
                                avatar.put("themeId", prefs.getString("pref_key_current_avatar_theme_id", ""));
                                avatar.put("availableNumbers", toKeys(phoneNumbers, all));
                                avatar.put("allAvailable", all);
                                Map<String, Object> avatars = new HashMap<>();
                                avatars.put(avatarId, avatar);
                                FirebaseRefs.getAvatarsRef().setValue(avatars, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError error, DatabaseReference ref) {
                                        if (error != null) {
                                            onUploadFailed(error.getMessage(), callback);
                                            return;
                                        }
                                        prefs.putString("pref_key_local_avatar_id", avatarId);
                                        prefs.putBoolean("pref_key_has_local_avatar_to_upload", false);
                                        prefs.putBoolean("pref_key_is_avatar_uploading", false);
                                        NotificationCenter.post("event_upload_success");
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                    }
                                });
                            }
                        }).addOnFailureListener(failureListener);
                    }
                })
                .addOnFailureListener(failureListener);
    }

    private static void onUploadFailed(String message, PhoneNumberCallback callback) {
        Logger.debug(TAG, "avatar upload failed: " + message);
        Preferences.get(PREFS_COMMON).putBoolean("pref_key_is_avatar_uploading", false);
        NotificationCenter.post("event_upload_failed");
        if (callback != null) {
            callback.onFailure(message);
        }
    }

    private static void keep(List<String> phoneNumbers, boolean all) {
        saveAvailableNumbers(all ? new ArrayList<String>() : phoneNumbers);
        Preferences.get(PREFS_AVAILABLE_NUMBERS).putBoolean(PREF_KEY_IS_AVATAR_ALL_AVAILABLE, all);
    }

    private static List<String> getKeptNumbers() {
        List<String> phoneNumbers = new ArrayList<>();
        for (String phoneNumber : getAvailableNumbers().split(",")) {
            if (!phoneNumber.isEmpty()) {
                phoneNumbers.add(phoneNumber);
            }
        }
        return phoneNumbers;
    }

    /**
     * availableNumbers holds one key per number (the E.164 number), none for all contacts.
     */
    private static Map<String, Boolean> toKeys(List<String> phoneNumbers, boolean all) {
        Map<String, Boolean> keys = new HashMap<>();
        if (!all) {
            for (String phoneNumber : phoneNumbers) {
                keys.put(phoneNumber, true);
            }
        }
        return keys;
    }
}
