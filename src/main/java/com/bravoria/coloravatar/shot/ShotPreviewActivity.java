/*
 * Shows a looping preview of the recorded avatar video with the theme's ringtone and an in-call
 * overlay, then lets the user go on to contact selection or go back. onCreate wires the views and
 * click listeners and reads the theme id from the launching intent. onResume and onPause start and
 * stop the video, the overlay animation and the ringtone together, so playback runs only while
 * this screen is in the foreground.
 */
package com.bravoria.coloravatar.shot;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravoria.call.views.InCallActionView;
import com.bravoria.coloravatar.AvatarFiles;
import com.bravoria.coloravatar.media.RingtonePlayer;
import com.bravoria.coloravatar.messaging.ActivityHelper;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.bravoria.coloravatar.theme.Theme;
import com.bravoria.coloravatar.view.VideoPlayView;
import com.google.firebase.auth.FirebaseAuth;
import com.ihs.app.framework.activity.BaseActivity;
import com.phone.call.color.avatar.R;
import com.superapps.util.DimenUtils;
import com.superapps.util.DrawableUtils;

public class ShotPreviewActivity extends BaseActivity {

    private VideoPlayView videoView;
    private Theme themeInfo;
    private InCallActionView inCallView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shot_preview);

        videoView = findViewById(R.id.video_view);
        videoView.setLooped(true);
        // The preview always plays the file at the shared avatar video path, the same path
        // VideoRecorder writes to.
        videoView.setFilePath(AvatarFiles.getVideoPath());

        String themeName;
        if (getIntent() != null) {
            // When the extra is absent, getStringExtra returns null, and that null is what reaches
            // Theme.findById and the confirm listener.
            themeName = getIntent().getStringExtra("event_key_theme_id");
        } else {
            themeName = "";
        }
        themeInfo = Theme.findById(themeName);

        TextView confirmBtn = (TextView) findViewById(R.id.btn_confirm);
        confirmBtn.setBackground(DrawableUtils.createRoundRect(0xFFF4335C, DimenUtils.dpToPx(4.0F), true));
        // The listener gets the theme id string, which it forwards in the next screen's intent.
        confirmBtn.setOnClickListener(ShotPreviewConfirmClickListener.create(this, themeName));
        findViewById(R.id.iv_back).setOnClickListener(ShotPreviewBackClickListener.create(this));

        TextView textView = (TextView) findViewById(R.id.tv_phone_number);

        // The phone number is shown only for a signed-in user; otherwise the view keeps whatever
        // text the layout gives it.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            textView.setText(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        }

        inCallView = (InCallActionView) findViewById(R.id.in_call_view);
        inCallView.setup(false);

        EventLogger.logEvent("Avatar_Preview_Page_Show", "ThemeName", themeName);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ActivityHelper.applyImmersiveMode(this);
        // Runs after immersive mode is applied, so content is laid out behind the system bars.
        findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.play();
        if (inCallView != null) {
            inCallView.resumeAnimation();
        }

        // themeInfo is used here without a null check, so Theme.findById must have returned a
        // theme for the id read in onCreate.
        RingtonePlayer.getInstance().play(themeInfo.getMusicPath());
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();

        if (inCallView != null) {
            inCallView.pauseAnimation();
        }

        // Stopping here pairs with play in onResume, so the ringtone does not keep sounding while
        // another screen, such as contact selection, is on top.
        RingtonePlayer.getInstance().stop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs the same event name as the on-screen back button, so both ways out are counted
        // together.
        EventLogger.logEvent("Avatar_Preview_Page_Back_Clicked");
    }
}
