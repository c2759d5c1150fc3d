// Stand-in for Firebase Auth's error type (com.google.firebase.auth.FirebaseAuthException): an error code such as
// ERROR_INVALID_PHONE_NUMBER and a message.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
