/*
 * Runs the avatar recording screen. A GLSurfaceView renderer draws the camera preview, moved and
 * scaled to follow a detected face, puts the selected theme's animated GIF mask on top, and hands
 * each frame to a VideoRecorder. Camera preview frames go to a FaceDetector asynchronously. Its
 * result is stored under lock, and onDrawFrame combines it with per-GIF-frame face data loaded
 * from the theme to build a FaceTransform. A theme that is not downloaded shows a loading view and
 * disables recording until a download-success notification for it arrives. GL objects are created
 * in onSurfaceCreated and released on the GL thread on pause or camera switch, and a hold of more
 * than 1.5 s on the record view opens ShotPreviewActivity through the recorder's ready callback.
 */
package com.bravoria.coloravatar.shot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bravoria.call.activity.BaseActivity;
import com.bravoria.coloravatar.AvatarApplication;
import com.bravoria.coloravatar.media.RingtonePlayer;
import com.bravoria.coloravatar.shot.gl.BeautyFilter;
import com.bravoria.coloravatar.shot.gl.FaceAligner;
import com.bravoria.coloravatar.shot.gl.FaceDetector;
import com.bravoria.coloravatar.shot.gl.FaceInfo;
import com.bravoria.coloravatar.shot.gl.FaceTransform;
import com.bravoria.coloravatar.shot.gl.GifRenderer;
import com.bravoria.coloravatar.shot.themeselect.TapRecordView;
import com.bravoria.coloravatar.shot.themeselect.ThemeSelectView;
import com.bravoria.coloravatar.shot.camera.CameraController;
import com.bravoria.coloravatar.shot.camera.FaceInfoCache;
import com.bravoria.coloravatar.shot.camera.GlUtil;
import com.bravoria.coloravatar.shot.camera.OrientationListener;
import com.bravoria.coloravatar.shot.camera.ScreenWakeLock;
import com.bravoria.coloravatar.shot.camera.ShotHelper;
import com.bravoria.coloravatar.theme.Theme;
import com.bravoria.coloravatar.messaging.ActivityHelper;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.vision.face.Face;
import com.ihs.commons.notification.NotificationCenter;
import com.ihs.commons.notification.NotificationObserver;
import com.ihs.commons.utils.EventBundle;
import com.ihs.commons.utils.Logger;
import com.phone.call.color.avatar.R;
import com.superapps.exception.ReportException;
import com.superapps.util.BackgroundDrawables;
import com.superapps.util.Dimensions;
import com.superapps.util.Navigations;
import com.superapps.util.Preferences;
import com.superapps.util.Threads;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Camera大录制页
 */
public class CameraActivity extends BaseActivity implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback, GLSurfaceView.Renderer, NotificationObserver {

    /**
     * Loaded in onCreate. Positions reported by ThemeSelectView index into this list, and its
     * first entry is the initial theme, so it must not be empty.
     */
    List<Theme> themes;
    /**
     * Theme whose GIF, face data and music are in use. Notifications and selection compare themes
     * by idName.
     */
    Theme currentTheme;
    private GLSurfaceView surfaceView;
    private View loadingView;

    /**
     * Decoded GIF of the current theme, replaced in loadTheme. It is read on the GL thread in
     * onDrawFrame and on the UI thread when recording starts, so access goes through lock.
     */
    private pl.droidsonroids.gif.GifTexImage2D gifTexImage;
    private TapRecordView tapRecordView;

    private final CameraController cameraController = new CameraController();

    private VideoRecorder recordController;
    private boolean useBackCamera = false;
    private OrientationListener orientationListener;
    /**
     * The GIF size is read only while either dimension is zero, so after the first successful
     * upload later uploads keep these values.
     */
    private volatile int gifWidth;
    private volatile int gifHeight;
    /**
     * Set in initGl and cleared by uploadGifTexture once the texture storage exists. While it is
     * true, isGifReady reports false, which blocks GIF seeking, drawing and frame-interval
     * computation.
     */
    private volatile boolean textureNeedsUpload;
    private int cameraOrientation;
    private int rotation = cameraOrientation;
    private int viewHeight;
    private int viewWidth;
    /**
     * Cleared by updateTheme while the current theme is not downloaded. It gates face alignment in
     * onDrawFrame and the finding-face hint.
     */
    private boolean faceFitEnabled = true;
    private FaceDetector frameProcessor;
    private FaceAligner faceAligner = new FaceAligner();
    private FaceTransform faceTransform = new FaceTransform();
    private SurfaceTexture cameraTexture;
    private boolean gifMaskEnabled = true;
    private boolean landmarksEnabled = true;
    /**
     * OES texture that the camera preview streams into. It stays -1 until initGl runs.
     */
    private int previewTextureId = -1;
    /**
     * Guards gifTexImage, faceInfos, detectedFace and the upload flag across the UI thread, the GL
     * thread and the face detector callback. Java monitors are reentrant, so helpers like
     * isGifReady can be called while it is held.
     */
    private final Object lock = new Object();
    private int gifTextureId;

