// Stand-in for the Realtime Database query (com.google.firebase.database.Query): orderByChild(field) orders the
// children by a field, equalTo(value) keeps the children whose ordered-by value equals it, orderByKey() orders by
// key, and addListenerForSingleValueEvent(listener) reads once.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    /** Null orders by key. */
    private final String orderByChild;
    /** Null keeps every child. */
    private final String equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String field) {
        // Any equalTo set earlier is silently dropped, and a second orderBy call is allowed; the
        // real Query throws IllegalArgumentException when orderBy calls are combined.
        return new Query(database, path, field, null);
    }

    public Query orderByKey() {
        return new Query(database, path, null, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, value);
    }

    /** Reads the data as it is now and answers once, on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        JsonElement node;
        try {
            node = database.read(path);
        } catch (IOException e) {
            final DatabaseError error = new DatabaseError(e.getMessage());
            main.post(() -> listener.onCancelled(error));
            return;
        }
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), select(node));
        main.post(() -> listener.onDataChange(snapshot));
    }

    private JsonElement select(JsonElement node) {
        if (orderByChild == null && equalTo == null) {
            return node;
        }
        if (node == null || !node.isJsonObject()) {
            return null;
        }
        List<Map.Entry<String, JsonElement>> children = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
            if (equalTo == null || equalTo.equals(matchValue(entry))) {
                children.add(entry);
            }
        }
        if (orderByChild != null) {
            // Stable, so children with equal values stay in key order.
            children.sort((x, y) -> compare(field(x.getValue()), field(y.getValue())));
        }
        JsonObject selected = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : children) {
            selected.add(entry.getKey(), entry.getValue());
        }
        return selected.size() == 0 ? null : selected;
    }

    private String matchValue(Map.Entry<String, JsonElement> child) {
        if (orderByChild == null) {
            return child.getKey();
        }
        JsonElement value = field(child.getValue());
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                ? value.getAsString() : null;
    }

    private JsonElement field(JsonElement child) {
        return child.isJsonObject() ? child.getAsJsonObject().get(orderByChild) : null;
    }

    /** Missing, then false, true, numbers, strings, and maps last. */
    private static int compare(JsonElement x, JsonElement y) {
        int rank = Integer.compare(rank(x), rank(y));
        if (rank != 0 || x == null || x.isJsonObject()) {
            return rank;
        }
        JsonPrimitive px = x.getAsJsonPrimitive();
        JsonPrimitive py = y.getAsJsonPrimitive();
        if (px.isBoolean()) {
            return Boolean.compare(px.getAsBoolean(), py.getAsBoolean());
        }
        if (px.isNumber()) {
            return px.getAsBigDecimal().compareTo(py.getAsBigDecimal());
        }
        return px.getAsString().compareTo(py.getAsString());
    }

    private static int rank(JsonElement value) {
        if (value == null) {
            return 0;
        }
        if (value.isJsonObject()) {
            return 4;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        return primitive.isBoolean() ? 1 : primitive.isNumber() ? 2 : 3;
    }
}
