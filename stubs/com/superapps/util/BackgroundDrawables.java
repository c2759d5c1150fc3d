/** Stand-in for the helper library's background drawables: a solid rounded rectangle, with a ripple when asked. */
package com.superapps.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

public class BackgroundDrawables {
    /** Pressed ripple: translucent black over the colour. */
    private static final int RIPPLE_COLOR = 0x33000000;

    public static Drawable createBackgroundDrawable(int color, float radius, boolean ripple) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        if (!ripple) {
            return shape;
        }
        GradientDrawable mask = new GradientDrawable();
        mask.setColor(0xFFFFFFFF);
        mask.setCornerRadius(radius);
        return new RippleDrawable(ColorStateList.valueOf(RIPPLE_COLOR), shape, mask);
    }

    public static Drawable create(int color, float radius, boolean ripple) {
        return createBackgroundDrawable(color, radius, ripple);
    }
}
