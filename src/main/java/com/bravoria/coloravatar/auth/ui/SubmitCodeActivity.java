/*
 * Runs the verification-code step of phone sign-in: the typed code and the verification id held by
 * PhoneAuthManager form a Firebase credential used to sign in. A countdown seeded from the
 * manager's resend cooldown hides the resend link until it ends. Resending requests a new code
 * with the stored resend token and restarts a 60-second timer. Send and verify errors become alert
 * dialogs and failure events, and both paths share one loading dialog. On success the user record
 * is saved, stored avatars are read to choose the next screen after 750 ms, and the task's
 * activities are closed.
 */
package com.bravoria.coloravatar.auth.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bravoria.coloravatar.AvatarApplication;
import com.bravoria.coloravatar.auth.PhoneAuthManager;
import com.bravoria.coloravatar.auth.country.AuthErrorCode;
import com.bravoria.coloravatar.auth.ui.progress.LoadingDialog;
import com.bravoria.coloravatar.auth.ui.timer.ResendCountDownTimer;
import com.bravoria.coloravatar.contact.ContactSync;
import com.bravoria.coloravatar.firebase.FirebaseRefs;
import com.bravoria.coloravatar.firebase.PhoneNumberCallback;
import com.bravoria.coloravatar.inner.InnerActivity;
import com.bravoria.coloravatar.messaging.ActivityHelper;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.bravoria.coloravatar.messaging.LoginStats;
import com.bravoria.coloravatar.upload.AvatarSync;
import com.bravoria.coloravatar.user.UserRecords;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.ihs.app.framework.activity.BaseActivity;
import com.ihs.commons.utils.Logger;
import com.phone.call.color.avatar.R;
import com.superapps.debug.ReportedException;
import com.superapps.util.Fonts;
import com.superapps.util.MainThread;
import com.superapps.util.Navigations;
import com.superapps.util.Preferences;
import com.superapps.util.Toasts;
import com.superapps.view.TypefacedTextView;

import java.util.concurrent.TimeUnit;

/** This class represents the screen where the user submits the verification code. */
public class SubmitCodeActivity extends BaseActivity {
    static final String TAG = SubmitCodeActivity.class.getSimpleName();


    AppCompatEditText codeEditText;
    private TextView countDownText;
    private TextView resendText;
    TypefacedTextView submitButton;

