package com.bravoria.coloravatar.user;

import com.bravoria.coloravatar.firebase.FirebaseRefs;
import com.bravoria.coloravatar.firebase.PhoneNumberCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;

/**
 * Load user records.
 */
public class UserRecords {
  public static void loadPhoneNumber(PhoneNumberCallback callback) {
    DatabaseReference ref = FirebaseRefs.getUsersRef();
    // The result goes to LoadPhoneNumberListener, which creates the user record when the query
    // finds none.
    ref.orderByChild("phoneNumber").equalTo(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber()).addListenerForSingleValueEvent(new LoadPhoneNumberListener(ref, callback));
  }


  public static void updateLastLoginTime() {
    // Stored as epoch milliseconds.
    FirebaseRefs.getCurrentUserRef().child("lastLoginTime").setValue(System.currentTimeMillis());
  }
}
