/*
 * Continue button for SelectContactActivity. It posts the avatar_video_new_configured
 * notification. When opened from the record page, it first copies the default avatar into the
 * avatar path, stores the theme id from the intent and saves a thumbnail, so the continue method
 * that follows sees the copied file. It then takes the all or someone path according to
 * selectAllMode and closes the screen unless keepOpen was set.
 */
package com.bravoria.coloravatar.contact.ui;

import android.view.View;

import com.bravoria.coloravatar.AvatarFiles;
import com.bravoria.coloravatar.messaging.VideoThumbnailSaver;
import com.ihs.commons.notification.NotificationCenter;
import com.ihs.commons.utils.Logger;
import com.superapps.util.Preferences;

import net.appcloudbox.common.utils.FileUtils;

final class SelectFinishClickListener implements View.OnClickListener {

    private final SelectContactActivity activity;

    private SelectFinishClickListener(SelectContactActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SelectContactActivity activity) {
        return new SelectFinishClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        NotificationCenter.post("avatar_video_new_configured");
        if (activity.fromRecordPage) {
            Logger.info(SelectContactActivity.tag, "start copy");
            FileUtils.copy(AvatarFiles.getDefaultAvatarPath(), AvatarFiles.getAvatarFilePath());
            Preferences.get("com.bravoria.coloravatar.common.prefs").putString(
                    "pref_key_current_avatar_theme_id",
                    activity.getIntent().getStringExtra("event_key_theme_id"));
            Logger.info(SelectContactActivity.tag, "end copy");
            VideoThumbnailSaver.saveVideoThumbnail();
        }
        if (activity.selectAllMode) {
            activity.onVisibleAllContinue(activity.fromRecordPage);
        } else {
            activity.onVisibleSomeoneContinue(activity.fromRecordPage);
        }
        if (!activity.keepOpen) {
            if (activity.fromRecordPage) {
                // From the record page, every activity in the task with this affinity is finished,
                // not just this screen.
                activity.finishAffinity();
            } else {
                activity.finish();
            }
        }
    }
}
