/*
 * Back-button handler for the no-avatar detail page; finishing the activity returns to the screen
 * below it.
 */
package com.bravoria.coloravatar.inner;

import android.view.View;

final class FriendsNoAvatarCloseListener implements View.OnClickListener {

  private final FriendsNoAvatarActivity activity;

  private FriendsNoAvatarCloseListener(FriendsNoAvatarActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(FriendsNoAvatarActivity activity) {
    return new FriendsNoAvatarCloseListener(activity);
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
