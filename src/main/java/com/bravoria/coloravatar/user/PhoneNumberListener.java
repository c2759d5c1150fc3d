/*
 * Adapts a database write's completion to PhoneNumberCallback: a null error means success, and any
 * other error's message goes to onFailure.
 */
package com.bravoria.coloravatar.user;

import com.bravoria.coloravatar.firebase.PhoneNumberCallback;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

final class PhoneNumberListener implements DatabaseReference.CompletionListener {

  private final PhoneNumberCallback callback;

  private PhoneNumberListener(PhoneNumberCallback callback) {
    this.callback = callback;
  }

  public static DatabaseReference.CompletionListener wrap(PhoneNumberCallback callback) {
    return new PhoneNumberListener(callback);
  }

  @Override
  public void onComplete(DatabaseError error, DatabaseReference ref) {
    if (error == null) {
      callback.onSuccess();
    } else {
      callback.onFailure(error.getMessage());
    }
  }
}
