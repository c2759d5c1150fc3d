/** Stand-in for the library's file utils: copies one file to another path. */
package net.appcloudbox.common.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /** Makes the target's folder when missing; a failed copy is logged. */
    public static void copy(String from, String to) {
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.w("FileUtils", "copy " + from + " to " + to + " failed", e);
        }
    }
}
