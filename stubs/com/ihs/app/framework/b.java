/** Stand-in for the app framework's context holder, called under its short name: the application context. */
package com.ihs.app.framework;

import android.content.Context;

public class b {
    public static Context e() {
        return FrameworkApplication.getContext();
    }
}
