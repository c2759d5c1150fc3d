/** Stand-in for the remote-config library's value reader: config.json's "Autopilot" / topic / key, else the default. */
package net.appcloudbox.autopilot;

import com.ihs.commons.config.Config;

public class TopicValues {
    public static boolean getBoolean(String topic, String key, boolean defaultValue) {
        return Config.getBoolean(defaultValue, "Autopilot", topic, key);
    }

    public static String getString(String topic, String key, String defaultValue) {
        return Config.getString(defaultValue, "Autopilot", topic, key);
    }
}
