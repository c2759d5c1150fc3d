/** Stand-in for the helper library's display utils: dp to pixels and the status-bar height. */
package com.superapps.util;

import android.content.Context;

public class DisplayUtils {
    public static int dpToPx(float dp) {
        return Dimensions.pxFromDp(dp);
    }

    /** The system's status_bar_height dimension; 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
