/*
 * Loads face-info arrays from JSON files with Gson and keeps each successful result in a static
 * map keyed by file path, so each file is parsed at most once per process once it has loaded.
 */
package com.bravoria.coloravatar.shot.camera;

import com.bravoria.coloravatar.shot.gl.FaceInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FaceInfoCache {

    private static Map<String, FaceInfo[]> cache = new HashMap<String, FaceInfo[]>();

    public static FaceInfo[] load(File file) {
        FaceInfo[] res = null;

        if (cache.containsKey(file.getPath())) {
            res = cache.get(file.getPath());
        } else {
            Gson gson = new Gson();

            try (FileReader reader = new FileReader(file)) {
                res = gson.fromJson(reader, FaceInfo[].class);
                // A null parse or an IOException leaves nothing cached, so the next load of that
                // path retries the file, and callers must handle a null return.
                if (res != null) {
                    cache.put(file.getPath(), res);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return res;
    }
}
