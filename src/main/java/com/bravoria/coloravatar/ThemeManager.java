package com.bravoria.coloravatar;

import com.superapps.util.Preferences;

/**
 * The theme of the user's own avatar. Its id is kept in the common preferences under
 * pref_key_current_avatar_theme_id, set when an avatar is chosen or read back from the server.
 */
public class ThemeManager {

    private static ThemeManager instance;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private ThemeManager() {
    }

    /**
     * Returns an empty string while no avatar theme has been set.
     */
    public String getCurrentThemeId() {
        return Preferences.get("com.bravoria.coloravatar.common.prefs").getString("pref_key_current_avatar_theme_id", "");
    }
}
