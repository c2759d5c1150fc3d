/** Stand-in for the event reporter: logs each event it is handed. */
package com.d.a.a;

import android.util.Log;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 c() {
        return INSTANCE;
    }

    public void a(k event) {
        Log.i("EventReport", event.toString());
    }
}
