/** Stand-in for the framework's config reader: values from assets/config.json, found by a path of nested keys. */
package com.ihs.commons.config;

import android.util.Log;

import com.google.gson.Gson;
import com.ihs.app.framework.AppContextProvider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Config {
    private static final String TAG = "Config";

    public static boolean getBoolean(boolean defaultValue, String... path) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static int getInt(int defaultValue, String... path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static String getString(String defaultValue, String... path) {
        Object value = get(path);
        return value instanceof String ? (String) value : defaultValue;
    }

    /** The list at the path; an empty list when there is none. */
    public static List<?> getList(String... path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : Collections.emptyList();
    }

    /** Reads config.json afresh and walks the path through its nested objects; null when a key is missing. */
    private static Object get(String... path) {
        Object node;
        try (Reader reader = new InputStreamReader(
                AppContextProvider.getContext().getAssets().open("config.json"), "UTF-8")) {
            node = new Gson().fromJson(reader, Map.class);
        } catch (IOException e) {
            Log.w(TAG, "config.json not readable", e);
            return null;
        }
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }
}
