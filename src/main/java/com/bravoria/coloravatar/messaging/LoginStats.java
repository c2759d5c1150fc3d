package com.bravoria.coloravatar.messaging;

import com.superapps.util.Preferences;

public class LoginStats {

    /**
     * Counts a sign-in by a user who already has an avatar on the server, and logs it.
     */
    public static void recordRemoteAvatarLogin() {
        Preferences.get("com.bravoria.coloravatar.common.prefs").increment("pref_key_remote_avatar_login_count");
        EventLogger.logEvent("Avatar_Login_With_Remote_Avatar");
    }
}
