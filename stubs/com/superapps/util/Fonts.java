/** Stand-in for the helper library's fonts: a Typeface from assets/fonts/, the file named by a string resource. */
package com.superapps.util;

import android.content.Context;
import android.graphics.Typeface;

import com.ihs.app.framework.AppContextProvider;

public class Fonts {
    /** A font named by the string resource that holds its file name under assets/fonts/. */
    public static class FontType {
        private final int resId;

        private FontType(int resId) {
            this.resId = resId;
        }

        public static FontType fromResource(int resId) {
            return new FontType(resId);
        }
    }

    public static Typeface getTypeface(FontType fontType) {
        Context context = AppContextProvider.getContext();
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getString(fontType.resId));
    }
}
