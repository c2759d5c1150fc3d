/*
 * Cancel-button handler for InviteFriendsActivity. It first runs the activity's back handling,
 * then logs the cancel event tagged with the activity's fromSource and reports the click to
 * AutopilotConfig.
 */
package com.bravoria.coloravatar.contact.ui;

import android.view.View;

import com.bravoria.coloravatar.messaging.AutopilotConfig;
import com.bravoria.coloravatar.messaging.EventLogger;

final class InviteCancelClickListener implements View.OnClickListener {
    private final InviteFriendsActivity activity;

    private InviteCancelClickListener(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(InviteFriendsActivity activity) {
        return new InviteCancelClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
        // fromSource is read at click time, after onCreate has already set it.
        EventLogger.logEvent("Avatar_Invite_Friends_Page_Cancel_Clicked", "From", activity.fromSource);
        AutopilotConfig.logInvitePageCancelClicked();
    }
}
