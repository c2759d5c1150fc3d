/*
 * Runs the first screen a signed-out user sees; if Firebase already has a current user it opens
 * the avatar activity at once and closes itself. Otherwise it plays a looping background video
 * from the app assets and sets up underlined privacy and terms links. It also wires a login button
 * that opens VerifyPhoneNumberActivity, and a skip button whose visibility comes from a remote
 * config flag. Button clicks and the screen's display are reported through EventLogger. Back needs
 * two presses within 3 seconds to leave, using a flag that a delayed runnable clears.
 */
package com.bravoria.coloravatar.auth.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravoria.coloravatar.auth.PhoneAuthManager;
import com.bravoria.coloravatar.messaging.ActivityHelper;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.bravoria.coloravatar.view.VideoPlayView;
import com.google.firebase.auth.FirebaseAuth;
import com.ihs.app.framework.FrameworkApplication;
import com.ihs.commons.config.Config;
import com.phone.call.color.avatar.R;
import com.superapps.util.MainThread;
import com.superapps.util.Navigations;
import com.superapps.util.Preferences;

import java.io.IOException;

public class AuthActivity extends Activity {

    private VideoPlayView videoView;
    /**
     * Set by the first back press and cleared 3000 ms later by AuthActivityRunnable; while it is
     * true, the next back press really exits.
     */
    boolean exitPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null result from FirebaseAuth's getCurrentUser() counts as already logged in.
        boolean loggedIn = FirebaseAuth.getInstance().getCurrentUser() != null;

        // The early return skips setContentView and setupVideo, so videoView stays null for the
        // rest of this instance's life.
        if (loggedIn) {
            PhoneAuthManager.startAvatarActivity(this);
            finish();
            return;
        }

        setContentView(R.layout.activity_auth);
        setupLegalLinks();
        setupVideo();

        findViewById(R.id.login_button).setOnClickListener(v -> {
            EventLogger.logEvent("Avatar_First_Page_Login_Btn_Clicked", "Type",
                    Config.getBoolean(true, new String[]{"Application", "Login", "SkipButtonShow"}) ? "WithSkip" : "NoSkip");
            Intent loginIntent = new Intent(AuthActivity.this, VerifyPhoneNumberActivity.class);
            startActivity(loginIntent);
        });
        final View skipButton = findViewById(R.id.skip_button);
        // The default of true means the skip button is shown when the config key is absent.
        final boolean showSkip = Config.getBoolean(true, new String[]{"Application", "Login", "SkipButtonShow"});
        if (showSkip) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(v -> {
                EventLogger.logEvent("Avatar_First_Page_Skip_Btn_Clicked");
                PhoneAuthManager.startAvatarActivity(this);
                // Records that login was skipped from this first screen; SubmitCodeActivity
                // overwrites the same key with "Logged" after a real sign-in.
                Preferences.get("com.bravoria.coloravatar.common.prefs").put("pref_key_login_type", "WithSkipFirstScreen");
                finish();
            });
        } else {
            skipButton.setVisibility(View.GONE);
        }

        // The type is derived from the button's actual visibility rather than the flag, so it
        // stays right if visibility is changed elsewhere.
        EventLogger.logEvent("Avatar_First_Page_Show", "Type", (skipButton.getVisibility() == View.VISIBLE) ? "WithSkip" : "NoSkip");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs once the window exists so the full-screen flags apply to a live decor; the content
        // view is also laid out behind the status bar.
        ActivityHelper.setFullScreen(this);
        View targetView = findViewById(android.R.id.content);
        targetView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null in the already-logged-in path, where setupVideo never ran; the same guard is in
        // onPause and onDestroy.
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    private void setupLegalLinks() {
        final TextView privacyPolicyText = (TextView) findViewById(R.id.welcome_guide_privacy_policy);
        privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyText.setOnClickListener(v -> {
            final Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/"));
            // Started with the application context through Navigations, so the browser launch does
            // not depend on this activity.
            Navigations.startActivity(FrameworkApplication.getContext(), privacyPolicyIntent);
        });

        final TextView termsOfServiceText = (TextView) findViewById(R.id.welcome_guide_terms_of_service);
        termsOfServiceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsOfServiceText.setOnClickListener(v -> {
            final Intent termsOfServiceIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://app.example/terms-of-service.html"));
            Navigations.startActivity(FrameworkApplication.getContext(), termsOfServiceIntent);
        });
    }

    private void setupVideo() {
        videoView = (VideoPlayView) findViewById(R.id.video_view);
        // Looping is set before the asset is attached, so playback repeats from the first run.
        videoView.setLooped(true);
        AssetManager assetManager = getAssets();
        try {
            AssetFileDescriptor fileDescriptor = assetManager.openFd("login.mp4");
            videoView.setAssetFile(fileDescriptor);
        } catch (IOException e) {
            // An unreadable asset is only printed; the screen still shows and the buttons still
            // work.
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity only to reset exitPending when the 3-second window ends.
     */
    static class AuthActivityRunnable implements Runnable {
        private final AuthActivity activity;

        private AuthActivityRunnable(AuthActivity activity) {
            this.activity = activity;
        }

        static AuthActivityRunnable create(AuthActivity activity) {
            return new AuthActivityRunnable(activity);
        }

        @Override
        public void run() {
            activity.exitPending = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at t=0 sets the flag and shows the toast; a second press at t=2 s
        // exits; a press at t=4 s only starts a new window, because the runnable cleared the flag
        // at t=3 s.
        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(getApplicationContext(), R.string.main_quit_message, Toast.LENGTH_SHORT).show();
            MainThread.postDelayed(AuthActivityRunnable.create(this), 3000L);
        }
    }

}
