/*
 * Handles taps on the call button of the avatar preview page. It calls the page's contact directly
 * and logs the click with FriendsState Set.
 */
package com.bravoria.coloravatar.inner;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bravoria.coloravatar.messaging.EventLogger;
import com.superapps.util.Navigations;

final class FriendsPreviewCallListener implements View.OnClickListener {

  private final FriendsPreviewActivity activity;

  private FriendsPreviewCallListener(FriendsPreviewActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(FriendsPreviewActivity activity) {
    return new FriendsPreviewCallListener(activity);
  }

  @Override
  public void onClick(View v) {
    // ACTION_CALL places the call without showing the dialer, which on Android needs the
    // CALL_PHONE permission; the tel: URI uses the contact's stored number as is.
    Intent intent = new Intent(Intent.ACTION_CALL);
    intent.setData(Uri.parse("tel:" + activity.contact.getPhoneNumber()));
    Navigations.startActivitySafely(activity, intent);

    EventLogger.logEvent("Avatar_Friends_Detai_Page_Call_Clicked", "FriendsState", "Set");
  }
}