    /**
     * Orthographic projection in pixels, from (0,0) to (width,height). It is rebuilt in
     * onSurfaceChanged and also passed to the recorder.
     */
    private final float[] projectionMatrix = new float[16];

    private GifRenderer maskRenderer;
    private BeautyFilter avatarRenderer;
    /**
     * Face data for each GIF frame, loaded with the theme. getFaceInfo reads it modulo its length.
     */
    private FaceInfo[] faceInfos;

    /**
     * True from switchCamera until the next onSurfaceChanged. While it is set, further switch
     * requests return early and theme changes are ignored.
     */
    private volatile boolean cameraSwitching;
    /**
     * Uptime of the last onDrawFrame. onFrameAvailable schedules the next render frameIntervalMs
     * after it.
     */
    private long frameTimeMillis = 0;
    /**
     * Set by updateLoopDuration. It is the record view's full length and is used to label a stop
     * as Middle or Finished.
     */
    private long loopDuration;
    private long recordProgress;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * GIF duration divided by frame count. loadTheme resets it to 0, and the first
     * onFrameAvailable with a ready GIF computes it again. At 0, renders are requested
     * immediately.
     */
    private volatile int frameIntervalMs = 0;

    /**
     * Latest face detector result, null when no face was found. It is written by the detector
     * callback and read in onDrawFrame, both under lock.
     */
    private Face detectedFace;
    /**
     * Tips currently on screen. showTipView refuses a tip already in the set, and onPause clears
     * the set.
     */
    private Set<CameraActivity.TipKind> visibleTips = new HashSet<>(4);

    /**
     * Armed by the first back press and cleared 3 s later. A second press while it is set exits.
     */
    boolean quitPending;
    /**
     * When true, the next onDrawFrame skips drawing the camera image once. initGl resets it to
     * false.
     */
    private volatile boolean skipNextDraw = false;

    boolean isRecording = false;

