// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth). signInWithCredential(credential) checks the code
// against the one PhoneAuthProvider sent under that verification id; the signed-in user (uid made from the phone
// number) is kept in the app's SharedPreferences, so it is still signed in after a restart. signOut() signs out.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.ihs.app.framework.FrameworkApplication;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final String PREFS = "firebase_auth_stand_in";
    private static final String KEY_UID = "uid";
    private static final String KEY_PHONE_NUMBER = "phone_number";

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Null until someone signs in. */
    public FirebaseUser getCurrentUser() {
        SharedPreferences prefs = prefs();
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            return null;
        }
        return new FirebaseUser(uid, prefs.getString(KEY_PHONE_NUMBER, null));
    }

    /** The task's listeners run on the main thread unless given an executor. */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String[] sent;
        synchronized (PhoneAuthProvider.sentCodes) {
            sent = PhoneAuthProvider.sentCodes.get(credential.verificationId);
            if (sent != null && sent[1].equals(credential.smsCode)) {
                // A code signs in once.
                PhoneAuthProvider.sentCodes.remove(credential.verificationId);
            }
        }
        if (sent == null) {
            source.setException(new FirebaseAuthException("ERROR_SESSION_EXPIRED",
                    "The sms code has expired. Please re-send the verification code to try again."));
        } else if (!sent[1].equals(credential.smsCode)) {
            source.setException(new FirebaseAuthException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid."));
        } else {
            String phoneNumber = sent[0];
            String uid = UUID.nameUUIDFromBytes(("phone:" + phoneNumber).getBytes(StandardCharsets.UTF_8)).toString();
            prefs().edit().putString(KEY_UID, uid).putString(KEY_PHONE_NUMBER, phoneNumber).apply();
            source.setResult(new AuthResult(new FirebaseUser(uid, phoneNumber)));
        }
        return source.getTask();
    }

    public void signOut() {
        prefs().edit().clear().apply();
    }

    private static SharedPreferences prefs() {
        return FrameworkApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
