/** Stand-in for the helper library's dimension utils: dp to pixels. */
package com.superapps.util;

public class DimenUtils {
    public static int dpToPx(float dp) {
        return Dimensions.pxFromDp(dp);
    }
}
