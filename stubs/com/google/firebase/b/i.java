// Stand-in for Firebase Storage's reference (com.google.firebase.storage.StorageReference, called here by its short
// name i): a(child) goes down the path, a(File) downloads the object into a file, e() lists the downloads of this
// object under way; putFile(Uri) uploads and getDownloadUrl() gives the URL that d.a(url) turns back into this
// reference.
package com.google.firebase.b;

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

public class i {

    final String path;

    i(String path) {
        StringBuilder normalized = new StringBuilder();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                normalized.append(normalized.length() == 0 ? "" : "/").append(part);
            }
        }
        this.path = normalized.toString();
    }

    public i a(String child) {
        return new i(path + "/" + child);
    }

    public c a(File destination) {
        return new c(this, destination);
    }

    public List<c> e() {
        return c.active(path);
    }

    /** Listeners added without an executor hear the result on the main thread. */
    public Task<i> putFile(Uri uri) {
        TaskCompletionSource<i> source = new TaskCompletionSource<>();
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
            d.copy(in, object);
            source.setResult(this);
        } catch (IOException e) {
            source.setException(new g(g.ERROR_UNKNOWN, e.toString()));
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
            source.setException(new g(g.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location " + path));
        }
        return source.getTask();
    }

    File file() {
        return new File(d.root(), path);
    }
}
