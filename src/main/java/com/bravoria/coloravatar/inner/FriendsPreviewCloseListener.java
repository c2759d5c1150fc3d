/*
 * Back-button handler for the avatar preview page; finishing it pauses its video and stops the
 * music through onPause.
 */
package com.bravoria.coloravatar.inner;

import android.view.View;

final class FriendsPreviewCloseListener implements View.OnClickListener {

  private final FriendsPreviewActivity activity;

  private FriendsPreviewCloseListener(FriendsPreviewActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(FriendsPreviewActivity activity) {
    return new FriendsPreviewCloseListener(activity);
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