    /**
     * Runs on the main thread from updateTheme. It swaps the GIF and face data under lock and
     * resets frameIntervalMs so the new GIF's timing is recomputed. The upload is queued to the GL
     * thread because GL calls must run there, and uploadGifTexture acts only while
     * textureNeedsUpload is set, which initGl does. An IOException is rethrown unchecked.
     */
    private void loadTheme(final Theme theme) {
        try {
            synchronized (lock) {
                pl.droidsonroids.gif.GifOptions options = new pl.droidsonroids.gif.GifOptions();
                // Decodes the GIF as non-opaque so its alpha is kept when blended over the camera
                // image.
                options.setInIsOpaque(false);
                gifTexImage = new pl.droidsonroids.gif.GifTexImage2D(new pl.droidsonroids.gif.InputSource.FileSource(theme.getGifPath()), options);
                Logger.debug("OpenglActivity", "mGifTexImage2D create : "+ theme);
                faceInfos = FaceInfoCache.load(new File(theme.getFaceJsonPath()));
                frameIntervalMs = 0;

                surfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        uploadGifTexture();
                    }
                });
            }
        } catch (final IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme list, recorder and detector are created before initViews and
        // initRecordControls because the listeners set up there use them.
        super.onCreate(savedInstanceState);
        ShotHelper.setup(this);
        setContentView(R.layout.activity_camera);
        themes = Theme.loadAll();
        currentTheme = themes.get(0);
        orientationListener = new OrientationListener(this);
        // The recorder is built on the same CameraController that draws the preview.
        recordController = new VideoRecorder(cameraController);
        frameProcessor = new FaceDetector(getApplicationContext());

        initViews();
        initRecordControls();
        EventLogger.logEvent("Avatar_Record_Page_Show", "Type", Preferences.get("com.bravoria.coloravatar.common.prefs").getString("pref_key_login_type", ""));

        // Both observers are removed in onDestroy, and onReceive filters the events by the current
        // theme's id.
        NotificationCenter.addObserver("event_theme_download_success", this);
        NotificationCenter.addObserver("event_theme_download_failed", this);
    }

    private void initViews() {
        surfaceView = (GLSurfaceView) findViewById(R.id.opengl_layout_surfaceview);

        // Uses a GLES 2 context with render-when-dirty, so a frame is drawn only on requestRender.
        // onFrameAvailable issues those requests, paced by the GIF frame interval.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(this);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focusCamera();
            }
        });

        // Keeps the face test toggles hidden, so their listeners are never attached here.
        setFaceTestVisible(false);

        final ThemeSelectView themeSelectView = (ThemeSelectView)findViewById(R.id.theme_select_view);
        themeSelectView.setOnThemeItemSelectedListener(position -> onThemeItemSelected(position));
        loadingView = findViewById(R.id.loading_layout);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The position comes from ThemeSelectView and must be a valid index into themes.
     */
    private void onThemeItemSelected(int position) {
        Theme theme = themes.get(position);
        // Only switch when the selected theme differs from the current one
        if (theme == null || currentTheme == null || !TextUtils.equals(currentTheme.idName, theme.idName)) {
            currentTheme = theme;
            onThemeSelected();
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Only RECORD and TOO_SHORT pick a view, and both use the same record_tip view. RECORD passes
     * Long.MAX_VALUE so it stays until hideRecordTip, while TOO_SHORT fades out after 3000 ms. The
     * result is false when the tip is already visible.
     */
    private boolean showTip(TipKind tip) {
        TextView textView = null;
        long delay = 3000L;

        if (tip == TipKind.RECORD) {
            textView = ((TextView) findViewById(R.id.record_tip));
            styleTipView(textView);
            textView.setText(R.string.long_press_to_record_video);
            // showTipView treats Long.MAX_VALUE as "never auto-hide" and schedules no removal.
            delay = Long.MAX_VALUE;
        } else if (tip == TipKind.TOO_SHORT) {
            textView = ((TextView) findViewById(R.id.record_tip));
            styleTipView(textView);
            textView.setText(R.string.too_short);
        }

        return showTipView(tip, textView, delay);
    }

    /**
     * Returns false when the record tip isn't showing. RECORD is removed from visibleTips at once,
     * not at the end of the fade, so the tip can be requested again during the 200 ms fade-out.
     */
    private boolean hideRecordTip() {
        final View tipView;
        if (!visibleTips.contains(TipKind.RECORD)) {
            return false;
        }

        tipView = findViewById(R.id.record_tip);
        tipView.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tipView.setVisibility(View.GONE);
            }
        }).start();
        visibleTips.remove(TipKind.RECORD);
        return true;
    }

    /**
     * Returns false without touching the view when the tip is already visible. showFindingFaceHint
     * relies on this result so it counts only real displays.
     */
    private boolean showTipView(CameraActivity.TipKind tip, View tipView, long delay) {
        if (visibleTips.contains(tip)) {
            return false;
        }
        visibleTips.add(tip);

        // Resets alpha to 0 before making the view visible, so the 200 ms fade-in starts from
        // transparent.
        tipView.setAlpha(0f);
        tipView.setVisibility(View.VISIBLE);
        tipView.clearAnimation();
        // Clears any listener left by an earlier fade-out. A ViewPropertyAnimator keeps its
        // listener, and that listener would set the view GONE when this fade-in ends.
        tipView.animate().alpha(1f).setDuration(200).setListener(null).start();

        if (delay == Long.MAX_VALUE) {
            // remove by hand
        } else {
            Threads.postOnMainThreadDelayed(() -> hideTipView(tipView, tip), delay);
        }

        return true;
    }

    /**
     * Removes the tip from visibleTips only when the fade-out ends, so showing the same tip during
     * those 200 ms is refused.
     */
    private void hideTipView(final View tipView, final TipKind tip) {
        tipView.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tipView.setVisibility(View.GONE);
                visibleTips.remove(tip);
            }
        }).start();
    }

    private void styleTipView(View tipView) {
        // Gives the tip a dark grey background with 0xCC alpha (about 80% opaque) and 4 dp rounded
        // corners.
        Drawable backgroundDrawable = BackgroundDrawables.createBackgroundDrawable(0xCC333333, Dimensions.pxFromDp(4f), false);
        tipView.setBackground(backgroundDrawable);
    }

    private void initRecordControls() {
        // First-run flag, set by showFirstRecordTip. The tip appears 1 s after the first launch
        // only.
        boolean shown = Preferences.get("com.bravoria.coloravatar.common.prefs").getBoolean("pref_key_avatar_tip_shown", false);

        if (!shown) {
            Threads.postOnMainThreadDelayed(() -> showFirstRecordTip(), 1000L);
        }

        // The close button is shown only when the screen is opened with extra_from_inner_activity.
        // The same extra makes the back key exit without confirmation.
        if (getIntent() != null && getIntent().getBooleanExtra("extra_from_inner_activity", false)) {
            findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.iv_close).setOnClickListener(view -> finish());
        findViewById(R.id.iv_camera_reverse).setOnClickListener(view -> switchCamera());

        tapRecordView = ((TapRecordView) findViewById(R.id.tap_record_view));
        tapRecordView.setAutoProgress(false);
        // Recording starts on press and stops on release. The view's progress bar is driven
        // manually from onDrawFrame because auto progress is off.
        tapRecordView.setListener(new TapRecordView.RecordListener() {
            @Override
            public void onRecordStart() {
                isRecording = true;
                hideRecordTip();

                // Seeks the GIF to frame 0 so the recorded clip starts at the start of the
                // animation. If the GIF is not ready, recording still starts and the state is
                // logged.
                synchronized (lock) {
                    if (isGifReady()) {
                        gifTexImage.seekToFrame(0);
                    } else {
                        Logger.error("Record video starting, but gif not ready!");
                        CrashlyticsCore.getInstance().logException(new IllegalStateException("Record video starting, but gif not ready!"));
                    }
                }

                recordController.setRecording(true);
                // Progress restarts from zero. onDrawFrame adds one GIF frame interval per drawn
                // frame while isRecording is true.
                recordProgress = 0L;
            }

            @Override
            public void onRecordStop(long recordTime) {
                isRecording = false;
                String recodPart;

                if (isRecordLongEnough(recordTime)) {
                    recordController.setRecording(false);
                    recordController.setReadyCallback(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(CameraActivity.this, ShotPreviewActivity.class);
                            intent.putExtra("event_key_theme_id", currentTheme.idName);
                            Navigations.startActivity(CameraActivity.this, intent);
                        }
                    });
                    // Uses a 100 ms tolerance. With loopDuration 3600, a stop at 3400 logs Middle,
                    // and a stop at 3550 logs Finished.
                    if (recordTime < loopDuration - 100L) {
                        recodPart = "Middle";
                    } else {
                        recodPart = "Finished";
                    }
                } else {
                    recordController.reset();
                    showTip(TipKind.TOO_SHORT);
                    recodPart = "too short";
                }

                EventLogger.logEvent("Avatar_Record_Page_Theme_Record", "Length", recodPart);
            }
        });
    }

    /**
     * The flag is stored after the tip is shown, so the first-run tip appears once.
     */
    private void showFirstRecordTip() {
        showTip(TipKind.RECORD);
        Preferences.get("com.bravoria.coloravatar.common.prefs").putBoolean("pref_key_avatar_tip_shown", true);
    }

    /**
     * Ready means a GIF with at least one frame and allocated texture storage.
     */
    private boolean isGifReady() {
        synchronized (lock) {
            return gifTexImage != null && gifTexImage.getNumberOfFrames() > 0 && !textureNeedsUpload;
        }
    }

    private boolean hasFaces() {
        synchronized (lock) {
            return faceInfos != null && faceInfos.length > 0;
        }
    }

    /**
     * Strictly greater than 1500 ms, so a hold of exactly 1500 ms counts as too short.
     */
    private boolean isRecordLongEnough(long recordTime) {
        return recordTime > 1500L;
    }

    /**
     * Queued to the GL thread, where the camera is opened and driven. Only the back camera
     * autofocuses, so taps with the front camera have no effect.
     */
    private void focusCamera() {
        if (surfaceView != null) {
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (useBackCamera) {
                        cameraController.autoFocus();
                    }
                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hides the system bars and lays the content out behind them, so the preview fills the
        // screen.
        ActivityHelper.hideSystemBars(this);
        findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        // The wake lock is held while the screen is in the foreground and released in onPause.
        super.onResume();
        ScreenWakeLock.acquire(this);
        resumeSurface();
    }

    private void resumeSurface() {
        // After a pause the GL surface is recreated, which leads to onSurfaceCreated, where the
        // camera is opened and the GL objects are rebuilt.
        surfaceView.onResume();
    }

    /**
     * Runs on the GL thread from onSurfaceCreated. If no camera opens, cameraOrientation keeps its
     * previous value and the layout is left alone. The layout params are applied on the main
     * thread because views may only be changed there.
     */
    private void setupCamera(final boolean backCamera) {
        cameraController.open(backCamera, this);
        if (cameraController.camera != null) {
            // The front camera uses 360 minus the sensor angle and the back camera uses the angle
            // itself. For example, an angle of 90 gives 270 for the front camera and 90 for the
            // back camera. If no camera opened, the previous orientation is kept.
            cameraOrientation = 360 - CameraController.angle;
            if (backCamera) {
                cameraOrientation = CameraController.angle;
            }

            final RelativeLayout.LayoutParams layoutParams = cameraController.createPreviewLayoutParams();
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    surfaceView.setLayoutParams(layoutParams);
                }
            });
        }

        // The size is read whether or not the camera opened, so the face aligner always gets the
        // controller's current values.
        int previewWidth = cameraController.previewWidth;
        int previewHeight = cameraController.previewHeight;
        // previewWidth gets the shorter preview side and previewHeight the longer one, so a 1280x720 preview
        // gives 720 and 1280 whatever the sensor order.
        faceAligner.previewWidth = Math.min(previewWidth, previewHeight);
        faceAligner.previewHeight = Math.max(previewWidth, previewHeight);
        faceAligner.mirrored = backCamera;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        Camera.Size cameraSize = null;

        try {
            cameraSize = camera.getParameters().getPreviewSize();
        } catch (Exception ex) {
            CrashlyticsCore.getInstance().logException(ex);
        }

        if (cameraSize == null) {
            return;
        }

        // Compares pixel counts only, so a 1280x720 frame matches a 720x1280 controller size. A
        // frame that matches goes to async detection. A mismatch is reported with both sizes and
        // the switching flag.
        if (cameraSize.height * cameraSize.width == cameraController.previewWidth * cameraController.previewHeight) {
            frameProcessor.detectAsync(data, cameraSize.width, cameraSize.height, new FaceDetector.FaceCallback() {
                @Override
                public void onFaceDetected(Face newFace) {
                    // The face is stored under lock because onDrawFrame reads it on the GL thread.
                    synchronized (lock) {
                        detectedFace = newFace;
                    }

                    // A null result means no face was found in that frame, which may trigger the
                    // finding-face hint.
                    if (newFace == null) {
                        showFindingFaceHint();
                    }
                }
            });
            return;
        }

        String desc = "Preview frame size :" + data.length + "; camera size : " + cameraSize.width + "," +
                cameraSize.height +
                "; member cam size : " + cameraController.previewWidth + "," + cameraController.previewHeight +
                "; isSwitching : " + cameraSwitching;

        Exception ex = new ReportException(desc);
        CrashlyticsCore.getInstance().logException(ex);
    }

    /**
     * Shows the hint at most twice in total, across launches, by persisting a counter. The counter
     * grows only when showTipView actually displayed the hint, and nothing is shown while face
     * fitting is off.
     */
    private void showFindingFaceHint() {
        if (!faceFitEnabled) {
            return;
        }

        Preferences pref = Preferences.get("com.bravoria.coloravatar.common.prefs");
        int count = pref.getInt("record_finding_face_hint_count", 0);
        if (count >= 2) {
            return;
        }

        boolean shown = showTipView(TipKind.FINDING_FACE, findViewById(R.id.hint_finding_face), 3000L);
        if (shown) {
            pref.putInt("record_finding_face_hint_count", count + 1);
        }
    }

    /**
     * onSurfaceCreated maps the index values 0 to 3 to rotations.
     */
    public int getRotationIndex() {
        return orientationListener.orientation;
    }

    @Override
    protected void onPause() {
        // Stops recording and music before tearing down the display. Clearing visibleTips lets
        // tips show again after resume.
        super.onPause();
        Logger.debug("OpenglActivity", "onPaused!");
        ScreenWakeLock.release();

        visibleTips.clear();

        if (recordController != null) {
            recordController.stop();
        }

        RingtonePlayer.getInstance().stop();

        stopDisplay();
    }

    /**
     * Drops pending main-handler callbacks, including scheduled render requests, progress updates
     * and the theme update posted by initGl. Camera and GL release are queued before
     * surfaceView.onPause so they run on the GL thread.
     */
    private void stopDisplay() {
        Logger.debug("OpenglActivity", "stopping display");
        mainHandler.removeCallbacksAndMessages(null);
        surfaceView.queueEvent(new Runnable() {
            public void run() {
                cameraController.stop();
                releaseRenderers();
            }
        });

        surfaceView.onPause();
    }

    /**
     * Must run on the GL thread. Nulling cameraTexture makes hasSurface false, so onDrawFrame
     * returns early until initGl recreates everything.
     */
    private void releaseRenderers() {
        Logger.debug("OpenglActivity", "releaseSurfaceRenders");

        if (cameraTexture != null) {
            cameraTexture.release();
            cameraTexture = null;
        }

        if (maskRenderer != null) {
            maskRenderer.release();
            maskRenderer = null;
        }

        if (avatarRenderer != null) {
            avatarRenderer.release();
            avatarRenderer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The detector outlives pauses and camera switches and is released only here.
        if (frameProcessor != null) {
            frameProcessor.release();
        }
        NotificationCenter.removeObserver(this);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture t) {

        synchronized (lock) {
            if (isGifReady()) {
                if (frameIntervalMs == 0) {
                    // Integer division, so a 1000 ms GIF with 30 frames gives 33.
                    frameIntervalMs = (gifTexImage.getDuration() / gifTexImage.getNumberOfFrames());
                }
            } else {
                Logger.error("TAG", "onFrameAvailable bu gif not ready!");
            }
        }

        long current = SystemClock.uptimeMillis();
        long target = frameTimeMillis + frameIntervalMs;

        if (target <= current) {
            surfaceView.requestRender();
        } else {
            // postAtTime uses the uptime clock, the same one used for frameTimeMillis and current.
            mainHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    surfaceView.requestRender();
                }
            }, target);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Logger.debug("OpenglActivity", "##GlSurfaceView## " +
                "\nonSurfaceCreated ");
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        setupCamera(useBackCamera);
        initGl();

        // Index 0 uses cameraOrientation, 1 gives 0, 2 gives 180 and 3 gives 360 minus
        // cameraOrientation. With cameraOrientation 270, index 3 gives 90. Any other index keeps
        // the previous rotation.
        int rotationIndex = getRotationIndex();
        if (rotationIndex == 0) {
            rotation = cameraOrientation;
        } else if (rotationIndex == 1) {
            rotation = 0;
        } else if (rotationIndex == 2) {
            rotation = 180;
        } else if (rotationIndex == 3) {
            rotation = 360 - cameraOrientation;
        }

        frameProcessor.setRotation(rotation);
    }

    /**
     * Runs on the GL thread. It allocates RGBA storage for the GIF texture with no pixel data, and
     * onDrawFrame fills it frame by frame with glTexSubImage2D. A zero size is logged and leaves
     * the flag set, so isGifReady stays false.
     */
    private void uploadGifTexture() {
        synchronized (lock) {
            if (!textureNeedsUpload) {
                return;
            }

            if (gifWidth == 0 || gifHeight == 0) {
                gifWidth = gifTexImage.getWidth();
                gifHeight = gifTexImage.getHeight();
                faceAligner.gifHeight = gifHeight;
                faceAligner.gifWidth = gifWidth;
            }

            if (gifWidth == 0 || gifHeight == 0) {
                IllegalStateException ex = new IllegalStateException("Gif texture invalid :" + describeState());
                CrashlyticsCore.getInstance().logException(ex);
                return;
            }

            // Uses texture unit 1, the same unit onDrawFrame binds before uploading each GIF
            // frame.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gifTextureId);

            Logger.debug("OpenglActivity", "prepareGifTexture, w=" + gifWidth + ", h=" + gifHeight);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, gifWidth, gifHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GlUtil.checkGlError("glTexImage2D : " + describeState());

            textureNeedsUpload = false;
        }
    }

    /**
     * Order matters here. The OES texture must exist before the SurfaceTexture wraps it, and the
     * SurfaceTexture must exist before startPreview. updateTheme is posted to the main thread
     * because it touches views, and its loadTheme queues the GIF upload back onto this thread.
     */
    private void initGl() {
        previewTextureId = GlUtil.createOesTexture();
        gifTextureId = GlUtil.createImageTexture();
        cameraTexture = new SurfaceTexture(previewTextureId);
        cameraTexture.setOnFrameAvailableListener(this);
        avatarRenderer = new BeautyFilter(getApplicationContext(), useBackCamera);

        maskRenderer = new GifRenderer(getApplicationContext());

        textureNeedsUpload = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateTheme();
            }
        });

        cameraController.startPreview(cameraTexture);
        cameraController.setPreviewCallback(this);
        skipNextDraw = false;
        recordController.prepare();
    }

    /**
     * Ignored while a switch is in progress. It tears down the display, then flips the camera side
     * on the main thread and resumes the surface. onSurfaceCreated opens the other camera, and
     * onSurfaceChanged clears cameraSwitching.
     */
    final void switchCamera() {
        if (cameraSwitching) {
            return;
        }

        cameraSwitching = true;
        Logger.debug("OpenglActivity", "Camera switching true");

        stopDisplay();

        final boolean nextBack = !useBackCamera;

        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                useBackCamera = nextBack;
                resumeSurface();
            }
        });
    }

    private boolean hasSurface() {
        return cameraTexture != null;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.debug("OpenglActivity", "##GlSurfaceView## " +
                "\nonSurfaceChanged: " + width + "," + height);

        GLES20.glViewport(0, 0, width, height);

        viewWidth = width;
        viewHeight = height;
        faceAligner.viewWidth = viewWidth;
        faceAligner.viewHeight = viewHeight;

        // Projection runs from 0 to width in x and 0 to height in y, matching the pixel units used
        // for translation and scale.
        Matrix.orthoM(projectionMatrix, 0, 0f, width, 0.0f, height, -1.0f, 1.0f);

        avatarRenderer.setTranslation(width / 2, height / 2);
        avatarRenderer.setScale(width / 2, height / 2);

        maskRenderer.setTranslation(width / 2, height / 2);
        maskRenderer.setScale(width / 2, height / 2);

        recordController.setFrameSize(width, height);

        // Blending is enabled so the GIF's transparent areas show the camera image beneath.
        GlUtil.setBlendEnabled(true);
        cameraSwitching = false;
        Logger.debug("OpenglActivity", "Camera switching false");
    }

    @SuppressLint("Range")
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Taken before any early return, so onFrameAvailable paces from the latest draw attempt.
        frameTimeMillis = SystemClock.uptimeMillis();

        if (!hasSurface()) {
            IllegalStateException surfaceNotReady = new IllegalStateException("onDrawFrame called, but Surface not ready");
            CrashlyticsCore.getInstance().logException(surfaceNotReady);
            return;
        }

        synchronized (lock) {
            int frameIndex = -1;
            boolean hasNoFace = true;
            if (faceFitEnabled && hasFaces()) {
                if (isGifReady()) {
                    frameIndex = getCurrentGifFrame();
                    gifTexImage.seekToFrame(frameIndex);
                }

                // Alignment needs a detected face and a frame index of 0 or more. The index stays
                // -1 unless the GIF is ready.
                if (hasFaces() && detectedFace != null && frameIndex >= 0) {
                    FaceInfo currentFrame = FaceInfo.from(detectedFace, faceAligner.previewWidth, faceAligner.previewHeight);
                    FaceInfo cachedFrame = getFaceInfo(frameIndex);
                    faceAligner.alignFace(currentFrame, cachedFrame, faceTransform);
                    avatarRenderer.applyFaceTransform(faceTransform, viewWidth, viewHeight, useBackCamera);
                    hasNoFace = false;
                }
            }

            // This is the fallback when no face is aligned: the image is centred at full view size
            // and rotated 180 degrees for the back camera.
            if (hasNoFace) {
                avatarRenderer.setTranslation(viewWidth / 2, viewHeight / 2);
                avatarRenderer.setScale(viewWidth / 2, viewHeight / 2);
                avatarRenderer.setRotation(useBackCamera ? 180.0f : 0.0f);
                avatarRenderer.setTexScale(1.0f);
            }

            if (skipNextDraw) {
                skipNextDraw = false;
            } else {
                avatarRenderer.draw(projectionMatrix, previewTextureId);
            }

            if (gifMaskEnabled && isGifReady()) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gifTextureId);

                // Copies the GIF's current frame pixels into the storage allocated by
                // uploadGifTexture.
                gifTexImage.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0);
                GlUtil.checkGlError("glTexSubImage2D" + describeState());
                maskRenderer.draw(projectionMatrix, gifTextureId);
            }
        }

        // Latching happens after drawing, so the camera image drawn above is the one latched on
        // the previous frame.
        cameraTexture.updateTexImage();
        recordController.onFrame(cameraTexture, projectionMatrix, faceTransform, previewTextureId, gifTextureId);

        if (isRecording) {
            // Progress advances by one GIF frame interval per drawn frame, not by wall time. For
            // example, a 100 ms interval over 30 draws gives 3000. The update is posted because
            // views are changed only on the main thread.
            recordProgress += frameIntervalMs;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tapRecordView.setRecordProgress(recordProgress);
                }
            });
        }
    }

    private String describeState() {
        // State summary attached to GL error and crash reports.
        return "gif(" + gifWidth + "," + gifHeight + ")" + "switching=" + cameraSwitching + ", themeId = " + currentTheme.idName;
    }

    private FaceInfo getFaceInfo(int frameIndex) {
        // Wraps modulo the entry count, so frame 25 with 20 entries reads entry 5. faceInfos must
        // be non-empty, which onDrawFrame checks through hasFaces.
        return faceInfos[frameIndex % faceInfos.length];
    }

    private int getCurrentGifFrame() {
        return gifTexImage.getCurrentFrameIndex();
    }

    @Override
    public void onBackPressed() {
        if (getIntent() != null && getIntent().getBooleanExtra("extra_from_inner_activity", false)) {
            super.onBackPressed();
        } else if (quitPending) {
            super.onBackPressed();
        } else {
            quitPending = true;
            Toast.makeText(getApplicationContext(), R.string.main_quit_message, Toast.LENGTH_SHORT).show();
            Threads.postOnMainThreadDelayed(() -> quitPending = false, 3000);

        }

    }

    @Override
    public void onReceive(String name, EventBundle b) {
        switch (name) {
            case "event_theme_download_failed":
                if (b.getString("event_key_theme_id").equals(currentTheme.idName)) {
                    AvatarApplication.downloadTheme(currentTheme, null);
                }
                break;
            case "event_theme_download_success":
                if (b.getString("event_key_theme_id").equals(currentTheme.idName)) {
                    onThemeDownloaded();
                }
                break;
            default:
                break;
        }
    }

    private void onThemeDownloaded() {
        // Ignored while the camera is switching, because the GL objects are being rebuilt then.
        Logger.debug("OpenglActivity", "onThemeDownload");
        if (cameraSwitching) {
            Logger.error("OpenglActivity", "onThemeDownload , but camera switching, ignore theme changed. ");
            return;
        }
        updateTheme();
    }

    final void onThemeSelected() {
        // The record tip is hidden even when the theme change itself is ignored during a camera
        // switch.
        Logger.debug("OpenglActivity", "onThemeSelected");
        hideRecordTip();

        if (cameraSwitching) {
            Logger.error("OpenglActivity", "on theme item selected , but camera switching, ignore theme changed. ");
            return;
        }
        updateTheme();
    }

    private void updateTheme() {
        // Runs on the main thread. A download is requested on every call. A downloaded theme
        // enables fitting, the mask and recording, loads the GIF, sets the loop length from its
        // duration and plays its music. Otherwise the loading view shows, those features turn off
        // and music stops until the download-success event calls back here.
        Logger.debug("OpenglActivity", "updateTheme " + currentTheme.idName + ", prepared ? " + currentTheme.isDownloaded());
        AvatarApplication.downloadTheme(currentTheme, null);
        if (currentTheme.isDownloaded()) {
            hideLoading();
            faceFitEnabled = true;
            gifMaskEnabled = true;
            loadTheme(currentTheme);
            updateLoopDuration(gifTexImage.getDuration());
            RingtonePlayer.getInstance().play(currentTheme.getMusicPath());
            tapRecordView.setEnabled(true);
        } else {
            showLoading();
            faceFitEnabled = false;
            gifMaskEnabled = false;
            tapRecordView.setEnabled(false);
            RingtonePlayer.getInstance().stop();
        }
        EventLogger.logEvent("Avatar_Record_Page_Theme_Show", "ThemeName", currentTheme.idName, "State", currentTheme.isDownloaded() ? "Done" : "Loading");

        // Logs an extra event when the current theme is the last one in the list.
        if (themes.size() > 0 && TextUtils.equals(currentTheme.idName, themes.get(themes.size() - 1).idName)) {
            EventLogger.logEvent("Avatar_Record_Page_Theme_Swipe_To_Last_Theme");
        }
    }

    /**
     * gifDuration must be positive, or the division throws. One loop is added on top of the
     * whole loops that fit in 3000 ms. For example, 1200 gives 1 + 2 = 3 loops, so loopDuration is
     * 3600.
     */
    private void updateLoopDuration(long gifDuration) {
        int loopCount = (int) (1 + 3000L / gifDuration);
        loopDuration = loopCount * gifDuration;

        Logger.debug("OpenglActivity", "Suggest loop count = " + loopCount + ", loop time : " + loopDuration);
        tapRecordView.setDuration(loopDuration);
    }

    public void setFaceTestVisible(boolean visible) {
        // Debug group with toggles for face fitting, the GIF mask and landmarks. Listeners are
        // attached only when the group is made visible.
        findViewById(R.id.face_test_group).setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            final ToggleButton faceFitToggle = (ToggleButton) findViewById(R.id.face_fit_toggle);
            final ToggleButton gifMaskToggle = (ToggleButton) findViewById(R.id.gif_mask_toggle);
            final ToggleButton landMarksToggle = (ToggleButton) findViewById(R.id.face_landMarks_toggle);

            faceFitToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    faceFitEnabled = b;
                }
            });
            gifMaskToggle.setChecked(gifMaskEnabled);
            gifMaskToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    gifMaskEnabled = b;
                }
            });

            landMarksToggle.setChecked(landmarksEnabled);
            landMarksToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    landmarksEnabled = b;

                }
            });
        }
    }

    /**
     * Keys for visibleTips. Each kind can be on screen at most once at a time.
     */
    enum TipKind {
        RECORD, TOO_SHORT, FINDING_FACE, LOADING
    }

}
