// Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage, called here by its short name d). The
// stored objects are files under files/firebase-storage/ of the app, addressed by their path.
package com.google.firebase.b;

import android.net.Uri;

import com.ihs.app.framework.FrameworkApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class d {

    private static final d instance = new d();

    public static d a() {
        return instance;
    }

    /** The reference at a path such as "avatars/uid". */
    public i b(String path) {
        return new i(path);
    }

    /** The reference at a download URL that i.getDownloadUrl() handed out. */
    public i a(String url) {
        Uri uri = Uri.parse(url);
        String rootPath = root().getAbsolutePath() + "/";
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null || !uri.getPath().startsWith(rootPath)) {
            throw new IllegalArgumentException("Not a storage location: " + url);
        }
        return new i(uri.getPath().substring(rootPath.length()));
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
