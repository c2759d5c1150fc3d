/*
 * Records frames into a video file on a dedicated thread with its own Looper. Public methods run
 * on the caller's thread and post numbered messages to EncoderHandler: 0 start, 1 stop, 2 frame, 4
 * new shared EGL context, 5 quit. On the encoder thread, start builds the codec, an EGL window
 * surface on its input and the two renderers; each frame drains the codec, draws the face filter
 * and the gif layer, stamps the time and swaps; stop drains to end of stream and releases
 * everything. The lock guards ready, running and handler, which both threads touch.
 */
package com.bravoria.coloravatar.encoder.video;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bravoria.coloravatar.encoder.egl.EglCore;
import com.bravoria.coloravatar.gl.filter.GlFilter;
import com.bravoria.coloravatar.gl.base.GlProgram;
import com.bravoria.coloravatar.shot.VideoRecorder;
import com.bravoria.coloravatar.shot.camera.GlUtil;
import com.bravoria.coloravatar.shot.gl.BeautyFilter;
import com.bravoria.coloravatar.shot.gl.GifRenderer;
import com.ihs.app.framework.AppContextProvider;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class VideoEncoder implements Runnable {

    private final Object lock = new Object();
    private WindowSurface windowSurface;
    private EglCore eglCore;
    private GlFilter filterStage;
    private VideoEncoderCore encoderCore;

    /**
     * Created and cleared on the encoder thread, read from callers; updateSharedContext posts to
     * it without checking ready, so it needs a live encoder thread.
     */
    private volatile EncoderHandler handler;
    /**
     * running is set as soon as a thread is launched; ready only once its handler exists and
     * messages can be posted.
     */
    private boolean ready;
    private boolean running;

    /**
     * Preview size from setVideoSize; initFilters reads it to place the renderers, so it must be
     * set before recording starts.
     */
    private int previewWidth = -1;
    private int previewHeight = -1;
    private int videoWidth = -1;
    private int videoHeight = -1;
    private Handler callbackHandler;

    private BeautyFilter shotFilter;
    private GifRenderer shotRenderer;

    /**
     * Kept here so filters rebuilt by initFilters after a context change get the same value.
     */
    private boolean mirrored;
    private GlProgram nestedFilterStage;

    /**
     * The flag is stored as is and pushed to the live face filter; if none exists yet, initFilters
     * applies it later.
     */
    public void setBackCamera(boolean mirrored) {
        this.mirrored = mirrored;
        if (shotFilter != null) {
            shotFilter.setMirrored(mirrored);
        }
    }

    public void setHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    public void startRecording(EncoderInput config) {
        Log.d("TextureMovieEncoder", "Encoder: startRecording()");
        synchronized (lock) {
            if (running) {
                Log.w("TextureMovieEncoder", "Encoder thread already running");
                return;
            }
            // Set before the thread exists so a second call returns at once even while the first
            // is still waiting for ready.
            running = true;
            new Thread(this, "TextureMovieEncoder").start();
            // Wait until the encoder thread has created its handler
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                }
            }
        }

        // Posted after the lock is released; the wait above makes sure the handler was assigned
        // first.
        Message msg = handler.obtainMessage(0, config);
        handler.sendMessage(msg);
    }

    /**
     * Stop is queued before quit, so the looper ends only after the codec is drained and released;
     * does nothing if the thread has no handler yet.
     */
    public void stopRecording() {
        synchronized (lock) {
            if (ready) {
                handler.sendMessage(handler.obtainMessage(1));
                handler.sendMessage(handler.obtainMessage(5));
            }
        }
    }

    public boolean isRecording() {
        synchronized (lock) {
            return running;
        }
    }

    public void updateSharedContext(EGLContext sharedContext) {
        handler.sendMessage(handler.obtainMessage(4, sharedContext));
    }

    public void frameAvailable(SurfaceTexture st, VideoRecorder.FrameInput frameInput) {
        synchronized (lock) {
            if (ready) {
                long timestamp = st.getTimestamp();
                // SurfaceTexture timestamps are in nanoseconds; a frame stamped zero is logged and
                // dropped.
                if (timestamp == 0L) {
                    Log.w("TextureMovieEncoder", "HEY: got SurfaceTexture with timestamp of zero");
                } else {
                    // The 64-bit timestamp is split into the two int arguments of the message
                    handler.sendMessage(handler.obtainMessage(2, (int) (timestamp >> 32), (int) timestamp, frameInput));
                }
            }
        }
    }


    public void setVideoSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    @Override
    public void run() {
        // A Looper must exist on this thread before the Handler is built, since a Handler binds to
        // the current thread's Looper.
        Looper.prepare();
        synchronized (lock) {
            handler = new EncoderHandler(this);
            ready = true;
            lock.notify();
        }
        // Blocks until message 5 quits the looper.
        Looper.loop();

        Log.d("TextureMovieEncoder", "Encoder thread exiting");
        synchronized (lock) {
            // Clearing both flags lets a later startRecording start a fresh thread.
            ready = running = false;
            handler = null;
        }
    }

    private void handleStartRecording(EncoderInput config) {
        Log.d("TextureMovieEncoder", "handleStartRecording " + config);
        prepareEncoder(config.eglContext, config.width, config.height, config.bitRate, config.outputFile);
    }

    /**
     * Pending output is drained first without waiting for end of stream, then the frame is drawn
     * into the codec's input surface; the presentation time must be set before the swap that
     * submits it.
     */
    private void handleFrameAvailable(VideoRecorder.FrameInput frameInput, long timestamp) {

        encoderCore.drainEncoder(false);
        applyFrame(frameInput);
        windowSurface.setPresentationTime(timestamp);
        windowSurface.swapBuffers();
    }

    private void handleStopRecording() {
        Log.d("TextureMovieEncoder", "handleStopRecording");
        encoderCore.drainEncoder(true);
        releaseEncoder();
    }

    @Deprecated
    private void handleIgnoredMessage(int msg) {
    }


    /**
     * Order matters: the EGL surface and the GL objects belong to the old context and are freed
     * before it; then a new context is made, the same codec Surface is rebound and made current,
     * and the filters are rebuilt on it.
     */
    private void handleUpdatedSharedContext(EGLContext newSharedContext) {
        Log.d("TextureMovieEncoder", "handleUpdatedSharedContext " + newSharedContext);

        windowSurface.releaseSurface();
        releaseFilters();
        eglCore.release();
        eglCore = new EglCore(newSharedContext, 1);
        windowSurface.setEglCore(eglCore);
        windowSurface.makeCurrent();
        initFilters();
    }

    /**
     * No null checks, so it only applies after initFilters has run.
     */
    private void releaseFilters() {
        shotRenderer.release();
        shotFilter.release();
    }

    /**
     * Needs a current context. Both renderers are centered and scaled by half the preview size: a
     * 720x1280 preview gives translation and scale of (360, 640).
     */
    private void initFilters() {
        GlUtil.setBlendEnabled(true);

        shotFilter = new BeautyFilter(AppContextProvider.getContext(), mirrored);
        shotRenderer = new GifRenderer(AppContextProvider.getContext());

        float ww = previewWidth;
        float wh = previewHeight;
        shotFilter.setTranslation(ww / 2, wh / 2);
        shotFilter.setScale(ww / 2, wh / 2);
        shotRenderer.setTranslation(ww / 2, wh / 2);
        shotRenderer.setScale(ww / 2, wh / 2);
    }

    /**
     * The camera layer is drawn before the gif layer, so the gif is drawn on top.
     */
    private void applyFrame(VideoRecorder.FrameInput frameInput) {
        shotFilter.applyFaceTransform(frameInput.faceTransform, previewWidth, previewHeight, mirrored);
        shotFilter.draw(frameInput.projectionMatrix, frameInput.cameraTextureId);
        shotRenderer.draw(frameInput.projectionMatrix, frameInput.gifTextureId);
    }

    /**
     * An IOException is rethrown unchecked on the encoder thread. The window surface is created
     * with true, so releaseEgl also releases the codec input Surface.
     */
    private void prepareEncoder(EGLContext sharedContext, int width, int height, int bitRate, File outputFile) {
        try {
            if (outputFile.exists()) {
                outputFile.delete();
            }
            encoderCore = new VideoEncoderCore(height, width, bitRate, outputFile);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
        videoWidth = width;
        videoHeight = height;


        eglCore = new EglCore(sharedContext, 1);
        windowSurface = new WindowSurface(eglCore, encoderCore.getInputSurface(), true);
        windowSurface.makeCurrent();
        initFilters();
    }

    /**
     * Codec and muxer go first, then the GL objects while their context exists, then EGL. Each field
     * is nulled after release.
     */
    private void releaseEncoder() {
        encoderCore.release();
        if (windowSurface != null) {
            windowSurface.releaseEgl();
            windowSurface = null;
        }
        if (filterStage != null) {
            filterStage.release();
            filterStage = null;
        }
        if (nestedFilterStage != null) {
            nestedFilterStage.release();
            nestedFilterStage = null;
        }
        if (shotFilter != null) {
            shotFilter.release();
            shotFilter = null;
        }
        if (shotRenderer != null) {
            shotRenderer.release();
            shotRenderer = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * Holds the encoder weakly so queued messages do not keep it reachable; once it is collected,
     * messages are logged and dropped.
     */
    private static class EncoderHandler extends Handler {

        private WeakReference<VideoEncoder> owner;

        public EncoderHandler(VideoEncoder encoder) {
            owner = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message msg) {

            int what = msg.what;
            Object obj = msg.obj;

            VideoEncoder encoder = owner.get();
            if (encoder == null) {
                Log.w("TextureMovieEncoder", "EncoderHandler.handleMessage: encoder is null");
            } else {
                switch (what) {
                    case 0:
                        encoder.handleStartRecording((EncoderInput) obj);
                        break;
                    case 1:
                        encoder.handleStopRecording();
                        // The caller is told with what 1 only after release has finished.
                        if (encoder.callbackHandler != null) {
                            encoder.callbackHandler.sendEmptyMessage(1);
                        }
                        break;
                    case 2:
                        // Rebuild the 64-bit timestamp from the two int arguments
                        long timestamp = (((long) msg.arg1) << 32) | (((long) msg.arg2) & 0xffffffffL);
                        // Example: arg1 = 1 and arg2 = -1 give (1 << 32) | 0xffffffff =
                        // 8589934591; the mask keeps arg2's sign bit out of the high word.
                        encoder.handleFrameAvailable((VideoRecorder.FrameInput) obj, timestamp);
                        break;
                    case 3:
                        encoder.handleIgnoredMessage(msg.arg1);
                        break;
                    case 4:
                        encoder.handleUpdatedSharedContext((EGLContext) msg.obj);
                        break;
                    case 5:
                        // Ends Looper.loop in run, which then clears ready, running and handler.
                        Looper.myLooper().quit();
                        break;
                    default:
                        throw new RuntimeException("Unhandled msg what=" + what);
                }
            }
        }
    }

    /**
     * Settings for one recording, sent as the object of message 0.
     */
    public static class EncoderInput {

        final File outputFile;
        final int width;
        final int height;
        final int bitRate;
        final EGLContext eglContext;


        public EncoderInput(File outputFile, int width, int height, int bitRate,
                            EGLContext eglContext) {
            this.outputFile = outputFile;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.eglContext = eglContext;
        }

        @Override
        public String toString() {
            return "EncoderConfig: " + width + "x" + height + " @" + bitRate +
                    " to '" + outputFile.toString() + "' ctxt=" + eglContext;
        }
    }

}
