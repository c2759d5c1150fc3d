package com.bravoria.coloravatar.messaging;

import com.ihs.app.framework.AppContextProvider;

import java.io.File;

public class ContactMatcher {

    /**
     * The folder the themes' music files are kept in, under the app's files folder. It is created
     * when missing.
     */
    public static File getMusicDir() {
        File dir = new File(AppContextProvider.getContext().getFilesDir(), "music");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
