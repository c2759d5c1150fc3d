/*
 * Bridges camera frames into a shared video encoder, starting, resuming or stopping recording as a
 * recording flag changes. The renderer calls prepare and then onFrame for each frame on the GL
 * thread. onFrame compares the flag with an internal state, then starts the encoder, hands it the
 * current EGL context, or stops it, before forwarding the frame's textures and transforms. The
 * encoder is static, so it outlives any single recorder, and its ready message goes to whichever
 * recorder was constructed last.
 */
package com.bravoria.coloravatar.shot;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bravoria.coloravatar.AvatarFiles;
import com.bravoria.coloravatar.encoder.video.VideoEncoder;
import com.bravoria.coloravatar.shot.camera.CameraController;
import com.bravoria.coloravatar.shot.gl.FaceTransform;

import java.io.File;

public class VideoRecorder {

    public static class FrameSize {
        public int width;
        public int height;
    }

    public static class FrameInput {
        public FaceTransform faceTransform;
        public float[] projectionMatrix;
        public int cameraTextureId;
        public int gifTextureId;
    }

    /**
     * Static, so an encoding session begun by one recorder survives into the next; prepare checks
     * it to choose state 2.
     */
    private static VideoEncoder encoder = new VideoEncoder();

    private final FrameSize frameSize = new FrameSize();

    private final FrameInput frameInput = new FrameInput();

    /**
     * A message with what 1 from the encoder runs readyCallback on the main thread, because the
     * handler uses the main looper.
     */
    private final Handler handler;

    private final File outputFile;

    //0 - not started
    //1 - started
    //2 - already recording, EGL context needs updating
    private volatile int state = -1;
    private volatile boolean recording = false;

    private Runnable readyCallback;

    private CameraController camera;

    public VideoRecorder(CameraController camera) {
        outputFile = new File(AvatarFiles.getVideoPath());
        this.camera = camera;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (readyCallback != null) {
                            readyCallback.run();
                        }
                        break;
                }
            }
        };

        // Replaces any handler an earlier recorder set on the shared encoder.
        encoder.setHandler(handler);
    }

    public void setRecording(boolean isRecording) {
        recording = isRecording;
    }

    /**
     * Must be called before the first onFrame: state starts at -1, and an onFrame call before
     * prepare reaches a default branch and throws.
     */
    public void prepare() {
        recording = encoder.isRecording();
        if (recording) {
            state = 2;
        } else {
            state = 0;
        }

        applyCameraOrientation();
    }

    public void onFrame(
            SurfaceTexture cameraTexture,
            float[] projectionMatrix,
            FaceTransform faceTransform,
            int cameraTextureId,
            int gifTextureId) {
        // Example: in state 0, setting recording to true makes the next frame start the encoder
        // and move to state 1, and later frames pass straight through; setting it to false makes
        // the next frame stop the encoder and return to state 0.
        if (recording) {
            switch (state) {
                case 0: {
                    Log.v("VideoRecorder", "===== start record video ====");
                    // The frame size is read only at this transition, so setFrameSize must be
                    // called before recording begins.
                    encoder.setVideoSize(frameSize.width, frameSize.height);
                    encoder.setBackCamera(CameraController.isBackCamera());
                    // eglGetCurrentContext returns the context current on the calling thread, so
                    // onFrame has to run on the GL thread that renders the camera texture.
                    encoder.startRecording(new VideoEncoder.EncoderInput(outputFile,
                            camera.previewWidth, camera.previewHeight,
                            2097152, EGL14.eglGetCurrentContext()));
                    state = 1;
                    break;
                }
                case 1:
                    break;
                case 2: {
                    // A session was already running when prepare ran, so only the EGL context is
                    // swapped and no new recording is started.
                    encoder.updateSharedContext(EGL14.eglGetCurrentContext());
                    state = 1;
                    break;
                }
                default:
                    throw new RuntimeException("unknown status " + state);

            }
        } else {
            switch (state) {
                case 0:
                    break;
                case 1:
                case 2: {
                    Log.v("VideoRecorder", "===== stop record video ====");
                    encoder.stopRecording();
                    state = 0;
                    break;
                }
                default:
                    throw new RuntimeException("unknown status " + state);
            }
        }

        frameInput.projectionMatrix = projectionMatrix;
        frameInput.faceTransform = faceTransform;
        frameInput.cameraTextureId = cameraTextureId;
        frameInput.gifTextureId = gifTextureId;
        // Every frame is forwarded whether or not recording is on, and the same FrameInput object
        // is refilled on each call.
        encoder.frameAvailable(cameraTexture, frameInput);
    }

    public void setFrameSize(int width, int height) {
        frameSize.width = width;
        frameSize.height = height;
    }

    public void applyCameraOrientation() {
        encoder.setBackCamera(CameraController.isBackCamera());
    }

    /**
     * Leaves state unchanged, so if recording was active, the next onFrame sees recording false
     * and stops the encoder.
     */
    public void reset() {
        recording = false;
        readyCallback = null;
    }

    /**
     * Stops the encoder at once when it reports recording, instead of waiting for another frame.
     */
    public void stop() {
        reset();

        if (encoder.isRecording()) {
            encoder.stopRecording();
            state = 0;
        }
    }

    public void setReadyCallback(Runnable readyCallback) {
        this.readyCallback = readyCallback;
    }
}
