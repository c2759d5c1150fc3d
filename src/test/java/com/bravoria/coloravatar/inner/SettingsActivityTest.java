/*
 * Checks the settings screen's rows against the sign-in state that DeviceContacts prepares. When
 * signed in, the policy rows start view intents, and the sign-out row opens a confirm dialog whose
 * cancel and confirm buttons are tried in turn. When signed out, the same row reads as log in and
 * goes straight to phone verification. getNextStartedActivity consumes each recorded intent, so
 * each assertion sees only the intent started by the click just before it.
 */
package com.bravoria.coloravatar.inner;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bravoria.coloravatar.auth.ui.AuthActivity;
import com.bravoria.coloravatar.auth.ui.VerifyPhoneNumberActivity;
import com.bravoria.coloravatar.contact.DeviceContacts;
import com.google.firebase.auth.FirebaseAuth;
import com.phone.call.color.avatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void opensPolicyLinksAndSignsOutAfterConfirm() {
        // Signing in must happen before setupActivity, since the signed-out test shows the row's
        // text is already decided once setup returns.
        assertNotNull(DeviceContacts.signIn("+16502530123"));
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

        activity.findViewById(R.id.tv_privacy_policy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://app-site.example/", privacy.getDataString());
        activity.findViewById(R.id.tv_terms_of_service).performClick();
        assertEquals("https://app-site.example/terms-of-service.html", shadowOf(activity).getNextStartedActivity().getDataString());

        // Cancel keeps the user signed in.
        activity.findViewById(R.id.tv_sign_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        // Null confirms cancel started nothing, because the two policy intents were consumed
        // above.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.tv_sign_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Confirm both clears the FirebaseAuth user and opens the auth screen, while the settings
        // screen finishes.
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offersLogInWhenSignedOut() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        TextView row = activity.findViewById(R.id.tv_sign_out);
        assertEquals(activity.getString(R.string.log_in_sign_up_lowercase), row.getText().toString());

        row.performClick();
        assertEquals(VerifyPhoneNumberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No dialog was shown at all, so the confirm step belongs only to the signed-in case.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
