/** Stand-in for the framework's data bundle: a small key/value holder. */
package com.ihs.commons.utils;

import java.util.HashMap;
import java.util.Map;

public class DataBundle {
    private final Map<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }
}
