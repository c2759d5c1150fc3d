// Stand-in for Firebase Storage's file download (com.google.firebase.storage.FileDownloadTask, called here by its
// short name c, with its snapshot a_2). The object is copied into the file at once; progress, success and failure
// are told on the main thread, and until then the download counts as under way.
package com.google.firebase.b;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class c {

    private static final List<c> active = new ArrayList<>();

    private final String path;
    private final TaskCompletionSource<a_2> source = new TaskCompletionSource<>();
    private final List<f> progressListeners = new ArrayList<>();

    c(i ref, File destination) {
        path = ref.path;
        synchronized (active) {
            active.add(this);
        }
        File object = ref.file();
        long bytes = 0;
        g error = null;
        if (!object.isFile()) {
            error = new g(g.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location " + path);
        } else {
            try (InputStream in = new FileInputStream(object)) {
                bytes = d.copy(in, destination);
            } catch (IOException e) {
                error = new g(g.ERROR_UNKNOWN, e.toString());
            }
        }
        final a_2 snapshot = new a_2(bytes);
        final g failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null) {
                for (f listener : progressListeners) {
                    listener.a(snapshot);
                }
            }
            synchronized (active) {
                active.remove(this);
            }
            if (failure == null) {
                source.setResult(snapshot);
            } else {
                source.setException(failure);
            }
        });
    }

    static List<c> active(String path) {
        List<c> downloads = new ArrayList<>();
        synchronized (active) {
            for (c download : active) {
                if (download.path.equals(path)) {
                    downloads.add(download);
                }
            }
        }
        return downloads;
    }

    public c b(OnSuccessListener<? super a_2> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    public c a(f listener) {
        progressListeners.add(listener);
        return this;
    }

    public c b(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    public static class a_2 {

        private final long bytesTransferred;

        a_2(long bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }

        public long a() {
            return bytesTransferred;
        }
    }
}
