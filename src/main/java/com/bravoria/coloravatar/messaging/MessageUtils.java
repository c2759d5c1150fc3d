/*
 * Builds SMS and MMS compose intents for one or more phone numbers and starts them through
 * Navigations.startActivitySafely with the application context. The single-number methods wrap the
 * number in a list and hand off to the list versions. Those join the numbers with a
 * manufacturer-dependent separator and put the result both in the URI and in the "address" extra.
 * createThumbnailUri makes an image Uri that can be passed to sendMms as the attachment. It copies
 * the stored avatar thumbnail through copyStream into a folder served by the app's FileProvider.
 */
package com.bravoria.coloravatar.messaging;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.bravoria.coloravatar.AvatarFiles;
import com.ihs.app.framework.AppContextProvider;
import com.ihs.commons.utils.Logger;
import com.superapps.util.Navigations;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MessageUtils {

    public static void sendSms(String number, String content) {
        List<String> numberList = new ArrayList<>();
        numberList.add(number);
        sendSmsToList(numberList, content);
    }

    public static void sendSmsToList(List<String> numberList, String content) {
        final String addresses = joinAddresses(numberList);
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + addresses));
        smsIntent.putExtra("address", addresses);
        smsIntent.putExtra("sms_body", content);
        Navigations.startActivitySafely(AppContextProvider.getContext(), smsIntent);
    }

    public static void sendMms(String number, String content, Uri uri) {
        List<String> numberList = new ArrayList<>();
        numberList.add(number);
        sendMmsToList(numberList, content, uri);
    }

    public static void sendMmsToList(List<String> numberList, String content, Uri uri) {
        final String addresses = joinAddresses(numberList);
        final Intent mmsIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mms:" + addresses));
        mmsIntent.putExtra("address", addresses);
        mmsIntent.putExtra("sms_body", content);
        mmsIntent.setType("image/*");
        mmsIntent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
        mmsIntent.putExtra(Intent.EXTRA_STREAM, uri);
        final Intent chooser = Intent.createChooser(mmsIntent, "MMS:");
        Navigations.startActivitySafely(AppContextProvider.getContext(), chooser);
    }

    /**
     * Copies the stored thumbnail to external files under thumbnail/thumbnail.jpg and returns its
     * content Uri from the app's FileProvider. It returns null when the source is missing, the
     * folder is unavailable or can't be created, or the copy fails.
     */
    public static Uri createThumbnailUri() {
        Uri uri = null;
        final File file = new File(AvatarFiles.getThumbnailPath());

        if (file.exists()) {
            final File thumbnailsDir = AppContextProvider.getContext().getExternalFilesDir("thumbnail");
            // Fails when external storage gives no folder (null) or when a missing folder can't be
            // made; an existing folder is reused as it is.
            if (thumbnailsDir == null || !thumbnailsDir.exists()) {
                if (thumbnailsDir == null || !thumbnailsDir.mkdirs()) {
                    Logger.error("Message", "create path failed");
                    return uri;
                }
            }

            // The file name is fixed, so each call overwrites the previous copy, because
            // copyStream opens the target with a truncating FileOutputStream.
            final File thumbnailFile = new File(thumbnailsDir, "thumbnail.jpg");
            try {
                // copyStream closes this FileInputStream itself; only a missing source file
                // reaches the catch below, which leaves uri null.
                boolean copied = copyStream(new FileInputStream(file), thumbnailFile.getAbsolutePath());

                Logger.error("Message", "create picture size == " + thumbnailFile.length());
                // The authority has to match a FileProvider declared for this app whose paths
                // cover the external thumbnail folder, otherwise getUriForFile throws.
                uri = copied ? FileProvider.getUriForFile(AppContextProvider.getContext(),
                        "com.phone.call.color.avatar.fileprovider", thumbnailFile) : null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            Logger.error("Message", "create picture uri == " + uri);
        } else {
            Logger.error("Message", "no thumbnail");
            Logger.error("Message", "cannot create picture uri");
        }
        return uri;
    }

    /**
     * Copies every byte of in to the file at path and returns true only when the read/write loop
     * finished without an exception. The stream is closed here in all cases, so the caller gives
     * up ownership of it; a null stream returns false and touches no file.
     */
    private static boolean copyStream(InputStream in, String path) {
        boolean ret = false;

        if (in != null) {
            final File outFile = new File(path);
            // Makes the parent folders and an empty file first; a failure here is only printed,
            // and opening the output below then decides the result.
            if (!outFile.exists()) {
                outFile.getParentFile().mkdirs();
                try {
                    outFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            FileOutputStream output = null;
            try {
                output = new FileOutputStream(path);
                byte[] buffer = new byte[1444];
                int size = 0;
                // read returns -1 at end of stream; each chunk is written with the count actually
                // read, which can be less than the buffer size.
                while ((size = in.read(buffer)) != -1) {
                    output.write(buffer, 0, size);
                }
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Joins the numbers in list order with getAddressSeparator between them but not after the
     * last; for ["111", "222"] it gives "111, 222" on Samsung devices and "111; 222" elsewhere,
     * and an empty list gives an empty string.
     */
    public static String joinAddresses(List<String> addr) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < addr.size(); i++) {
            builder.append(addr.get(i));
            if (i != addr.size() - 1) {
                builder.append(getAddressSeparator());
            }
        }
        return builder.toString();
    }

    public static String getAddressSeparator() {
        // The manufacturer is compared ignoring case, so "samsung" and "SAMSUNG" both pick the
        // comma separator.
        return Build.MANUFACTURER.equalsIgnoreCase("Samsung") ? ", " : "; ";
    }

}
