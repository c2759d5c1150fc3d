/*
 * Detail page for a contact who has no avatar set, with the contact's name, a back button and a
 * call button. The contact arrives as the Parcelable extra extra_contact, and the page closes at
 * once without it. The two click listeners read the package-visible contact field, which onCreate
 * sets before wiring them.
 */
package com.bravoria.coloravatar.inner;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravoria.coloravatar.contact.Contact;
import com.bravoria.coloravatar.messaging.ActivityHelper;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.ihs.app.framework.activity.BaseActivity;
import com.phone.call.color.avatar.R;
import com.superapps.util.BackgroundDrawables;
import com.superapps.util.Dimensions;

public class FriendsNoAvatarActivity extends BaseActivity {

  Contact contact;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // finish alone doesn't end onCreate, so the return keeps the rest from running with a null
    // contact.
    if (getIntent() == null || getIntent().getParcelableExtra("extra_contact") == null) {
      finish();
      return;
    }

    contact = getIntent().getParcelableExtra("extra_contact");
    setContentView(R.layout.activity_friends_no_avatar);

    findViewById(R.id.iv_back).setOnClickListener(FriendsNoAvatarCloseListener.create(this));
    ((TextView) findViewById(R.id.tv_name)).setText(contact.getName());

    View callBtn = findViewById(R.id.btn_call);
    // Rounded background with a 4 dp corner radius, converted to pixels for the current screen.
    Drawable rect = BackgroundDrawables.createBackgroundDrawable(0xFF03A9F4, Dimensions.pxFromDp(4.0F), true);
    callBtn.setBackground(rect);
    callBtn.setOnClickListener(FriendsNoAvatarCallListener.create(this));

    // Logged with FriendsState Not Set; the preview page logs the same event with Set.
    EventLogger.logEvent("Avatar_Friends_Detail_Page_Show", "FriendsState", "Not Set");
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    ActivityHelper.onWindowAttached(this);
    // Lets the layout extend under the status bar.
    findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }
}
