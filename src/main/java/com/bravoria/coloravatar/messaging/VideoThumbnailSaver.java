/*
 * Makes a MINI_KIND thumbnail from the avatar video and writes it as JPEG to the thumbnail path
 * from AvatarFiles, truncating any earlier file. Errors are printed and swallowed, so callers get
 * no signal of failure.
 */
package com.bravoria.coloravatar.messaging;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.bravoria.coloravatar.AvatarFiles;

import java.io.FileOutputStream;
import java.io.IOException;

public class VideoThumbnailSaver {


    public static void saveVideoThumbnail (){
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(
                AvatarFiles.getVideoPath(),
                MediaStore.Video.Thumbnails.MINI_KIND);
        // A video that can't be decoded leaves the saved thumbnail as it was.
        if (thumbnail == null) {
            return;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(AvatarFiles.getVideoThumbnailPath());
            // Quality 100 is the highest JPEG setting; the stream is closed in finally even if
            // compress throws.
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (outputStream != null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
