// Stand-in for Firebase Storage's error (com.google.firebase.storage.StorageException, called here by its short name
// g): a() is the error code.
package com.google.firebase.b;

import com.google.firebase.FirebaseException;

public class g extends FirebaseException {

    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;

    private final int errorCode;

    g(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int a() {
        return errorCode;
    }
}
