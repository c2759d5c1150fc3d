package com.bravoria.coloravatar;

import com.bravoria.coloravatar.contact.Contact;
import com.ihs.app.framework.AppContextProvider;

import java.io.File;

/**
 * Where the app keeps its video files, all under the app's files dir. Avatars live in
 * files/avatars: a friend's is named by the friend's phone number, which is how
 * call.IncomingAvatarCallHandler finds it for an incoming number.
 */
public class AvatarFiles {

    private static final String AVATARS_DIR = "avatars";

    /**
     * The video the recorder writes and the shot preview plays.
     */
    public static String getVideoPath() {
        return new File(AppContextProvider.getContext().getFilesDir(), "avatar_video.mp4").getPath();
    }

    /**
     * The recorded video, which the visibility page copies to become the user's avatar.
     */
    public static String getDefaultAvatarPath() {
        return getVideoPath();
    }

    /**
     * The JPEG thumbnail saved from the recorded video.
     */
    public static String getVideoThumbnailPath() {
        return new File(AppContextProvider.getContext().getFilesDir(), "avatar_thumbnail.jpg").getPath();
    }

    public static String getThumbnailPath() {
        return getVideoThumbnailPath();
    }

    /**
     * The user's own avatar video: copied from the recording, uploaded from here, and downloaded
     * back here by the Me page.
     */
    public static String getMyAvatarPath() {
        return new File(getAvatarsDir(), "my_avatar.mp4").getPath();
    }

    public static String getAvatarFilePath() {
        return getMyAvatarPath();
    }

    /**
     * A friend's avatar video, named by the friend's phone number (E.164).
     */
    public static String getAvatarPath(Contact contact) {
        return new File(getAvatarsDir(), contact.getPhoneNumber() + ".mp4").getPath();
    }

    private static File getAvatarsDir() {
        File dir = new File(AppContextProvider.getContext().getFilesDir(), AVATARS_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
