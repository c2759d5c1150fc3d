/** Stand-in for the helper library's drawable utils: a solid rounded rectangle, with a ripple when asked. */
package com.superapps.util;

import android.graphics.drawable.Drawable;

public class DrawableUtils {
    public static Drawable createRoundRect(int color, float radius, boolean ripple) {
        return BackgroundDrawables.createBackgroundDrawable(color, radius, ripple);
    }

    public static Drawable createBackgroundDrawable(int color, float radius, boolean ripple) {
        return BackgroundDrawables.createBackgroundDrawable(color, radius, ripple);
    }
}
