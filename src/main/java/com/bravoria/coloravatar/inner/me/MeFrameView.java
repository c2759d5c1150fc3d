/*
 * Shows the user's own avatar page as a small state machine that moves between looping video
 * playback, a progress screen for upload or download, and two error screens with retry buttons.
 * The int state field records the current screen, and each show method returns early when it is
 * already set, so repeated triggers do not rebuild the screen. checkUploadState picks the screen
 * on onResume from Firebase auth, stored preferences and a one-shot read of the remote avatar
 * list. NotificationCenter upload events and the download and retry listeners in this package then
 * move it. The host must call onResume, onPause and onDestroy to drive playback and drop the
 * observer registration.
 */
package com.bravoria.coloravatar.inner.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravoria.coloravatar.AvatarFiles;
import com.bravoria.coloravatar.firebase.FirebaseRefs;
import com.bravoria.coloravatar.firebase.PhoneNumberCallback;
import com.bravoria.coloravatar.media.RingtonePlayer;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.bravoria.coloravatar.theme.Theme;
import com.bravoria.coloravatar.upload.AvatarSync;
import com.bravoria.coloravatar.view.VideoPlayView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageReference;
import com.ihs.commons.notification.NotificationCenter;
import com.ihs.commons.notification.NotificationObserver;
import com.ihs.commons.utils.AppLog;
import com.ihs.commons.utils.DataBundle;
import com.phone.call.color.avatar.R;
import com.superapps.util.ActivityLauncher;
import com.superapps.util.DisplayUtils;
import com.superapps.util.DrawableUtils;
import com.superapps.util.PermissionUtils;
import com.superapps.util.Preferences;

import java.io.File;
import java.util.Iterator;

public class MeFrameView extends RelativeLayout implements NotificationObserver {

    static final String TAG = MeFrameView.class.getSimpleName();

    /**
     * Current screen: -1 before any is shown, 1 upload error, 2 download failed, 3 progress, 4
     * playback. Each value is written only by its matching show method.
     */
    private int state = -1;

    /**
     * Looked up only on the first showPlayback, so it stays null until then; every other method
     * checks for null before pausing or stopping it.
     */
    private VideoPlayView videoView;
    private ViewGroup topContainer;

    private View progressLayout;
    private TextView progressDescription;
    /**
     * Both error screens inflate the same layout from this stub on first use and reuse it
     * afterwards. A non-null stub field marks that uploadErrorLayout is ready.
     */
    private ViewStub uploadErrorStub;
    private View uploadErrorLayout;

    public MeFrameView(Context context) {
        this(context, null);
    }

