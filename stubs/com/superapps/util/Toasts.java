/** Stand-in for the helper library's toasts: a short toast on the application context. */
package com.superapps.util;

import android.widget.Toast;

import com.ihs.app.framework.AppContextProvider;

public class Toasts {
    public static void show(String text) {
        Toast.makeText(AppContextProvider.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(AppContextProvider.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
