// Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage). The stored objects are files under
// files/firebase-storage/ of the app, addressed by their path.
package com.google.firebase.storage;

import android.net.Uri;

import com.ihs.app.framework.FrameworkApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /** The reference at a path such as "avatars/uid". */
    public StorageReference getReference(String path) {
        return new StorageReference(path);
    }

    /** The reference at a download URL that StorageReference.getDownloadUrl() handed out. */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String rootPath = root().getAbsolutePath() + "/";
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null || !uri.getPath().startsWith(rootPath)) {
            throw new IllegalArgumentException("Not a storage location: " + url);
        }
        return new StorageReference(uri.getPath().substring(rootPath.length()));
    }

    static File root() {
        return new File(FrameworkApplication.getContext().getFilesDir(), "firebase-storage");
    }

    static long copy(InputStream in, File to) throws IOException {
        long bytes = 0;
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; bytes += n) {
                out.write(buffer, 0, n);
            }
        }
        return bytes;
    }
}
