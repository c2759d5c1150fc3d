// Stand-in for the Realtime Database entry point (com.google.firebase.database.FirebaseDatabase). The database is a
// tree kept in one JSON file, files/firebase-database.json of the app: read lazily, written back after each change, so
// what one screen writes the next one reads.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.ihs.app.framework.FrameworkApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    static final Gson gson = new Gson();

    /** Children are kept in key order: keys that are whole numbers first, by value, then the others. */
    static final Comparator<String> KEY_ORDER = (x, y) -> {
        Integer ix = index(x);
        Integer iy = index(y);
        if (ix != null && iy != null) {
            return ix.compareTo(iy);
        }
        if (ix != null || iy != null) {
            return ix != null ? -1 : 1;
        }
        return x.compareTo(y);
    };

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private File file;
    private JsonElement root;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /**
     * Any path is accepted here and split on "/", with empty segments dropped, whereas the real
     * getReference throws DatabaseException for a path containing ".", "#", "$", "[" or "]".
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /** A copy of the node at path, null when there is none. */
    synchronized JsonElement read(List<String> path) throws IOException {
        JsonElement node = load();
        for (String key : path) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        return node == null ? null : node.deepCopy();
    }

    /** Null removes the node; parents left empty go too. */
    synchronized void write(List<String> path, JsonElement value) throws IOException {
        // The change is applied and saved to the local file at once, on the calling thread, with
        // no server involved; the real client queues the write and syncs it with the server in the
        // background.
        root = set(load(), path, 0, normalize(value));
        if (root == null) {
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot delete " + file);
            }
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(root, writer);
        }
    }

    private JsonElement load() throws IOException {
        File current = new File(FrameworkApplication.getContext().getFilesDir(), "firebase-database.json");
        if (!current.equals(file)) {
            JsonElement tree = null;
            if (current.exists()) {
                try (Reader reader = new InputStreamReader(new FileInputStream(current), StandardCharsets.UTF_8)) {
                    tree = JsonParser.parseReader(reader);
                } catch (JsonParseException e) {
                    throw new IOException("cannot read " + current, e);
                }
            }
            root = tree == null || tree.isJsonNull() ? null : tree;
            file = current;
        }
        return root;
    }

    private static JsonElement set(JsonElement node, List<String> path, int i, JsonElement value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, JsonElement> children = new TreeMap<>(KEY_ORDER);
        if (node != null && node.isJsonObject()) {
            children.putAll(node.getAsJsonObject().asMap());
        }
        JsonElement child = set(children.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            children.remove(path.get(i));
        } else {
            children.put(path.get(i), child);
        }
        return object(children);
    }

    /** Lists become children keyed 0, 1, …; nulls and empty maps are dropped. */
    private static JsonElement normalize(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonPrimitive()) {
            return value;
        }
        Map<String, JsonElement> children = new TreeMap<>(KEY_ORDER);
        if (value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement child = normalize(array.get(i));
                if (child != null) {
                    children.put(String.valueOf(i), child);
                }
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                JsonElement child = normalize(entry.getValue());
                if (child != null) {
                    children.put(entry.getKey(), child);
                }
            }
        }
        return object(children);
    }

    private static JsonObject object(Map<String, JsonElement> children) {
        if (children.isEmpty()) {
            return null;
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : children.entrySet()) {
            object.add(entry.getKey(), entry.getValue());
        }
        return object;
    }

    static Integer index(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }
}
