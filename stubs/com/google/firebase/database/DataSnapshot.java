// Stand-in for the Realtime Database snapshot (com.google.firebase.database.DataSnapshot): exists() tells whether there
// is data, child(path) is a child's snapshot, getValue() the value as plain Java (Map, List, String, Boolean, Long,
// Double) and getValue(Class) the value filled into an object by its fields.
package com.google.firebase.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        JsonElement node = value;
        String childKey = key;
        for (String part : FirebaseDatabase.split(path)) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
            childKey = part;
        }
        return new DataSnapshot(childKey, node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return plain(value);
    }

    public <T> T getValue(Class<T> type) {
        return value == null ? null : FirebaseDatabase.gson.fromJson(withLists(value), type);
    }

    private static Object plain(JsonElement node) {
        if (node == null) {
            return null;
        }
        if (node.isJsonPrimitive()) {
            JsonPrimitive primitive = node.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                BigDecimal number = primitive.getAsBigDecimal();
                if (number.signum() == 0 || number.stripTrailingZeros().scale() <= 0) {
                    try {
                        return number.longValueExact();
                    } catch (ArithmeticException e) {
                        return number.doubleValue();
                    }
                }
                return number.doubleValue();
            }
            return primitive.getAsString();
        }
        JsonElement tree = withLists(node);
        if (tree.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : tree.getAsJsonArray()) {
                list.add(plain(item));
            }
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
            map.put(entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    /** Children keyed 0, 1, … n-1, as a list is stored, turn back into a list. */
    private static JsonElement withLists(JsonElement node) {
        if (!node.isJsonObject()) {
            return node;
        }
        JsonObject object = node.getAsJsonObject();
        // Only keys 0 to n-1, in stored order, make a list here, so keys 0 and 2 stay a map; the
        // SDK makes a list when over half the indexes up to the largest are present, with nulls in
        // the gaps.
        boolean isList = true;
        int i = 0;
        for (String childKey : object.keySet()) {
            isList &= childKey.equals(String.valueOf(i++));
        }
        if (isList) {
            JsonArray array = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                array.add(withLists(entry.getValue()));
            }
            return array;
        }
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            copy.add(entry.getKey(), withLists(entry.getValue()));
        }
        return copy;
    }
}
