/** Stand-in for the helper library's preference helper: the same as Preferences. */
package com.superapps.util;

public class PreferenceHelper {
    public static Preferences get(String fileName) {
        return Preferences.get(fileName);
    }
}
