// Stand-in for Firebase Auth's phone provider (com.google.firebase.auth.PhoneAuthProvider). No SMS is sent: for a
// number in E.164 form a six-digit code is made, kept in memory under a new verification id and written to the log
// as the SMS would carry it; the callbacks then hear onCodeSent on the main thread.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    static final String TAG = "FirebaseAuthStandIn";

    private static final PhoneAuthProvider instance = new PhoneAuthProvider();

    /** Codes sent, by verification id: {phone number, code}. */
    static final Map<String, String[]> sentCodes = new HashMap<>();

    private final SecureRandom random = new SecureRandom();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * timeout is the auto-retrieval wait, and there is no auto-retrieval here; a token only marks a resend, which
     * also gets a new code and id.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{7,14}")) {
            final FirebaseAuthException error = new FirebaseAuthException("ERROR_INVALID_PHONE_NUMBER",
                    "The format of the phone number provided is incorrect: " + phoneNumber);
            main.post(() -> callbacks.onVerificationFailed(error));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        synchronized (sentCodes) {
            sentCodes.put(verificationId, new String[]{phoneNumber, code});
        }
        Log.i(TAG, "SMS to " + phoneNumber + ": " + code + " is your verification code.");
        final ForceResendingToken resendToken = new ForceResendingToken();
        main.post(() -> callbacks.onCodeSent(verificationId, resendToken));
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(com.google.firebase.FirebaseException e);

        public abstract void onCodeSent(String verificationId, ForceResendingToken token);
    }
}
