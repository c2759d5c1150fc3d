/** Stand-in for the helper library's dimensions: dp to pixels on the application's display. */
package com.superapps.util;

import com.ihs.app.framework.AppContextProvider;

public class Dimensions {
    public static int pxFromDp(float dp) {
        return Math.round(dp * AppContextProvider.getContext().getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return pxFromDp(dp);
    }
}
