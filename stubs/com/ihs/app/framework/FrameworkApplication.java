/** Stand-in for the app framework's application base class: keeps the application context for the helpers. */
package com.ihs.app.framework;

import android.app.Application;
import android.content.Context;

public class FrameworkApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