    /**
     * Last value reported by the timer's tick; only the timer writes it.
     */
    private long remainingMillis;
    private ResendCountDownTimer countDownTimer;
    private AlertDialog alertDialog;
    private LoadingDialog loadingDialog;
    /**
     * Set in onDestroy; showAlert checks it so no dialog is shown on a destroyed activity.
     */
    private boolean destroyed;
    /**
     * Carries the delayed loading dismissals from showSentMessage; onDestroy clears its queue.
     */
    private Handler handler;
    /**
     * Starts empty but takes the "key_from" extra, which is null when the extra is absent. It is
     * sent as "From" on every event here.
     */
    String fromSource = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_code);
        ActivityHelper.applyTheme(this);

        codeEditText = (AppCompatEditText) findViewById(R.id.submit_code_edit_text);
        Typeface typeface = Fonts.getTypeface(Fonts.FontType.fromResource(R.string.custom_font_regular));
        codeEditText.setTypeface(typeface);

        countDownText = (TextView) findViewById(R.id.count_down_text);
        resendText = (TextView) findViewById(R.id.resend_text);
        submitButton = (TypefacedTextView) findViewById(R.id.submit_button);
        handler = new Handler();
        final TextView subtitle = (TextView) findViewById(R.id.verify_code_subtitle);
        final String phoneNumber = PhoneAuthManager.getInstance().getPhoneNumber();
        // The number shown is whatever PhoneAuthManager stored when the code was first sent.
        subtitle.setText(String.format(getString(R.string.verification_code_sent_to), phoneNumber));

        setupSubmitButton();
        setupCodeInput();
        // startCountDown must run before setupResendButton's listener can fire, because that
        // listener restarts the countDownTimer created here.
        startCountDown();
        setupResendButton();
        setupNavBack();
        Intent i = getIntent();
        if(i != null){
        fromSource = i.getStringExtra("key_from");}
        EventLogger.logEvent("Avatar_Enter_Verification_Code_Page_Show", "From", fromSource);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before the base teardown so no tick touches views of a destroyed
        // activity.
        pauseCountDown();
        super.onDestroy();
        // The null token removes every pending callback, including delayed dismissLoading calls.
        handler.removeCallbacksAndMessages(null);
        dismissLoading();
        Logger.d(TAG, "isDestroyed");
        destroyed = true;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void setupSubmitButton() {
        // Starts disabled; only updateSubmitButton enables it, once the code field holds text.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(v -> {
            verifyCode(codeEditText.getText().toString());
            // Disabled right after submitting so a second tap cannot send another sign-in; the
            // success and failure listeners re-enable it through updateSubmitButton.
            submitButton.setEnabled(false);
            EventLogger.logEvent("Avatar_Enter_Verification_Code_Page_Done_Clicked", "From", fromSource);
        });
    }

    private void startCountDown() {
        // Example: a cooldown of 42000 ms shows "42" at once, then the timer ticks each second
        // from there.
        long remaining = PhoneAuthManager.getInstance().getResendCooldownMillis();
        updateCountDownText(remaining);
        countDownTimer = createCountDownTimer(remaining);
        resumeCountDown();
    }

    private void setupCodeInput() {
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, so clearing the field disables submit again.
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void setupResendButton() {
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = PhoneAuthManager.getInstance().getPhoneNumber();
                sendVerificationCode(phoneNumber);
                resendText.setVisibility(View.GONE);
                countDownText.setVisibility(View.VISIBLE);
                // The text is set to 60 straight away so there is no blank moment before the
                // restarted timer's first tick.
                countDownText.setText(String.format(getString(R.string.ticker_time_text), 60L));
                countDownTimer.restart(60 * 1000L);
            }
        });
    }

    private void setupNavBack() {
        View navBack = findViewById(R.id.nav_back);
        navBack.setOnClickListener(v -> onBackPressed());
    }

    private void verifyCode(String code) {
        showLoading(R.string.verifying);
        String verificationId = PhoneAuthManager.getInstance().getVerificationId();
        // Pairs the typed code with the id from the last onCodeSent; a resend replaces that id
        // through PhoneAuthManager.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);

        // Listeners are bound to this activity, so the Tasks API drops them when the activity
        // stops.
        FirebaseAuth.getInstance()
                .signInWithCredential(credential)
                .addOnSuccessListener(this, (AuthResult result) -> {
                    updateSubmitButton();
                    onLoginSuccess(result);
                    Logger.d(TAG, "Verification Success");
                })
                .addOnFailureListener(this, (Exception error) -> {
                    handleVerifyError(error);
                    updateSubmitButton();
                    Logger.d(TAG, "Verification Failed");
                    error.printStackTrace();
                });
    }

    private void sendVerificationCode(final String phoneNumber) {
        PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                Logger.d(TAG, "onVerificationCompleted");
            }

            @Override
            public void onVerificationFailed(FirebaseException error) {
                Logger.d(TAG, "onVerificationFailed");
                handleSendError(error);
            }

            @Override
            public void onCodeSent(final String verificationId, final PhoneAuthProvider.ForceResendingToken token) {
                // Clears any old code, since only the newest verification id matches a fresh code.
                setCode("");
                showSentMessage(getString(R.string.code_sent));
                // Stores the new id and token so later verifyCode calls and resends use them.
                PhoneAuthManager.getInstance().onCodeSent(phoneNumber, verificationId, token);
            }
        };
        // Passing the stored ForceResendingToken makes this a resend to the same number; the
        // 60-second timeout matches the restarted countdown.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60L, TimeUnit.SECONDS,
                this,
                callbacks,
                PhoneAuthManager.getInstance().getResendToken());
        // Shown after the request is issued; onCodeSent and handleSendError later replace or
        // dismiss it.
        showLoading(R.string.resending);
    }

    private void handleSendError(FirebaseException error) {
        dismissLoading();
        // Only an invalid number gets its own message; every other auth code, and any non-auth
        // exception, shows the network error.
        if (error instanceof FirebaseAuthException) {
            AuthErrorCode errorCode = AuthErrorCode.fromException((FirebaseAuthException) error);
            switch (errorCode) {
                case ERROR_INVALID_PHONE_NUMBER:
                    showAlert(R.string.invalid_number, null);
                    break;
                default:
                    Logger.d(TAG, errorCode.getDescription() + error);
                    showAlert(R.string.network_error, null);
                    break;
            }
        } else {
            Logger.d(TAG, "Unknown error" + error);
            showAlert(R.string.network_error, null);
        }
    }

    private ResendCountDownTimer createCountDownTimer(long remaining) {
        // The 1000 ms interval drives one text update per second.
        return new ResendCountDownTimer(remaining, 1000L) {
            @Override
            public void onTimerTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                updateCountDownText(millisUntilFinished);
            }
            @Override
            public void onTimerFinish() {
                // When the countdown ends, the timer text is hidden and the resend link appears in
                // its place.
                countDownText.setText("");
                countDownText.setVisibility(View.INVISIBLE);
                resendText.setVisibility(View.VISIBLE);
            }
        };
    }

    private void updateCountDownText(long remainingMs) {
        // toSeconds rounds up, so the display reads 1 until the last millisecond passes.
        countDownText.setText(String.format(getString(R.string.ticker_time_text), toSeconds((double) remainingMs)));
    }

    private void resumeCountDown() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    private void pauseCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private int toSeconds(double millis) {
        // Example: 59001 ms gives 59.001, rounded up to 60; exactly 1000 ms gives 1; 0 gives 0.
        return (int) Math.ceil(millis / 1000.0);
    }

    final void setCode(String code) {
        codeEditText.setText(code);
    }

    final void updateSubmitButton() {
        // Enabled state and text color change together, so the button's look always matches
        // whether it can be pressed.
        if (codeEditText.getText().length() > 0) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(getResources().getColor(R.color.auth_button_text_color));
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getResources().getColor(R.color.auth_button_text_color_disabled));
        }
    }

    private void showAlert(@StringRes int message, DialogInterface.OnClickListener listener) {
        String alertMessage = getString(message);
        // Both checks are needed because Firebase callbacks can arrive after the user has left
        // this screen.
        if (!isFinishing() && !destroyed) {
            alertDialog =
                    new AlertDialog.Builder(this)
                            .setMessage(alertMessage)
                            .setPositiveButton(R.string.ok, listener)
                            .show();
        }
    }

    private void showLoading(@StringRes int message) {
        dismissLoading();
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(getSupportFragmentManager());
        }
        loadingDialog.setMessage(getString(message));
    }

    final void dismissLoading() {
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    final void showSentMessage(String message) {
        // If no loading dialog is up, the message is skipped but the delayed dismiss is still
        // queued.
        if (loadingDialog != null) {
            loadingDialog.showSuccess(message);
        }
        // Posted on handler so onDestroy can cancel it; the 750 ms gives the success text time to
        // be read.
        handler.postDelayed(this::dismissLoading, 750L);
    }

    private void handleVerifyError(Exception e) {
        dismissLoading();
        if (e instanceof FirebaseAuthException) {
            AuthErrorCode authErrorCode = AuthErrorCode.fromException((FirebaseAuthException) e);
            switch (authErrorCode) {
                case ERROR_INVALID_VERIFICATION_CODE:
                    // Pressing OK clears the field, which through the text watcher disables submit
                    // until a new code is typed.
                    showAlert(R.string.verification_code_error, (dialog, which) -> setCode(""));
                    EventLogger.logEvent("Avatar_Login_Fail", "From", fromSource, "Reason", "InvalidCode");
                    break;
                case ERROR_SESSION_EXPIRED:
                    showAlert(R.string.verification_code_expired, (dialog, which) -> setCode(""));
                    EventLogger.logEvent("Avatar_Login_Fail", "From", fromSource, "Reason", "VerificationCodeExpired");
                    break;
                default:
                    Log.w(TAG, authErrorCode.getDescription(), e);
                    showAlert(R.string.network_error, null);
                    // Every other auth error is logged with reason "NoNetwork", whatever its
                    // actual cause.
                    EventLogger.logEvent("Avatar_Login_Fail", "From", fromSource, "Reason", "NoNetwork");
                    break;
            }
        } else {
            // Non-Firebase exceptions show the network alert but log no failure event.
            showAlert(R.string.network_error, null);
        }
    }

    /**
     * Two independent async steps start here: saving the user record, and reading stored avatars
     * to navigate. Navigation does not wait for the save.
     */
    private void onLoginSuccess(final AuthResult authResult) {
        ((AvatarApplication) getApplication()).onLogin();
        // Contacts upload and number sync wait until the user record is saved.
        UserRecords.saveUserRecord(new PhoneNumberCallback() {
            @Override
            public void onSuccess() {
                ContactSync.uploadContacts(null, authResult.getUser());
                AvatarSync.syncAvailableNumbers();
            }

            @Override
            public void onFailure(String msg) {
                // A failed save only shows the message; login and navigation go on regardless.
                Toasts.show(msg);
            }
        });

        // The stored avatars decide where to go next. The 750 ms delay lets the "verified" message
        // show first.
        FirebaseRefs.getAvatarsRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                showSentMessage(getString(R.string.verified));
                MainThread.postDelayed(() -> {
                    // When dataSnapshot.exists() is true, the user goes to InnerActivity and the
                    // remote-avatar login is recorded. Otherwise the avatar activity is opened.
                    if (dataSnapshot.exists()) {
                        Navigations.startActivity(SubmitCodeActivity.this,
                                new Intent(SubmitCodeActivity.this, InnerActivity.class));
                        LoginStats.recordRemoteAvatarLogin();
                        Preferences.get("com.bravoria.coloravatar.common.prefs").put("pref_key_has_remote_avatar_for_login", true);
                    } else {
                        PhoneAuthManager.startAvatarActivity(SubmitCodeActivity.this);
                    }
                    // Closes this activity and those under it in the same affinity, so back cannot
                    // return to the login screens.
                    finishAffinity();
                }, 750L);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read is reported to Crashlytics and treated like having no stored
                // avatar.
                CrashlyticsCore.getInstance().logException(new ReportedException("get avatar info error when login"));
                showSentMessage(getString(R.string.verified));
                MainThread.postDelayed(() -> {
                    PhoneAuthManager.startAvatarActivity(SubmitCodeActivity.this);
                    finishAffinity();
                }, 750L);
            }
        });

            // These run at once, before either async result arrives, so the success event and
            // "Logged" type are recorded even if the later steps fail.
            EventLogger.logEvent("Avatar_Login_Success", "From", fromSource);
            Preferences.get("com.bravoria.coloravatar.common.prefs").put("pref_key_login_type", "Logged");
    }

}
