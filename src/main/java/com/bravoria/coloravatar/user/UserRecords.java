/*
 * Entry points for the signed-in user's record. saveUserRecord queries the users node by
 * phoneNumber and lets LoadPhoneNumberListener either create the record or refresh its login time.
 * updateLastLoginTime writes the current time in milliseconds since the epoch to the current
 * user's node.
 */
package com.bravoria.coloravatar.user;

import com.bravoria.coloravatar.firebase.FirebaseRefs;
import com.bravoria.coloravatar.firebase.PhoneNumberCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;

/**
 * Saves the signed-in user's record under users.
 */
public class UserRecords {
  public static void saveUserRecord(PhoneNumberCallback callback) {
    DatabaseReference ref = FirebaseRefs.getUsersRef();
    // A single-value listener fires once with the current matches and is then removed, so the
    // callback runs once per call. A signed-in user is required here.
    ref.orderByChild("phoneNumber").equalTo(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber()).addListenerForSingleValueEvent(new LoadPhoneNumberListener(ref, callback));
  }


  public static void updateLastLoginTime() {
    FirebaseRefs.getCurrentUserRef().child("lastLoginTime").setValue(System.currentTimeMillis());
  }
}
