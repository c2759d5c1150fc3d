/*
 * Runs face detection on camera preview bytes on its own handler thread and hands the first
 * detected face back on the main thread. The detector is built in the constructor. detectAsync
 * posts one job at a time and drops frames while one is running. release queues teardown on the
 * same thread, so it runs after any detection already queued.
 */
package com.bravoria.coloravatar.shot.gl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.bravoria.coloravatar.shot.camera.CameraController;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.ihs.commons.utils.Logger;
import com.superapps.util.Threads;

import java.nio.ByteBuffer;

public class FaceDetector {
    private static final int MSG_DESTROY_DETECTOR = 1;
    private com.google.android.gms.vision.face.FaceDetector detector;
    private final Handler handler;
    private final HandlerThread detectorThread;
    /**
     * Degrees, written by setRotation and read on the detector thread; it is divided by 90 for
     * each frame, so 270 gives 3.
     */
    private volatile int rotation;

    private Context context;
    /**
     * True from the moment a job is posted until it finishes on the detector thread; detectAsync
     * calls in between are ignored.
     */
    private volatile boolean busy = false;

    public FaceDetector(Context context) {
        this.context = context;
        createDetector();
        detectorThread = new HandlerThread("GVisionDetector");
        detectorThread.start();
        handler = new Handler(detectorThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DESTROY_DETECTOR:
                        destroyDetector();
                        break;
                }
            }
        };
    }

    public void release() {
        handler.sendEmptyMessage(MSG_DESTROY_DETECTOR);
    }

    /**
     * Runs on the detector thread. Pending jobs are dropped and the looper is told to quit before
     * the detector is released; a second call finds detector null and does nothing.
     */
    private void destroyDetector() {
        if (detector != null) {
            // Cancel pending tasks.
            handler.removeCallbacksAndMessages(null);
            detectorThread.quit();
            detector.release();
            detector = null;
        }
    }

    private void createDetector() {
        // A face detector is created via a Builder. Use setter methods to configure the
        // detector options.
        detector = new com.google.android.gms.vision.face.FaceDetector.Builder(context).
                setLandmarkType(1).
                setClassificationType(1).
                setTrackingEnabled(true).
                setMinFaceSize(0.2f).
                build();
        if (!detector.isOperational()) {
            Log.w("GVisionDetector", "Face detector dependencies are not yet available.");
        }
    }

    /**
     * Receives the detected face, or null when none was found or the detector was already
     * released.
     */
    public interface FaceCallback {
        void onFaceDetected(Face mainFace);
    }

    private Face detectFaces(Frame frame) {
        if (detector == null) {
            Logger.d("detector has released.Detect face");
            return null;
        }
        long start = System.currentTimeMillis();
        SparseArray<Face> faces = detector.detect(frame);
        Log.d("GVisionDetector", "Detect face time：" + (System.currentTimeMillis() - start) + ", Face number: " + faces.size());
        // Only the first entry of the detection result is returned.
        return faces.size() > 0 ? faces.valueAt(0) : null;
    }

    private Face detectFromBytes(byte[] data, int width, int height) {
        if (detector == null) {
            Logger.d("detector has released.Detect face");
            return null;
        }
        // The direct buffer is replaced only when a frame is larger than its capacity; otherwise
        // it is overwritten in place, and it is touched only on the detector thread.
        if (imageBuffer == null || imageBuffer.capacity() < data.length) {
            imageBuffer = GifRenderer.toDirectBuffer(data);
        } else {
            GifRenderer.refillBuffer(imageBuffer, data);
        }
        Frame frame = new Frame.Builder()
                .setImageData(imageBuffer, width, height, CameraController.previewFormat)
                .setRotation(rotation / 90)
                .build();
        return detectFaces(frame);
    }

    ByteBuffer imageBuffer = null;

    public void detectAsync(final byte[] data, final int width, final int height, FaceCallback callback) {
        if (!busy) {
            busy = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final Face face = detectFromBytes(data, width, height);
                    // The callback is posted to the main thread, and busy is cleared right after
                    // posting, which can be before the callback runs.
                    Threads.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onFaceDetected(face);
                        }
                    });
                    busy = false;
                }
            });
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
