// Stand-in for Firebase Auth's signed-in user (com.google.firebase.auth.FirebaseUser): getUid() is the uid,
// getPhoneNumber() the phone number the user signed in with.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
