package com.bravoria.coloravatar.shot.camera;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Window setup for the record page. The screen size is kept for CameraController, which sizes the
 * preview from it.
 */
public class ShotHelper {

    public static int screenWidth;
    public static int screenHeight;

    /**
     * Full screen with the screen kept on. Call before setContentView.
     */
    public static void setup(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
