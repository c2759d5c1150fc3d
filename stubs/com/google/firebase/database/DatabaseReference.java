// Stand-in for the Realtime Database reference (com.google.firebase.database.DatabaseReference): child(path) goes down
// the path, setValue(value) and setValue(value, listener) set the value there (a map, a list, a string, a boolean, a
// number, or an object stored by its fields; null removes it).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    /** The listener hears the result on the main thread. */
    public void setValue(Object value, final CompletionListener listener) {
        JsonElement tree = value == null ? null : FirebaseDatabase.gson.toJsonTree(value);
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
