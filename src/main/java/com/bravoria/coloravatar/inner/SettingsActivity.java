/*
 * Settings screen whose rows open the privacy policy and terms pages or run the account action.
 * The last row reads the Firebase sign-in state once in onCreate, so its text and action stay
 * fixed for this activity instance. Signing out goes through a confirmation dialog, then opens the
 * auth screen and closes this activity and those below it in the task.
 */
package com.bravoria.coloravatar.inner;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bravoria.coloravatar.auth.ui.AuthActivity;
import com.bravoria.coloravatar.auth.ui.VerifyPhoneNumberActivity;
import com.bravoria.coloravatar.messaging.ActivityHelper;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.google.firebase.auth.FirebaseAuth;
import com.ihs.app.framework.activity.BaseActivity;
import com.phone.call.color.avatar.R;
import com.superapps.util.BackgroundDrawables;
import com.superapps.util.Dimensions;
import com.superapps.util.Navigations;

public class SettingsActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityHelper.prepareWindow(SettingsActivity.this);

    setContentView(R.layout.activity_settings);

    // White backgrounds with no corner radius for each tappable row.
    findViewById(R.id.tv_privacy_policy).setBackground(BackgroundDrawables.createBackgroundDrawable(Color.WHITE, 0.0F, true));
    findViewById(R.id.tv_terms_of_service).setBackground(BackgroundDrawables.createBackgroundDrawable(Color.WHITE, 0.0F, true));
    findViewById(R.id.tv_about).setBackground(BackgroundDrawables.createBackgroundDrawable(Color.WHITE, 0.0F, true));
    findViewById(R.id.tv_sign_out).setBackground(BackgroundDrawables.createBackgroundDrawable(Color.WHITE, 0.0F, true));

    findViewById(R.id.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opened by whichever app handles ACTION_VIEW for the link, usually a browser.
        Navigations.startActivitySafely(SettingsActivity.this,
            new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/")));
      }
    });
    findViewById(R.id.tv_terms_of_service).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Navigations.startActivitySafely(SettingsActivity.this,
            new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/terms-of-service.html")));
      }
    });
    findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });

    TextView signOut = (TextView) findViewById(R.id.tv_sign_out);
    // When FirebaseAuth.getInstance().getCurrentUser() is null, the row becomes a log-in entry opening
    // VerifyPhoneNumberActivity. Otherwise it asks before signing out.
    if (FirebaseAuth.getInstance().getCurrentUser() == null) {
      signOut.setText(R.string.log_in_sign_up_lowercase);
      signOut.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Navigations.startActivitySafely(SettingsActivity.this, new Intent(SettingsActivity.this, VerifyPhoneNumberActivity.class));
        }
      });
    } else {
      signOut.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A fresh dialog is built on every tap.
          final AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.this, R.style.CornerDialogTheme).create();
          // A touch outside doesn't close it; the buttons do, and the back key still can.
          dialog.setCanceledOnTouchOutside(false);
          // Inflated with a null parent because the dialog supplies its own container.
          View dialogView = getLayoutInflater().inflate(R.layout.dialog_log_out_confirm, null);
          dialog.setView(dialogView);
          dialogView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Sign-out happens before AuthActivity starts, and the dialog is dismissed before
              // finishAffinity, so no dialog is left showing on a finished activity.
              FirebaseAuth.getInstance().signOut();
              Navigations.startActivitySafely(SettingsActivity.this, new Intent(SettingsActivity.this, AuthActivity.class));
              dialog.dismiss();
              finishAffinity();
              EventLogger.logEvent("Avatar_Me_Settings_Logout_Alert_Logout_Clicked");
            }
          });
          dialogView.findViewById(R.id.btn_cancel).setBackground(BackgroundDrawables.createBackgroundDrawable(Color.WHITE, Dimensions.pxFromDp(3.0F), true));
          dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          });
          // Skipped when the activity is already finishing, since showing a window on it can fail.
          // The click is logged either way.
          if (!isFinishing()) {
            dialog.show();
          }
          EventLogger.logEvent("Avatar_Me_Settings_Logout_Clicked");
        }
      });
    }

    findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }
}
