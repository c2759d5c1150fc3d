/** Stand-in for the remote-config library's value reader: config.json's "Autopilot" / topic / key, else the default. */
package net.appcloudbox.autopilot;

import com.ihs.commons.config.Config;

public class a_2 {
    public static boolean a(String topic, String key, boolean defaultValue) {
        return Config.getBoolean(defaultValue, "Autopilot", topic, key);
    }

    public static String a(String topic, String key, String defaultValue) {
        return Config.getString(defaultValue, "Autopilot", topic, key);
    }
}
