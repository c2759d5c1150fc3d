/*
 * Detail page for a contact who has an avatar: it loops the avatar video, plays the music of the
 * contact's avatar theme and offers back and call buttons. The contact comes from the
 * extra_contact Parcelable extra, and the page closes without it. Playback follows the visible
 * lifetime: onResume restarts the video and music, and onPause pauses the video and stops the
 * shared RingtonePlayer.
 */
package com.bravoria.coloravatar.inner;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravoria.coloravatar.AvatarFiles;
import com.bravoria.coloravatar.contact.Contact;
import com.bravoria.coloravatar.theme.Theme;
import com.bravoria.coloravatar.media.RingtonePlayer;
import com.bravoria.coloravatar.messaging.ActivityHelper;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.bravoria.coloravatar.view.VideoPlayView;
import com.ihs.app.framework.activity.BaseActivity;
import com.phone.call.color.avatar.R;
import com.superapps.util.BackgroundDrawables;
import com.superapps.util.Dimensions;

public class FriendsPreviewActivity extends BaseActivity {

  Contact contact;
  private VideoPlayView videoView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // finish alone doesn't end onCreate, so the return keeps the rest from reading a null contact.
    if (getIntent() == null || getIntent().getParcelableExtra("extra_contact") == null) {
      finish();
      return;
    }

    contact = getIntent().getParcelableExtra("extra_contact");
    setContentView(R.layout.activity_friends_preview);

    videoView = (VideoPlayView) findViewById(R.id.video_view);
    videoView.setLooped(true);
    // The video path depends only on the contact, so it is set once here and not again on resume.
    videoView.setFilePath(AvatarFiles.getAvatarPath(contact));

    findViewById(R.id.iv_back).setOnClickListener(FriendsPreviewCloseListener.create(this));
    ((TextView) findViewById(R.id.tv_name)).setText(contact.getName());

    View callBtn = findViewById(R.id.btn_call);
    Drawable rect = BackgroundDrawables.createBackgroundDrawable(0xFF03A9F4, Dimensions.pxFromDp(4.0F), true);
    callBtn.setBackground(rect);
    callBtn.setOnClickListener(FriendsPreviewCallListener.create(this));

    // Logged with FriendsState Set; the no-avatar page logs the same event with Not Set.
    EventLogger.logEvent("Avatar_Friends_Detail_Page_Show", "FriendsState", "Set");
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    ActivityHelper.onWindowAttached(this);
    findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }

  @Override
  protected void onResume() {
    super.onResume();
    videoView.resumePlayback();

    // The theme is looked up again on each resume. When no configured theme has the contact's id,
    // no music plays but the video still does.
    Theme theme = Theme.findById(contact.getAvatarThemeId());
    if (theme != null) {
      RingtonePlayer.getInstance().play(theme.getMusicPath());
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    videoView.pausePlayback();
    // Stopping the app-wide player also clears its pending-play flag, so a track still preparing
    // won't start after the page is left.
    RingtonePlayer.getInstance().stop();
  }
}
