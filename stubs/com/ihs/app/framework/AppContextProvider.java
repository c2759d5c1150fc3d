/** Stand-in for the app framework's context holder: the application context. */
package com.ihs.app.framework;

import android.content.Context;

public class AppContextProvider {
    public static Context getContext() {
        return FrameworkApplication.getContext();
    }
}
