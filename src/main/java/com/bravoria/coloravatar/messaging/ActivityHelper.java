package com.bravoria.coloravatar.messaging;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window flags for the status and navigation bars of the screens.
 */
public class ActivityHelper {

    /**
     * Makes the status bar see-through, so content laid out with SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
     * fills the whole window under it: transparent from API 21, translucent on API 19 and 20.
     */
    public static void setFullScreen(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The screens that draw under the status bar call this once their window is attached.
     */
    public static void onWindowAttached(Activity activity) {
        setFullScreen(activity);
    }

    /**
     * A white status bar with dark icons for the screens with a title bar. Dark icons exist only
     * from API 23, so before that the theme's status bar stays.
     */
    public static void applyTheme(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setup(Activity activity) {
        applyTheme(activity);
    }

    public static void prepareWindow(Activity activity) {
        applyTheme(activity);
    }

    /**
     * Hides the status and navigation bars; a swipe from the edge shows them for a moment and they
     * hide again.
     */
    public static void applyImmersiveMode(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void hideSystemBars(Activity activity) {
        applyImmersiveMode(activity);
    }
}
