// Stand-in for Firebase Storage's reference (com.google.firebase.storage.StorageReference): child(path) goes down the
// path, getFile(File) downloads the object into a file, getActiveDownloadTasks() lists the downloads of this object
// under way; putFile(Uri) uploads and getDownloadUrl() gives the URL that FirebaseStorage.getReferenceFromUrl(url)
// turns back into this reference.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.ihs.app.framework.FrameworkApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class StorageReference {

    final String path;

    StorageReference(String path) {
        StringBuilder normalized = new StringBuilder();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                normalized.append(normalized.length() == 0 ? "" : "/").append(part);
            }
        }
        this.path = normalized.toString();
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path + "/" + pathString);
    }

    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(this, destinationFile);
    }

    public List<FileDownloadTask> getActiveDownloadTasks() {
        return FileDownloadTask.active(path);
    }

    /** Listeners added without an executor hear the result on the main thread. */
    public Task<StorageReference> putFile(Uri uri) {
        TaskCompletionSource<StorageReference> source = new TaskCompletionSource<>();
        File object = file();
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : FrameworkApplication.getContext().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            File parent = object.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            FirebaseStorage.copy(in, object);
            source.setResult(this);
        } catch (IOException e) {
            source.setException(new StorageException(StorageException.ERROR_UNKNOWN, e.toString()));
        }
        return source.getTask();
    }

    /** A file: URL of the stored object. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File object = file();
        if (object.isFile()) {
            source.setResult(Uri.fromFile(object));
        } else {
            source.setException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND,
                    "Object does not exist at location " + path));
        }
        return source.getTask();
    }

    File file() {
        return new File(FirebaseStorage.root(), path);
    }
}
