/*
 * Wraps the android.hardware.Camera API. It opens the front or back camera, picks a landscape
 * preview size near 1280x720 and an NV21 or YV12 format, computes the display rotation and starts
 * the preview on a SurfaceTexture. Facing, rotation angle and preview format are static, so they
 * describe the most recently opened camera and can be read without an instance, as VideoRecorder
 * and GlUtil do. open records the calling thread and the other camera calls check it, so opening,
 * previewing and stopping must all happen on that one thread.
 */
package com.bravoria.coloravatar.shot.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.widget.RelativeLayout;

import com.crashlytics.android.core.CrashlyticsCore;
import com.ihs.commons.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraController {
    /**
     * Keeps its value after stop and changes only when a camera with the other facing is opened.
     */
    private static int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;//当前摄像头
    public Camera camera;    //摄像头Camera
    /**
     * Degrees from computeDisplayRotation for the last opened camera.
     */
    public static int angle;
    public int previewWidth;
    public int previewHeight;
    public static int previewFormat = ImageFormat.NV21;
    /**
     * Zero until open runs; checkThread compares the current thread against it.
     */
    private long threadId;
    
    public static boolean isBackReverse() {
        boolean isBackReverse;
        // True only for a back camera whose angle exceeds 180, which among quarter-turn rotations
        // means 270.
        if (CameraController.isBackCamera() && angle > 180) {
            isBackReverse = true;
        } else {
            isBackReverse = false;
        }
        Logger.debug("ICamera", "back reverse camera : " + isBackReverse);
        return isBackReverse;
    }

    public static boolean isFrontReverse() {
        boolean isFrontReverse;
        if (!CameraController.isBackCamera() && angle > 180) {
            isFrontReverse = true;
        } else {
            isFrontReverse = false;
        }
        Logger.debug("ICamera", "front reverse camera : " + isFrontReverse);
        return isFrontReverse;
    }
    /**
     * cancelAutoFocus first drops any pending focus run; failures while setting parameters or
     * focusing are reported to Crashlytics and otherwise ignored.
     */
    public void autoFocus() {
        if (camera != null) {
            checkThread();
            camera.cancelAutoFocus();
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
                camera.autoFocus(null);
            } catch (Exception e) {
                CrashlyticsCore.getInstance().logException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be the first call, made on the thread that will own the camera, because it stores that
     * thread's id for checkThread.
     */
    public Camera open(boolean isBack,Activity activity) {
        threadId = Thread.currentThread().getId();

        return openCamera(isBack ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT, activity);
    }
    
    public Camera openCamera(int cameraFacing,Activity activity) {
        // Throws before the try block when called from another thread than open, so this exception
        // is not turned into a null return.
        checkThread();

        Camera tempCamera;
        // When a camera is held and the requested facing equals the stored one, it is returned
        // as-is, without being reopened or reconfigured. A held camera of the other facing is
        // released first.
        if (camera != null && cameraFacing == facing) {
            tempCamera = camera;
        } else {
            try {
                // Any held camera is released first, so at most one Camera is held by this
                // controller.
                stop();
                camera = Camera.open(cameraFacing);
                facing = cameraFacing;
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraFacing, info);
                Camera.Parameters params = camera.getParameters();
                Camera.Size previewSize = chooseSize(camera.getParameters(), 1280, 720);
                previewFormat = choosePreviewFormat(camera.getParameters());
                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
                params.setPreviewSize(previewWidth, previewHeight);
                params.setPreviewFormat(previewFormat);
                params.setRecordingHint(true);
                // The rotation is computed from the static facing, which now equals cameraFacing.
                angle = computeDisplayRotation(activity);
                Logger.info("ICamera", "Angle==" + angle);
                Logger.debug("ICamera", "width = " + previewWidth + ", height = " + previewHeight);
                // Size, format and recording hint are applied together in one setParameters call;
                // any failure in this block is logged and yields null.
                camera.setParameters(params);
                tempCamera = camera;
            } catch (Exception e) {
                Logger.error("open camera fail : "+e.toString());
                CrashlyticsCore.getInstance().logException(e);
                tempCamera = null;
            }
        }
        return tempCamera;
    }

    /**
     * Stops scanning once NV21 is found, so NV21 wins whenever it is listed; YV12 is used only
     * when NV21 is absent, and with neither listed it throws, which openCamera catches.
     */
    private int choosePreviewFormat(Camera.Parameters parameters) {
        boolean isNV21Supported = false;
        boolean isYV12Supported = false;

        List<Integer> formatList = parameters.getSupportedPreviewFormats();
        for (Integer format : formatList) {
            if (format == ImageFormat.NV21) {
                isNV21Supported = true;
                break;
            }
            if (format == ImageFormat.YV12) {
                isYV12Supported = true;
            }
        }

        if (!isNV21Supported && !isYV12Supported) {
            throw new IllegalStateException("Camera format not support nv21 or yu12!");
        }

        return isNV21Supported ? ImageFormat.NV21 : ImageFormat.YV12;
    }


    private void checkThread() {
        if (Thread.currentThread().getId() != threadId) {
            throw new IllegalStateException(
                    "Camera thread not safe! Current thread : " + Thread.currentThread().getName() + "cur thread :" + threadId);
        }
    }

    public static boolean isBackCamera() {
        return facing != Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public RelativeLayout.LayoutParams createPreviewLayoutParams() {
        int width;
        int height;
        //适配规则   1.宽度铺满  2.屏幕宽度不小于高度时按照高度铺满适配
        float rate = previewWidth * 1.0f / previewHeight;
        // Example: a 1280x720 preview gives a rate of about 1.78; on a 1080x1920 portrait screen
        // the view is 1080 wide and 1920 tall, while on a 1920x1080 landscape screen it is 1080
        // tall and 607 wide.
        width = ShotHelper.screenWidth;
        height = (int) (width * rate);
        if (ShotHelper.screenWidth >= ShotHelper.screenHeight) {
            height = ShotHelper.screenHeight;
            width = (int) (height / rate);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        checkThread();
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public void startPreview(SurfaceTexture texture) {
        checkThread();
        if (camera != null) {
            try {
                // The texture is attached before startPreview so frames go to it from the start;
                // an IOException from attaching is only printed.
                camera.setPreviewTexture(texture);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                CrashlyticsCore.getInstance().logException(e);
            }

        }
    }

    /**
     * checkThread runs only when a camera is held, so with no camera held, stop does nothing on
     * any thread.
     */
    public void stop() {
        if (camera != null) {
            checkThread();
            try {
                // stopPreview errors are swallowed so the callback is still cleared and the camera
                // still released.
                camera.stopPreview();
            } catch (Exception e) {
            }
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    private Camera.Size chooseSize(Camera.Parameters params, int targetWidth, int targetHeight) {
        List<Camera.Size> list = params.getSupportedPreviewSizes();
        List<Camera.Size> supported = new ArrayList<>();
        for (Camera.Size tmpSize : list) {
            Log.w("ICamera", "tmpSize.width===" + tmpSize.width + ", tmpSize.height===" + tmpSize.height);
            // Only landscape sizes are kept; if none remain, get(0) throws and openCamera returns
            // null.
            if (tmpSize.width > tmpSize.height) {
                supported.add(tmpSize);
            }
        }
        // Sorts by how far each size's pixel count is from the target's 921600: 1280x720 scores 0,
        // 960x720 scores 230400 and 1920x1080 scores 1152000, so 1280x720 comes first.
        Collections.sort(supported, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return distance((Camera.Size) lhs, (Camera.Size) rhs);
            }

            public int distance(Camera.Size lhs, Camera.Size rhs) {
                return Math.abs(lhs.width*lhs.height-targetWidth*targetHeight) - Math.abs(rhs.width*rhs.height-targetWidth*targetHeight);
            }
        });
        return supported.get(0);
    }

    /**
     * 控制图像的正确显示方向
     */
    public int computeDisplayRotation(Activity activity) {
        // Uses the static facing instead of a parameter, so the result is for the camera last
        // opened.
        int degrees = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(facing, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Front camera: the sensor and display rotations are added, then inverted to offset
        // mirroring; for example, orientation 270 at ROTATION_0 gives (270+0)%360 = 270, then
        // (360-270)%360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (info.orientation + degrees) % 360;
            degrees = (360 - degrees) % 360;
        } else {
            // Back camera: the display rotation is subtracted; for example, orientation 90 at
            // ROTATION_90 gives (90-90+360)%360 = 0.
            degrees = (info.orientation - degrees + 360) % 360;
        }
        return degrees;
    }
}
