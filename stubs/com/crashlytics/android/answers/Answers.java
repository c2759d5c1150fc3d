/** Stand-in for Crashlytics Answers, the event reporter: logs each event it is handed. */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("EventReport", event.toString());
    }
}
