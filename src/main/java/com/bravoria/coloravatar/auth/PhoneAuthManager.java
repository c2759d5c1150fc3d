package com.bravoria.coloravatar.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.bravoria.coloravatar.AvatarFiles;
import com.bravoria.coloravatar.inner.InnerActivity;
import com.bravoria.coloravatar.shot.CameraActivity;
import com.google.firebase.auth.PhoneAuthProvider;

import java.io.File;

/**
 * Keeps the state of the last verification code sent: the number, the verification id, the resend
 * token and the 60-second wait before another code may be requested.
 */
public class PhoneAuthManager {

    private static final long RESEND_COOLDOWN_MILLIS = 60 * 1000L;

    private static PhoneAuthManager instance;

    private String phoneNumber;
    private String verificationId;
    private PhoneAuthProvider.ForceResendingToken resendToken;
    /** Elapsed-realtime at which a resend is allowed again; 0 before any code was sent. */
    private long resendAllowedAt;

    public static synchronized PhoneAuthManager getInstance() {
        if (instance == null) {
            instance = new PhoneAuthManager();
        }
        return instance;
    }

    public void onCodeSent(String phoneNumber, String verificationId,
                           PhoneAuthProvider.ForceResendingToken token) {
        this.phoneNumber = phoneNumber;
        this.verificationId = verificationId;
        this.resendToken = token;
        resendAllowedAt = SystemClock.elapsedRealtime() + RESEND_COOLDOWN_MILLIS;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getVerificationId() {
        return verificationId;
    }

    public PhoneAuthProvider.ForceResendingToken getResendToken() {
        return resendToken;
    }

    /** What is left of the resend wait, 0 once it is over. */
    public long getResendCooldownMillis() {
        return Math.max(0L, resendAllowedAt - SystemClock.elapsedRealtime());
    }

    /**
     * Opens the main screen when this user already has an avatar video, else the camera to record
     * one.
     */
    public static void startAvatarActivity(Activity activity) {
        boolean hasAvatar = new File(AvatarFiles.getMyAvatarPath()).exists();
        activity.startActivity(new Intent(activity, hasAvatar ? InnerActivity.class : CameraActivity.class));
    }
}
