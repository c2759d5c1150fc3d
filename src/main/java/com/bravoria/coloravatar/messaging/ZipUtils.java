/*
 * Extracts a zip archive into a target directory and creates that directory when needed. Entries
 * whose names start with '_' or '.' are skipped. The first path segment of each entry is stripped,
 * so the contents of the archive's top folder land directly in the target. Entries that would
 * resolve outside the target are ignored. Folder entries become directories, and file entries are
 * streamed out in 4 KB chunks over any existing file.
 */
package com.bravoria.coloravatar.messaging;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    public static void unzip(String path, String dir) throws IOException {

        File zip = new File(path);
        File directory = new File(dir);
        if (!directory.exists())
            directory.mkdirs();

        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<?> en = zipFile.entries();

            while (en.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) en.nextElement();

                if (!isVisibleEntry(entry.getName())) {
                    continue;
                }

                // Drop the leading folder of the entry path
                String entryName = entry.getName();
                final int sep = entryName.indexOf(File.separator);
                // Strips only when the separator is neither first nor last: "skin/a.png" becomes
                // "a.png", while "skin/" and "a.png" stay unchanged.
                if (sep > 0 && sep + 1 < entryName.length()) {
                    entryName = entryName.substring(sep + 1);
                }

                String file = dir + File.separator + entryName;

                Log.d("ZIP", "unzip:" + file);
                File unzipFile = new File(file);
                // Skip entries that would end up outside the target directory
                if (!unzipFile.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // A folder entry makes its folder, so the entries inside it can be written
                if (entry.isDirectory()) {
                    unzipFile.mkdirs();
                    continue;
                }
                // Parent folders are made here too, because a file entry can come before, or
                // without, the entry for its folder.
                if (!unzipFile.exists()) {
                    File parent = unzipFile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    unzipFile.createNewFile();
                }
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream out = new FileOutputStream(unzipFile)) {
                    byte[] buffer = new byte[4096];
                    int readLength = 0;
                    while ((readLength = in.read(buffer)) > 0) {
                        out.write(buffer, 0, readLength);
                    }
                }
            }
        }

    }
    
    /**
     * Looks only at the first character of the full entry name, so "_x/a.png" is skipped while
     * "top/.hidden" passes.
     */
    private static boolean isVisibleEntry(String entryName) {
        final char firstChar = entryName.charAt(0);
        return firstChar != '_' && firstChar != '.';
    }

}