    public MeFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Runs from the constructor, so every instance inflates its layout and registers as an
     * observer; the registration is removed only in onDestroy.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_me_frame, this);
        topContainer = findViewById(R.id.top_container);
        // From KitKat on, the top bar is padded down by the status bar height so its content
        // starts below the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topContainer.setPadding(0, DisplayUtils.getStatusBarHeight(getContext()), 0, 0);
        }

        progressLayout = findViewById(R.id.progress_layout);
        progressDescription = findViewById(R.id.progress_description);

        findViewById(R.id.iv_share).setOnClickListener(MeEditClickListener.create(this));
        findViewById(R.id.iv_permission).setOnClickListener(VisibleRangeClickListener.create(this));
        findViewById(R.id.iv_setting).setOnClickListener(MeSettingsClickListener.create(this));


        // Share is hidden and the permission button is aligned to the parent end
        {
            findViewById(R.id.iv_share).setVisibility(GONE);
            // The cast requires iv_permission to sit in a RelativeLayout. Setting the changed
            // params back moves the button to the end now that the share icon is gone.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) findViewById(R.id.iv_permission).getLayoutParams();
            layoutParams.addRule(ALIGN_PARENT_END);
            findViewById(R.id.iv_permission).setLayoutParams(layoutParams);

            findViewById(R.id.share_container_2).setVisibility(GONE);
            findViewById(R.id.btn_use_as_facebook_profile_video_1).setVisibility(GONE);
            findViewById(R.id.btn_use_as_facebook_profile_video_2).setBackground(
                    DrawableUtils.createBackgroundDrawable(0xFF4464A0, DisplayUtils.dpToPx(4f), true));
            // This button is the only place SharePermissionClickListener is attached, so it is the
            // single path to shareVideo.
            findViewById(R.id.btn_use_as_facebook_profile_video_2).setOnClickListener(SharePermissionClickListener.create(this));
        }


        // These three event names must match the cases handled in onReceive.
        NotificationCenter.addObserver("event_start_upload_avatar", this);
        NotificationCenter.addObserver("event_upload_success", this);
        NotificationCenter.addObserver("event_upload_failed", this);
    }

    private String getMyAvatarThemeId() {
        return Preferences.get("com.bravoria.coloravatar.common.prefs").getString("pref_key_current_avatar_theme_id", "");
    }

    /**
     * Returns an empty string when the stored theme id, which defaults to empty, matches no theme.
     */
    private String getRingtonePath() {
        Theme theme = Theme.findById(getMyAvatarThemeId());
        return theme != null ? theme.getMusicPath() : "";
    }

    public void onResume() {
        AppLog.d(TAG, "onResume");
        checkUploadState();
        // When state is already 4, the showPlayback inside checkUploadState returns early. Without
        // this restart, the video and ringtone stopped by onPause would stay stopped.
        if (state == 4 && videoView != null) {
            videoView.start();
            RingtonePlayer.getInstance().play(getRingtonePath());
        }
    }

    public void onPause() {
        if (videoView != null) {
            videoView.pause();
        }
        // The ringtone is stopped even when no video was ever created.
        RingtonePlayer.getInstance().stop();
    }

    public void onDestroy() {
        if (videoView != null) {
            videoView.stop();
        }
        NotificationCenter.removeObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The checks run in order: a null from FirebaseAuth.getInstance().getCurrentUser() goes to playback, the
     * uploading flag with storage permission goes to uploading, and a pending local avatar goes to
     * the upload error screen. Otherwise the remote avatars are queried. The uploading flag
     * without permission falls through to the later checks.
     */
    private void checkUploadState() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            showPlayback(true);
        } else {
            Preferences prefs = Preferences.get("com.bravoria.coloravatar.common.prefs");
            boolean isAvatarUploading = prefs.getBoolean("pref_key_is_avatar_uploading", false);
            if (isAvatarUploading && hasStoragePermission()) {
                showUploading(true);
            } else {
                boolean hasLocalAvatarToUpload = prefs.getBoolean("pref_key_has_local_avatar_to_upload", false);
                if (hasLocalAvatarToUpload) {
                    // showUploadError
                    showUploadError();
                    AppLog.d(TAG, "curState need to upload");
                } else {
                    // download Avatar
                    FirebaseRefs.getAvatarsRef().orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            AppLog.d(TAG, "dataSnapshot hasChildren = " + dataSnapshot.exists());

                            if (dataSnapshot.exists()) {
                                Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                                // Only the first child in key order is read; any further avatars
                                // under the reference are ignored.
                                DataSnapshot data = iterator.next();

                                String avatarUrl = (String) data.child("avatarUrl").getValue();
                                String avatarKey = data.getKey();

                                AppLog.d(TAG, "avatarUrl = " + avatarUrl);
                                AppLog.d(TAG, "avatarKey = " + avatarKey);

                                // A key equal to the stored local avatar id means the file on disk
                                // already holds this avatar, so the screen stays on playback.
                                // AvatarDownloadSuccessListener writes that id.
                                boolean isLocalAvatar = TextUtils.equals(
                                        Preferences.get("com.bravoria.coloravatar.common.prefs").getString("pref_key_local_avatar_id", ""),
                                        avatarKey);
                                if (!isLocalAvatar) {
                                    // The theme id is saved before the URL check, so a record with
                                    // an empty URL still changes which ringtone getRingtonePath
                                    // returns.
                                    Preferences.get("com.bravoria.coloravatar.common.prefs").putString("pref_key_current_avatar_theme_id", (String) data.child("themeId").getValue());
                                    if (!TextUtils.isEmpty(avatarUrl)) {
                                        // Without storage permission no download starts; the
                                        // failure screen is shown instead, and its button later
                                        // calls downloadAvatar with the same URL and key.
                                        if (hasStoragePermission()) {
                                            downloadAvatar(avatarUrl, avatarKey);
                                        } else {
                                            showUploadFailed(avatarUrl, avatarKey);
                                        }
                                    }
                                }
                            }
                        }
                    });
                    // This runs as soon as the query is issued, not when its result arrives. The
                    // current local file therefore plays at once, and the callback may later
                    // replace it with the progress or failure screen.
                    showPlayback(true);
                }
            }
        }
    }

    /**
     * Reached from the pending-upload check, a failed reupload and the upload-failed event. The
     * state guard keeps repeated events from resetting the screen.
     */
    private void showUploadError() {
        if (this.state == 1) {
            return;
        }

        this.state = 1;

        if (uploadErrorStub == null) {
            uploadErrorStub = findViewById(R.id.upload_network_error_layout);
            uploadErrorLayout = uploadErrorStub.inflate();
        }

        uploadErrorLayout.setVisibility(VISIBLE);
        topContainer.setVisibility(GONE);

        TextView errorMessage = uploadErrorLayout.findViewById(R.id.error_message);
        errorMessage.setText(R.string.upload_avatar_description);

        hideProgress();

        if (videoView != null) {
            videoView.stop();
        }

        TextView retry = uploadErrorLayout.findViewById(R.id.action_button);
        retry.setText(R.string.reupload);
        // The inflated layout is shared with showUploadFailed, so its message, button text and
        // listener are set again on each switch to this screen.
        retry.setOnClickListener(RetryUploadClickListener.create(this));
    }

    /**
     * Without storage permission the click does nothing and the error screen stays.
     */
    static void onRetryUploadClicked(final MeFrameView meFrame, View view) {
        if (meFrame.hasStoragePermission()) {
            // Moving to state 3 first means the showPlayback in onSuccess passes its guard and
            // reloads the freshly uploaded file.
            meFrame.showUploading(true);
            AvatarSync.reuploadAvatar(new PhoneNumberCallback() {
                @Override
                public void onSuccess() {
                    // Success
                    meFrame.showPlayback(false);
                    // showPlayback skips its own hiding when state is already 4, for example after
                    // an upload-success event. These lines make both layouts end hidden either
                    // way. uploadErrorLayout is non-null because this listener is attached only
                    // after showUploadError has inflated it.
                    meFrame.progressLayout.setVisibility(GONE);
                    meFrame.uploadErrorLayout.setVisibility(GONE);
                }

                @Override
                public void onFailure(String message) {
                    meFrame.showUploadError();
                }
            });
            EventLogger.logEvent("Avatar_Me_Page_Upload_Btn_Clicked");
        }
    }

    /**
     * The top container is shown before the state guard, so a repeated call still restores it. The
     * flag only decides whether the show event is logged.
     */
    final void showPlayback(boolean showAnalytics) {
        if (showAnalytics) {
            EventLogger.logEvent("Avatar_Me_Page_Show", "UploadState", "Success");
        }

        topContainer.setVisibility(VISIBLE);

        if (this.state == 4) {
            return;
        }

        this.state = 4;

        if (uploadErrorLayout != null) {
            uploadErrorLayout.setVisibility(GONE);
        }

        if (videoView == null) {
            videoView = findViewById(R.id.video_view);
        }

        // The file path is set on every entry into state 4, so a file that a download or upload
        // has just replaced at the same path is picked up.
        videoView.setLooped(true);
        videoView.setFilePath(AvatarFiles.getMyAvatarPath());
        videoView.start();

        RingtonePlayer.getInstance().play(getRingtonePath());

        hideProgress();
    }

    private void showUploadFailed(String avatarUrl, String avatarKey) {
        // The fail event is logged before the state guard, so it is counted on every call,
        // including repeats while already in state 2.
        EventLogger.logEvent("Avatar_Me_Page_Show", "UploadState", "Fail");

        if (this.state == 2) {
            return;
        }

        topContainer.setVisibility(GONE);

        this.state = 2;

        if (uploadErrorStub == null) {
            uploadErrorStub = findViewById(R.id.upload_network_error_layout);
            uploadErrorLayout = uploadErrorStub.inflate();
        }

        uploadErrorLayout.setVisibility(VISIBLE);

        TextView errorButton = uploadErrorLayout.findViewById(R.id.action_button);
        TextView errorMessage = uploadErrorLayout.findViewById(R.id.error_message);
        errorMessage.setText(R.string.load_error);

        hideProgress();

        if (videoView != null) {
            videoView.stop();
        }

        errorButton.setText(R.string.load);
        // The retry keeps this failure's URL and key and passes them to downloadAvatar, which
        // shows the loading screen again.
        errorButton.setOnClickListener(UploadFailRetryClickListener.create(this, avatarUrl, avatarKey));
    }

    /**
     * The flag chooses the progress text: true reads as uploading, false as loading. Because of
     * the guard, a call made while already in state 3 keeps the earlier text. For example, a
     * download started during an upload still shows the uploading text.
     */
    final void showUploading(boolean uploading) {
        if (this.state == 3) {
            return;
        }

        this.state = 3;

        if (uploadErrorLayout != null) {
            uploadErrorLayout.setVisibility(GONE);
        }

        if (videoView != null) {
            videoView.stop();
        }

        progressLayout.setVisibility(VISIBLE);
        topContainer.setVisibility(GONE);
        progressDescription.setText(uploading ? R.string.uploading_avatar : R.string.loading_avatar);
    }

    private void hideProgress() {
        progressLayout.setVisibility(GONE);
    }

    /**
     * Switches to the loading screen and creates the avatars directory under the app's files dir
     * if needed. It then downloads the remote file over the local avatar path, and results reach
     * the frame through this package's listener classes.
     */
    final void downloadAvatar(final String avatarUrl, final String avatarKey) {
        showUploading(false);
        
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference avatarRef = storage.getReferenceFromUrl(avatarUrl);

        String destPath = getContext().getFilesDir().getPath() + "/avatars/";
        File destDir = new File(destPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        // The download overwrites the same path that showPlayback plays from, so a successful
        // download takes effect on the next switch into state 4.
        File localFile = new File(AvatarFiles.getMyAvatarPath());
        // Only start a download when none is running for this reference
        if (avatarRef.getActiveDownloadTasks().size() <= 0) {
            // When a task for this reference is already running, no listeners are added here. The
            // screen stays on loading until that earlier task's own listeners move it.
            avatarRef.getFile(localFile)
                    .addOnSuccessListener(AvatarDownloadSuccessListener.create(this, avatarKey))
                    .addOnProgressListener(AvatarDownloadProgressListener.getInstance())
                    .addOnFailureListener(AvatarDownloadFailureListener.create(this, avatarUrl, avatarKey));
            EventLogger.logEvent("Avatar_Me_Page_Loading_Avatar_Show");
        }
    }

    static void onAvatarDownloadFailed(MeFrameView meFrame, String avatarUrl, String avatarKey, Exception exception) {
        // Expects the exception to be a StorageException; the cast throws for any other type.
        AppLog.d(TAG, "downloadMyAvatar, failed" + ((StorageException) exception).getErrorCode());
        exception.printStackTrace();
        // Shows the failure screen, whose retry button is bound to the same URL and key.
        meFrame.showUploadFailed(avatarUrl, avatarKey);
    }

    /**
     * Shares the user's avatar file, and the intent is limited to a single target package.
     */
    final void shareVideo() {
        String shareFileName = AvatarFiles.getMyAvatarPath();

        // The authority must match a FileProvider declared for the app, otherwise getUriForFile
        // throws IllegalArgumentException.
        Uri videoURI = FileProvider.getUriForFile(getContext(), "com.phone.call.color.avatar.fileprovider",
                new File(shareFileName));
        Intent shareVideoIntent = new Intent(Intent.ACTION_SEND);
        shareVideoIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
        // With a package set, only that app can receive the intent.
        shareVideoIntent.setPackage("com.facebook.katana");
        shareVideoIntent.setType("video/mp4");
        ActivityLauncher.startActivity(getContext(), shareVideoIntent);
    }

    /**
     * Passing either of the two permission checks is enough.
     */
    final boolean hasStoragePermission() {
        return PermissionUtils.hasPermission(0)
                || PermissionUtils.hasPermission(1);
    }

    @Override
    public void onReceive(String s, DataBundle bundle) {
        // Start-upload is ignored without storage permission, matching the check in
        // checkUploadState. The success and failure events switch screens regardless.
        switch (s) {
            case "event_start_upload_avatar":
                if (hasStoragePermission()) {
                    showUploading(true);
                }
                break;
            case "event_upload_success":
                showPlayback(false);
                break;
            case "event_upload_failed":
                showUploadError();
                break;
        }
    }
}
