/*
 * Handles the one-time query that looks up the signed-in user's phone number among the user
 * records. With no match it writes a new record under the current uid and reports the write's
 * result. With a match it updates the last login time and reports success right away. A cancelled
 * query passes the database error message to onFailure.
 */
package com.bravoria.coloravatar.user;

import com.bravoria.coloravatar.firebase.PhoneNumberCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

final class LoadPhoneNumberListener implements ValueEventListener {

  final PhoneNumberCallback callback;
  final DatabaseReference ref;

  LoadPhoneNumberListener(DatabaseReference ref, PhoneNumberCallback callback) {
    this.ref = ref;
    this.callback = callback;
  }

  @Override
  public void onDataChange(DataSnapshot dataSnapshot) {
    if (!dataSnapshot.exists()) {

      // no record for this phone number yet: create the basic user record
      UserRecord user = new UserRecord(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber(), FirebaseAuth.getInstance().getCurrentUser().getUid());
      // Needs a signed-in user, since getCurrentUser is used unchecked. Success is reported only
      // once this write completes, unlike the other branch, which doesn't wait for its timestamp
      // write.
      ref.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(user, PhoneNumberListener.wrap(callback));

    } else {
      UserRecords.updateLastLoginTime();
      callback.onSuccess();
    }
  }

  @Override
  public void onCancelled(DatabaseError databaseError) {
    callback.onFailure(databaseError.getMessage());
  }
}
