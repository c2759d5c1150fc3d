// Stand-in for Firebase Auth's signed-in user (com.google.firebase.auth.FirebaseUser): a() is the uid, f() the phone
// number the user signed in with.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String a() {
        return uid;
    }

    public String f() {
        return phoneNumber;
    }
}
