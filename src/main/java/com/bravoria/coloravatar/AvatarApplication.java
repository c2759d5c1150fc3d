package com.bravoria.coloravatar;

import android.os.Handler;
import android.os.Looper;

import com.bravoria.call.IncomingCallHandler;
import com.bravoria.coloravatar.call.IncomingAvatarCallHandler;
import com.bravoria.coloravatar.contact.ContactSync;
import com.bravoria.coloravatar.messaging.AutopilotConfig;
import com.bravoria.coloravatar.messaging.ZipUtils;
import com.bravoria.coloravatar.theme.Theme;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ihs.app.framework.FrameworkApplication;
import com.ihs.commons.notification.NotificationCenter;
import com.ihs.commons.utils.EventBundle;
import com.ihs.commons.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The application. It registers the incoming-call handler at start and downloads the themes the
 * record page asks for.
 */
public class AvatarApplication extends FrameworkApplication {
    private static final String TAG = AvatarApplication.class.getSimpleName();

    /**
     * Ids of the themes being downloaded, so a theme asked for again meanwhile is fetched once.
     */
    private static final Set<String> downloadingThemes = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void onCreate() {
        super.onCreate();
        registerCallHandler();
    }

    private void registerCallHandler() {
        IncomingCallHandler.setInstance(new IncomingAvatarCallHandler());
    }

    /**
     * Called once sign-in has succeeded.
     */
    public void onLogin() {
        AutopilotConfig.logLoginSuccess();
    }

    /**
     * The friends tab lists the contacts stored for this user, so a signed-in user's contacts are
     * uploaded again: contacts added on the device since then show up, and the tab reloads on
     * event_contact_changed.
     */
    public void onFriendsTabShown() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            ContactSync.uploadContacts(null, user);
        }
    }

    /**
     * Fetches a theme that is not downloaded yet from its ResourceUrl on a background thread,
     * unpacks it into its theme folder and moves its music to the theme's music path. Then
     * event_theme_download_success or event_theme_download_failed is posted with
     * event_key_theme_id. A downloaded theme, or one already being fetched, is left alone.
     * onDownloaded, when not null, runs on the main thread after a successful download.
     */
    public static void downloadTheme(final Theme theme, final Runnable onDownloaded) {
        if (theme.isDownloaded() || !downloadingThemes.add(theme.idName)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                File themeDir = new File(theme.getThemeDir());
                File zipFile = new File(themeDir.getParentFile(), theme.getZipName());
                try {
                    fetch(theme.resourceUrl, zipFile);
                    ZipUtils.unzip(zipFile.getPath(), themeDir.getPath());
                    moveMusic(theme, themeDir);
                    success = theme.isDownloaded();
                } catch (IOException e) {
                    Logger.error(TAG, "download theme " + theme.idName + " failed: " + e);
                } finally {
                    zipFile.delete();
                    downloadingThemes.remove(theme.idName);
                }

                EventBundle bundle = new EventBundle();
                bundle.putString("event_key_theme_id", theme.idName);
                NotificationCenter.post(success ? "event_theme_download_success" : "event_theme_download_failed", bundle);
                if (success && onDownloaded != null) {
                    new Handler(Looper.getMainLooper()).post(onDownloaded);
                }
            }
        }).start();
    }

    private static void fetch(String url, File target) throws IOException {
        target.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } finally {
                in.close();
                out.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The theme's mp3 is unpacked with the rest; it is moved to where Theme.getMusicPath() looks.
     */
    private static void moveMusic(Theme theme, File themeDir) throws IOException {
        File[] files = themeDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".mp3")) {
                File music = new File(theme.getMusicPath());
                music.delete();
                if (!file.renameTo(music)) {
                    throw new IOException("cannot move " + file + " to " + music);
                }
                return;
            }
        }
    }
}
