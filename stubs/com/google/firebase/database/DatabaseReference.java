// Stand-in for the Realtime Database reference (com.google.firebase.database.DatabaseReference): a(child) goes down
// the path, a(value) and a(value, listener) set the value there (a map, a list, a string, a boolean, a number, or an
// object stored by its fields; null removes it).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(g database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference a(String child) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(g.split(child));
        return new DatabaseReference(database, childPath);
    }

    public void a(Object value) {
        a(value, null);
    }

    /** The listener hears the result on the main thread. */
    public void a(Object value, final CompletionListener listener) {
        JsonElement tree = value == null ? null : g.gson.toJsonTree(value);
        DatabaseError error = null;
        try {
            database.write(path, tree);
        } catch (IOException e) {
            error = new DatabaseError(e.getMessage());
        }
        if (listener != null) {
            final DatabaseError result = error;
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(result, this));
        }
    }

    public interface CompletionListener {

        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
