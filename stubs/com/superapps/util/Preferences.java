/** Stand-in for the helper library's preferences: typed getters and putters over a named SharedPreferences file. */
package com.superapps.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ihs.app.framework.AppContextProvider;

public class Preferences {
    private final SharedPreferences prefs;

    private Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static Preferences get(String fileName) {
        return new Preferences(AppContextProvider.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    /** Adds one to the int at the key (0 when unset). */
    public void increment(String key) {
        putInt(key, getInt(key, 0) + 1);
    }
}
