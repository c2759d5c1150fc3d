/*
 * Holds one static screen-dim wake lock, creating and acquiring it on the first acquire call and
 * releasing it on release.
 */
package com.bravoria.coloravatar.shot.camera;

import android.content.Context;
import android.os.PowerManager;

public class ScreenWakeLock {
    public static PowerManager.WakeLock wakeLock = null;

    
    public static void acquire(Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
            // Acquired without a timeout, so it stays held until release is called.
            wakeLock.acquire();
        }
    }

    
    public static void release() {
        if (wakeLock == null || !wakeLock.isHeld()) {
            return;
        }
        // Clearing the field after release lets the next acquire create a fresh lock.
        wakeLock.release();
        wakeLock = null;
    }

}
