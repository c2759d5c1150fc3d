/*
 * Process-wide looping music player, created on the first getInstance call. play resets the single
 * MediaPlayer, loads the path and prepares it asynchronously. The prepared callback starts
 * playback only if shouldPlay is still true and a current theme id is set. stop halts the player
 * and clears shouldPlay, so a preparation still running won't start sound afterwards.
 */
package com.bravoria.coloravatar.media;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.bravoria.coloravatar.ThemeManager;
import com.ihs.commons.utils.Logger;

import java.io.IOException;

public class RingtonePlayer {

  private static RingtonePlayer instance;
  private boolean shouldPlay = false;
  private MediaPlayer player;

  public static RingtonePlayer getInstance() {
    if (instance == null) {
      instance = new RingtonePlayer();
    }
    return instance;
  }

  private RingtonePlayer() {
    player = new MediaPlayer();
  }

  public void stop() {
    player.stop();
    shouldPlay = false;
  }

  public void play(String path) {
    Logger.d("start prepared ringtone, path is " + path);
    try {
      // reset returns the player to idle, so setDataSource is accepted whatever state the last
      // play or stop left it in.
      player.reset();
      Logger.d("Ringtone", path);
      player.setDataSource(path);
      player.setLooping(true);
      player.prepareAsync();
      player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          Logger.d("ringtone prepared, should play ? " + shouldPlay);
          if (!TextUtils.isEmpty(ThemeManager.getInstance().getCurrentThemeId()) && shouldPlay) {
            player.start();
          }
        }
      });
      // Set after prepareAsync returns; the prepared callback comes later and sees false only if
      // stop ran in between.
      shouldPlay = true;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}
