// Stand-in for Firebase Storage's file download (com.google.firebase.storage.FileDownloadTask, with its TaskSnapshot;
// the add…Listener methods are those of its base class StorageTask). The object is copied into the file at once;
// progress, success and failure are told on the main thread, and until then the download counts as under way.
package com.google.firebase.storage;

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

public class FileDownloadTask {

    private static final List<FileDownloadTask> active = new ArrayList<>();

    private final String path;
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    FileDownloadTask(StorageReference ref, File destination) {
        path = ref.path;
        synchronized (active) {
            active.add(this);
        }
        // The object is copied right here, on the thread that called getFile, whereas the real
        // task downloads in the background; only the outcome is posted for later.
        File object = ref.file();
        long bytes = 0;
        StorageException error = null;
        if (!object.isFile()) {
            error = new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND,
                    "Object does not exist at location " + path);
        } else {
            try (InputStream in = new FileInputStream(object)) {
                bytes = FirebaseStorage.copy(in, destination);
            } catch (IOException e) {
                error = new StorageException(StorageException.ERROR_UNKNOWN, e.toString());
            }
        }
        final TaskSnapshot snapshot = new TaskSnapshot(bytes);
        final StorageException failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null) {
                // Progress is reported once, after the whole copy and only on success; the real
                // task reports progress as bytes arrive.
                for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                    listener.onProgress(snapshot);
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

    static List<FileDownloadTask> active(String path) {
        List<FileDownloadTask> downloads = new ArrayList<>();
        synchronized (active) {
            for (FileDownloadTask download : active) {
                if (download.path.equals(path)) {
                    downloads.add(download);
                }
            }
        }
        return downloads;
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    public FileDownloadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    public static class TaskSnapshot {

        private final long bytesTransferred;

        TaskSnapshot(long bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }
    }
}
