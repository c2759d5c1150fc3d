package com.bravoria.coloravatar.auth.country;

import com.google.firebase.auth.FirebaseAuthException;

/**
 * The sign-in error codes the screens tell apart, matched by the exception's error code.
 */
public enum AuthErrorCode {
    ERROR_INVALID_PHONE_NUMBER("The phone number is not valid."),
    ERROR_INVALID_VERIFICATION_CODE("The verification code is not valid."),
    ERROR_SESSION_EXPIRED("The verification code has expired."),
    ERROR_UNKNOWN("An unknown sign-in error occurred.");

    private final String description;

    AuthErrorCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public static AuthErrorCode fromException(FirebaseAuthException e) {
        for (AuthErrorCode code : values()) {
            if (code.name().equals(e.getErrorCode())) {
                return code;
            }
        }
        return ERROR_UNKNOWN;
    }
}
