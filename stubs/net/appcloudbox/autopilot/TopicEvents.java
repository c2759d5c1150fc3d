/** Stand-in for the remote-config library's event log: logs each topic event. */
package net.appcloudbox.autopilot;

import android.util.Log;

public class TopicEvents {
    public static void logEvent(String topic, String event) {
        Log.i("Autopilot", topic + " " + event);
    }
}
